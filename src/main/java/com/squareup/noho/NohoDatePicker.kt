/*
 * Shows a date as three number pickers for month, day and year, and keeps them inside minDate and
 * maxDate, which default to 1900-01-01 and 2099-12-31. After the pickers are inflated and their
 * fixed ranges set, the view starts on today's date. Any change to a picker, to minDate or
 * maxDate, or to currentDate recalculates the picker bounds. Changes made on a picker also pass
 * the new date to onValueChangeListener. Bounds are worked out from the year outward, because the
 * month limits depend on the chosen year and the day limits depend on both the year and the month.
 */
package com.squareup.noho

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.sdk.reader.api.R
import com.squareup.util.findById
import com.squareup.util.inflate
import java.text.DateFormatSymbols
import kotlin.properties.Delegates
import org.threeten.bp.LocalDate
import org.threeten.bp.Month
import org.threeten.bp.YearMonth

class NohoDatePicker @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
  companion object {
    val DEFAULT_MIN_DATE: LocalDate = LocalDate.of(1900, Month.JANUARY, 1)
    val DEFAULT_MAX_DATE: LocalDate = LocalDate.of(2099, Month.DECEMBER, 31)
  }

  var onValueChangeListener: ((NohoDatePicker, date: LocalDate) -> Unit)? = null

  /**
   * Each new value re-bounds the pickers at once, so the current selection is checked against the
   * new limit.
   */
  var minDate: LocalDate by Delegates.observable(DEFAULT_MIN_DATE) { _, _, _ ->
    recalculateMaxPickerValues()
  }

  var maxDate: LocalDate by Delegates.observable(DEFAULT_MAX_DATE) { _, _, _ ->
    recalculateMaxPickerValues()
  }

  private val monthPicker: NohoNumberPicker
  private val dayPicker: NohoNumberPicker
  private val yearPicker: NohoNumberPicker

  init {
    inflate<View>(R.layout.noho_date_picker_contents, this, true)

    monthPicker = findById(R.id.month_picker)
    dayPicker = findById(R.id.day_picker)
    yearPicker = findById(R.id.year_picker)
    setupFields()

    val date = LocalDate.now()
    updatePickers(date.year, date.monthValue, date.dayOfMonth)
    // Listeners are attached only after the starting values are set, so those first assignments
    // happen with no listener in place.
    setupListeners()
    recalculateMaxPickerValues()
  }

  var currentDate: LocalDate
    get() = LocalDate.of(yearPicker.value, monthPicker.value, dayPicker.value)
    set(date) {
      updatePickers(date.year, date.monthValue, date.dayOfMonth)
      recalculateMaxPickerValues()
    }

  private fun setupFields() {
    monthPicker.run {
      minValue = Month.JANUARY.value
      maxValue = Month.DECEMBER.value

      // The months array is zero-based and holds names in the default locale, so picker value 1 is
      // shown as months[0].
      val months = DateFormatSymbols().months
      formatter = object : NohoNumberPicker.Formatter {
        override fun format(value: Int): String = months[value - 1]
      }
    }

    dayPicker.run {
      minValue = 1
      maxValue = 31
    }

    yearPicker.run {
      minValue = minDate.year
      maxValue = maxDate.year
      setWidestFormattedValue("8888")
    }
  }

  private fun setupListeners() {
    // Bounds are recalculated before the date is read, so the listener receives the date as it
    // stands after the new limits are applied.
    val listener = NohoNumberPicker.OnValueChangeListener { _, _, _ ->
      recalculateMaxPickerValues()
      notifyChange(currentDate)
    }
    yearPicker.setOnValueChangedListener(listener)
    monthPicker.setOnValueChangedListener(listener)
    dayPicker.setOnValueChangedListener(listener)
  }

  /**
   * Month and day are first widened to their full ranges, so the new month and day are set against
   * full ranges rather than against limits narrowed for the previous date. The year range is left
   * as it is.
   */
  private fun updatePickers(year: Int, month: Int, dayOfMonth: Int) {
    monthPicker.minValue = Month.JANUARY.value
    monthPicker.maxValue = Month.DECEMBER.value
    dayPicker.minValue = 1
    dayPicker.maxValue = 31
    monthPicker.value = month
    dayPicker.value = dayOfMonth
    yearPicker.value = year
  }

  /**
   * Month bounds narrow only in the min or max year. Day bounds narrow only in the min or max year
   * and month. Years are set first and months next because the later limits read
   * yearPicker.value and monthPicker.value.
   */
  internal fun recalculateMaxPickerValues() {
    yearPicker.run {
      minValue = minDate.year
      maxValue = maxDate.year
    }

    monthPicker.run {
      // Example: with minDate 2020-03-15, year 2020 allows months from 3 upward, while year 2021
      // allows months from 1 upward.
      minValue = if (yearPicker.value == minDate.year) {
        minDate.monthValue
      } else {
        Month.JANUARY.value
      }
      maxValue = if (yearPicker.value == maxDate.year) {
        maxDate.monthValue
      } else {
        Month.DECEMBER.value
      }
    }

    dayPicker.run {
      // With the same minDate, March 2020 starts at day 15; any other month starts at day 1.
      minValue = if (yearPicker.value == minDate.year && monthPicker.value == minDate.monthValue) {
        minDate.dayOfMonth
      } else 1
      maxValue = if (yearPicker.value == maxDate.year && monthPicker.value == maxDate.monthValue) {
        maxDate.dayOfMonth
      } else {
        // Outside the max year and month, the day limit is the real length of the month, so
        // February 2024 allows days up to 29.
        getDaysInMonth(monthPicker.value, yearPicker.value)
      }
    }
  }

  /**
   * lengthOfMonth accounts for leap years: month 2 gives 28 days in 2023 and 29 days in 2024.
   */
  private fun getDaysInMonth(month: Int, year: Int) = YearMonth.of(year, month).lengthOfMonth()

  /**
   * Does nothing when no listener is set.
   */
  private fun notifyChange(newValue: LocalDate) = onValueChangeListener?.invoke(this, newValue)
}
