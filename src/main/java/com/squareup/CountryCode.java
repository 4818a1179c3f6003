/*
 * Enumerates two-letter country codes, each carrying a final hasPayments flag. Constants declared
 * with (true) set the flag; all others go through the no-argument constructor, which sets it to
 * false, so AU, CA, JP, GB and US are the only payment-enabled entries. parseCountryCode turns
 * free-form text into a constant or null.
 */
package com.squareup;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Two-letter country codes, each flagged with whether payments are supported there.
 */
public enum CountryCode {
  AL,
  DZ,
  AO,
  AI,
  AG,
  AR,
  AM,
  AW,
  AU(true),
  AT,
  AZ,
  BS,
  BH,
  BD,
  BB,
  BY,
  BE,
  BZ,
  BJ,
  BM,
  BT,
  BO,
  BA,
  BW,
  BR,
  BN,
  BG,
  BF,
  CV,
  KH,
  CM,
  CA(true),
  KY,
  TD,
  CL,
  CN,
  CO,
  CG,
  CR,
  CI,
  HR,
  CY,
  CZ,
  DK,
  DM,
  DO,
  EC,
  EG,
  SV,
  EE,
  FJ,
  FI,
  FR,
  GA,
  GM,
  DE,
  GH,
  GR,
  GD,
  GU,
  GT,
  GW,
  GY,
  HT,
  HN,
  HK,
  HU,
  IS,
  IN,
  ID,
  IE,
  IL,
  IT,
  JM,
  JP(true),
  JO,
  KZ,
  KE,
  KW,
  KG,
  LA,
  LV,
  LB,
  LS,
  LR,
  LY,
  LI,
  LT,
  LU,
  MO,
  MK,
  MG,
  MW,
  MY,
  ML,
  MT,
  MR,
  MU,
  MX,
  FM,
  MD,
  MN,
  MS,
  MA,
  MZ,
  MM,
  NA,
  NP,
  NL,
  NZ,
  NI,
  NE,
  NG,
  MP,
  NO,
  OM,
  PK,
  PW,
  PA,
  PG,
  PY,
  PE,
  PH,
  PL,
  PT,
  PR,
  QA,
  RO,
  RU,
  RW,
  ST,
  SA,
  SN,
  RS,
  SC,
  SL,
  SG,
  SK,
  SI,
  SB,
  ZA,
  KR,
  ES,
  LK,
  KN,
  LC,
  VC,
  SR,
  SZ,
  SE,
  CH,
  TW,
  TJ,
  TZ,
  TH,
  TG,
  TO,
  TT,
  TN,
  TR,
  TM,
  TC,
  TV,
  UG,
  UA,
  AE,
  GB(true),
  US(true),
  UY,
  UZ,
  VE,
  VN,
  VG,
  VI,
  YE,
  ZM,
  ZW;

  /**
   * true if the Country supports payments (CC processing, etc.), false otherwise.
   */
  public final boolean hasPayments;

  CountryCode() {
    hasPayments = false;
  }

  CountryCode(boolean hasPayments) {
    this.hasPayments = hasPayments;
  }

  /**
   * Returns null for null, empty or unknown input. Uppercasing with Locale.US makes "us" map to US
   * regardless of the device locale. A miss such as "XX" surfaces as IllegalArgumentException from
   * valueOf, which is caught and turned into null.
   */
  @Nullable public static CountryCode parseCountryCode(@Nullable String code) {
    if (code == null || code.isEmpty()) {
      return null;
    }
    try {
      return valueOf(code.toUpperCase(Locale.US));
    } catch (IllegalArgumentException ignored) {
      return null;
    }
  }
}
