/*
 * Decides, once a buyer has picked a receipt option, whether to route to a loyalty screen, an
 * email-collection screen or a separated-printouts workflow, and publishes that route on relays
 * that screens observe. Callers feed it signals through the public setters, and each of the three
 * routes is a reactive pipeline built in addSubscriptions. The routes share the isFinishing flag:
 * each route sets it before emitting, and the other pipelines check it so they stop once one route
 * has fired. One of the init overloads must run before any pipeline is built, because
 * isReceiptVisible is lateinit, and terminate drops every subscription.
 */
package com.squareup.ui.buyer.receiptlegacy

import androidx.annotation.CheckResult
import androidx.annotation.VisibleForTesting
import com.jakewharton.rxrelay.BehaviorRelay
import com.jakewharton.rxrelay.PublishRelay
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelectionType
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelectionType.FORMAL_PAPER
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelectionType.PAPER
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelectionType.UNSET
import com.squareup.checkoutflow.receipt.receiptcomplete.ReceiptCompleteScreen
import com.squareup.container.ContainerTreeKey
import com.squareup.container.WorkflowTreeKey
import com.squareup.crm.EmailCollectionSettings
import com.squareup.crm.RolodexServiceHelper
import com.squareup.dagger.SingleIn
import com.squareup.loyalty.LoyaltyEventPublisher
import com.squareup.loyalty.LoyaltySettings
import com.squareup.loyalty.MaybeLoyaltyEvent
import com.squareup.loyalty.MaybeLoyaltyEvent.LoyaltyEvent
import com.squareup.loyalty.MaybeLoyaltyEvent.NonLoyaltyEvent
import com.squareup.payment.OfflineModeMonitor
import com.squareup.payment.Transaction
import com.squareup.protos.client.CreatorDetails
import com.squareup.protos.client.bills.Tender.LoyaltyDetails.ReasonForNoStars
import com.squareup.protos.client.rolodex.ShouldShowEmailCollectionResponse
import com.squareup.queue.loyalty.MissedLoyaltyEnqueuer
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.separatedprintouts.api.SeparatedPrintoutsInput
import com.squareup.separatedprintouts.api.SeparatedPrintoutsInput.PaperReceiptType.FORMAL
import com.squareup.separatedprintouts.api.SeparatedPrintoutsInput.PaperReceiptType.NORMAL
import com.squareup.thread.Main
import com.squareup.thread.enforcer.ThreadEnforcer
import com.squareup.ui.buyer.BuyerScope
import com.squareup.ui.main.RegisterTreeKey
import com.squareup.ui.main.TopScreenChecker
import com.squareup.ui.settings.signatureAndReceipt.SkipReceiptScreenSettings
import com.squareup.util.rx.currentValueOrDefault
import com.squareup.util.toV1Observable
import com.squareup.util.toV1Single
import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.BackpressureStrategy.LATEST
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS
import javax.inject.Inject
import rx.Completable
import rx.Observable
import rx.Observable.combineLatest
import rx.Observable.timer
import rx.Scheduler
import rx.functions.Func3
import rx.subscriptions.CompositeSubscription
import shadow.mortar.MortarScope

/**
 * Helper object to determine if the Loyalty screen should be displayed.
 */
@SingleIn(BuyerScope::class)
class ReceiptEmailAndLoyaltyHelper @Inject constructor(
  private val transaction: Transaction,
  private val topScreenChecker: TopScreenChecker,
  private val skipReceiptScreenSettings: SkipReceiptScreenSettings,
  private val emailCollectionSettings: EmailCollectionSettings,
  private val rolodexServiceHelper: RolodexServiceHelper,
  private val offlineModeMonitor: OfflineModeMonitor,
  @param:Main private val mainScheduler: Scheduler,
  @param:Main private val mainThreadEnforcer: ThreadEnforcer,
  private val taskEnqueuer: MissedLoyaltyEnqueuer,
  private val loyaltyEventPublisher: LoyaltyEventPublisher,
  private val loyaltySettings: LoyaltySettings
) {
  /**
   * Assigned by either init overload before addSubscriptions runs; building a pipeline earlier
   * throws UninitializedPropertyAccessException.
   */
  private lateinit var isReceiptVisible: rx.Observable<Boolean>
  /**
   * PublishRelay keeps no value, so a call made before the printouts pipeline subscribes is lost.
   */
  private val receiptOptionSelected = PublishRelay.create<Unit>()
  /**
   * The loyalty pipeline reacts only to the first signal, while the email pipeline reacts to each
   * signal until its take(1) fires.
   */
  private val transitionToLoyaltyOrEmailCollection = PublishRelay.create<Unit>()
  /**
   * Created without an initial value, so onNoEmailCollection waits until some path explicitly
   * emits false.
   */
  private val willGoToEmailCollection = BehaviorRelay.create<Boolean>()
  /**
   * Starts at UNSET, which the printouts pipeline filters out, so printouts wait for a real
   * selection.
   */
  private val maybeStartSeparatedPrintouts =
      BehaviorRelay.create<ReceiptSelectionType>(UNSET)
  private val hasEmailAddress = BehaviorRelay.create(false)
  /**
   * Shared gate: true means a route has been chosen and the other pipelines should not start.
   */
  private val isFinishing = BehaviorRelay.create(false)
  /**
   * Once-only guard for logMissedLoyalty.
   */
  private val loggedMissedLoyalty = BehaviorRelay.create(false)
  /**
   * BehaviorRelay, so a screen that subscribes after the route fired still receives the chosen
   * event.
   */
  private val goToLoyaltyScreen = BehaviorRelay.create<MaybeLoyaltyEvent.LoyaltyEvent>()
  private val goToEmailCollectionScreen = BehaviorRelay.create<Unit>()
  private val startSeparatedPrintoutsWorkflow = BehaviorRelay.create<SeparatedPrintoutsInput>()

  private val subs = CompositeSubscription()

  fun receiptOptionSelected() {
    receiptOptionSelected.call(Unit)
  }

  fun maybeStartSeparatedPrintouts(receiptSelection: ReceiptSelectionType) {
    maybeStartSeparatedPrintouts.call(receiptSelection)
  }

  fun goToLoyaltyOrEmailCollection() {
    transitionToLoyaltyOrEmailCollection.call(Unit)
  }

  /**
   * Records whether the buyer has entered an email address.
   */
  fun setHasEmailAddress(hasEmail: Boolean) {
    hasEmailAddress.call(hasEmail)
  }

  fun setIsFinishing() {
    isFinishing.call(true)
  }

  /**
   * Returns the relay itself, so a new subscriber gets the current value first (false until a
   * route fires or setIsFinishing runs).
   */
  @CheckResult fun onIsFinishing(): Observable<Boolean> = isFinishing

  fun onGoToLoyaltyScreen(): Observable<LoyaltyEvent> = goToLoyaltyScreen

  fun onGoToEmailCollectionScreen(): Observable<Unit> = goToEmailCollectionScreen

  fun onStartSeparatedPrintoutsWorkflow(): Observable<SeparatedPrintoutsInput> =
      startSeparatedPrintoutsWorkflow

  fun init(scope: MortarScope) {
    // The cast throws ClassCastException if the scope's key is not a ReceiptScreenLegacy.
    val screen = RegisterTreeKey.get(scope) as ReceiptScreenLegacy
    val transactionUniqueKey = screen.uniqueKey
    isReceiptVisible = topScreenChecker.unobscured(screen).toV1Observable(LATEST)
    addSubscriptions(transactionUniqueKey)
  }

  fun init(
    screens: io.reactivex.Observable<ContainerTreeKey>,
    uniqueId: String
  ) {
    // Receipt counts as visible only while the top key is a WorkflowTreeKey for
    // ReceiptCompleteScreen.
    isReceiptVisible = screens
        .map { screenKey ->
          screenKey is WorkflowTreeKey
              && screenKey.screenKey == ReceiptCompleteScreen.KEY
        }
        .toV1Observable(LATEST)
    addSubscriptions(uniqueId)
  }

  private fun addSubscriptions(transactionUniqueKey: String) {
    // In each route, isFinishing is set before the event is published, so the other gates already
    // see true when downstream screens react.
    subs.add(onShouldGoToLoyaltyScreen()
        .subscribe { loyaltyEvent ->
          mainThreadEnforcer.confine()
          isFinishing.call(true)
          goToLoyaltyScreen.call(loyaltyEvent)
        })

    subs.add(onShouldGoToEmailCollectionScreen()
        .subscribe {
          mainThreadEnforcer.confine()
          isFinishing.call(true)
          goToEmailCollectionScreen.call(Unit)
        })

    subs.add(onShouldGoToSeparatedPrintouts(transactionUniqueKey)
        .subscribe { separatedPrintoutsInput ->
          mainThreadEnforcer.confine()
          isFinishing.call(true)
          startSeparatedPrintoutsWorkflow.call(separatedPrintoutsInput)
        })

    // Log missed loyalty opportunities reported by the loyalty event publisher.
    subs.add(RxJavaInterop.toV1Observable(loyaltyEventPublisher.getMissedLoyaltyReason(), LATEST)
        .subscribe { reasonForNoStars ->
          logMissedLoyalty(reasonForNoStars, emptyCreatorDetails())
        })
  }

  fun terminate() {
    // clear() unsubscribes everything but leaves the composite usable, so a later init can add
    // subscriptions again.
    subs.clear()
  }

  /**
   * Zip waits for both the matched loyalty event and the delayed first "done" signal. For example,
   * done at 0s and event at 3s emits at 3s, while event and done both at 0s emit at 1s. The result
   * is then gated on receipt visibility, on not finishing and on the last payment being complete.
   */
  @VisibleForTesting
  fun onShouldGoToLoyaltyScreen(): Observable<LoyaltyEvent> {
    // Fires one second after the transition is first requested.
    val userHitDoneButton = transitionToLoyaltyOrEmailCollection.take(1)
        .delay(1, SECONDS, mainScheduler)
    // Wait for loyalty event matched with current transaction.
    return filteredLoyaltyEvent()
        .zipWith(userHitDoneButton) { loyaltyEvent: LoyaltyEvent, _: Unit -> loyaltyEvent }
        .let {
          // While the receipt is hidden or finishing, the event is swapped for NonLoyaltyEvent and
          // filtered out; if visibility later turns true, combineLatest re-emits the event and it
          // passes.
          combineLatest(
              it,
              isReceiptVisible,
              isFinishing,
              Func3<LoyaltyEvent, Boolean, Boolean, MaybeLoyaltyEvent> { loyaltyEvent, receiptVisible, finishing ->
                if (receiptVisible && !finishing) loyaltyEvent else NonLoyaltyEvent()
              }
          )
        }
        .filter { it is LoyaltyEvent && transaction.requireReceiptForLastPayment().paymentComplete() }
        .ofType(LoyaltyEvent::class.java)
  }

  /**
   * Emits Unit at most once, when email collection should be shown, and records the decision in
   * willGoToEmailCollection on each way out.
   */
  @VisibleForTesting
  fun onShouldGoToEmailCollectionScreen(): Observable<Unit> {
    // Recording false here lets onNoEmailCollection complete, so the printouts pipeline is not
    // blocked when the feature is off.
    if (!emailCollectionSettings.isEmailCollectionEnabled || skipReceiptScreenSettings.skipReceiptScreenForFastCheckout()) {
      willGoToEmailCollection.call(false) // Email collection will not be shown.
      return Observable.empty()
    }

    val notFinishing = isFinishing.filter { !it }
    val customerToken = transaction.requireReceiptForLastPayment().tenderIdPair!!.server_id

    // A failed lookup counts as "show". The zip with a one-second timer means the answer is never
    // emitted before one second has passed since subscription.
    val shouldShowEmailCollection = rolodexServiceHelper
        .shouldShowEmailCollection(customerToken)
        .map { result: SuccessOrFailure<ShouldShowEmailCollectionResponse> ->
          when (result) {
            is SuccessOrFailure.HandleSuccess -> result.response.should_show_email_collection
            is SuccessOrFailure.ShowFailure -> true
          }
        }
        .toV1Single()
        .toObservable()
        .zipWith(timer(1, SECONDS, mainScheduler)) { shouldShow: Boolean, _: Long -> shouldShow }

    // This `shouldEnableEmailCollectionButton` Observable is technically a function of three values.
    //
    // 1. loyaltyEventOrNonLoyaltyEvent: Because we need to know if there's an event we can/should
    // display before possibly showing the EC screen.
    // 2. isReceiptVisible: Because isReceiptVisible is one of the things controlling whether we
    // want to hide the screen or not.
    // 3. hasEmailAddress: Because it changes, depending on whether the user has entered an email or
    // not, and screen behavior can be a function of what's happening with email.
    //
    // So we do this:
    //
    //   1. `currentValueOrDefault` ensures that the first event is the value or default NonLoyaltyEvent.
    //   2. `combineLatest` since it naturally waits for a new value coming in on any of these
    //   Observables.
    val loyaltyEventOrNonLoyaltyEvent = currentValueOrDefault(
        filteredLoyaltyEvent(),
        MaybeLoyaltyEvent.NonLoyaltyEvent()
    )
    // For example, no matched loyalty event, receipt visible and no email entered gives true; any
    // loyalty event or an entered email gives false.
    val shouldEnableEmailCollectionButton = combineLatest(
        loyaltyEventOrNonLoyaltyEvent,
        isReceiptVisible,
        hasEmailAddress
    ) { loyaltyEvent: MaybeLoyaltyEvent, receiptVisible: Boolean, hasEmail: Boolean ->
      loyaltyEvent !is LoyaltyEvent && receiptVisible && !hasEmail
    }

    // Each transition waits for isFinishing to be false, then takes the first enabling value. A
    // false value records "not going" and ends the stream; a true value queries the server,
    // records the answer and emits only if it is true.
    return transitionToLoyaltyOrEmailCollection
        .flatMap { notFinishing }
        .flatMap { shouldEnableEmailCollectionButton }
        .take(1)
        .doOnNext { emailCollectionVisible -> if (!emailCollectionVisible) willGoToEmailCollection.call(false) }
        .filter { it }
        .flatMap { shouldShowEmailCollection }
        .doOnNext { receivedEmail -> willGoToEmailCollection.call(receivedEmail) }
        .filter { it }
        .map { Unit }
  }

  /**
   * Completes when the publisher reports NonLoyaltyEvent, or when no item arrives within the
   * timeout, since the error is replaced by NonLoyaltyEvent. A LoyaltyEvent only delays
   * completion: it is dropped by ofType, and five quiet seconds after it the timeout still
   * completes the stream.
   */
  @VisibleForTesting
  fun onNoLoyaltyEvent(): Completable = if (offlineModeMonitor.isInOfflineMode) {
    // Don't bother waiting for the loyalty server if it's offline because it's not gonna respond.
    Completable.complete()
  } else {
    RxJavaInterop.toV1Observable(loyaltyEventPublisher.getMaybeLoyaltyEvent(), LATEST)
        .timeout(LOYALTY_RESPONSE_TIMEOUT, MILLISECONDS, mainScheduler)
        .onErrorResumeNext { Observable.just<MaybeLoyaltyEvent>(NonLoyaltyEvent()) }
        .ofType(NonLoyaltyEvent::class.java)
        .take(1)
        .toCompletable()
  }

  @VisibleForTesting
  fun onNoEmailCollection(): Completable {
    // Completes on the first false; if only true values ever arrive, it never completes.
    return willGoToEmailCollection.filter { it == false }
        .take(1)
        .toCompletable()
  }

  /**
   * The first receipt selection made while not finishing starts a chain that waits for no loyalty
   * event, then no email collection, then a non-UNSET selection. switchMap restarts that chain on
   * each new selection until take(1) fires.
   */
  private fun onShouldGoToSeparatedPrintouts(transactionUniqueKey: String): Observable<SeparatedPrintoutsInput> {
    val onMaybeStartSeparatedPrintouts = maybeStartSeparatedPrintouts.filter { it != UNSET }
    val notFinishingForPrintouts = isFinishing.filter { !it }

    return receiptOptionSelected
        .flatMap { notFinishingForPrintouts }
        .switchMap {
          onNoLoyaltyEvent()
              .andThen(onNoEmailCollection())
              .andThen(onMaybeStartSeparatedPrintouts)
        }
        .take(1)
        .map { receiptType ->
              when (receiptType) {
                // PAPER maps to NORMAL and FORMAL_PAPER to FORMAL; any other selection produces
                // input with no paper receipt.
                PAPER, FORMAL_PAPER -> SeparatedPrintoutsInput.withPaperReceipt(
                    transaction.requireReceiptForLastPayment().orderDisplayName,
                    transactionUniqueKey,
                    if (receiptType == PAPER) NORMAL else FORMAL
                )
                else -> SeparatedPrintoutsInput.noPaperReceipt(
                    transaction.requireReceiptForLastPayment().orderDisplayName,
                    transactionUniqueKey
                )
              }
        }
  }

  /**
   * Each call builds a fresh stream that yields the first loyalty event whose tender ids match the
   * last payment and then completes.
   */
  private fun filteredLoyaltyEvent(): Observable<LoyaltyEvent> =
      RxJavaInterop.toV1Observable(loyaltyEventPublisher.getLoyaltyEvent(), LATEST)
          .filter {
            val tenderIdPair = transaction.requireReceiptForLastPayment().tenderIdPair
            it.matchesOtherTenderIdPair(tenderIdPair)
          }
          .take(1)

  /**
   * Used as the fallback when no creator details are available.
   */
  private fun emptyCreatorDetails(): CreatorDetails = CreatorDetails.Builder().build()

  /**
   * Enqueues at most one missed-loyalty task per helper instance and substitutes empty details
   * when creatorDetails is null.
   */
  fun logMissedLoyalty(
    reason: ReasonForNoStars,
    creatorDetails: CreatorDetails?
  ) {
    // Only log a single missed loyalty opportunity, and only if the
    // loyalty program is active.
    if (!loggedMissedLoyalty.value && loyaltySettings.isLoyaltyProgramActive) {
      taskEnqueuer.enqueueMissedLoyaltyOpportunity(
          reason,
          transaction,
          creatorDetails ?: emptyCreatorDetails()
      )
      // Set only after a successful enqueue branch, so calls made while the program is inactive
      // leave the guard open for a later call.
      loggedMissedLoyalty.call(true)
    }
  }

  /**
   * Emitting true here never completes onNoEmailCollection; only false unblocks the printouts
   * pipeline.
   */
  fun willGoToEmailCollection(willGo: Boolean) {
    willGoToEmailCollection.call(willGo)
  }

  fun onWillGoToEmailCollection(): Observable<Boolean> {
    return willGoToEmailCollection
  }

  /**
   * Timeout used by onNoLoyaltyEvent between items from the loyalty publisher.
   */
  companion object {
    /**
     * How long to wait for a loyalty event, in milliseconds.
     */
    @VisibleForTesting
    const val LOYALTY_RESPONSE_TIMEOUT = 5000L
  }
}
