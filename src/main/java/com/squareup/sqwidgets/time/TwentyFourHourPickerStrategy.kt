/*
 * Maps Calendar.HOUR_OF_DAY and MINUTE straight onto an hour picker from 0 to 23 and a minute
 * picker, with no AM/PM conversion.
 */
package com.squareup.sqwidgets.time

import androidx.annotation.IdRes
import java.util.Calendar

/** Handles times from midnight (00:00) to 23:59. */
internal class TwentyFourHourPickerStrategy(
  pickerFactory: (Int, List<String>, Boolean) -> Picker,
  @IdRes hourPickerId: Int,
  @IdRes minutePickerId: Int
) : PickerStrategy(pickerFactory, HOUR_PICKER_START, HOUR_PICKER_END,
    hourPickerId, minutePickerId) {

  override val time: Calendar
    get() {
      // Date, seconds and milliseconds come from the current moment; only hour of day and minute
      // are taken from the pickers.
      val newTime = Calendar.getInstance()
      newTime[Calendar.HOUR_OF_DAY] = hourAndMinutePickers.hour
      newTime[Calendar.MINUTE] = hourAndMinutePickers.minute
      return newTime
    }

  public override fun setDisplayedTime(currentTime: Calendar) {
    hourAndMinutePickers.selectValues(currentTime.get(Calendar.HOUR_OF_DAY),
        currentTime.get(Calendar.MINUTE))
  }

  companion object {
    private const val HOUR_PICKER_START = 0
    private const val HOUR_PICKER_END = 23
  }
}
