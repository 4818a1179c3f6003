/*
 * Lists the screens and pending service calls the check-in flow can be in, each carrying only the
 * phone text or the checked-in contact data that screen needs.
 */
package com.squareup.loyaltycheckin

import com.squareup.protos.client.rolodex.Contact

sealed class FrontOfTransactionCheckInState {
  /**
   * Holds the contact already on the sale while its loyalty status is fetched, so check-in can
   * skip phone entry.
   */
  data class CheckingExistingContactAddedToSale(val contact: Contact) : FrontOfTransactionCheckInState()

  object ErrorCheckingExistingContactAddedToSale : FrontOfTransactionCheckInState()

  /**
   * Enter a phone number view.
   */
  data class EnteringPhone(val rawPhoneNumber: String = "") : FrontOfTransactionCheckInState()

  data class LookingUpPhone(val phoneNumber: String) : FrontOfTransactionCheckInState()

  data class ErrorLookingUpPhone(val phoneNumber: String) : FrontOfTransactionCheckInState()

  data class WelcomeScreen(val data: CheckedInData) : FrontOfTransactionCheckInState()

  data class RewardCarousel(val data: CheckedInData) : FrontOfTransactionCheckInState()

  object NewLoyaltyAccount: FrontOfTransactionCheckInState()
}
