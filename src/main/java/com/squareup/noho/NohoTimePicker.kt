/*
 * A time selector built from hour, separator, minute and AM/PM number pickers that keeps the
 * choice between minTime and maxTime. Setting minTime, maxTime or currentTime, and every value
 * change on the hour, minute or AM/PM picker, calls recalculateMaxPickerValues, which narrows each
 * picker's min and max. In 12-hour mode the hour picker holds 0–11 and the AM/PM picker adds 12
 * hours. currentTime reads the pickers back into a 24-hour LocalTime.
 */
package com.squareup.noho

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.sdk.reader.api.R
import com.squareup.util.findById
import com.squareup.util.inflate
import com.squareup.util.setVisibleOrGone
import java.text.DateFormatSymbols
import kotlin.properties.Delegates
import org.threeten.bp.LocalTime

class NohoTimePicker @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private val hourPicker: NohoNumberPicker
  private val colon: NohoNumberPicker
  private val minutePicker: NohoNumberPicker
  private val amPmPicker: NohoNumberPicker

  var minTime: LocalTime by Delegates.observable(LocalTime.of(0, 0)) { _, _, _ ->
    recalculateMaxPickerValues()
  }

  var maxTime: LocalTime by Delegates.observable(LocalTime.of(23, 59)) { _, _, _ ->
    recalculateMaxPickerValues()
  }

  private val use24Hour: Boolean

  var currentTime: LocalTime
    get() {
      var time24 = LocalTime.of(hourPicker.getValue(), minutePicker.getValue())
      // In 12-hour mode the hour value is 0–11, so hour 3 with PM (value 1) becomes 15:xx, and
      // hour 0 with PM becomes 12:xx.
      if (!use24Hour && amPmPicker.getValue() == 1) {
        time24 = time24.plusHours(12)
      }

      return time24
    }
    set(time) = updatePickers(time.hour, time.minute).also { recalculateMaxPickerValues() }

  init {

    // The children are attached to this layout and must exist before the findById calls below.
    inflate<ConstraintLayout>(R.layout.noho_time_picker_contents, this, true /* addToRoot */)
    hourPicker = findById(R.id.hour_picker)
    colon = findById(R.id.colon)
    minutePicker = findById(R.id.minute_picker)
    amPmPicker = findById(R.id.ampm_picker)

    // The system 12/24-hour setting is read once, and the pickers start at the current time.
    use24Hour = DateFormat.is24HourFormat(context)
    val now = LocalTime.now()
    updatePickers(now.hour, now.minute)

    setupListeners()
    recalculateMaxPickerValues()
  }

  private fun setupListeners() {
    val onValueChangeListener = object : NohoNumberPicker.OnValueChangeListener {
      // A change to the hour or AM/PM picker changes which hours and minutes are allowed, so every
      // change recomputes the ranges.
      override fun onValueChange(
        picker: NohoNumberPicker,
        oldVal: Int,
        @Suppress("UNUSED_PARAMETER") newVal: Int
      ) = recalculateMaxPickerValues()
    }

    hourPicker.setFormatter(object : NohoNumberPicker.Formatter {
      override fun format(value: Int): String {
        return if (use24Hour) {
          String.format("%02d", value)
        } else {
          // Hour 0 is shown as 12 in 12-hour mode, so 00:30 shows as 12:30 AM.
          if (value == 0) {
            12.toString()
          } else {
            value.toString()
          }
        }
      }
    })
    hourPicker.setOnValueChangedListener(onValueChangeListener)

    // A picker with a single value whose formatter always shows the separator string.
    colon.minValue = 0
    colon.maxValue = 0
    colon.setFormatter(object : NohoNumberPicker.Formatter {
      override fun format(value: Int) =
        colon.resources.getString(R.string.noho_time_picker_hour_minute_separator)
    })

    minutePicker.setFormatter(object : NohoNumberPicker.Formatter {
      override fun format(value: Int) = String.format("%02d", value)
    })
    minutePicker.setOnValueChangedListener(onValueChangeListener)

    amPmPicker.minValue = 0
    amPmPicker.maxValue = 1
    // Index 0 is the locale's AM string and index 1 is its PM string, matching the picker values.
    val amPmStrings = DateFormatSymbols().amPmStrings
    amPmPicker.setFormatter(object : NohoNumberPicker.Formatter {
      override fun format(value: Int) = amPmStrings[value]
    })
    amPmPicker.setOnValueChangedListener(onValueChangeListener)
    amPmPicker.setVisibleOrGone(!use24Hour)
  }

  private fun updatePickers(hour: Int, minute: Int) {
    hourPicker.setValue(to12Or24Hour(hour))
    minutePicker.setValue(minute)
    amPmPicker.setValue(if (hour < 12) 0 else 1)
  }

  /**
   * For example, with minTime 09:00 and maxTime 17:30: AM allows hours 9–11, and PM allows hours
   * 0–5. At hour 17 the minutes are 0–30.
   */
  internal fun recalculateMaxPickerValues() {
    // If minTime is in the afternoon AM can't be chosen, and if maxTime is before noon PM can't be
    // chosen.
    amPmPicker.minValue = if (minTime.hour < 12) 0 else 1
    amPmPicker.maxValue = if (maxTime.hour < 12) 0 else 1

    if (use24Hour) {
      hourPicker.minValue = minTime.hour
      hourPicker.maxValue = maxTime.hour

    } else if (amPmPicker.value == 0) {
      hourPicker.minValue = to12Or24Hour(minTime.hour)
      // Must use 11 instead of 0 since we have 12 = 0.
      hourPicker.maxValue = if (maxTime.hour < 12) maxTime.hour else 11

    } else {
      // If minTime is in the morning every PM hour from 12 (value 0) is allowed. Otherwise the
      // range starts at minTime's 12-hour value, so 14:00 gives 2.
      hourPicker.minValue = to12Or24Hour(if (minTime.hour < 12) 0 else minTime.hour)
      hourPicker.maxValue = to12Or24Hour(maxTime.hour)
    }

    val hour24 = to24Hour(hourPicker.value)
    // Minutes are limited only at the boundary hour. Every other hour allows 0–59.
    minutePicker.minValue = if (hour24 == minTime.hour) minTime.minute else 0
    minutePicker.maxValue = if (hour24 == maxTime.hour) maxTime.minute else 59
  }

  private fun to12Or24Hour(hour24: Int): Int {
    // 15 maps to 3, and both 12 and 0 map to 0.
    return if (use24Hour) hour24 else hour24 % 12
  }

  private fun to24Hour(hour: Int): Int {
    // The AM/PM picker is ignored in 24-hour mode.
    return if (use24Hour || amPmPicker.value != 1) {
      hour
    } else {
      hour + 12
    }
  }
}
