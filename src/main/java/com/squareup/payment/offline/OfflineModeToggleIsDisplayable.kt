package com.squareup.payment.offline

/** Whether the seller is shown the switch that turns offline (store-and-forward) payments on. */
interface OfflineModeToggleIsDisplayable {
  fun value(): Boolean
}
