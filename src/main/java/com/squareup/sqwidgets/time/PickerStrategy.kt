package com.squareup.sqwidgets.time

import androidx.annotation.IdRes
import java.util.Calendar

/**
 * Defines the behavior for different formats of time pickers and returning their currently
 * selected time as a Calendar.
 */
internal abstract class PickerStrategy(
  pickerFactory: (Int, List<String>, Boolean) -> Picker,
  hourPickerStart: Int,
  hourPickerEnd: Int,
  @IdRes hourPickerId: Int,
  @IdRes minutePickerId: Int
) {
  /**
   * Built in this init, so both pickers exist before any subclass property initializer runs.
   */
  protected val hourAndMinutePickers: HourAndMinutePickers
  val hourPickerWidth get() = hourAndMinutePickers.hourPickerWidth
  val hourPickerHeight get() = hourAndMinutePickers.hourPickerHeight

  init {
    hourAndMinutePickers = HourAndMinutePickers(pickerFactory, hourPickerId, minutePickerId,
        hourPickerStart, hourPickerEnd)
  }

  /**
   * Each read builds a new Calendar from the current picker selections.
   */
  abstract val time: Calendar
  abstract fun setDisplayedTime(currentTime: Calendar)
}
