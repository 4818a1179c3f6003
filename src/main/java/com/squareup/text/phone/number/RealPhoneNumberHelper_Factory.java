/*
 * Supplies RealPhoneNumberHelper instances for injection: get() pulls a CountryCode from the held
 * provider on every call and passes it to newInstance, so each call builds a new helper.
 */
package com.squareup.text.phone.number;

import com.squareup.CountryCode;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealPhoneNumberHelper_Factory implements Factory<RealPhoneNumberHelper> {
  private final Provider<CountryCode> codeProvider;

  public RealPhoneNumberHelper_Factory(Provider<CountryCode> codeProvider) {
    this.codeProvider = codeProvider;
  }

  @Override
  public RealPhoneNumberHelper get() {
    // The provider is queried here rather than in the constructor, so no country code is captured
    // when the factory is built.
    return newInstance(codeProvider.get());
  }

  public static RealPhoneNumberHelper_Factory create(Provider<CountryCode> codeProvider) {
    return new RealPhoneNumberHelper_Factory(codeProvider);
  }

  public static RealPhoneNumberHelper newInstance(CountryCode code) {
    return new RealPhoneNumberHelper(code);
  }
}
