/*
 * Sets the presenter field of a ProfileAttachmentsSectionView from a Provider. injectMembers asks
 * the provider for a presenter on each call and hands it to the static injectPresenter, which
 * writes the field directly and so needs package access to it.
 */
package com.squareup.ui.crm.v2.profile;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ProfileAttachmentsSectionView_MembersInjector implements MembersInjector<ProfileAttachmentsSectionView> {
  private final Provider<ProfileAttachmentsSectionPresenter> presenterProvider;

  public ProfileAttachmentsSectionView_MembersInjector(
      Provider<ProfileAttachmentsSectionPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ProfileAttachmentsSectionView> create(
      Provider<ProfileAttachmentsSectionPresenter> presenterProvider) {
    return new ProfileAttachmentsSectionView_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ProfileAttachmentsSectionView instance) {
    // Each call goes through Provider.get. Whether it returns a new presenter depends on how the
    // presenter's binding is scoped.
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.v2.profile.ProfileAttachmentsSectionView.presenter")
  public static void injectPresenter(ProfileAttachmentsSectionView instance,
      ProfileAttachmentsSectionPresenter presenter) {
    instance.presenter = presenter;
  }
}
