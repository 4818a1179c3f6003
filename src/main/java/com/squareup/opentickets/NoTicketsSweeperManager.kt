package com.squareup.opentickets

import javax.inject.Inject

/** Without open tickets there is nothing to sync. */
class NoTicketsSweeperManager @Inject constructor() : TicketsSweeperManager {
  override fun schedulePeriodicSync() = Unit

  override fun stopSyncing() = Unit
}
