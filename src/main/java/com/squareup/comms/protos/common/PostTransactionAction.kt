/*
 * Lists the actions that can follow a transaction, each tied to the integer sent on the wire. It
 * also supplies an adapter that maps those integers back to constants through fromValue.
 */
package com.squareup.comms.protos.common

import shadow.com.squareup.wire.EnumAdapter
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.WireEnum

public enum class PostTransactionAction(
  override val `value`: Int,
) : WireEnum {
  /**
   * Start a new sale.
   */
  NEW_SALE(0),
  /**
   * Save the customer's payment method.
   */
  SAVE_CARD(1),
  /**
   * Save the customer.
   */
  SAVE_CUSTOMER(2),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PostTransactionAction> = object :
        EnumAdapter<PostTransactionAction>(PostTransactionAction::class) {
      override fun fromValue(`value`: Int): PostTransactionAction =
          PostTransactionAction.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): PostTransactionAction = when (value) {
      0 -> NEW_SALE
      1 -> SAVE_CARD
      2 -> SAVE_CUSTOMER
      else -> throw IllegalArgumentException("Unexpected value: $value")
    }
  }
}
