package com.squareup.ui.main

import com.squareup.container.ContainerTreeKey

/** Times the steps of a sale as the main container moves between screens. */
interface TransactionMetrics {
  /** The main container is going to [screen]. */
  fun onScreenChange(screen: ContainerTreeKey)

  /** The sale keyed [uniqueKey] is complete: its whole time, from its first screen, is logged. */
  fun endTransaction(uniqueKey: String)
}
