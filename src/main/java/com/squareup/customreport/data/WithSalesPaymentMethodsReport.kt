/*
 * Holds the per-payment-method breakdown of sales as a parcelable value.
 */
package com.squareup.customreport.data

import android.os.Parcelable
import com.squareup.protos.common.Money
import kotlinx.android.parcel.Parcelize

/**
 * Only the collected total is required; fees and net total may be null.
 */
@Parcelize
data class WithSalesPaymentMethodsReport(
  val paymentMethods: List<SalesPaymentMethod>,
  val fees: Money?,
  val totalCollectedMoney: Money,
  val netTotalMoney: Money?
) : SalesPaymentMethodsReport(), Parcelable
