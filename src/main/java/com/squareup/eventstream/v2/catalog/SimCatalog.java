/*
 * Holds SIM card details (serial number, MNC, MCC, country ISO code and operator name) as public
 * fields, filled by setters that each store their argument unchanged and return the same instance,
 * so one object can be built with chained calls such as new SimCatalog().setMcc(mcc).setMnc(mnc).
 */
package com.squareup.eventstream.v2.catalog;

import androidx.annotation.VisibleForTesting;

/**
 * The Sim catalog.
 */
public class SimCatalog {
  @VisibleForTesting public String sim_serial_number;
  @VisibleForTesting public String sim_mnc;
  @VisibleForTesting public String sim_mcc;
  @VisibleForTesting public String sim_country_iso;
  @VisibleForTesting public String sim_operator_name;

  /**
   * Null or empty values are stored as given; no setter checks or trims its input.
   */
  public SimCatalog setSerialNumber(String serial_number) {
    this.sim_serial_number = serial_number;
    return this;
  }

  public SimCatalog setMnc(String mnc) {
    this.sim_mnc = mnc;
    return this;
  }

  public SimCatalog setMcc(String mcc) {
    this.sim_mcc = mcc;
    return this;
  }

  public SimCatalog setCountryIso(String countryIso) {
    this.sim_country_iso = countryIso;
    return this;
  }

  public SimCatalog setOperatorName(String operatorName) {
    this.sim_operator_name = operatorName;
    return this;
  }
}
