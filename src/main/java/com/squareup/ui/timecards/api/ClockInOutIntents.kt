package com.squareup.ui.timecards.api

/**
 * Keys shared by code that builds and reads clock in/out intents.
 */
object ClockInOutIntents {
  /** Intent extra naming the screen to navigate to. */
  const val CLOCK_IN_OUT_INTENT_SCREEN_EXTRA = "CLOCK_IN_OUT"
}
