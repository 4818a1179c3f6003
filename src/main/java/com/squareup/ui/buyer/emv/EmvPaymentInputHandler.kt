/*
 * Adapts the shared payment input handler to a buyer flow already running in the EMV scope: every
 * collaborator passes straight to the base class, and only four hooks change. Setup re-registers
 * the EMV processor for payment completion, a reader ready for EMV payment moves the EMV runner to
 * its preparing-payment screen, successful swipes are dropped and failed swipes are published as
 * card failures.
 */
package com.squareup.ui.buyer.emv

import androidx.annotation.VisibleForTesting
import com.squareup.cardreader.CardReaderHubUtils
import com.squareup.cardreader.CardReaderInfo
import com.squareup.cardreader.DippedCardTracker
import com.squareup.cardreader.dipper.ReaderHudManager
import com.squareup.cardreader.dipper.ReaderIssueNavigator
import com.squareup.cardreader.dipper.ReaderIssueScreenRequestSink
import com.squareup.cardreader.ui.api.EmvDipScreenHandler
import com.squareup.giftcard.GiftCards
import com.squareup.payment.Transaction
import com.squareup.swipe.SwipeValidator
import com.squareup.thread.executor.MainThread
import com.squareup.ui.NfcProcessor
import com.squareup.ui.main.SmartPaymentFlowStarter
import com.squareup.ui.main.errors.CardFailed
import com.squareup.ui.main.errors.PaymentInputHandler
import com.squareup.ui.main.errors.SwipeStraight
import com.squareup.ui.tender.TenderStarter
import com.squareup.wavpool.swipe.SwipeBusWhenVisible
import com.squareup.wavpool.swipe.SwipeEvents
import javax.inject.Inject

/**
 * Payment input handler used during an EMV transaction.
 */
class EmvPaymentInputHandler @Inject @VisibleForTesting constructor(
  nfcProcessor: NfcProcessor,
  mainThread: MainThread,
  badBus: SwipeBusWhenVisible,
  emvDipScreenHandler: EmvDipScreenHandler,
  smartPaymentFlowStarter: SmartPaymentFlowStarter,
  private val emvRunner: EmvScope.Runner,
  readerHudManager: ReaderHudManager,
  dippedCardTracker: DippedCardTracker,
  cardReaderHubUtils: CardReaderHubUtils,
  transaction: Transaction,
  tenderStarter: TenderStarter,
  readerIssueSink: ReaderIssueScreenRequestSink,
  readerIssueNavigator: ReaderIssueNavigator,
  swipeValidator: SwipeValidator,
  giftCards: GiftCards
) : PaymentInputHandler(
  nfcProcessor,
  mainThread,
  badBus,
  emvDipScreenHandler,
  smartPaymentFlowStarter,
  readerHudManager,
  dippedCardTracker,
  cardReaderHubUtils,
  transaction,
  tenderStarter,
  readerIssueSink,
  readerIssueNavigator,
  swipeValidator,
  giftCards
) {
  override fun initializeWithoutNfc() {
    // Base setup runs first, so the EMV processor is the completion listener left in place once
    // this method returns.
    super.initializeWithoutNfc()
    emvRunner.restoreEmvProcessorAsPaymentCompletionListener()
  }

  override fun navigateForEmvPayment(cardReaderInfo: CardReaderInfo) {
    // The reader info is not consulted; any reader reaching this point leads to the same screen.
    emvRunner.goToPreparingPaymentScreen()
  }

  override fun onSwipeSuccess(successfulSwipe: SwipeEvents.SuccessfulSwipe) {
    // Swipes are ignored during an EMV payment.
  }

  override fun onSwipeFailed(failedSwipe: SwipeEvents.FailedSwipe) {
    // Unlike a success, a failed swipe still reaches the inherited event stream, as CardFailed
    // carrying SwipeStraight.
    publishEvent.accept(CardFailed(SwipeStraight))
  }
}
