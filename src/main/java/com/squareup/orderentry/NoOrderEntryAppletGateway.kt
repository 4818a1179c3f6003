/*
 * Stands in for the Order Entry applet when it is absent: both has-checks return false,
 * selectApplet does nothing, and activating the applet or asking for either history throws
 * UnsupportedOperationException.
 */
package com.squareup.orderentry

import com.squareup.ui.main.HistoryFactory
import shadow.flow.History

/**
 * Use this particular [OrderEntryAppletGateway] if Order Entry is not installed.
 */
object NoOrderEntryAppletGateway : OrderEntryAppletGateway {
  override fun historyFactoryForMode(mode: OrderEntryMode): HistoryFactory = appletNotAvailable()

  override fun activateApplet() = appletNotAvailable()

  override fun selectApplet() {}

  override fun hasOrderEntryApplet() = false

  override fun hasFavoritesEditor() = false

  override fun historyForFavoritesEditor(currentHistory: History?): History =
      appletNotAvailable()

  /**
   * Typed Nothing, so one throwing helper can be the body of methods with any return type.
   */
  private fun appletNotAvailable(): Nothing =
      throw UnsupportedOperationException("Order Entry Applet is unavailable")
}
