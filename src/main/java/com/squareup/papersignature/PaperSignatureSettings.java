package com.squareup.papersignature;

import com.squareup.print.PrinterStation;
import com.squareup.print.PrinterStations;
import com.squareup.settings.server.AccountStatusSettings;
import javax.inject.Inject;

/** The account's rules for signing and tipping on printed receipts. */
public class PaperSignatureSettings {
  private static final long TIP_WARN_PERIOD_MILLIS = 24 * 60 * 60 * 1000L;

  private final AccountStatusSettings accountStatusSettings;
  private final PrinterStations printerStations;

  @Inject public PaperSignatureSettings(AccountStatusSettings accountStatusSettings,
      PrinterStations printerStations) {
    this.accountStatusSettings = accountStatusSettings;
    this.printerStations = printerStations;
  }

  /** The buyer signs a printed receipt, and a receipt printer is there to print it. */
  public boolean shouldPrintReceiptToSign() {
    return accountStatusSettings.getSignatureSettings().isUsePaperSignature()
        && printerStations.hasEnabledStationsForAnyRoleIn(PrinterStation.Role.RECEIPTS);
  }

  /**
   * How long after a tender its unsettled tip starts to be shown as expiring. The account status
   * names no such period, so it is one day.
   */
  public long getTipWarnPeriodMillis() {
    return TIP_WARN_PERIOD_MILLIS;
  }

  /** The buyer signs a printed receipt rather than the screen. */
  public boolean isSignOnPrintedReceiptEnabled() {
    return accountStatusSettings.getSignatureSettings().isUsePaperSignature();
  }

  /** Tips are settled from quick tip amounts, as the quick tip receipt offers them. */
  public boolean isQuickTipEnabled() {
    return accountStatusSettings.getSignatureSettings().isQuickTipReceipt();
  }

  /** A second auth slip is printed beside the one the buyer signs. */
  public boolean isPrintAdditionalAuthSlipEnabled() {
    return accountStatusSettings.getSignatureSettings().isPrintAdditionalAuthSlip();
  }
}
