/*
 * Maps the three prompt variations to protobuf enum numbers 0 to 2, and the companion ADAPTER lets
 * Wire read and write them as enum fields.
 */
package com.squareup.comms.protos.seller

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import shadow.com.squareup.wire.EnumAdapter
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.WireEnum

public enum class PaymentPromptVariation(
  override val `value`: Int
) : WireEnum {
  CLASSIC(0),
  MAXIMUS(1),
  JUST_INSTRUCTIONS(2),
  ;

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PaymentPromptVariation> = object :
        EnumAdapter<PaymentPromptVariation>(PaymentPromptVariation::class) {
      override fun fromValue(`value`: Int): PaymentPromptVariation =
          PaymentPromptVariation.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): PaymentPromptVariation = when (value) {
      0 -> CLASSIC
      1 -> MAXIMUS
      2 -> JUST_INSTRUCTIONS
      else -> throw IllegalArgumentException("Unexpected value: ${value}")
    }
  }
}
