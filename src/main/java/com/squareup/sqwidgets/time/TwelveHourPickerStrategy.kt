/*
 * Shows a time as an hour from 1 to 12, a minute and an AM/PM choice, and rebuilds a Calendar from
 * those three selections. The AM/PM picker is built with the flag false, unlike the hour and
 * minute pickers, so its list does not repeat.
 */
package com.squareup.sqwidgets.time

import androidx.annotation.IdRes
import java.util.Calendar

/** Handles times in 12-hour format, with hours from 1 to 12 and an AM/PM picker. */
internal class TwelveHourPickerStrategy(
  pickerFactory: (Int, List<String>, Boolean) -> Picker,
  @IdRes hourPickerId: Int,
  @IdRes minutePickerId: Int,
  @IdRes private val amPmPickerId: Int
) : PickerStrategy(pickerFactory, HOUR_PICKER_START, HOUR_PICKER_END,
    hourPickerId, minutePickerId) {

  private val amPmPicker: Picker = pickerFactory(amPmPickerId, AmPm.allDisplayNames(), false)

  override val time: Calendar
    get() {
      // Date, seconds and milliseconds come from the current moment; only hour, minute and AM/PM
      // are taken from the pickers.
      val newCalendar = Calendar.getInstance()
      // Hour 12 becomes 0 because Calendar.HOUR counts 0 to 11; AM_PM then chooses the half of the
      // day, so 12 with PM gives hour of day 12.
      newCalendar.set(Calendar.HOUR, hourAndMinutePickers.hour % 12)
      newCalendar.set(Calendar.MINUTE, hourAndMinutePickers.minute)
      val selectedAmPm = AmPm.forDisplayName(amPmPicker.selectedValue)
      newCalendar.set(Calendar.AM_PM, selectedAmPm.id)

      return newCalendar
    }

  public override fun setDisplayedTime(currentTime: Calendar) {
    // Calendar.HOUR is 0 at twelve o'clock, which the hour picker shows as 12.
    val hour = currentTime.get(Calendar.HOUR)
    hourAndMinutePickers.selectValues(if (hour == 0) 12 else hour,
        currentTime.get(Calendar.MINUTE))

    val amPm = AmPm.forId((currentTime.get(Calendar.AM_PM)))
    amPmPicker.selectValue(amPm.displayName)
  }

  companion object {
    private const val HOUR_PICKER_START = 1
    private const val HOUR_PICKER_END = 12
  }
}
