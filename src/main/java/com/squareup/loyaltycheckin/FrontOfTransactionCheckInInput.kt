/*
 * Pairs the contact added to the sale, or null, with the cart's reward state.
 */
package com.squareup.loyaltycheckin

import com.squareup.loyalty.CartRewardState
import com.squareup.protos.client.rolodex.Contact

data class FrontOfTransactionCheckInInput(
  val contactAddedToSale: Contact?,
  val cartRewardState: CartRewardState
)
