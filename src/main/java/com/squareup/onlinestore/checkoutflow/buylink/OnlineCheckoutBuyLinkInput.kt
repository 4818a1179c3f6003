/*
 * Bundles a catalog object token, money amount, checkout link item id and e-commerce availability
 * flag into one Parcelable value.
 */
package com.squareup.onlinestore.checkoutflow.buylink

import android.os.Parcelable
import com.squareup.protos.common.Money
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OnlineCheckoutBuyLinkInput(
  val merchantCatalogObjectToken: String,
  val amount: Money,
  val checkoutLinkItemId: String,
  val isEcomAvailable: Boolean
) : Parcelable
