/*
 * Enumerates the kinds of printout, pairing each with a string resource id for its name.
 */
package com.squareup.print

import androidx.annotation.StringRes
import com.squareup.sdk.reader.api.R

/**
 * StringRes marks displayNameRes as a string resource id.
 */
enum class PrintoutType constructor(
  @StringRes val displayNameRes: Int
) {
  ORDER_TICKET(R.string.printout_type_order_ticket),
  ORDER_TICKET_STUB(R.string.printout_type_order_ticket_stub),
  VOID_TICKET(R.string.printout_type_void_ticket),
  ITEMIZED_RECEIPT(R.string.printout_type_receipt),
  MERCHANT_AUTH_SLIP(R.string.printout_type_auth_slip),
  MERCHANT_AUTH_SLIP_COPY(R.string.printout_type_auth_slip_copy);
}
