package com.squareup.sdk.reader.checkout;

import androidx.annotation.NonNull;

import com.squareup.sdk.reader.internal.AppBootstrapHolder;

/**
 * Currency codes, by their ISO 4217 names. The names match the server's currency codes, which are
 * converted by name.
 */
public enum CurrencyCode {
  AED, AFN, ALL, AMD, ANG, AOA, ARS, AUD, AWG, AZN, BAM, BBD, BDT, BGN, BHD, BIF, BMD, BND, BOB,
  BOV, BRL, BSD, BTN, BWP, BYN, BZD, CAD, CDF, CHE, CHF, CHW, CLF, CLP, CNY, COP, COU, CRC, CUC,
  CUP, CVE, CZK, DJF, DKK, DOP, DZD, EGP, ERN, ETB, EUR, FJD, FKP, GBP, GEL, GHS, GIP, GMD, GNF,
  GTQ, GYD, HKD, HNL, HRK, HTG, HUF, IDR, ILS, INR, IQD, IRR, ISK, JMD, JOD, JPY, KES, KGS, KHR,
  KMF, KPW, KRW, KWD, KYD, KZT, LAK, LBP, LKR, LRD, LSL, LYD, MAD, MDL, MGA, MKD, MMK, MNT, MOP,
  MRU, MUR, MVR, MWK, MXN, MXV, MYR, MZN, NAD, NGN, NIO, NOK, NPR, NZD, OMR, PAB, PEN, PGK, PHP,
  PKR, PLN, PYG, QAR, RON, RSD, RUB, RWF, SAR, SBD, SCR, SDG, SEK, SGD, SHP, SLL, SOS, SRD, SSP,
  STN, SVC, SYP, SZL, THB, TJS, TMT, TND, TOP, TRY, TTD, TWD, TZS, UAH, UGX, USD, USN, UYI, UYU,
  UZS, VEF, VND, VUV, WST, XAF, XAG, XAU, XBA, XBB, XBC, XBD, XCD, XDR, XOF, XPD, XPF, XPT, XTS,
  XXX, YER, ZAR, ZMK, ZMW, BTC;

  /**
   * The currency of the authorized location. It stays known after a deauthorization until the
   * next authorization.
   *
   * @throws IllegalStateException if the SDK has never been authorized.
   */
  @NonNull public static CurrencyCode current() {
    CurrencyCode currencyCode =
        AppBootstrapHolder.getSdkFactory().currencyCodeMemoryCache().getCurrencyCode();
    if (currencyCode == null) {
      throw new IllegalStateException(
          "CurrencyCode.current() has no currency before the SDK is authorized");
    }
    return currencyCode;
  }
}
