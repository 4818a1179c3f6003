package com.squareup.payment;

import androidx.annotation.Nullable;

import com.squareup.protos.common.Money;
import com.squareup.protos.common.tipping.TipOption;
import com.squareup.util.Percentage;

import java.util.List;

/**
 * Covers both the tip choices offered to the buyer and the tip already chosen. getTip may return
 * null, and setTip takes a null percentage for a tip that is not percentage-based.
 */
public interface AcceptsTips {
  /** Returns the preferred range of percentages for this payment. */
  List<TipOption> getTipOptions();

  /**
   * Returns the maximum money amount to display on the custom amount
   * screen when using custom percentage-based tips.
   */
  Money getCustomTipMaxMoney();

  /**
   * Returns whether or not the first screen of the UI is the Add Tip screen.
   */
  @Deprecated boolean askForTip();

  boolean useSeparateTippingScreen();

  /**
   * Set the tip amount and base percentage.
   * @param percentage could be null if tip is not of percentage base type
   */
  void setTip(Money tip, @Nullable Percentage percentage);

  /**
   * Returns the amount that an instrument tender can use for tipping.
   */
  Money getAmountForTipping();

  /** Returns the tip, which can be null. */
  @Nullable Money getTip();

  /**
   * If true the buyer gets a print of the receipt,
   * so we prompt them for tips and signatures on it.
   */
  boolean tipOnPrintedReceipt();
}
