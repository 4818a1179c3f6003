package com.squareup.checkoutflow.selecttender.tenderoption

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * The primary and secondary lists of payment method options displayed as rows in the payment
 * types screen.
 */
@Parcelize
data class TenderOptionLists(
  val primaryOptions: List<TenderOption>,
  val secondaryOptions: List<TenderOption>
) : Parcelable
