package com.squareup.checkoutflow.payother

import android.os.Parcelable
import com.squareup.protos.client.bills.OtherTender
import com.squareup.protos.common.Money
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable so the amount, tender type and title can be written to a Bundle or Parcel.
 */
@Parcelize
data class PayOtherInput(
  /**
   * Amount to record payment for.
   */
  val amount: Money,

  /**
   * Type of payment to record.
   */
  val type: OtherTender.OtherTenderType,

  val title: String
) : Parcelable
