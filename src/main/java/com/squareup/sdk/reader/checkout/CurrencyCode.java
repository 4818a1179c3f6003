package com.squareup.sdk.reader.checkout;

import androidx.annotation.NonNull;

import com.squareup.sdk.reader.internal.AppBootstrapHolder;

/**
 * Currency codes, by their ISO 4217 names, current and withdrawn. They are the server's currency
 * codes, converted to and from them by name.
 */
public enum CurrencyCode {
  ADP, AED, AFA, AFN, ALL, AMD, ANG, AOA, ARS, ATS, AUD, AWG, AYM, AZM, AZN, BAM, BBD, BDT, BEF,
  BGL, BGN, BHD, BIF, BMD, BND, BOB, BOV, BRL, BSD, BTN, BWP, BYB, BYN, BYR, BZD, CAD, CDF, CHE,
  CHF, CHW, CLF, CLP, CNY, COP, COU, CRC, CSD, CUC, CUP, CVE, CYP, CZK, DEM, DJF, DKK, DOP, DZD,
  EEK, EGP, ERN, ESP, ETB, EUR, FIM, FJD, FKP, FRF, GBP, GEL, GHC, GHS, GIP, GMD, GNF, GRD, GTQ,
  GWP, GYD, HKD, HNL, HRK, HTG, HUF, IDR, IEP, ILS, INR, IQD, IRR, ISK, ITL, JMD, JOD, JPY, KES,
  KGS, KHR, KMF, KPW, KRW, KWD, KYD, KZT, LAK, LBP, LKR, LRD, LSL, LTL, LUF, LVL, LYD, MAD, MDL,
  MGA, MGF, MKD, MMK, MNT, MOP, MRO, MRU, MTL, MUR, MVR, MWK, MXN, MXV, MYR, MZM, MZN, NAD, NGN,
  NIO, NLG, NOK, NPR, NZD, OMR, PAB, PEN, PGK, PHP, PKR, PLN, PTE, PYG, QAR, ROL, RON, RSD, RUB,
  RUR, RWF, SAR, SBD, SCR, SDD, SDG, SEK, SGD, SHP, SIT, SKK, SLE, SLL, SOS, SRD, SRG, SSP, STD,
  STN, SVC, SYP, SZL, THB, TJS, TMM, TMT, TND, TOP, TPE, TRL, TRY, TTD, TWD, TZS, UAH, UGX, USD,
  USN, USS, UYI, UYU, UZS, VEB, VED, VEF, VES, VND, VUV, WST, XAF, XAG, XAU, XBA, XBB, XBC, XBD,
  XCD, XDR, XOF, XPD, XPF, XPT, XSU, XTS, XUA, XXX, YER, ZAR, ZMK, ZMW, ZWD, ZWG, ZWL, ZWN, ZWR;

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
