/*
 * Computes the tips offered on a past tender's receipt, the ceiling for a custom tip, and whether
 * quick-tip buttons are shown. Both tip-amount methods read the tender's remaining balance from
 * its receipt display details and use it to bound a calculator. They then ask that calculator
 * about the amount excluding tip. Tip options the client has already calculated are returned as
 * they are and never recomputed. The quick-tip decision checks auto gratuity first, then the
 * tender's own receipt flag, and only then the paper signature setting.
 */
package com.squareup.billhistory.model;

import androidx.annotation.Nullable;

import com.squareup.papersignature.PaperSignatureSettings;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.Money;
import com.squareup.protos.common.tipping.TipOption;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.tipping.TippingCalculator;
import com.squareup.util.Preconditions;

import java.util.List;

import javax.inject.Inject;

/**
 * Methods for calculating tip amounts for bill history receipts.
 */
public class TenderHistoryTippingCalculator {

  /**
   * Consulted only by shouldDisplayQuickTipOptions, when the tender carries no receipt display
   * details.
   */
  private final PaperSignatureSettings paperSignatureSettings;
  private final TippingCalculator tippingCalculator;

  @Inject public TenderHistoryTippingCalculator(PaperSignatureSettings paperSignatureSettings,
      AccountStatusSettings accountStatusSettings) {
    this.paperSignatureSettings = paperSignatureSettings;
    // Tip settings are read once, when this object is built, and that single calculator is reused
    // by every later call.
    this.tippingCalculator = new TippingCalculator(accountStatusSettings.getTipSettings());
  }

  /**
   * Returns the list stored on the tender when it has one; otherwise the options come from the
   * settings-based calculator, bounded by the remaining balance.
   */
  public List<TipOption> calculateTipOptions(TenderHistory tender) {
    Preconditions.nonNull(tender, "tender");

    // Stored client-side options take precedence, so the receipt shows exactly what was offered at
    // payment time rather than a recalculation under current settings.
    if (tender.hasClientCalculatedTipOptions()) {
      return tender.getClientCalculatedTipOptions();
    }

    // A balance-bound calculator is derived on each call, because each tender has its own
    // remaining balance; that balance is null when the tender has no receipt display details.
    return tippingCalculator.withRemainingBalance(getRemainingBalance(tender))
        .tipOptions(tender.amountExcludingTip(), tender.hasAutoGratuity());
  }

  /**
   * Upper limit for a custom tip on this tender, derived from the amount excluding tip and bounded
   * by the same remaining balance used for the tip options.
   */
  public Money getCustomTipMaxMoney(TenderHistory tender) {
    Preconditions.nonNull(tender, "tender");
    return tippingCalculator.withRemainingBalance(getRemainingBalance(tender))
        .customTipMaxMoney(tender.amountExcludingTip());
  }

  /**
   * Yields null when the tender has no receipt display details, and also when those details carry
   * no remaining balance.
   */
  @Nullable private Money getRemainingBalance(TenderHistory tender) {
    Tender.CompleteTenderDetails.ReceiptDisplayDetails receiptDisplayDetails =
        tender.getReceiptDisplayDetails();
    return receiptDisplayDetails != null
        ? receiptDisplayDetails.remaining_tender_balance_money
        : null;
  }

  /**
   * Auto gratuity takes precedence over both other sources. For example, a tender with auto
   * gratuity whose receipt details say to show quick tips still returns false.
   */
  public boolean shouldDisplayQuickTipOptions(TenderHistory tender) {
    if (tender.hasAutoGratuity()) {
      return false;
    }

    // When receipt details exist, the tender's stored flag decides, and the account-level paper
    // signature setting is ignored.
    if (tender.hasReceiptDisplayDetails()) {
      return tender.shouldDisplayQuickTipOptions();
    }

    // Without receipt display details, fall back to the paper signature setting.
    return paperSignatureSettings.isQuickTipEnabled();
  }
}
