/*
 * Result of choosing a date, either no selection or a chosen YearMonthDay, with a converter back
 * to a nullable date.
 */
package com.squareup.invoices.workflow.edit

import com.squareup.protos.common.time.YearMonthDay
import kotlin.jvm.JvmStatic

internal sealed class ChooseDateOutput {
  object NoDateSelected : ChooseDateOutput()
  data class SelectedDate(val selectedDate: YearMonthDay) : ChooseDateOutput()

  companion object Converter {
    /**
     * JvmStatic lets Java callers call this as a static method on ChooseDateOutput.
     */
    @JvmStatic
    fun selectedDateFromOutput(output: ChooseDateOutput): YearMonthDay? {
      return when (output) {
        is NoDateSelected -> null
        is SelectedDate -> output.selectedDate
      }
    }
  }
}
