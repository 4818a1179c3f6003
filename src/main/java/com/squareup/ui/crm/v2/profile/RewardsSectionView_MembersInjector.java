/*
 * Injects RewardsSectionView's presenter field from a provider. injectMembers takes a value from
 * the provider on each call and passes it to injectPresenter, which casts and assigns it.
 */
package com.squareup.ui.crm.v2.profile;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class RewardsSectionView_MembersInjector implements MembersInjector<RewardsSectionView> {
  private final Provider<RewardsSectionPresenter> presenterProvider;

  public RewardsSectionView_MembersInjector(Provider<RewardsSectionPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<RewardsSectionView> create(
      Provider<RewardsSectionPresenter> presenterProvider) {
    return new RewardsSectionView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(RewardsSectionView instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.v2.profile.RewardsSectionView.presenter")
  public static void injectPresenter(
      RewardsSectionView instance, Object presenter) {
    // The parameter is an Object, so passing anything but a RewardsSectionPresenter throws
    // ClassCastException.
    instance.presenter = (RewardsSectionPresenter) presenter;
  }
}
