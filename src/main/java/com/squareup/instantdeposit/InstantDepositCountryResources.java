/*
 * Picks string resource ids for instant deposit text by country. The UK variant is chosen only
 * when the country code equals GB; every other code, null included, gets the default string. The
 * two disclaimer methods also branch on whether the deposits applet is present, so each can return
 * one of four ids. All methods are stateless static lookups.
 */
package com.squareup.instantdeposit;

import androidx.annotation.StringRes;

import com.squareup.CountryCode;
import com.squareup.sdk.reader.api.R;

/**
 * Resolves how instant deposit strings should display based on the country code.
 */
public class InstantDepositCountryResources {

  /**
   * For example, GB with the applet gives instant_deposits_fee_hint_uk_has_deposits_applet, while
   * any other country without it gives instant_deposits_fee_hint.
   */
  @StringRes public static int instantDepositFeeDisclaimer(CountryCode countryCode,
      boolean hasDepositsApplet) {
    if (hasDepositsApplet) {
      return countryCode == CountryCode.GB ?
          R.string.instant_deposits_fee_hint_uk_has_deposits_applet
          : R.string.instant_deposits_fee_hint_has_deposits_applet;
    } else {
      return countryCode == CountryCode.GB ? R.string.instant_deposits_fee_hint_uk
          : R.string.instant_deposits_fee_hint;
    }
  }

  /**
   * Uses the same two-way branching as the fee disclaimer, applied to the no-fee strings.
   */
  @StringRes public static int instantDepositNoFeeDisclaimer(CountryCode countryCode,
      boolean hasDepositsApplet) {
    if (hasDepositsApplet) {
      return countryCode == CountryCode.GB ?
          R.string.instant_deposits_no_fee_hint_uk_has_deposits_applet
          : R.string.instant_deposits_no_fee_hint_has_deposits_applet;
    } else {
      return countryCode == CountryCode.GB ? R.string.instant_deposits_no_fee_hint_uk
          : R.string.instant_deposits_no_fee_hint;
    }
  }

  @StringRes public static int instantDepositButtonHint(CountryCode countryCode) {
    return countryCode == CountryCode.GB ? R.string.instant_deposits_button_hint_uk
        : R.string.instant_deposits_button_hint;
  }

  @StringRes public static int instantDepositSuccessTitle(CountryCode countryCode) {
    return countryCode == CountryCode.GB ? R.string.instant_deposits_success_title_uk
        : R.string.instant_deposits_success_title;
  }
}
