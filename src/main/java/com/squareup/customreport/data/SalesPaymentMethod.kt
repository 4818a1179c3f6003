/*
 * One sales report row giving the net money collected for a payment method; percentage is
 * nullable, so a row can have no share.
 */
package com.squareup.customreport.data

import android.os.Parcelable
import com.squareup.protos.beemo.api.v3.reporting.GroupByValue
import com.squareup.protos.common.Money
import com.squareup.util.Percentage
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SalesPaymentMethod(
  val paymentMethod: GroupByValue.PaymentMethod,
  val netCollected: Money,
  val percentage: Percentage?
) : Parcelable
