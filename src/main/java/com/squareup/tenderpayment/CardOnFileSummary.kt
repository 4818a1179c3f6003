package com.squareup.tenderpayment

/** A customer's card on file as the select method screen lists it. */
class CardOnFileSummary(
  @JvmField val cardNameAndNumber: String,
  @JvmField val isExpired: Boolean,
  @JvmField val instrumentToken: String
)
