package com.squareup.register.widgets.card;

import com.squareup.util.Strings;

/** What the card editor's fields hold so far, each as typed (never null). */
public final class PartialCard {
  public final String pan;
  public final String expiration;
  public final String cvv;
  public final String postalCode;

  public PartialCard(String pan, String expiration, String cvv, String postalCode) {
    this.pan = pan;
    this.expiration = expiration;
    this.cvv = cvv;
    this.postalCode = postalCode;
  }

  /** True when no field holds anything but blanks. */
  public boolean isBlank() {
    return Strings.isBlank(pan) && Strings.isBlank(expiration) && Strings.isBlank(cvv)
        && Strings.isBlank(postalCode);
  }
}
