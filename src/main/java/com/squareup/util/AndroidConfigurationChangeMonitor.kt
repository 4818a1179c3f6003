package com.squareup.util

import io.reactivex.Observable

/** Signals that the Android configuration (size, orientation, ...) may have changed. */
interface AndroidConfigurationChangeMonitor {
  val onConfigurationMaybeChanged: Observable<Unit>

  fun fireOnConfigurationMaybeChanged()
}
