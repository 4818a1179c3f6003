/*
 * Parcelable discounts report variant that wraps a list of sales discounts.
 */
package com.squareup.customreport.data

import kotlinx.android.parcel.Parcelize

@Parcelize
internal data class WithSalesDiscountsReport(
  val discounts: List<SalesDiscount>
) : SalesDiscountsReport()
