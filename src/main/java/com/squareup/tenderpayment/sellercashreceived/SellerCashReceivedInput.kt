/*
 * Parcelable input pairing the tender amount with the cash the seller received for it.
 */
package com.squareup.tenderpayment.sellercashreceived

import android.os.Parcelable
import com.squareup.protos.common.Money
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SellerCashReceivedInput(
  val tenderAmount: Money,
  val cashReceived: Money
) : Parcelable
