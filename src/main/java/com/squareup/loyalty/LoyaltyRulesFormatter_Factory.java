/*
 * Supplies LoyaltyRulesFormatter instances to dependency injection by holding five providers and
 * resolving all of them on each get(). create() only wraps the providers without resolving
 * anything. newInstance() is the plain constructor call that get() also uses, so both paths build
 * the formatter the same way.
 */
package com.squareup.loyalty;

import com.squareup.CountryCode;
import com.squareup.protos.common.Money;
import com.squareup.text.Formatter;
import com.squareup.util.Res;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoyaltyRulesFormatter_Factory implements Factory<LoyaltyRulesFormatter> {
  private final Provider<LoyaltySettings> settingsProvider;
  private final Provider<PointsTermsFormatter> pointsTermsFormatterProvider;
  private final Provider<Res> resProvider;
  private final Provider<Formatter<Money>> moneyFormatterProvider;
  private final Provider<CountryCode> countryCodeProvider;

  public LoyaltyRulesFormatter_Factory(Provider<LoyaltySettings> settingsProvider,
      Provider<PointsTermsFormatter> pointsTermsFormatterProvider, Provider<Res> resProvider,
      Provider<Formatter<Money>> moneyFormatterProvider,
      Provider<CountryCode> countryCodeProvider) {
    this.settingsProvider = settingsProvider;
    this.pointsTermsFormatterProvider = pointsTermsFormatterProvider;
    this.resProvider = resProvider;
    this.moneyFormatterProvider = moneyFormatterProvider;
    this.countryCodeProvider = countryCodeProvider;
  }

  @Override
  public LoyaltyRulesFormatter get() {
    // Each provider is asked once per get(), in the order of the formatter constructor's
    // arguments. Nothing is cached here, so every call yields a new formatter.
    return newInstance(settingsProvider.get(), pointsTermsFormatterProvider.get(), resProvider.get(), moneyFormatterProvider.get(), countryCodeProvider.get());
  }

  public static LoyaltyRulesFormatter_Factory create(Provider<LoyaltySettings> settingsProvider,
      Provider<PointsTermsFormatter> pointsTermsFormatterProvider, Provider<Res> resProvider,
      Provider<Formatter<Money>> moneyFormatterProvider,
      Provider<CountryCode> countryCodeProvider) {
    return new LoyaltyRulesFormatter_Factory(settingsProvider, pointsTermsFormatterProvider, resProvider, moneyFormatterProvider, countryCodeProvider);
  }

  public static LoyaltyRulesFormatter newInstance(LoyaltySettings settings,
      PointsTermsFormatter pointsTermsFormatter, Res res, Formatter<Money> moneyFormatter,
      CountryCode countryCode) {
    // The argument order mirrors the LoyaltyRulesFormatter constructor and get() relies on it. A
    // constructor change therefore needs matching edits here, in get(), in the fields and in
    // create().
    return new LoyaltyRulesFormatter(settings, pointsTermsFormatter, res, moneyFormatter, countryCode);
  }
}
