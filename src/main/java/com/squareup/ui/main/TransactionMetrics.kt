package com.squareup.ui.main

import com.squareup.container.ContainerTreeKey

/** Times the steps of a sale as the main container moves between screens. */
interface TransactionMetrics {
  /** The main container is going to [screen]. */
  fun onScreenChange(screen: ContainerTreeKey)
}
