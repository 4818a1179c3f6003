/*
 * Fills the three injected fields of a ContactEditView from providers. The constructor or create
 * stores the providers, and injectMembers asks each provider for an instance and assigns it
 * through the static setters: presenter first, then phone scrubber, then res.
 */
package com.squareup.ui.crm.v2.profile;

import com.squareup.text.InsertingScrubber;
import com.squareup.util.Res;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ContactEditView_MembersInjector
    implements MembersInjector<ContactEditView> {
  private final Provider<ContactEditPresenter> presenterProvider;

  private final Provider<InsertingScrubber> phoneNumberScrubberProvider;

  private final Provider<Res> resProvider;

  public ContactEditView_MembersInjector(
      Provider<ContactEditPresenter> presenterProvider,
      Provider<InsertingScrubber> phoneNumberScrubberProvider,
      Provider<Res> resProvider) {
    this.presenterProvider = presenterProvider;
    this.phoneNumberScrubberProvider = phoneNumberScrubberProvider;
    this.resProvider = resProvider;
  }

  public static MembersInjector<ContactEditView> create(
      Provider<ContactEditPresenter> presenterProvider,
      Provider<InsertingScrubber> phoneNumberScrubberProvider,
      Provider<Res> resProvider) {
    return new ContactEditView_MembersInjector(
        presenterProvider, phoneNumberScrubberProvider, resProvider);
  }

  @Override
  public void injectMembers(ContactEditView instance) {
    // Each injectMembers call calls get on all three providers, so whether instances are shared
    // depends on how the providers are scoped.
    injectPresenter(instance, presenterProvider.get());
    injectPhoneNumberScrubber(instance, phoneNumberScrubberProvider.get());
    injectRes(instance, resProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.v2.profile.ContactEditView.presenter")
  public static void injectPresenter(ContactEditView instance, Object presenter) {
    instance.presenter = (ContactEditPresenter) presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.crm.v2.profile.ContactEditView.phoneNumberScrubber")
  public static void injectPhoneNumberScrubber(ContactEditView instance,
      InsertingScrubber phoneNumberScrubber) {
    instance.phoneNumberScrubber = phoneNumberScrubber;
  }

  @InjectedFieldSignature("com.squareup.ui.crm.v2.profile.ContactEditView.res")
  public static void injectRes(ContactEditView instance, Res res) {
    instance.res = res;
  }
}
