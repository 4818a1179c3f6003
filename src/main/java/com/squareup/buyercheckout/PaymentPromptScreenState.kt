package com.squareup.buyercheckout

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.squareup.sdk.reader.api.R

/**
 * What the payment prompt shows: online it asks for a card (the card moves into its slot);
 * offline it asks for a swipe only, with no card animation.
 */
enum class PaymentPromptScreenState(
  @DrawableRes val paymentTypeIconRes: Int,
  @StringRes val paymentTypeTextRes: Int,
  val cardVisibility: Boolean,
  val animateCard: Boolean
) {
  ONLINE(
      R.drawable.payment_prompt_card_icon, R.string.payment_prompt_insert_tap_swipe, true, true
  ),
  OFFLINE(R.drawable.payment_prompt_swipe_icon, R.string.payment_prompt_swipe_offline, false, false)
}
