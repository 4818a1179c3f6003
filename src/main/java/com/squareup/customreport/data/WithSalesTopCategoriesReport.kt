/*
 * Holds the top categories as an ordered list of sales items, parcelable for Android.
 */
package com.squareup.customreport.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class WithSalesTopCategoriesReport(
  val topCategories: List<SalesItem>
) : SalesTopCategoriesReport(), Parcelable
