package com.squareup.eventstream.v2.catalog;

/**
 * The Locale catalog of the device state sent with every ES2 event (as SimCatalog: fields stay
 * null until set; each setter stores its argument and returns this).
 */
public class LocaleCatalog {
  public String locale_language;
  public String locale_country_code;

  public LocaleCatalog setLanguage(String language) {
    this.locale_language = language;
    return this;
  }

  public LocaleCatalog setCountryCode(String countryCode) {
    this.locale_country_code = countryCode;
    return this;
  }
}
