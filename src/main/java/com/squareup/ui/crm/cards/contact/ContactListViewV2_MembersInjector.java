/*
 * Fills the presenter field of ContactListViewV2 from a Provider. create and the constructor keep
 * the provider, and injectMembers asks it for a presenter on each call, passing the result to the
 * static injectPresenter.
 */
package com.squareup.ui.crm.cards.contact;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ContactListViewV2_MembersInjector implements MembersInjector<ContactListViewV2> {
  private final Provider<ContactListPresenterV2> presenterProvider;

  public ContactListViewV2_MembersInjector(Provider<ContactListPresenterV2> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ContactListViewV2> create(
      Provider<ContactListPresenterV2> presenterProvider) {
    return new ContactListViewV2_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ContactListViewV2 instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.contact.ContactListViewV2.presenter")
  public static void injectPresenter(ContactListViewV2 instance, Object presenter) {
    // The parameter is typed Object and cast here, so a value of any other type fails with
    // ClassCastException.
    instance.presenter = (ContactListPresenterV2) presenter;
  }
}
