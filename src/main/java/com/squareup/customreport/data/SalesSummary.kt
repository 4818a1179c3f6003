/*
 * Holds sales money totals and a sale count as a parcelable value; each money field may be null.
 */
package com.squareup.customreport.data

import android.os.Parcelable
import com.squareup.protos.common.Money
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SalesSummary(
  val grossSales: Money?,
  val salesCount: Long,
  val averageSale: Money?,
  val netSales: Money?,
  val refunds: Money?,
  val discounts: Money?,
  val tax: Money?,
  val tips: Money?,
  val giftCardSales: Money?,
  val cashRounding: Money?,
  val credit: Money?,
  val total: Money?
) : Parcelable {
  init {
    // Construction throws IllegalArgumentException for a negative count; zero sales is allowed.
    require(salesCount >= 0)
  }
}
