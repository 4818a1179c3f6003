package com.squareup.debitcard

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Contains the data necessary to perform verification of a card change when launching the
 * corresponding workflow.
 */
@Parcelize
data class VerifyCardChangeProps(
  val confirmationToken: String,
  val unitToken: String
) : Parcelable
