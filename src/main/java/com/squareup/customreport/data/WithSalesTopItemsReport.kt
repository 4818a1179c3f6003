/*
 * Parcelable report variant carrying the list of top sales items.
 */
package com.squareup.customreport.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class WithSalesTopItemsReport(
  val topItems: List<SalesItem>
) : SalesTopItemsReport(), Parcelable
