/*
 * Enumerates two wire values, DIP as 0 and TAP as 1, with an adapter that turns integers back into
 * constants through fromValue.
 */
package com.squareup.comms.protos.buyer

import shadow.com.squareup.wire.EnumAdapter
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.WireEnum

enum class EntryMethod(
  override val `value`: Int
) : WireEnum {
  DIP(0),

  TAP(1);

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EntryMethod> = object : EnumAdapter<EntryMethod>(EntryMethod::class) {
      override fun fromValue(`value`: Int): EntryMethod = EntryMethod.fromValue(value)
    }

    @JvmStatic
    fun fromValue(`value`: Int): EntryMethod = when (value) {
      0 -> DIP
      1 -> TAP
      else -> throw IllegalArgumentException("Unexpected value: $value")
    }
  }
}
