/*
 * Injects a CountryCode into BankAccountFieldsView's _countryCode field. injectMembers asks the
 * provider for a value on each call and passes it to the static inject_countryCode, which assigns
 * the field directly.
 */
package com.squareup.banklinking.widgets;

import com.squareup.CountryCode;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BankAccountFieldsView_MembersInjector implements MembersInjector<BankAccountFieldsView> {
  private final Provider<CountryCode> _countryCodeProvider;

  public BankAccountFieldsView_MembersInjector(Provider<CountryCode> _countryCodeProvider) {
    this._countryCodeProvider = _countryCodeProvider;
  }

  /**
   * Static factory that does the same as calling the constructor.
   */
  public static MembersInjector<BankAccountFieldsView> create(Provider<CountryCode> _countryCodeProvider) {
    return new BankAccountFieldsView_MembersInjector(_countryCodeProvider);
  }

  @Override
  public void injectMembers(BankAccountFieldsView instance) {
    inject_countryCode(instance, _countryCodeProvider.get());
  }

  /**
   * Records the fully qualified name of the field being assigned.
   */
  @InjectedFieldSignature("com.squareup.banklinking.widgets.BankAccountFieldsView._countryCode")
  public static void inject_countryCode(BankAccountFieldsView instance, CountryCode _countryCode) {
    instance._countryCode = _countryCode;
  }

}
