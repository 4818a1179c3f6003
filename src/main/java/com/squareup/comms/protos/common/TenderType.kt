/*
 * Lists the tender kinds as a protobuf enum, and each constant carries the integer written on the
 * wire. ADAPTER converts numbers to constants through fromValue.
 */
package com.squareup.comms.protos.common

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import shadow.com.squareup.wire.EnumAdapter
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.WireEnum

public enum class TenderType(
  override val `value`: Int
) : WireEnum {
  SPLIT(0),

  OTHER(1),

  INVOICE(2),

  CARD_ON_FILE(3),

  CARD_NOT_PRESENT(4),

  GIFT_CARD(5),

  CASH(6);

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<TenderType> = object : EnumAdapter<TenderType>(
        TenderType::class
    ) {
      protected override fun fromValue(`value`: Int): TenderType? = com.squareup.comms.protos.common.TenderType.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): TenderType? = when (value) {
      0 -> SPLIT
      1 -> OTHER
      2 -> INVOICE
      3 -> CARD_ON_FILE
      4 -> CARD_NOT_PRESENT
      5 -> GIFT_CARD
      6 -> CASH
      else -> null
    }
  }
}
