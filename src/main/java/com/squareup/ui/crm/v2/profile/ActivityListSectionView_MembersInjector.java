/*
 * Dagger member injector that fills ActivityListSectionView's presenter field. injectMembers asks
 * the provider for a presenter on each call and hands it to the static injectPresenter, which
 * casts it and assigns the field directly.
 */
package com.squareup.ui.crm.v2.profile;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ActivityListSectionView_MembersInjector implements MembersInjector<ActivityListSectionView> {
  private final Provider<ActivityListSectionPresenter> presenterProvider;

  public ActivityListSectionView_MembersInjector(Provider<ActivityListSectionPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ActivityListSectionView> create(Provider<ActivityListSectionPresenter> presenterProvider) {
    return new ActivityListSectionView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ActivityListSectionView instance) {
    // The provider is queried again on every injection.
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.v2.profile.ActivityListSectionView.presenter")
  public static void injectPresenter(ActivityListSectionView instance, Object presenter) {
    instance.presenter = (ActivityListSectionPresenter) presenter;
  }
}
