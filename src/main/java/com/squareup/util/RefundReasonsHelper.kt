/*
 * Maps a refund reason option to display text: localized strings from res for known reasons, and
 * the caller's reason text otherwise.
 */
package com.squareup.util

import com.squareup.protos.client.bills.Refund
import com.squareup.protos.client.bills.Refund.ReasonOption.ACCIDENTAL_CHARGE
import com.squareup.protos.client.bills.Refund.ReasonOption.CANCELED_ORDER
import com.squareup.protos.client.bills.Refund.ReasonOption.FRAUDULENT_CHARGE
import com.squareup.protos.client.bills.Refund.ReasonOption.OTHER_REASON
import com.squareup.protos.client.bills.Refund.ReasonOption.RETURNED_GOODS
import com.squareup.protos.client.bills.Refund.ReasonOption.UNKNOWN_REASON
import com.squareup.sdk.reader.api.R

fun Refund.ReasonOption.getReasonName(
  reason: String,
  res: Res,
  forPrintedReceipt: Boolean
): String {
  return when (this) {
    RETURNED_GOODS -> res.getString(R.string.refund_reason_returned_goods)
    ACCIDENTAL_CHARGE -> res.getString(R.string.refund_reason_accidental_charge)
    CANCELED_ORDER -> res.getString(R.string.refund_reason_canceled_order)
    // Printed receipts show the generic refund string rather than the fraudulent-charge wording.
    FRAUDULENT_CHARGE -> if (forPrintedReceipt) {
      res.getString(R.string.refund_string)
    } else {
      res.getString(R.string.refund_reason_fraudulent_charge)
    }
    // Returned as given; with no else branch this when must list every option, so a new one fails
    // to compile.
    OTHER_REASON, UNKNOWN_REASON -> reason
  }
}
