/*
 * Models the steps of the link-debit-card flow as parcelable states: preparing, linking a given
 * card, resending the email, and a pending, successful or failed link result.
 */
package com.squareup.debitcard

import android.os.Parcelable
import com.squareup.protos.client.bills.CardData
import kotlinx.android.parcel.Parcelize

sealed class LinkDebitCardState : Parcelable {
  @Parcelize
  object PrepareToLinkCard : LinkDebitCardState()

  @Parcelize
  data class LinkingCard(val cardData: CardData) : LinkDebitCardState()

  @Parcelize
  object ResendingEmail : LinkDebitCardState()

  sealed class LinkResult : LinkDebitCardState() {
    @Parcelize
    object Pending : LinkResult()

    @Parcelize
    object Success : LinkResult()

    /**
     * Carries the title and message to show, plus flags telling which kind of failure occurred.
     */
    @Parcelize
    data class Failure(
      val title: String,
      val message: String,
      val cardUnsupported: Boolean,
      val clientUpgradeRequired: Boolean,
      val attemptFailed: Boolean,
      val linkDebitCardFailed: Boolean
    ) : LinkResult()
  }
}
