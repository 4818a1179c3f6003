/*
 * Carries what a custom date chooser needs: its title, date options, and start, selected and
 * maximum dates.
 */
package com.squareup.invoices.workflow.edit

import com.squareup.protos.common.time.YearMonthDay

data class CustomDateInfo(
  val title: String,
  val dateOptions: List<DateOption>,
  val startDate: YearMonthDay,
  val selectedDate: YearMonthDay,
  val maxDate: YearMonthDay,
  val shouldShowActualDate: Boolean
)
