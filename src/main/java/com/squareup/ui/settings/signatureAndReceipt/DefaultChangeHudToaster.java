/*
 * Builds and shows a one-shot HUD toast after a payment. prepare or prepareRemainingBalanceToast
 * store a title and an optional message in shared fields. toastIfAvailable shows the toast and
 * clears the fields, and clear drops them without showing anything. A non-null title is the sole
 * signal that a toast is pending, so a prepare call must come before the toast call for anything
 * to appear.
 */
package com.squareup.ui.settings.signatureAndReceipt;

import androidx.annotation.Nullable;

import com.squareup.dagger.SingleInMainActivity;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.money.MoneyMath;
import com.squareup.papersignature.PaperSignatureSettings;
import com.squareup.payment.CompletedPayment;
import com.squareup.payment.tender.BaseTender;
import com.squareup.payment.tender.OtherTender;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.tenderpayment.ChangeHudToaster;
import com.squareup.text.Formatter;
import com.squareup.util.Res;

import javax.inject.Inject;

/**
 * Displays a HUD toast with payment details after a payment is complete.
 */
@SingleInMainActivity
public class DefaultChangeHudToaster implements ChangeHudToaster {

  private final HudToaster hudToaster;
  private final Res res;
  private final Formatter<Money> moneyFormatter;
  private final SkipReceiptScreenSettings skipReceiptScreenSettings;
  private final PaperSignatureSettings paperSignatureSettings;

  // The strings to display in the HUD Toast.
  private CharSequence title;
  /**
   * Null when the toast has only a title.
   */
  private CharSequence message;

  @Inject
  public DefaultChangeHudToaster(HudToaster hudToaster, Res res, Formatter<Money> moneyFormatter,
      SkipReceiptScreenSettings skipReceiptScreenSettings,
      PaperSignatureSettings paperSignatureSettings) {
    this.hudToaster = hudToaster;
    this.res = res;
    this.moneyFormatter = moneyFormatter;
    this.skipReceiptScreenSettings = skipReceiptScreenSettings;
    this.paperSignatureSettings = paperSignatureSettings;
  }

  /**
   * Returns early for non-local payments or when fast checkout is off, and then title and message
   * stay unchanged. A toast prepared earlier but not yet shown therefore survives.
   */
  @Override public void prepare(CompletedPayment completedPayment) {
    if (!completedPayment.isLocalPayment()) {
      return;
    }
    if (!fastCheckoutEnabled()) {
      return;
    }
    // Only the last tender decides the toast. Tenders that neither return change nor are
    // OtherTender leave the fields untouched.
    BaseTender lastTender = completedPayment.requireLastAddedTender();
    if (lastTender instanceof BaseTender.ReturnsChange) {
      prepareChangeToast((BaseTender.ReturnsChange) lastTender);
    } else if (lastTender instanceof OtherTender) {
      preparePaymentCompleteToast();
    }
  }

  /**
   * A null amount leaves title null, so the next toastIfAvailable shows nothing.
   */
  @Override public void prepareRemainingBalanceToast(@Nullable String remainingAmount) {
    title = remainingAmount;
    message = null;
  }

  /**
   * Shows at most once per preparation, because both fields are reset right after showing.
   */
  @Override public void toastIfAvailable() {
    if (title != null) {
      hudToaster.toastLongHud(GlyphTypeface.Glyph.CIRCLE_CHECK, title, message);
      title = null;
      message = null;
    }
  }

  /**
   * Toasts are prepared only when the receipt screen is skipped for fast checkout.
   */
  private boolean fastCheckoutEnabled() {
    return skipReceiptScreenSettings.skipReceiptScreenForFastCheckout();
  }

  @Override public void clear() {
    title = null;
    message = null;
  }

  private void prepareChangeToast(BaseTender.ReturnsChange returnsChangeTender) {
    // Zero or negative change takes the no-change branch. If change is 5.00 from 20.00 tendered,
    // the title formats 5.00 and the message formats 20.00.
    if (MoneyMath.isPositive(returnsChangeTender.getChange())) {
      title = res.phrase(R.string.change_hud_amount_change)
          .put("amount", moneyFormatter.format(returnsChangeTender.getChange()))
          .format();
      message = res.phrase(R.string.change_hud_out_of_total)
          .put("total", moneyFormatter.format(returnsChangeTender.getTendered()))
          .format();
    } else {
      title = res.getString(R.string.change_hud_no_change);
      message = null;
    }
  }

  private void preparePaymentCompleteToast() {
    title = res.getString(R.string.change_hud_payment_complete);
    message = null;
  }
}
