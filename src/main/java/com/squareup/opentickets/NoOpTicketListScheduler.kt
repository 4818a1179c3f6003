/*
 * Implements TicketsListScheduler with empty bodies, so syncs, listener registration and scope
 * changes all have no effect.
 */
package com.squareup.opentickets

import com.squareup.ui.ticket.TicketsListSchedulerListener
import shadow.mortar.MortarScope

object NoOpTicketListScheduler : TicketsListScheduler {
  override fun startPeriodicSync() {
  }

  override fun syncOnce() {
  }

  /**
   * The listener is dropped and never called back.
   */
  override fun setCallback(listener: TicketsListSchedulerListener) {

  }

  override fun onEnterScope(scope: MortarScope?) {
  }

  override fun onExitScope() {
  }

  override fun stopSyncing() {
  }
}
