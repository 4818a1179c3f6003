/*
 * Date chooser state: a title, options and a start date, plus selected and custom dates that
 * default to null.
 */
package com.squareup.invoices.workflow.edit

import com.squareup.protos.common.time.YearMonthDay

internal data class ChooseDateInfo(
  val title: String,
  val dateOptions: List<DateOption>,
  val startDate: YearMonthDay,
  val selectedDate: YearMonthDay? = null,
  val customDate: YearMonthDay? = null,
  val shouldShowActualDate: Boolean
)
