/*
 * Holds a series' optional rule, start date and active flag.
 */
package com.squareup.invoices.workflow.edit

import java.util.Date

data class RecurrenceInfo(
  val recurrenceRule: RecurrenceRule?,
  val startDate: Date,
  val isSeriesActive: Boolean
)
