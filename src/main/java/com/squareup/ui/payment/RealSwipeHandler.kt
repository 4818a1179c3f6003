package com.squareup.ui.payment

import com.squareup.payment.Transaction
import com.squareup.tenderpayment.TenderCompleter
import com.squareup.ui.tender.TenderStarter
import com.squareup.wavpool.swipe.SwipeEvents
import javax.inject.Inject

/**
 * Swiped and keyed cards are put on the sale; once the amount is within the account's card limits
 * the card becomes the sale's card tender, and the tender flow moves on as its completion says.
 */
class RealSwipeHandler @Inject constructor(
  private val transaction: Transaction,
  private val tenderCompleter: TenderCompleter,
  private val tenderStarter: TenderStarter
) : SwipeHandler {
  override fun onSuccessfulSwipe(swipe: SwipeEvents.SuccessfulSwipe) {
    transaction.setCard(swipe.card)
    if (readyToAuthorize()) authorize()
  }

  override fun readyToAuthorize(): Boolean =
    transaction.hasCard() && !transaction.isEmpty && transaction.paymentIsWithinRange()

  override fun authorize() {
    val card = transaction.card
    transaction.setCard(null)
    tenderStarter.advanceToNextFlow(
      tenderCompleter.payCardTender(card, transaction.tenderAmountDue)
    )
  }
}
