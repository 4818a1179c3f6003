/*
 * Routes incoming power messages to native power calls and turns the battery-status callback into
 * a message for the POS. handleMessage dispatches on the message type. InitializePowerFeature must
 * arrive first, because requestPowerStatus and powerOff read the lateinit featurePointer that
 * initialize sets. initialize hands this object to the native layer. onPowerStatus, the
 * PowerFeature callback, converts the raw battery status and sends an OnPowerStatus output through
 * posSender.
 */
package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrPowerResult
import com.squareup.cardreader.lcr.CrsBatteryMode
import com.squareup.cardreader.lcr.PowerFeatureNative
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_power_t

internal class PowerFeatureV2(
  private val posSender: SendsToPos<ReaderMessage.ReaderOutput.PowerFeatureOutput>,
  private val cardreaderProvider: CardreaderPointerProvider,
): CanReset, PowerFeature {

  /**
   * Set only by initialize; reading it earlier throws UninitializedPropertyAccessException.
   */
  private lateinit var featurePointer: SWIGTYPE_p_cr_power_t

  /**
   * The CrPowerResult returned by requestPowerStatus and powerOff is dropped here.
   */
  fun handleMessage(message: ReaderMessage.ReaderInput.PowerFeatureMessage) {
    when (message) {
      is ReaderMessage.ReaderInput.PowerFeatureMessage.InitializePowerFeature -> initialize()
      is ReaderMessage.ReaderInput.PowerFeatureMessage.RequestPowerStatus -> requestPowerStatus()
      is ReaderMessage.ReaderInput.PowerFeatureMessage.PowerOff -> powerOff()
    }
  }

  /**
   * Initialize the PowerFeature
   */
  private fun initialize() {
    featurePointer = PowerFeatureNative.power_initialize(cardreaderProvider.cardreaderPointer(), this)
  }

  /**
   * Reset the PowerFeature
   */
  override fun resetIfInitilized() {
    // Skips native teardown when initialize never ran; term runs before free.
    if (::featurePointer.isInitialized) {
      PowerFeatureNative.cr_power_term(featurePointer)
      PowerFeatureNative.cr_power_free(featurePointer)
    }
  }

  /**
   * Request a power status update from the reader.
   */
  private fun requestPowerStatus(): CrPowerResult = PowerFeatureNative.cr_power_get_battery_voltage(featurePointer)

  /**
   * Power off the reader.
   */
  private fun powerOff(): CrPowerResult = PowerFeatureNative.cr_power_off(featurePointer)

  override fun onPowerStatus(
    percentage: Int,
    current: Int,
    voltage: Int,
    temperature: Int,
    isCritical: Boolean,
    batteryStatus: Int
  ) {
    val mode = CrsBatteryMode.swigToEnum(batteryStatus)
    val batteryMode = mode.toBatteryMode()
    posSender.sendResponseToPos(
      ReaderMessage
        .ReaderOutput
        .PowerFeatureOutput
        .OnPowerStatus(
          percentage,
          current,
          voltage,
          temperature,
          isCritical,
          batteryMode
        )
    )
  }

}
