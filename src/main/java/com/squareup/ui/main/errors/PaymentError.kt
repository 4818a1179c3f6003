package com.squareup.ui.main.errors

/**
 * Why a swipe or dip was rejected; carried by [CardFailed].
 */
sealed class PaymentError

/** The amount is outside the range a card payment may take. */
object PaymentOutOfRange : PaymentError()

/** As [PaymentOutOfRange], for a card that may be a gift card. */
object PaymentOutOfRangeGiftCard : PaymentError()

/** The swipe failed in a way a straighter swipe may fix. */
object SwipeStraight : PaymentError()

/** The swipe failed; swipe again. */
object TryAgain : PaymentError()
