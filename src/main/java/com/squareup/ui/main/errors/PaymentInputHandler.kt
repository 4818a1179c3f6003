package com.squareup.ui.main.errors

import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.cardreader.CardReaderHubUtils
import com.squareup.cardreader.CardReaderInfo
import com.squareup.cardreader.DippedCardTracker
import com.squareup.cardreader.dipper.EmvCardInsertRemoveProcessor
import com.squareup.cardreader.dipper.ReaderHudManager
import com.squareup.cardreader.dipper.ReaderIssueNavigator
import com.squareup.cardreader.dipper.ReaderIssueScreenRequestSink
import com.squareup.cardreader.ui.api.EmvDipScreenHandler
import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest
import com.squareup.giftcard.GiftCards
import com.squareup.payment.Transaction
import com.squareup.protos.common.Money
import com.squareup.swipe.SwipeValidator
import com.squareup.thread.executor.MainThread
import com.squareup.ui.NfcAuthData
import com.squareup.ui.NfcProcessor
import com.squareup.ui.main.SmartPaymentFlowStarter
import com.squareup.ui.main.SmartPaymentResult
import com.squareup.ui.main.SmartPaymentResultHandler
import com.squareup.ui.tender.TenderStarter
import com.squareup.wavpool.swipe.SwipeBusWhenVisible
import com.squareup.wavpool.swipe.SwipeEvents
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Handles payment input from swipes, dips, taps and reader issues.
 *
 * This class should:
 * - Register/deregister itself to listen to events.
 * - Transform payment input events into application-handled events.
 */
open class PaymentInputHandler @Inject constructor(
  private val nfcProcessor: NfcProcessor,
  private val mainThread: MainThread,
  private val badBus: SwipeBusWhenVisible,
  private val emvDipScreenHandler: EmvDipScreenHandler,
  private val smartPaymentFlowStarter: SmartPaymentFlowStarter,
  private val readerHudManager: ReaderHudManager,
  private val dippedCardTracker: DippedCardTracker,
  private val cardReaderHubUtils: CardReaderHubUtils,
  private val transaction: Transaction,
  private val tenderStarter: TenderStarter,
  private val readerIssueScreenRequestSink: ReaderIssueScreenRequestSink,
  private val readerIssueNavigator: ReaderIssueNavigator,
  private val swipeValidator: SwipeValidator,
  private val giftCards: GiftCards
) : EmvCardInsertRemoveProcessor, NfcProcessor.NfcAuthDelegate, SmartPaymentResultHandler {

  private val busSubs = CompositeDisposable()
  /**
   * Relays never complete or error, and events published while nothing is subscribed are lost.
   */
  protected val publishEvent = PublishRelay.create<PaymentEvent>()

  open val events: Observable<PaymentEvent> = publishEvent
  /**
   * Kept in a field so destroy unsets the same handler instance that was set.
   */
  private val readerIssueRequestHandler = { request: ReaderIssueScreenRequest ->
    handleReaderIssueScreenRequest(request)
  }

  // No-op until monitoring has been initialized.
  private var autoFieldRestartRunnable = Runnable { }

  /**
   * Turns on contactless smart payments and chip card insertions.
   * Restarts the NFC field automatically.
   */
  open fun initializeWithNfcFieldAutoRestart(initialDelayMillis: Long) =
    initializeMonitoring(initialDelayMillis) {
      nfcProcessor.startMonitoringWithAutoFieldRestart()
    }

  /**
   * Turns on NFC polling (contactless) and sets the NFC status screen to show the [nfcStatusDisplay].
   * NFC polling does not restart automatically.
   */
  open fun initializeWithNfcFieldOn(nfcStatusDisplay: NfcProcessor.NfcStatusDisplay) =
    initializeMonitoring(NO_DELAY.toLong()) {
      nfcProcessor.startMonitoring(nfcStatusDisplay)
    }

  private fun initializeMonitoring(
    initialDelayMillis: Long,
    startMonitoringAction: () -> Unit
  ) {
    // Shared by the delayed start and by card removal, so both apply the same guards. A dipped
    // card that must be reinserted blocks NFC unless a split tender payment exists, and any card
    // in a contactless reader blocks it too.
    autoFieldRestartRunnable = Runnable {
      if (!transaction.hasSplitTenderBillPayment() && dippedCardTracker.mustReinsertDippedCard()) {
        readerHudManager.toastReinsertChipCardToCharge()
      } else if (cardReaderHubUtils.isCardInsertedOnAnyContactlessReader) {
        // We don't allow starting a new NFC payment when a card is already inserted.
        readerHudManager.toastRemoveChipCard()
      } else {
        startMonitoringAction()
      }
    }
    // Runs on the main thread after the delay; destroy cancels it if it has not run yet.
    mainThread.executeDelayed(autoFieldRestartRunnable, initialDelayMillis)

    nfcProcessor.registerNfcAuthDelegate(this)
    nfcProcessor.registerSmartPaymentResultDelegate(this)

    // The NFC variants also turn on swipes, dips and reader issues. Each initialize call needs a
    // matching destroy, or swipe subscriptions are added twice.
    initializeWithoutNfc()
  }

  /** Turn on everything known about except for NFC taps! */
  open fun initializeWithoutNfc() {
    busSubs.addAll(
        badBus.successfulSwipes().subscribe { onSwipeSuccess(it) },
        badBus.failedSwipes().subscribe { onSwipeFailed(it) }
    )

    emvDipScreenHandler.addEmvCardInsertRemoveProcessor(this)

    readerIssueScreenRequestSink.setReaderIssueScreenRequestHandler(readerIssueRequestHandler)
  }

  /**
   * Stops NFC monitoring and then turns off all payment input monitoring.
   */
  open fun cancelPaymentAndDestroy() {
    cancelPayment()
    destroy()
  }

  /**
   * Not removing event sinks; this only stops NFC monitoring soon.
   */
  open fun cancelPayment() {
    // Listeners stay registered; call destroy to remove them.
    nfcProcessor.stopMonitoringSoon()
  }

  /**
   * Cancel all payment input monitoring. Removes NFC and bus listeners, too.
   */
  open fun destroy() {
    // Cancelled first so a pending start cannot turn NFC on after teardown.
    mainThread.cancel(autoFieldRestartRunnable)

    // Clear rather than dispose keeps the container usable, so the handler can be initialized
    // again.
    busSubs.clear()
    emvDipScreenHandler.removeEmvCardInsertRemoveProcessor(this)
    nfcProcessor.unregisterNfcAuthDelegate(this)
    nfcProcessor.unregisterSmartPaymentResultDelegate(this)
    readerIssueScreenRequestSink.unsetReaderIssueScreenRequestHandler(readerIssueRequestHandler)
  }

  /**
   * Starts or continues an EMV tender for the card inserted in [cardReaderInfo].
   */
  open fun navigateForEmvPayment(cardReaderInfo: CardReaderInfo) {
    val emvTenderInfo = smartPaymentFlowStarter.getOrContinueEmvTenderMaybeAfterErrorResult(
        cardReaderInfo
    )

    smartPaymentFlowStarter.navigateForSmartPaymentResult(emvTenderInfo)
  }

  /**
   * Start a tender without a [CardReaderInfo] parameter, for split tender.
   */
  open fun navigateForSplitTenderEmvPayment() {
    tenderStarter.completeTenderAndAdvance(false)
  }

  open fun navigateForReaderIssueScreen(screenRequest: ReaderIssueScreenRequest) {
    readerIssueNavigator.navigateToReaderIssueScreen(screenRequest)
  }

  open fun onSwipeSuccess(successfulSwipe: SwipeEvents.SuccessfulSwipe) {
    // With split tender, check against this tender's due amount, falling back to the bill's
    // remaining amount; otherwise use the whole amount due.
    val amountToCheck: Money? = if (transaction.hasSplitTenderBillPayment()) {
      transaction.tenderAmountDue ?: transaction.requireBillPayment()
          .remainingAmountDue
    } else {
      transaction.amountDue
    }
    if (!swipeValidator.isInAuthRange(successfulSwipe.card, amountToCheck)) {
      // Possible gift cards get their own out-of-range error.
      val errorType = if (giftCards.isPossiblyGiftCard(successfulSwipe.card)) {
        PaymentOutOfRangeGiftCard
      } else {
        PaymentOutOfRange
      }
      publishEvent.accept(
          CardFailed(errorType)
      )
    } else {
      publishEvent.accept(
          TakeSwipePayment(
              successfulSwipe))
    }
  }

  protected open fun onSwipeFailed(failedSwipe: SwipeEvents.FailedSwipe) {
    // The swipeStraight flag selects the straighten-swipe error instead of the generic retry.
    val swipeType = if (failedSwipe.swipeStraight) {
      SwipeStraight
    } else {
      TryAgain
    }
    publishEvent.accept(
        CardFailed(
            swipeType))
  }

  override fun processEmvCardInserted(cardReaderInfo: CardReaderInfo) {
    // Dips check only the transaction amount range, unlike swipes, which also check against the
    // card.
    if (!transaction.paymentIsWithinRange()) {
      publishEvent.accept(
          CardFailed(PaymentOutOfRange)
      )
      return
    }

    publishEvent.accept(TakeDipPayment(cardReaderInfo))
  }

  override fun processEmvCardRemoved(cardReaderInfo: CardReaderInfo) {
    // Restart reader field if card was removed from contactless reader.
    if (cardReaderInfo.isCardPresenceRequired) {
      // Only readers that need the card present restart; before initialization this runnable does
      // nothing.
      autoFieldRestartRunnable.run()
    }
  }

  override fun onNfcAuthorizationRequestReceived(authData: NfcAuthData) {
    val nfcTenderInfo =
      smartPaymentFlowStarter.getContinueContactlessTenderMaybeAfterErrorResult(
          authData.cardReaderInfo, authData.authorizationData)
    // NFC authorizations end up as the same TakeTapPayment event as other smart payment results.
    handleSmartPaymentResult(nfcTenderInfo)
  }

  override fun handleSmartPaymentResult(result: SmartPaymentResult) {
    publishEvent.accept(TakeTapPayment(result))
  }

  private fun handleReaderIssueScreenRequest(request: ReaderIssueScreenRequest) {
    publishEvent.accept(ReportReaderIssue(request))
  }

  companion object {
    private const val NO_DELAY = 0
  }
}
