/*
 * Maps server invoice display states to what the UI shows for each: a title string id, a color id,
 * an unpaid flag and a sent-or-shared flag. forInvoiceDisplayState converts the proto enum to a
 * constant here, and each constant also stores its proto counterpart. A color id of 0 in a
 * constant's arguments means the constant uses medium gray. The getters come in pairs: one returns
 * the raw resource id, and the other resolves it through the given Resources.
 */
package com.squareup.invoices;

import android.content.res.Resources;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.squareup.protos.client.invoice.InvoiceDisplayDetails;
import com.squareup.sdk.reader.api.R;

/**
 * Title, display color and flags for each invoice display state.
 */
public enum InvoiceDisplayState {
  /**
   * The 0 color argument means UNPAID, REFUNDED, CANCELED, UNKNOWN and PARTIALLY_PAID all display
   * in medium gray.
   */
  UNPAID(R.string.invoice_display_state_unpaid, 0, true, true,
      InvoiceDisplayDetails.DisplayState.UNPAID),
  OVERDUE(R.string.invoice_display_state_overdue, R.color.marin_red, true, true,
      InvoiceDisplayDetails.DisplayState.OVERDUE),
  PAID(R.string.invoice_display_state_paid, R.color.marin_green, false, true,
      InvoiceDisplayDetails.DisplayState.PAID),
  DRAFT(R.string.invoice_display_state_draft, R.color.marin_blue, true, false,
      InvoiceDisplayDetails.DisplayState.DRAFT),
  SCHEDULED(R.string.invoice_display_state_scheduled, R.color.marin_blue, true, false,
      InvoiceDisplayDetails.DisplayState.SCHEDULED),
  RECURRING(R.string.invoice_display_state_recurring, R.color.marin_blue, true, false,
      InvoiceDisplayDetails.DisplayState.RECURRING),
  REFUNDED(R.string.invoice_display_state_refunded, 0, false, true,
      InvoiceDisplayDetails.DisplayState.REFUNDED),
  FAILED(R.string.invoice_display_state_failed, R.color.marin_red, true, false,
      InvoiceDisplayDetails.DisplayState.FAILED),
  UNDELIVERED(R.string.invoice_display_state_undelivered, R.color.marin_red, true, false,
      InvoiceDisplayDetails.DisplayState.UNDELIVERED),
  CANCELED(R.string.invoice_display_state_canceled, 0, false, true,
      InvoiceDisplayDetails.DisplayState.CANCELLED),
  UNKNOWN(R.string.invoice_display_state_unknown, 0, false, false, InvoiceDisplayDetails.DisplayState.UNKNOWN),
  PARTIALLY_PAID(R.string.invoice_display_state_partially_paid, 0, false, true,
      InvoiceDisplayDetails.DisplayState.PARTIALLY_PAID);

  private int titleId;
  private final int colorId;
  private final boolean isUnpaid;
  private final boolean isSentOrShared;
  private int nullStateId;
  private final InvoiceDisplayDetails.DisplayState displayState;

  public String getTitle(Resources res) {
    return res.getString(titleId);
  }

  public @StringRes int getTitle() {
    return titleId;
  }

  /**
   * Never 0, because the constructor replaces a 0 argument with the gray resource.
   */
  public @ColorRes int getDisplayColor() {
    return colorId;
  }

  public @ColorInt int getDisplayColor(Resources res) {
    return res.getColor(colorId);
  }

  public boolean isUnpaid() {
    return isUnpaid;
  }

  public boolean isSentOrShared() {
    return isSentOrShared;
  }

  InvoiceDisplayState(
      @StringRes int titleId,
      @ColorRes int colorId,
      boolean isUnpaid,
      boolean isSentOrShared,
      InvoiceDisplayDetails.DisplayState displayState) {
    this.titleId = titleId;
    this.isSentOrShared = isSentOrShared;
    this.displayState = displayState;
    // Substituting gray here keeps getDisplayColor(Resources) from resolving id 0. For example,
    // REFUNDED ends up with marin_medium_gray.
    this.colorId = colorId == 0 ? R.color.marin_medium_gray : colorId;
    this.isUnpaid = isUnpaid;
  }

  /**
   * The proto CANCELLED maps to the differently spelled CANCELED constant. UNKNOWN and any proto
   * value not listed map to UNKNOWN. A null argument throws NullPointerException from the switch.
   */
  public static InvoiceDisplayState forInvoiceDisplayState(InvoiceDisplayDetails.DisplayState displayState) {
    switch (displayState) {
      case UNPAID:
        return UNPAID;
      case OVERDUE:
        return OVERDUE;
      case PAID:
        return PAID;
      case DRAFT:
        return DRAFT;
      case SCHEDULED:
        return SCHEDULED;
      case RECURRING:
        return RECURRING;
      case REFUNDED:
        return REFUNDED;
      case FAILED:
        return FAILED;
      case UNDELIVERED:
        return UNDELIVERED;
      case CANCELLED:
        return CANCELED;
      case PARTIALLY_PAID:
        return PARTIALLY_PAID;
      case UNKNOWN:
      default:
        return UNKNOWN;
    }
  }
}
