package com.squareup.cardreader

import shadow.com.squareup.Card

/**
 * Brand, last four digits and cardholder name of a card.
 */
data class CardDescription(
  val brand: Card.Brand,
  val last4: String,
  val name: String
)
