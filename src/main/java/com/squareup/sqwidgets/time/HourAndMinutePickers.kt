/*
 * Builds an hour picker and a minute picker through a caller-supplied factory, filling each with
 * text labels for an inclusive integer range, then sets and reads their selections as integers.
 * Labels are formatted when the pickers are built and again when selecting, and parsed back with
 * toInt when reading, so the two formats must stay in step.
 */
package com.squareup.sqwidgets.time

import androidx.annotation.IdRes
import java.util.Locale

/** Groups the hour and minute pickers. */
class HourAndMinutePickers(
  pickerFactory: (Int, List<String>, Boolean) -> Picker,
  @IdRes hourPickerId: Int,
  @IdRes minutePickerId: Int,
  hourPickerStart: Int,
  hourPickerEnd: Int
) {

  private val hourPicker: Picker
  private val minutePicker: Picker

  /**
   * Parses the selected label back to an Int, so the minute label "05" reads as 5.
   */
  val hour: Int get() = hourPicker.currentValue
  val minute: Int get() = minutePicker.currentValue

  val hourPickerWidth get() = hourPicker.width
  val hourPickerHeight get() = hourPicker.height

  init {
    this.hourPicker = getHourPicker(pickerFactory, hourPickerId, hourPickerStart, hourPickerEnd)
    this.minutePicker = getMinutePicker(pickerFactory, minutePickerId)
  }

  fun selectValues(hour: Int, minute: Int) {
    // Values are formatted exactly like the labels so selectValue can match them; a minute of 7
    // selects "07".
    hourPicker.selectValue(getValueForHourPicker(hour))
    minutePicker.selectValue(getValueForMinutePicker(minute))
  }

  private fun getHourPicker(
    pickerFactory: (Int, List<String>, Boolean) -> Picker,
    @IdRes hourId: Int,
    hourPickerStart: Int,
    hourPickerEnd: Int
  ): Picker {
    return getPicker(pickerFactory, hourId,
        getValuesForPicker(hourPickerStart, hourPickerEnd, ::getValueForHourPicker))
  }

  private fun getMinutePicker(
    pickerFactory: (Int, List<String>, Boolean) -> Picker,
    @IdRes minuteId: Int
  ): Picker {
    return getPicker(pickerFactory, minuteId,
        getValuesForPicker(MINUTE_PICKER_START, MINUTE_PICKER_END, ::getValueForMinutePicker))
  }

  private fun getPicker(
    pickerFactory: (Int, List<String>, Boolean) -> Picker,
    @IdRes id: Int,
    values: List<String>
  ): Picker {
    // Hour and minute pickers are always created with the flag true; X2TimePicker's factory turns
    // that into many repeated pages of data.
    return pickerFactory(id, values, true)
  }

  private fun getValuesForPicker(
    start: Int,
    end: Int,
    getValue: (Int) -> String
  ): List<String> {
    // Rejects empty and single-value ranges; a range such as 0..23 yields 24 labels.
    if (start >= end) throw IllegalStateException("$start is not less than $end")
    return (start..end).map(getValue)
  }

  private fun getValueForHourPicker(value: Int): String {
    return value.toString()
  }

  private fun getValueForMinutePicker(value: Int): String {
    // Prepend single digit minutes with a zero ("05" instead of "5").
    return String.format(Locale.US, "%02d", value)
  }

  private val Picker.currentValue get() = selectedValue.toInt()

  companion object {
    private const val MINUTE_PICKER_START = 0
    private const val MINUTE_PICKER_END = 59
  }
}
