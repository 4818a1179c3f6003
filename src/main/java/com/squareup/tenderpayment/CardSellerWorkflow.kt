/*
 * Declares card tender steps: two start calls that each return a Result, a check that a Card is
 * ready to authorize, and its authorization.
 */
package com.squareup.tenderpayment

import shadow.com.squareup.Card

interface CardSellerWorkflow {
  fun startCardNotPresent(): Result
  fun startGiftCard(): Result
  fun readyToAuthorize(card: Card): Boolean
  fun authorize(card: Card): TenderCompleter.CompleteTenderResult

  enum class Result {
    DivertedToOnboarding,

    PayCardCnpDisabled,

    PayCardSwipeOnly,

    PayCreditCard,

    PayGiftCard
  }
}
