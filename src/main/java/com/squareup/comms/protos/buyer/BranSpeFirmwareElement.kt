/*
 * Lists firmware element kinds as a protobuf enum; each constant's wire number is its constructor
 * argument. ADAPTER maps numbers read from the wire through fromValue, which accepts only 0
 * through 8.
 */
package com.squareup.comms.protos.buyer

import shadow.com.squareup.wire.EnumAdapter
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.WireEnum

enum class BranSpeFirmwareElement(
  override val value: Int
) : WireEnum {
  /**
   * The encoded number comes from this argument, not from declaration order, so a number must stay
   * with its constant for earlier encoded data to decode the same way.
   */
  HWID(0),

  SERIAL_NUMBER(1),

  K21(2),

  K400_CPU0_BOOTLOADER(3),

  K400_CPU1_BOOTLOADER(4),

  K400_CPU0_FIRMWARE(5),

  K400_CPU1_FIRMWARE(6),

  FPGA(7),

  TMS_CAPK(8);

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<BranSpeFirmwareElement> = object :
        EnumAdapter<BranSpeFirmwareElement>(BranSpeFirmwareElement::class) {
      override fun fromValue(value: Int): BranSpeFirmwareElement = BranSpeFirmwareElement.fromValue(value)
    }

    /**
     * Exact inverse of value; any other number, such as 9 or -1, throws IllegalArgumentException
     * instead of returning null.
     */
    @JvmStatic
    fun fromValue(value: Int): BranSpeFirmwareElement = when (value) {
      0 -> HWID
      1 -> SERIAL_NUMBER
      2 -> K21
      3 -> K400_CPU0_BOOTLOADER
      4 -> K400_CPU1_BOOTLOADER
      5 -> K400_CPU0_FIRMWARE
      6 -> K400_CPU1_FIRMWARE
      7 -> FPGA
      8 -> TMS_CAPK
      else -> throw IllegalArgumentException("Unexpected value: $value")
    }
  }
}
