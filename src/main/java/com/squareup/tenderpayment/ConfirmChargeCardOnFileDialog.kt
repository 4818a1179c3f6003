/*
 * Defines the key, data and events of the charge-card-on-file dialog screen. ScreenData holds the
 * amount, the customer and card labels and an instrument token. An event either declines or
 * carries an amount and token back.
 */
package com.squareup.tenderpayment

import com.squareup.protos.common.Money
import kotlin.jvm.JvmField
import shadow.com.squareup.workflow.legacy.Screen

object ConfirmChargeCardOnFileDialog {
  @JvmField val KEY = Screen.Key<ScreenData, Event>(this)

  class ScreenData(
    @JvmField val amountDue: Money,
    @JvmField val customerName: String,
    @JvmField val cardNameAndNumber: String,
    @JvmField val instrumentToken: String
  )

  sealed class Event {
    object DoNotChargeCardOnFile : Event()
    class ChargeCardOnFile(
      val tenderedAmount: Money,
      val instrumentToken: String
    ) : Event()
  }
}
