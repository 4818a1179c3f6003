/*
 * Enumerates receipt modes keyed by their wire integers, with an adapter that decodes integers
 * through fromValue.
 */
package com.squareup.comms.protos.common

import shadow.com.squareup.wire.EnumAdapter
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.WireEnum

public enum class ReceiptMode(
  override val `value`: Int,
) : WireEnum {
  UNKNOWN(0),
  EMAIL(1),
  TEXT(2),
  PRINT(3),
  PRINT_AND_SIGN(4),
  NONE(5),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ReceiptMode> = object : EnumAdapter<ReceiptMode>(
      ReceiptMode::class
      ) {
      override fun fromValue(`value`: Int): ReceiptMode = ReceiptMode.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): ReceiptMode = when (value) {
      0 -> UNKNOWN
      1 -> EMAIL
      2 -> TEXT
      3 -> PRINT
      4 -> PRINT_AND_SIGN
      5 -> NONE
      else -> throw IllegalArgumentException("Unexpected value: $value")
    }
  }
}
