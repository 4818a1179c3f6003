/*
 * Contract for periodic or one-off ticket-list syncing, tied to a Mortar scope lifecycle.
 */
package com.squareup.opentickets

import com.squareup.ui.ticket.TicketsListSchedulerListener
import shadow.mortar.Scoped

interface TicketsListScheduler : Scoped {

  fun startPeriodicSync()

  fun syncOnce()

  fun setCallback(listener: TicketsListSchedulerListener)

  fun stopSyncing()
}
