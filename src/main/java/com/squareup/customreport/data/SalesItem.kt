/*
 * One item row of a sales report with name, gross sales and count; subItems holds rows of this
 * same type, so items nest to any depth.
 */
package com.squareup.customreport.data

import android.os.Parcelable
import com.squareup.protos.beemo.translation_types.NameOrTranslationType
import com.squareup.protos.common.Money
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SalesItem(
  val name: NameOrTranslationType,
  val grossSales: Money,
  val count: Long,
  val subItems: List<SalesItem>
) : Parcelable
