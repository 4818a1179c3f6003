package com.squareup.cardreader

/** Data describing a PIN request for the given card. */
data class PinRequestData(
  val cardInfo: CardInfo,
  val canSkip: Boolean = false, // whether the PIN can be bypassed
  val finalPinAttempt: Boolean = false
)
