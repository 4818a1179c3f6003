/*
 * Parcelable checkout options; cart skipping stays off unless it is set.
 */
package com.squareup.buyercheckout

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize data class BuyerCheckoutSettings(
  val skipCart: Boolean = false
) : Parcelable
