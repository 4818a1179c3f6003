/*
 * Declares entry points to the clock in/out and timecard screens, a history factory for clock
 * in/out, and an observable of its visibility.
 */
package com.squareup.ui.timecards.api

import com.squareup.ui.main.HistoryFactory
import io.reactivex.Observable

/**
 * Owns various ways of launching the timecard screens.
 */
interface TimecardsLauncher {
  fun clockInOutHistoryFactory(): HistoryFactory
  fun showClockInOutFromPasscode()
  fun showTimecardsLoadingScreenFromHome()
  fun showClockInOrContinueScreenFromHome()
  fun showClockInOut()
  fun isClockInOutScreenVisible(): Observable<Boolean>
}
