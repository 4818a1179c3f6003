package com.squareup.invoices.workflow.edit.paymentrequest

import com.squareup.protos.common.time.YearMonthDay

/**
 * Validation for overlapping payment request dates, either against an end date or None.
 */
sealed class OverlappingDateValidation {
  /**
   * Only variant holding an end date; None carries no date.
   */
  data class Validate(val endDate: YearMonthDay) : OverlappingDateValidation()
  object None : OverlappingDateValidation()
}
