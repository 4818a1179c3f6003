@file:JvmName("InvoicePaidScreenDataFactoryKt")

package com.squareup.ui.buyer.invoice

import com.squareup.protos.client.bills.Cart
import com.squareup.protos.common.Money
import shadow.com.squareup.Card
import com.squareup.card.toCardBrand

/**
 * Null counts as zero, so callers can pass an absent balance directly.
 */
fun Money?.isZero(): Boolean {
  return this == null || amount == 0L
}

/**
 * Checks equality of client and wire [CardBrand]s and the last four digits.
 */
fun Cart.FeatureDetails.InstrumentDetails.DisplayDetails?.sameCard(otherCard: Card): Boolean {
  // Only the brand and last four digits are compared. A pan ending 4242 matches last_four "4242".
  val lastFour = otherCard.pan.substring(otherCard.pan.length - 4)
  return this != null && last_four == lastFour &&
      brand.toCardBrand() == otherCard.brand
}
