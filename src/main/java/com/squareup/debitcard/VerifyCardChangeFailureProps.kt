/*
 * Parcelable title and message for the failure message child workflow.
 */
package com.squareup.debitcard

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VerifyCardChangeFailureProps(
  val title: String,
  val message: String
) : Parcelable
