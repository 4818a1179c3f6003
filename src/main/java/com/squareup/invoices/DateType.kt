/*
 * Marks a date as carrying a sent date and clock, or date-only.
 */
package com.squareup.invoices

import com.squareup.protos.common.time.YearMonthDay
import com.squareup.util.Clock

sealed class DateType {
  data class DaysUntil(val sentDate: YearMonthDay, val clock: Clock) : DateType()
  object DateOnly : DateType()
}
