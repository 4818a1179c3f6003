/*
 * Result of verifying a card change: success, or failure with a title and message.
 */
package com.squareup.debitcard

sealed class VerifyingCardChangeOutput {
  object CardChangeVerified : VerifyingCardChangeOutput()
  data class CardChangeNotVerified(val title: String, val message: String) : VerifyingCardChangeOutput()
}
