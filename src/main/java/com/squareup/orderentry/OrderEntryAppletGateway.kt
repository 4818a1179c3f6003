package com.squareup.orderentry

import com.squareup.ui.main.HistoryFactory
import shadow.flow.History

/**
 * Provides access to the Order Entry applet from external modules.
 */
interface OrderEntryAppletGateway {

  /** Provides a History factory to reach screen for the provided transaction mode. */
  fun historyFactoryForMode(mode: OrderEntryMode): HistoryFactory

  /** Selects the applet. */
  fun selectApplet()

  /** Activate the applet */
  fun activateApplet()

  /**
   * Tell the Order Entry Applet that we are configuring the favorites grid
   * and it should build the screen history to help that task.
   */
  fun historyForFavoritesEditor(currentHistory: History?): History

  /**
   * `true` if an applet exists to handle Order Entry mode.
   */
  fun hasOrderEntryApplet(): Boolean

  /**
   * `true` if the Order Entry applet can show the favorites editor.
   */
  fun hasFavoritesEditor(): Boolean
}
