package com.squareup.checkoutflow.selecttender.tenderoption

import android.os.Parcelable

import com.squareup.protos.client.bills.Cart
import com.squareup.protos.common.Money

import kotlinx.android.parcel.Parcelize

/**
 * The amount, split tender state and cart used when building tender options.
 */
@Parcelize
data class TenderOptionInput(
  val amount: Money,
  val isSplitTender: Boolean,
  val cart: Cart
) : Parcelable
