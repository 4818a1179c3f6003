/*
 * One discount row of a sales report (name, discounted amount and use count) that Parcelize lets
 * travel through a Parcel.
 */
package com.squareup.customreport.data

import android.os.Parcelable
import com.squareup.protos.beemo.translation_types.NameOrTranslationType
import com.squareup.protos.common.Money
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SalesDiscount(
  val name: NameOrTranslationType,
  val discountMoney: Money,
  val count: Long
) : Parcelable {
  init {
    // Construction throws IllegalArgumentException for any count below zero, so every instance
    // holds zero or more.
    if (count < 0) {
      throw IllegalArgumentException("Count value should not be negative")
    }
  }
}
