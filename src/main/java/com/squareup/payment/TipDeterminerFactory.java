package com.squareup.payment;

import com.squareup.settings.server.TipSettings;

import javax.inject.Inject;

/** Decides how tips are taken on the sale in progress. */
public class TipDeterminerFactory {
  private final Transaction transaction;

  @Inject public TipDeterminerFactory(Transaction transaction) {
    this.transaction = transaction;
  }

  /** Whether the buyer adds the tip before the card is authorized, as the tip settings require. */
  public boolean usePreAuthTipping() {
    TipSettings tipSettings = transaction.getTipSettings();
    return tipSettings.isEnabled() && tipSettings.isPreAuthTippingRequired();
  }
}
