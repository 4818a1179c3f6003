package com.squareup

/**
 * Whether a device or feature tour is due, as [RealSquareDeviceTour] asks before redirecting a
 * traversal to one.
 */
interface SquareDeviceTourSettings {
  /** True when either tour is due. */
  fun shouldShowTour(): Boolean

  /** Marks the due tour as shown. */
  fun notifyTourShowing()

  /** True when the due tour is the device tour rather than the feature tour. */
  fun shouldShowDeviceTour(): Boolean
}
