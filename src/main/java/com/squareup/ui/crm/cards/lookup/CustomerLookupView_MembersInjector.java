/*
 * Fills the presenter, phone number scrubber and resources fields of CustomerLookupView from three
 * providers. injectMembers asks each provider for one instance per call, in the order presenter,
 * scrubber, resources. It passes each instance to its static setter, and each setter can also be
 * called on its own.
 */
package com.squareup.ui.crm.cards.lookup;

import com.squareup.text.InsertingScrubber;
import com.squareup.util.Res;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class CustomerLookupView_MembersInjector implements MembersInjector<CustomerLookupView> {
  /**
   * Providers are kept rather than values, so each injectMembers call gets whatever its provider
   * returns at that moment.
   */
  private final Provider<CustomerLookupPresenter> presenterProvider;

  private final Provider<InsertingScrubber> phoneNumberScrubberProvider;

  private final Provider<Res> resProvider;

  public CustomerLookupView_MembersInjector(Provider<CustomerLookupPresenter> presenterProvider,
      Provider<InsertingScrubber> phoneNumberScrubberProvider, Provider<Res> resProvider) {
    this.presenterProvider = presenterProvider;
    this.phoneNumberScrubberProvider = phoneNumberScrubberProvider;
    this.resProvider = resProvider;
  }

  public static MembersInjector<CustomerLookupView> create(
      Provider<CustomerLookupPresenter> presenterProvider,
      Provider<InsertingScrubber> phoneNumberScrubberProvider, Provider<Res> resProvider) {
    return new CustomerLookupView_MembersInjector(presenterProvider, phoneNumberScrubberProvider, resProvider);
  }

  @Override
  public void injectMembers(CustomerLookupView instance) {
    injectPresenter(instance, presenterProvider.get());
    injectPhoneNumberScrubber(instance, phoneNumberScrubberProvider.get());
    injectRes(instance, resProvider.get());
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.lookup.CustomerLookupView.presenter")
  public static void injectPresenter(CustomerLookupView instance, Object presenter) {
    instance.presenter = (CustomerLookupPresenter) presenter;
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.lookup.CustomerLookupView.phoneNumberScrubber")
  public static void injectPhoneNumberScrubber(CustomerLookupView instance,
      InsertingScrubber phoneNumberScrubber) {
    instance.phoneNumberScrubber = phoneNumberScrubber;
  }

  @InjectedFieldSignature("com.squareup.ui.crm.cards.lookup.CustomerLookupView.res")
  public static void injectRes(CustomerLookupView instance, Res res) {
    instance.res = res;
  }
}
