/*
 * Runs the checkout step where the seller picks a payment method. It shows the primary or
 * secondary method list and its dialogs, reacts to seller taps and to card reader input, and
 * finishes with exactly one TenderPaymentResult. Seller taps arrive through selectMethodInput and
 * reader input through paymentEventHandler. Each becomes a SelectMethodWorkflowEvent for
 * workflowStateEngine, whose rules set workflowResult and push screen keys. The state stream turns
 * each key in currentScreenKey into screens built from a combineLatest of the NFC, amount,
 * connectivity, toast and reader capability streams, while readerStateEngine turns reader payments
 * on and off. start() must run before anything else, and entering DONE calls end(), which
 * completes currentScreenKey so result can emit, then tears everything down.
 */
package com.squareup.tenderpayment

import android.os.Parcel

import androidx.annotation.VisibleForTesting

import com.f2prateek.rx.preferences2.Preference
import com.squareup.analytics.Analytics
import com.squareup.analytics.RegisterTapName
import com.squareup.analytics.RegisterViewName
import com.squareup.analytics.event.ClickEvent
import com.squareup.autocapture.PerformAutoCapture
import com.squareup.badbus.BadBus
import com.squareup.buyercheckout.SelectMethodBuyerCheckoutEnabled
import com.squareup.cancelsplit.CancelSplitTenderTransactionDialog
import com.squareup.cardreader.CardReaderHubUtils
import com.squareup.cardreader.CardReaderHubUtils.ConnectedReaderCapabilities
import com.squareup.cardreader.CardReaderId
import com.squareup.cardreader.CardReaderInfo
import com.squareup.cardreader.DippedCardTracker
import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption
import com.squareup.comms.protos.common.TenderType
import com.squareup.connectivity.ConnectivityMonitor
import com.squareup.connectivity.InternetState
import com.squareup.container.PosLayering
import com.squareup.container.top
import com.squareup.fsm.FiniteStateEngine
import com.squareup.fsm.FiniteStateEngineWithUntypedEvents
import com.squareup.fsm.Guard
import com.squareup.fsm.Rule
import com.squareup.fsm.SideEffect
import com.squareup.fsm.SideEffectForEvent
import com.squareup.log.CheckoutInformationEventLogger
import com.squareup.money.MoneyBuilder
import com.squareup.money.MoneyMath
import com.squareup.pauses.PauseAndResumeRegistrar
import com.squareup.payment.OfflineModeMonitor
import com.squareup.payment.SwedishRounding
import com.squareup.payment.TenderInEdit
import com.squareup.payment.Transaction
import com.squareup.payment.tender.TenderFactory
import com.squareup.permissions.Permission
import com.squareup.permissions.PermissionGatekeeper
import com.squareup.protos.client.bills.CancelBillRequest
import com.squareup.protos.client.bills.CardTender
import com.squareup.protos.client.bills.OtherTender
import com.squareup.protos.client.devicesettings.TenderSettings
import com.squareup.protos.common.Money
import com.squareup.server.account.protos.OtherTenderType
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features
import com.squareup.swipe.SwipeValidator
import com.squareup.tenderpayment.SelectMethodScreenWorkflow.StartArgs
import com.squareup.tenderpayment.events.CardOnFileTapped
import com.squareup.tenderpayment.events.CnpTappedEvent
import com.squareup.tenderpayment.events.CustomCashTappedEvent
import com.squareup.tenderpayment.events.GiftCardTappedEvent
import com.squareup.tenderpayment.events.HeaderButtonTapped
import com.squareup.tenderpayment.events.InvoiceTappedEvent
import com.squareup.tenderpayment.events.MorePaymentOptionsTappedEvent
import com.squareup.tenderpayment.events.OtherTappedEvent
import com.squareup.tenderpayment.events.QuickCashTappedEvent
import com.squareup.tenderpayment.events.SplitTenderCancelWarningShown
import com.squareup.tenderpayment.events.SplitTenderTappedEvent
import com.squareup.thread.Main
import com.squareup.tutorialv2.TutorialCore
import com.squareup.ui.NfcProcessor
import com.squareup.ui.TouchEventMonitor
import com.squareup.ui.main.SmartPaymentResult
import com.squareup.ui.main.errors.CardFailed
import com.squareup.ui.main.errors.PaymentError
import com.squareup.ui.main.errors.PaymentInputHandler
import com.squareup.ui.main.errors.PaymentOutOfRange
import com.squareup.ui.main.errors.PaymentOutOfRangeGiftCard
import com.squareup.ui.main.errors.ReportReaderIssue
import com.squareup.ui.main.errors.SwipeStraight
import com.squareup.ui.main.errors.TakeDipPayment
import com.squareup.ui.main.errors.TakeSwipePayment
import com.squareup.ui.main.errors.TakeTapPayment
import com.squareup.ui.main.errors.TryAgain
import com.squareup.ui.settings.paymentdevices.CardReaderOracle
import com.squareup.ui.settings.paymentdevices.CardReaderOracleFilters
import com.squareup.util.Device
import com.squareup.util.RxTuples
import com.squareup.util.rx.plusAssign
import com.squareup.util.rx2.Observables
import com.squareup.util.toV1Observable
import com.squareup.wavpool.swipe.SwipeEvents
import com.squareup.x2.MaybeX2SellerScreenRunner

import hu.akarnokd.rxjava.interop.RxJavaInterop

import io.reactivex.BackpressureStrategy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.EnumSet

import javax.inject.Inject
import javax.inject.Provider

import rx.Observable
import rx.Scheduler
import rx.Single
import rx.Subscription
import rx.functions.Func6
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

import shadow.com.squareup.workflow.ScreenState
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.readByteStringWithLength
import shadow.com.squareup.workflow.readUtf8WithLength
import shadow.com.squareup.workflow.writeByteStringWithLength
import shadow.com.squareup.workflow.writeUtf8WithLength
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.okio.Buffer
import shadow.okio.ByteString
import shadow.timber.log.Timber

/**
 * Each instance serves a single run. Starter gets it from a Provider and starts it once, from
 * StartArgs or from a Snapshot. tearDown completes its subjects and releases its subscriptions, so
 * none of them work again afterwards.
 */
class RealSelectMethodWorkflow @Inject constructor(
  private val cardReaderHubUtils: CardReaderHubUtils,
  private val completer: TenderCompleter,
  private val device: Device,
  private val nfcProcessor: NfcProcessor,
  private val paymentEventHandler: PaymentInputHandler,
  private val settings: AccountStatusSettings,
  private val tenderFactory: TenderFactory,
  private val tenderInEdit: TenderInEdit,
  internal val transaction: Transaction,
  connectivityMonitor: ConnectivityMonitor,
  private val offlineModeMonitor: OfflineModeMonitor,
  private val x2SellerScreenRunner: MaybeX2SellerScreenRunner,
  private val gateKeeper: PermissionGatekeeper,
  private val bus: BadBus,
  private val features: Features,
  private val dippedCardTracker: DippedCardTracker,
  private val changeHudToaster: ChangeHudToaster,
  private val cardReaderOracle: CardReaderOracle,
  internal val analytics: Analytics,
  private val checkoutInformationEventLogger: CheckoutInformationEventLogger,
  private val touchEventMonitor: TouchEventMonitor,
  private val tutorialCore: TutorialCore,
  @Main private val mainScheduler: Scheduler,
  private val pauseAndResumeRegistrar: PauseAndResumeRegistrar,
  @CollectCashModalShown private val showModalList: Preference<Set<String>>,
  private val manualCardEntryScreenDataHelper: ManualCardEntryScreenDataHelper,
  private val swipeValidator: SwipeValidator,
  private val selectMethodBuyerCheckoutEnabled: SelectMethodBuyerCheckoutEnabled,
  internal val selectMethodScreensFactory: SelectMethodScreensFactory,
  // Builds the select method screen data.
  private val screenDataRenderer: SelectMethodWorkflowScreenDataRenderer
) :
  SelectMethodScreenWorkflow {

  // Set only in start(). The reader guard, splitTenderState, connectedReaderCapabilities,
  // takeSnapshot and splitTenderLabel all read it, so touching any of them before start() throws
  // the lateinit access error.
  private lateinit var startArgs: StartArgs

  // Assigned in start() and unsubscribed in tearDown(). tearDown therefore needs start() to have
  // run, and the same holds for the two lateinit disposables below.
  private lateinit var touchEventSubscription: Subscription

  /**
   * Amount shown as due on the select method screen.
   */
  private val displayedAmountDue = BehaviorSubject.create<Money>()

  // A cold combineLatest built in start(). Every screen stream from createScreen subscribes to it
  // again; because its sources are BehaviorSubjects or replaying streams, a new subscriber gets
  // the current inputs at once.
  private lateinit var selectMethodScreenData: Observable<SelectMethod.ScreenData>

  // Both disposables are assigned in start() and disposed in tearDown().
  private lateinit var buyerCheckoutEnabledDisposable: Disposable
  private lateinit var internetStateDisposable: Disposable
  // Live value of the BUYER_CHECKOUT feature flag, read by shouldEnableNfcField. The
  // buyerCheckoutEnabled passed into the screen data is a different value:
  // selectMethodBuyerCheckoutEnabled, read once in start().
  private var buyerCheckoutEnabled = false
  // Stays null until the combined internet/offline stream first emits. While null it does not
  // equal CONNECTED, so shouldEnableNfcField returns false, and onSplitTender warns unless offline
  // mode is on.
  private var currentInternetState: InternetState? = null
  // Subscribed twice: as a v1 input of selectMethodScreenData, and combined with offline mode in
  // internetStateDisposable to restart reader payments.
  private val internetState = connectivityMonitor.internetState()

  /** Sentinel amount that marks a custom cash amount in the collect cash dialog. */
  private val customCashValue =
    Money(-1L, Money.DEFAULT_CURRENCY_CODE)

  /** Secondary tenders are hidden by default. We only show them when the seller taps "more payment
   * options". */
  internal var showSecondaryMethods: Boolean = false

  /**
   * Amount to tender during split tender, taken from the start args.
   */
  private var splitTenderAmount: Money? = null

  // Key of the screen on top. The state stream switchMaps on it, so each onNext swaps the
  // displayed screen stream. Only end() completes it, and that completion is what lets the result
  // Single emit.
  private val currentScreenKey = BehaviorSubject.create<Screen.Key<*, *>>()
  // Seeded with DISABLED so the screen-data combineLatest can emit before updateNfcState first
  // runs.
  private val nfcEnabled = BehaviorSubject.create(NfcState.DISABLED)
  // Has no seed value, so the charge-card-on-file dialog stream stays silent until
  // showConfirmChargeCardOnFileDialog pushes data. That method pushes the data before the dialog
  // key for this reason.
  private val confirmChargeCardOnFileScreenData =
    BehaviorSubject.create<ConfirmChargeCardOnFileDialog.ScreenData>()
  // Also unseeded. onCashSelected and onQuickCashTenderReceived push data here before sending
  // ShowCashDialog, which is the event that pushes the dialog key.
  private val confirmCollectCashScreenData =
    BehaviorSubject.create<ConfirmCollectCashDialog.ScreenData>()
  // Seeded with NONE. Every one-shot toast is sent as its type followed at once by NONE, so a
  // later subscriber only gets NONE back and the toast does not show again.
  private val toastData = BehaviorSubject.create<SelectMethod.ToastData>(
    SelectMethod.ToastData(SelectMethod.ToastDataType.NONE)
  )
  // Set by side effects or handlers before the workflow reaches DONE. end() checks that it is
  // non-null, result unwraps it with !!, and abandon() treats a non-null value as meaning the run
  // already finished.
  private var workflowResult: TenderPaymentResult? = null
  // Completed in tearDown(). The state stream's takeUntil then stops emitting screens.
  private val onWorkflowEnd = PublishSubject.create<Unit>()
  // Holds the reader input subscription made in init, plus the auto-capture and pause/resume
  // subscriptions added in start(). All three are released together in tearDown().
  private val paymentEventSubscription = CompositeSubscription()

  // Holds the buyer-display subscriptions made in init; disposed in tearDown().
  private val x2Disposables = CompositeDisposable()

  // Reader payments go UNINITIALIZED → ON → OFF → ON. Entering ON initialises the payment handler
  // and entering OFF cancels and destroys it, and both refresh the NFC state. The only way out of
  // UNINITIALIZED is guarded by readerPaymentsEnabled, so when that is false neither entry effect
  // runs. Sending TURN_OFF and then TURN_ON is how callers restart reader payments.
  private val readerStateEngine = FiniteStateEngine<ReaderState, ReaderEvent>(
    Rule.transition(ReaderState.UNINITIALIZED, ReaderEvent.TURN_ON, ReaderState.ON)
      .onlyIf(Guard { startArgs.readerPaymentsEnabled }),
    Rule.onEntry(ReaderState.ON, SideEffect { enableReaderPayments(); updateNfcState() }),
    Rule.transition(ReaderState.ON, ReaderEvent.TURN_OFF, ReaderState.OFF),
    Rule.onEntry(ReaderState.OFF, SideEffect { disableReaderPayments(); updateNfcState() }),
    Rule.transition(ReaderState.OFF, ReaderEvent.TURN_ON, ReaderState.ON)
  )

  // Main flow. Entering SELECT_METHOD redraws the list; entering DONE calls end(), which needs
  // workflowResult. Some DONE transitions have no action, such as the class-based ProcessSwipe,
  // PayOther and ExitWithReaderIssue rules. For those, the caller sets workflowResult before
  // calling onEvent.
  private val workflowStateEngine = FiniteStateEngineWithUntypedEvents<State>(
    Rule.onEntry(State.SELECT_METHOD, SideEffect {
      // This entry rule is how the screen returns to the primary or secondary list after any
      // dialog goes back to SELECT_METHOD: updateSelectMethodScreen pushes the matching list key.
      updateSelectMethodScreen()
    }),
    Rule.onEntry(State.DONE, SideEffect {
      end()
    }),
    // Handle clicks when buyer selects a method
    Rule.transition(
      State.SELECT_METHOD, SelectMethodWorkflowEvent.ShowCashDialog, State.SHOWING_CASH_DIALOG
    ).doAction(SideEffect {
      // Adds this user's token to the stored set, so showAccidentalCashModal is false for this
      // user from then on. The accidental cash dialog is therefore shown at most once per token.
      val userToken = getUserToken()
      showModalList.set(showModalList.get() + userToken)
      analytics.logView(RegisterViewName.COLLECT_CASH_DIALOG)
      currentScreenKey.onNext(ConfirmCollectCashDialog.KEY)
    }),
    Rule.transition(
      State.SHOWING_CASH_DIALOG, SelectMethodWorkflowEvent.CashDialogDismiss, State.SELECT_METHOD
    ).doAction(SideEffect {
      analytics.logTap(RegisterTapName.COLLECT_CASH_DIALOG_CANCEL)
    }),
    Rule.transition(
      State.SELECT_METHOD, SelectMethodWorkflowEvent.ShowSecondary, State.SELECT_METHOD
    ).doAction(SideEffect {
      showSecondaryMethods = true
      updateSelectMethodScreen()
    }),
    Rule.transition(
      State.SELECT_METHOD, SelectMethodWorkflowEvent.PayContactless, State.DONE
    ).doAction(SideEffect {
      // During split tender, the smart card tender being edited is marked as contactless entry
      // before the run hands off.
      if (transaction.hasSplitTenderBillPayment()) {
        tenderInEdit.requireSmartCardTender()
          .setSmartCardEntryMethod(CardTender.Card.EntryMethod.CONTACTLESS)
      }

      workflowResult = TenderPaymentResult.PayContactless
    }),
    Rule.transition(
      State.SELECT_METHOD, SelectMethodWorkflowEvent.ReenableContactless, State.SELECT_METHOD
    ).doAction(SideEffect {
      // Self transition that restarts reader payments and shows the contactless-reenabled toast.
      reenableReaderPayments()
    }),
    Rule.transition(State.SELECT_METHOD, SelectMethodWorkflowEvent.BackPressed, State.SELECT_METHOD)
      .onlyIf(Guard { showSecondaryMethods })
      .doAction(SideEffect {
        showSecondaryMethods = false
        updateSelectMethodScreen()
      }),
    Rule.transition(
      State.SELECT_METHOD, SelectMethodWorkflowEvent.SoloSellerCashReceived, State.DONE
    ).doAction(SideEffect {
      // QuickCashReceived makes tearDown clear the change toast rather than show it.
      workflowResult = TenderPaymentResult.QuickCashReceived
    }),

    //region Cancel Split Tender workflow
    Rule.transition(State.SELECT_METHOD, SelectMethodWorkflowEvent.BackPressed, State.CANCELLING_BILL)
      .onlyIf(Guard { !showSecondaryMethods }),
    Rule.onEntry(State.CANCELLING_BILL, SideEffect {
      // If a tender was already captured on the bill, the seller must confirm in the cancel dialog
      // first. Otherwise the flow goes straight to the permission check, which is also where the
      // dialog's confirm leads.
      if (hasTendered()) {
        showConfirmSplitTenderCancel()
      } else {
        onEvent(SelectMethodWorkflowEvent.CancelBillCheckPermissions)
      }
    }),
    Rule.transition(
      State.CANCELLING_BILL, SelectMethodWorkflowEvent.CancelBillConfirmed, State.DONE
    ).doAction(SideEffect {
      // cancelBillPayment sets workflowResult here, ahead of the DONE entry that calls end().
      cancelBillPayment()
    }),
    Rule.transition(State.CANCELLING_BILL, SelectMethodWorkflowEvent.CancelBillDismiss, State.SELECT_METHOD),
    Rule.transition(
      State.CANCELLING_BILL,
      SelectMethodWorkflowEvent.CancelBillCheckPermissions,
      State.CANCELLING_BILL_CHECKING_PERMISSIONS
    ),
    Rule.onEntry(State.CANCELLING_BILL_CHECKING_PERMISSIONS, SideEffect {
      // The permission callback sends either CancelBillConfirmed or CancelBillDismiss; both events
      // have rules out of this state.
      checkCancelBillPaymentPermissions()
    }),
    Rule.transition(
      State.CANCELLING_BILL_CHECKING_PERMISSIONS, SelectMethodWorkflowEvent.CancelBillConfirmed, State.DONE
    ).doAction(SideEffect {
      cancelBillPayment()
    }),
    Rule.transition(
      State.CANCELLING_BILL_CHECKING_PERMISSIONS,
      SelectMethodWorkflowEvent.CancelBillDismiss,
      State.SELECT_METHOD
    ),
    //endregion

    //region Split Tender Warning workflow
    Rule.transition(
      State.SELECT_METHOD, SelectMethodWorkflowEvent.ShowSplitTenderWarning, State.SPLIT_TENDER_WARNING
    ).doAction(SideEffect {
      // Dismissing the warning dialog sends SplitTenderWarningAcknowledged, which goes back to
      // SELECT_METHOD and redraws the list.
      showSplitTenderWarning()
    }),
    Rule.transition(
      State.SPLIT_TENDER_WARNING,
      SelectMethodWorkflowEvent.SplitTenderWarningAcknowledged,
      State.SELECT_METHOD
    ),
    //endregion

    //region Select Method Workflow
    Rule.transition(
      State.SELECT_METHOD, SelectMethodWorkflowEvent.FinishWithSplitTender, State.DONE
    ).doAction(SideEffect {
      workflowResult = TenderPaymentResult.ShowSeparateTenders
    }),
    Rule.transition(State.SELECT_METHOD, SelectMethodWorkflowEvent.PayCash, State.DONE)
      .doAction(SideEffect {
        // PayCash is accepted from the list and from the accidental cash dialog; both paths set
        // PayCashCustomAmount.
        payCashCustomSelected()
      }),
    // Entry point for Accidental Cash screen when user presses confirm payment button
    Rule.transition(State.SHOWING_CASH_DIALOG, SelectMethodWorkflowEvent.PayCash, State.DONE)
      .doAction(SideEffect {
        payCashCustomSelected()
      }),
    Rule.transition(State.SELECT_METHOD, SelectMethodWorkflowEvent.PayCard, State.DONE)
      .doAction(SideEffect {
        // The card result carries the manual card entry screen data, read at the moment of the
        // transition.
        workflowResult =
          TenderPaymentResult.PayCard(manualCardEntryScreenDataHelper.screenData)
      }),
    Rule.transition(State.SELECT_METHOD, SelectMethodWorkflowEvent.PayGiftCard, State.DONE)
      .doAction(SideEffect {
        payGiftCardOnFile()
      }),
    Rule.transition(State.SELECT_METHOD, SelectMethodWorkflowEvent.AddGiftCard, State.DONE)
      .doAction(SideEffect {
        workflowResult = TenderPaymentResult.PayGiftCard
      }),
    Rule.transition(State.SELECT_METHOD, SelectMethodWorkflowEvent.CreateInvoice, State.DONE)
      .doAction(SideEffect {
        workflowResult = TenderPaymentResult.CreateInvoice
      }),
    Rule.transition(State.SELECT_METHOD, SelectMethodWorkflowEvent.PayCardOnFile, State.DONE)
      .doAction(SideEffect {
        setupPayCardOnFileResult()
      }),
    // Handled differently depending on split tender status.
    // Check recordCardPayment() for details
    Rule.transition(
      State.SELECT_METHOD, SelectMethodWorkflowEvent.OnRecordPaymentEvent::class.java, State.DONE
    ).doAction(SideEffectForEvent<SelectMethodWorkflowEvent.OnRecordPaymentEvent> {
      // recordCardPayment either sets a plain record result, or in split tender builds an other
      // tender first.
      recordCardPayment(it)
    }),
    Rule.transition(State.SELECT_METHOD, SelectMethodWorkflowEvent.OnTenderOptionSelected::class.java, State.DONE),
    Rule.transition(State.SELECT_METHOD, SelectMethodWorkflowEvent.ProcessSwipe::class.java, State.DONE),
    Rule.transition(
      State.SELECT_METHOD, SelectMethodWorkflowEvent.ProcessSplitTenderSwipe::class.java, State.DONE
    ),
    Rule.transition(State.SELECT_METHOD, SelectMethodWorkflowEvent.ProcessEmvDip::class.java, State.DONE),
    Rule.transition(State.SELECT_METHOD, SelectMethodWorkflowEvent.ProcessContactless::class.java, State.DONE),
    Rule.transition(State.SELECT_METHOD, SelectMethodWorkflowEvent.ExitWithReaderIssue::class.java, State.DONE),
    Rule.transition(
      State.SELECT_METHOD,
      SelectMethodWorkflowEvent.OnTenderReceivedEvent.OnCashTenderReceivedEvent::class.java,
      State.PROCESSING_TENDER
    ).doAction(SideEffectForEvent<SelectMethodWorkflowEvent.OnTenderReceivedEvent.OnCashTenderReceivedEvent> {
      // From the list, cash goes through PROCESSING_TENDER; onTenderReceived then sends
      // OnTenderProcessed, which moves on to DONE.
      onTenderReceived(it)
    }),
    Rule.transition(
      State.SHOWING_CASH_DIALOG,
      SelectMethodWorkflowEvent.OnTenderReceivedEvent.OnCashTenderReceivedEvent::class.java,
      State.DONE
    ).doAction(SideEffectForEvent<SelectMethodWorkflowEvent.OnTenderReceivedEvent.OnCashTenderReceivedEvent> {
      // From the accidental cash dialog, the cash tender goes straight to DONE without
      // PROCESSING_TENDER.
      onTenderReceived(it)
    }),
    Rule.transition(State.SELECT_METHOD, SelectMethodWorkflowEvent.PayOther::class.java, State.DONE),
    Rule.transition(
      State.SELECT_METHOD,
      SelectMethodWorkflowEvent.OnTenderReceivedEvent.OnConfirmCardOnFileChargedEvent::class.java,
      State.CONFIRMING_CHARGE_CARD_ON_FILE
    ).doAction(SideEffectForEvent<SelectMethodWorkflowEvent.OnTenderReceivedEvent.OnConfirmCardOnFileChargedEvent> {
      // Opens the confirmation dialog. From that state, declining goes back to the list and
      // charging processes the tender.
      showConfirmChargeCardOnFileDialog(it)
    }),
    Rule.transition(
      State.CONFIRMING_CHARGE_CARD_ON_FILE,
      SelectMethodWorkflowEvent.DoNotChargeCardOnFile,
      State.SELECT_METHOD
    ),
    Rule.transition(
      State.CONFIRMING_CHARGE_CARD_ON_FILE,
      SelectMethodWorkflowEvent.OnTenderReceivedEvent.OnChargeCardOnFileEvent::class.java,
      State.PROCESSING_TENDER
    ).doAction(SideEffectForEvent<SelectMethodWorkflowEvent.OnTenderReceivedEvent.OnChargeCardOnFileEvent> {
      onTenderReceived(it)
    }),
    Rule.transition(State.PROCESSING_TENDER, SelectMethodWorkflowEvent.OnTenderProcessed, State.DONE)
    //endregion
  )

  // Reader input is subscribed at construction, before start(), with LATEST backpressure. Each
  // event type goes to its handler. A CardFailed event only shows a toast and the workflow stays
  // where it is.
  init {
    paymentEventSubscription +=
      RxJavaInterop.toV1Observable(paymentEventHandler.events, BackpressureStrategy.LATEST)
        .subscribe { event ->
          when (event) {
            is TakeSwipePayment -> processSwipe(event.swipe)
            is TakeDipPayment -> processEmvDip(event.cardReaderInfo)
            is TakeTapPayment -> processContactlessPayment(event.smartPaymentResult)
            is ReportReaderIssue -> exitWithReaderIssue(event.issue)
            is CardFailed -> setToastDataForCardError(event.failureReason)
          }
        }
    // When the buyer picks a method on the buyer display, the run ends with ShowBuyerPip.
    x2Disposables.add(x2SellerScreenRunner.onPaymentMethodSelected().subscribe {
      buyerSelectedPaymentMethod()
    })
    // buffer(2, 1) emits overlapping pairs of readiness values, and only a false→true pair passes.
    // For example false,true ends the run with DoNothing, while true,true or true,false are
    // ignored.
    x2Disposables.add(x2SellerScreenRunner.branReady()
      .buffer(2, 1)
      .filter { it.falseThenTrueFilter() }
      .subscribe { branConnected() })
  }

  // Handed to the screen-data renderer and to every list screen, so each screen event is sent
  // here. Events with no branch are ignored.
  private val selectMethodInput: WorkflowInput<SelectMethod.Event> = WorkflowInput { event ->
    when {
      event == SelectMethod.Event.BackPressed -> onBackPressed()
      event == SelectMethod.Event.CashSelected -> onCashSelected()
      event == SelectMethod.Event.CardSelected -> onCardSelected()
      event == SelectMethod.Event.GiftCardSelected -> onGiftCardSelected()
      event is SelectMethod.Event.OtherTenderSelected -> onOtherTenderSelected(event.tender, event.tenderName)
      event == SelectMethod.Event.ThirdPartyCardSelected -> onThirdPartyCardSelected()
      event == SelectMethod.Event.InvoiceSelected -> onInvoiceSelected()
      event == SelectMethod.Event.CardOnFileSelected -> onCardOnFileSelected()
      event == SelectMethod.Event.AddGiftCardSelected -> onAddGiftCardSelected()
      event is SelectMethod.Event.ConfirmChargeCardOnFile -> onConfirmChargeCardOnFile(
        event.tenderedAmount, event.instrumentToken, event.cardNameAndNumber)
      event is SelectMethod.Event.QuickCashTenderReceived -> onQuickCashTenderReceived(event.tenderedAmount)
      event == SelectMethod.Event.SecondaryTendersSelected -> onSecondaryTendersSelected()
      event == SelectMethod.Event.SplitTender -> onSplitTender()
      event == SelectMethod.Event.ReenableContactlessClicked -> onReenableContactlessClicked()
      event is SelectMethod.Event.RecordFullyCompedPayment -> onRecordFullyCompedPayment(event.amount)
      event == SelectMethod.Event.ContactlessSelected -> onContactlessSelected()
      event is SelectMethod.Event.TenderOptionSelection -> onTenderOptionSelected(event.tenderOption)
      else -> Unit
    }
  }

  // Money equality also compares currency, so the zero value uses the transaction's currency.
  // Order matters. With split enabled and an amount of zero the result is DISABLED, even for an
  // invoice. An invoice with a non-zero amount is HIDDEN. Split disabled with a non-zero amount
  // falls to HIDDEN.
  private fun splitTenderState(): SelectMethod.SplitTenderState {
    val totalAmount = transaction.amountDue
    val zeroAmount = Money(Money.DEFAULT_AMOUNT, totalAmount.currency_code)
    return when {
      startArgs.splitTenderEnabled && totalAmount == zeroAmount -> SelectMethod.SplitTenderState.DISABLED
      transaction.isTakingPaymentFromInvoice -> SelectMethod.SplitTenderState.HIDDEN
      totalAmount == zeroAmount -> SelectMethod.SplitTenderState.HIDDEN
      startArgs.splitTenderEnabled -> SelectMethod.SplitTenderState.NORMAL
      else -> SelectMethod.SplitTenderState.HIDDEN
    }
  }

  // Every read builds a new chain. switchMap drops the previous key's screens when a new key
  // arrives, takeUntil stops at teardown, and each screen map is saved with a snapshot.
  override val state: Observable<ScreenState<Map<PosLayering, Screen<*, *>>>>
    get() = currentScreenKey.switchMap { key ->
      createScreen(key)
    }.takeUntil(onWorkflowEnd).map { screens: Map<PosLayering, Screen<*, *>> ->
      ScreenState(screens, takeSnapshot(screens))
    }

  // last() waits for currentScreenKey to complete, which only end() does, and then reads
  // workflowResult.
  override val result: Single<TenderPaymentResult>
    get() = currentScreenKey.last().map { workflowResult!! }.toSingle()

  private val orderIdentifier: String get() = transaction.order.orderIdentifier()
  // With no bill payment this is an empty list, so currentNumSplit in the screen data becomes 1.
  private val completedTenders get() = if (transaction.hasBillPayment()) transaction.requireBillPayment().capturedTenders else emptyList()
  // In split tender: the split amount from the start args, or the bill's remaining amount due if
  // no split amount was set. Otherwise: the transaction's amount due.
  private val tenderAmount: Money get() = if (transaction.hasSplitTenderBillPayment()) splitTenderAmount ?: transaction.requireBillPayment().remainingAmountDue else transaction.amountDue

  // Emits the matching toast and then NONE. A null reason, or a reason with no branch, emits only
  // NONE.
  private fun setToastDataForCardError(failureReason: PaymentError?) {
    when (failureReason) {
      is PaymentOutOfRange ->
        toastData.onNext(
          SelectMethod.ToastData(SelectMethod.ToastDataType.PAYMENT_OUT_OF_RANGE)
        )
      is PaymentOutOfRangeGiftCard ->
        toastData.onNext(
          SelectMethod.ToastData(SelectMethod.ToastDataType.PAYMENT_OUT_OF_RANGE_GIFT_CARD)
        )
      is SwipeStraight ->
        toastData.onNext(
          SelectMethod.ToastData(SelectMethod.ToastDataType.SWIPE_STRAIGHT)
        )
      is TryAgain ->
        toastData.onNext(
          SelectMethod.ToastData(SelectMethod.ToastDataType.TRY_AGAIN)
        )
      null -> Unit
    }
    toastData.onNext(SelectMethod.ToastData(SelectMethod.ToastDataType.NONE))
  }

  /**
   * Key stored in the shown-modal list when no employee is logged in.
   */
  private val nonLoggedInEmployeeToken = "nonLoggedInEmployeeToken"
  // Key used in the shown-modal preference set. All users who are not logged in share the fixed
  // token.
  private fun getUserToken(): String {
    return if (transaction.currentEmployeeToken == null) {
      nonLoggedInEmployeeToken
    } else {
      transaction.currentEmployeeToken
    }
  }

  // In split tender, the reader info is stored on the smart card tender being edited. For a single
  // tender it travels inside the result. The result is set before the event because reaching DONE
  // runs end().
  private fun processEmvDip(cardReaderInfo: CardReaderInfo) {
    if (transaction.hasSplitTenderBillPayment()) {
      tenderInEdit.requireSmartCardTender().setCardReaderInfo(cardReaderInfo)
      workflowResult = TenderPaymentResult.ProcessSplitTenderEmvDip
    } else {
      workflowResult = TenderPaymentResult.ProcessSingleTenderEmvDip(cardReaderInfo)
    }
    onEvent(SelectMethodWorkflowEvent.ProcessEmvDip(cardReaderInfo))
  }

  private fun processContactlessPayment(result: SmartPaymentResult) {
    workflowResult = TenderPaymentResult.ProcessContactless(result)
    onEvent(SelectMethodWorkflowEvent.ProcessContactless(result))
  }

  // A swipe with too little data only raises the SwipeStraight toast, and the list stays on
  // screen.
  private fun processSwipe(successfulSwipe: SwipeEvents.SuccessfulSwipe) {
    if (!swipeValidator.swipeHasEnoughData(successfulSwipe)) {
      setToastDataForCardError(SwipeStraight)
    } else if (transaction.hasSplitTenderBillPayment()) {
      processSplitTenderSwipe(successfulSwipe)
    } else {
      processSingleTenderSwipe(successfulSwipe)
    }
  }

  private fun processSingleTenderSwipe(successfulSwipe: SwipeEvents.SuccessfulSwipe) {
    workflowResult = TenderPaymentResult.SuccessfulSwipe(successfulSwipe)
    onEvent(SelectMethodWorkflowEvent.ProcessSwipe(successfulSwipe))
  }

  // The base tender is cleared, then the card is paid for tenderAmount. START_BUYER_FLOW maps to
  // Paid and every other completer result maps to PaidNeedToAuthorize.
  private fun processSplitTenderSwipe(successfulSwipe: SwipeEvents.SuccessfulSwipe) {
    tenderInEdit.clearBaseTender()
    val result = completer.payCardTender(successfulSwipe.card, tenderAmount)

    workflowResult = if (result == TenderCompleter.CompleteTenderResult.START_BUYER_FLOW) {
      TenderPaymentResult.Paid
    } else {
      TenderPaymentResult.PaidNeedToAuthorize
    }

    onEvent(SelectMethodWorkflowEvent.ProcessSplitTenderSwipe(result))
  }

  private fun exitWithReaderIssue(request: ReaderIssueScreenRequest) {
    workflowResult = TenderPaymentResult.ExitWithReaderIssue(request)
    onEvent(SelectMethodWorkflowEvent.ExitWithReaderIssue(request))
  }

  // Saves the state ordinal, the top key's type name and value, and parcelled StartArgs that carry
  // the current tenderAmount and secondary flag. startFromSnapshot reads the fields in this same
  // order. Because the ordinal is stored, reordering State changes which state comes back.
  private fun takeSnapshot(posContainerScreen: Map<PosLayering, Screen<*, *>>): Snapshot {
    var key: Screen.Key<*, *> = posContainerScreen.top().key
    var stateOrdinal = workflowStateEngine.peekStateToSave().ordinal
    // The collect cash dialog's data is not saved, so it is stored as the list screen in
    // SELECT_METHOD.
    if (key == ConfirmCollectCashDialog.KEY) {
      // Resume on the page that user will expect at top layer
      key = if (showSecondaryMethods) SelectMethodScreenKeys.SECONDARY else SelectMethodScreenKeys.PRIMARY
      stateOrdinal = State.SELECT_METHOD.ordinal
    }

    val args = StartArgs(
      startArgs.tenderOptions,
      startArgs.readerPaymentsEnabled,
      startArgs.splitTenderEnabled,
      amountDue = tenderAmount,
      restartSelectMethodData = RestartSelectMethodWorkflowData(showSecondaryMethods),
      hasEditedSplit = startArgs.hasEditedSplit
    )

    return Snapshot.write { sink ->
      sink.writeInt(stateOrdinal)
      sink.writeUtf8WithLength(key.typeName)
      sink.writeUtf8WithLength(key.value)

      // The parcel is written to bytes, copied into the snapshot, and recycled afterwards.
      val parcel = Parcel.obtain()
      parcel.writeParcelable(args, 0)
      sink.writeByteStringWithLength(ByteString.of(*parcel.marshall()))
      parcel.recycle()
    }
  }

  // Reads in the order takeSnapshot writes: ordinal, key type, key value, then the StartArgs
  // parcel. The ordinal indexes State.values(). The parcel is rewound to position 0 before
  // readParcelable, and the !! fails if it holds null.
  private fun startFromSnapshot(snapshot: Snapshot) {
    val input = Buffer().write(snapshot.bytes)
    val state = State.values()[input.readInt()]
    val key = Screen.Key<Screen<*, *>, Any>(
        input.readUtf8WithLength(),
        input.readUtf8WithLength()
    )
    val parcel = Parcel.obtain().apply {
      val bytes = input.readByteStringWithLength().toByteArray()
      unmarshall(bytes, 0, bytes.size)
      setDataPosition(0)
    }
    val startArgBundleData = parcel.readParcelable<StartArgs>(Snapshot::class.java.classLoader)!!
    parcel.recycle()
    start(
        state,
        key,
        startArgs = startArgBundleData,
        showSecondaryMethods = startArgBundleData.restartSelectMethodData.showSecondaryMethods
    )
  }

  // A fresh start always begins in SELECT_METHOD, on the list screen chosen by the restart data's
  // secondary flag.
  private fun start(startArg: StartArgs) {
    val showSecondaryMethods = startArg.restartSelectMethodData.showSecondaryMethods
    start(
        state = State.SELECT_METHOD,
        screenKey = if (showSecondaryMethods) SelectMethodScreenKeys.SECONDARY else SelectMethodScreenKeys.PRIMARY,
        startArgs = startArg,
        showSecondaryMethods = showSecondaryMethods
    )
  }

  // A non-null result means the run is ending or has ended through its own path, so this skips
  // teardown. Otherwise it tears down, and destroys the reader handler only if reader payments are
  // on.
  override fun abandon() {
    if (workflowResult != null) {
      Timber.d("Select Method Workflow has successfully emitted a result and is completing.")
      return
    }
    tearDown()
    if (readerStateEngine.peekStateToSave() == ReaderState.ON) {
      paymentEventHandler.destroy()
    }
  }

  // With reader payments disabled, this emits one empty capability set. Otherwise every reader
  // state change refreshes the NFC state, is mapped to capabilities, and loses the tap capability
  // when shouldEnableNfcField is false. The set is changed in place before it is emitted.
  private fun connectedReaderCapabilities(): Observable<EnumSet<ConnectedReaderCapabilities>> {
    if (!startArgs.readerPaymentsEnabled) {
      return Observable.just(EnumSet.noneOf(ConnectedReaderCapabilities::class.java))
    } else {
      return cardReaderOracle.readerStates()
          .doOnNext { updateNfcState() }
          .compose(CardReaderOracleFilters.asCapabilities(features))
          .map { capabilities: EnumSet<ConnectedReaderCapabilities> ->
            if (!shouldEnableNfcField()) {
              capabilities.remove(ConnectedReaderCapabilities.SUPPORTS_TAP_AND_HAS_SS)
            }
            capabilities
          }
    }
  }

  // Order matters. splitTenderAmount is set before either engine starts, so tenderAmount uses it.
  // readerStateEngine starts before workflowStateEngine, because SELECT_METHOD side effects send
  // TURN_ON. The initial key is pushed before the internet and pause subscriptions can restart
  // reader payments.
  private fun start(
    state: State,
    screenKey: Screen.Key<*, *>,
    showSecondaryMethods: Boolean,
    startArgs: StartArgs
  ) {
    this.startArgs = startArgs
    // Screen data re-emitted whenever any of the screen inputs change.
    selectMethodScreenData = Observable.combineLatest(
      nfcEnabled,
      displayedAmountDue,
      internetState.toV1Observable(BackpressureStrategy.LATEST),
      toastData,
      connectedReaderCapabilities(),

      // Intentionally read once at the start instead of being live-reloaded.
      Observable.just(selectMethodBuyerCheckoutEnabled.isEnabled),
      Func6 { nfc, due, connectivityState, toast, caps, buyerCheckoutEnabled ->
        updateSelectMethodScreen(
          nfc,
          due,
          connectivityState,
          toast,
          caps,
          buyerCheckoutEnabled
        )
      })
      // Deliver screen data on the main scheduler.
      .observeOn(mainScheduler)

    // Keeps the live BUYER_CHECKOUT flag in a field for shouldEnableNfcField. A null emission
    // would throw at the !!.
    buyerCheckoutEnabledDisposable =
      features.featureEnabled(Features.Feature.BUYER_CHECKOUT).subscribe { enabled ->
        buyerCheckoutEnabled = enabled!!
      }
    checkoutInformationEventLogger.startCheckoutIfHasNot()
    touchEventSubscription =
      touchEventMonitor.observeTouchEvents().subscribe { checkoutInformationEventLogger.tap() }
    // Split tender runs hand the buyer display a prompt right away, using the smart card tender.
    if (transaction.hasSplitTenderBillPayment()) {
      splitTenderAmount = startArgs.amountDue
      promptForPayment()
    }
    readerStateEngine.startFromState(ReaderState.UNINITIALIZED)
    workflowStateEngine.startFromState(state)
    currentScreenKey.onNext(screenKey)

    this.showSecondaryMethods = showSecondaryMethods
    // Only the internet state is destructured, but an offline mode change still re-emits it. Each
    // emission stores the state and restarts reader payments.
    internetStateDisposable =
      Observables.combineLatest(internetState, offlineModeMonitor.offlineMode()).subscribe { (state) ->
        updateInternetState(state)
      }

    // When auto-capture fires and a tender has already been captured, the run ends directly
    // through end(), with no state engine event.
    paymentEventSubscription.addAll(
      RxJavaInterop.toV1Observable(bus.events(PerformAutoCapture::class.java), BackpressureStrategy.LATEST)
        .subscribe { event: PerformAutoCapture? ->
          if (hasTendered()) {
            workflowResult = TenderPaymentResult.SplitTenderAutoCaptureVoid
            end()
          }
        },
      pauseAndResumeRegistrar.isRunningState.toV1Observable(BackpressureStrategy.LATEST).subscribe { runningState ->
        if (!runningState) {
          onReaderEvent(ReaderEvent.TURN_OFF)
        } else {
          onReaderEvent(ReaderEvent.TURN_ON)
        }
      }
    )

    // Also called at the end of onTenderReceived and in tearDown, so the change toast is offered
    // at each of these points.
    changeHudToaster.toastIfAvailable()
  }

  // Called by the combineLatest for every input change. It reads the transaction again each time,
  // so counts and limits are current. For example, with two captured tenders currentNumSplit is 3.
  // Transaction limits use the account currency. isOnline is true only for CONNECTED.
  private fun updateSelectMethodScreen(
    nfc: NfcState,
    due: Money,
    connectivityState: InternetState,
    toast: SelectMethod.ToastData,
    cardReaderConnectedState: EnumSet<ConnectedReaderCapabilities>,
    buyerCheckoutEnabled: Boolean
  ): SelectMethod.ScreenData {
    return screenDataRenderer.createSelectMethodScreenData(
        startArgs,
        selectMethodInput,
        nfc,
        due,
        isOnline = connectivityState == InternetState.CONNECTED,
        toast,
        cardReaderConnectedState,
        buyerCheckoutEnabled,
        amountDue = transaction.amountDue,
        transactionLimit = MoneyBuilder.of(
            transaction.transactionMaximum,
            settings.userSettings.currency
        ),
        transactionMinimum = MoneyBuilder.of(
            transaction.transactionMinimum,
            settings.userSettings.currency
        ),
        amountDueZero = MoneyMath.isZero(transaction.amountDue),
        showClearTickets = transaction.hasSplitTenderBillPayment() && transaction.numSplitsTotal > 1,
        showContactlessRow = showContactlessRow(
            features.isEnabled(Features.Feature.COLLECT_TIP_BEFORE_AUTH_REQUIRED),
            transaction.tipSettings.isEnabled,
            nfcProcessor.areContactlessReadersReadyForPayments(),
            buyerCheckoutEnabled
        ),
        showRuseTipButton = transaction.customerDisplayNameOrBlank.isNotEmpty(),
        hasBillPayment = transaction.hasSplitTenderBillPayment(),
        currentNumSplit = (completedTenders.size + 1).toLong(),
        numSplitsTotal = transaction.numSplitsTotal,
        splitTenderState = splitTenderState(),
        splitTenderLabel = splitTenderLabel(),
        cardOptionEnabled = transaction.cardOption(),
        isHodor = x2SellerScreenRunner.isHodor,
        countryCode = settings.userSettings.countryCode,
        isTablet = device.isTablet,
        customerGiftCardInstrumentDetails = transaction.customerGiftCardInstrumentDetails,
        customerNonGiftCardInstrumentDetails = transaction.customerNonGiftCardInstrumentDetails,
        isOffline = offlineModeMonitor.isInOfflineMode
    )
  }

  // Restarting lets enableReaderPayments check shouldEnableNfcField again against the new
  // connectivity.
  private fun updateInternetState(internetState: InternetState) {
    currentInternetState = internetState

    // Restart reader payments so the NFC state follows the new connectivity.
    onReaderEvent(ReaderEvent.TURN_OFF)
    onReaderEvent(ReaderEvent.TURN_ON)
  }

  //region Screen Actions
  @VisibleForTesting
  fun onRecordFullyCompedPayment(amount: Money) {
    // A fully comped payment is sent as a cash tender for the given amount, so from the list it
    // goes through PROCESSING_TENDER.
    analytics.logEvent(HeaderButtonTapped(orderIdentifier))
    onEvent(SelectMethodWorkflowEvent.OnTenderReceivedEvent.OnCashTenderReceivedEvent(amount))
  }

  @VisibleForTesting
  fun onBackPressed() {
    onEvent(SelectMethodWorkflowEvent.BackPressed)
  }

  @VisibleForTesting
  fun onCashSelected() {
    // The dialog gets the -1 sentinel rather than an amount, so its confirm ends up in
    // processCashPayment's custom cash branch.
    tutorialCore.post("SelectMethodScreen selected a non-card option")
    analytics.logEvent(CustomCashTappedEvent(orderIdentifier))
    // Additional check for Accidental Cash modal, doesn't change behavior unless modal is enabled
    if (showAccidentalCashModal()) {
      confirmCollectCashScreenData.onNext(ConfirmCollectCashDialog.ScreenData(customCashValue))
      onEvent(SelectMethodWorkflowEvent.ShowCashDialog)
    } else {
      onEvent(SelectMethodWorkflowEvent.PayCash)
    }
  }

  @VisibleForTesting
  fun onCardSelected() {
    analytics.logEvent(CnpTappedEvent(orderIdentifier))
    onEvent(SelectMethodWorkflowEvent.PayCard)
  }

  @VisibleForTesting
  fun onGiftCardSelected() {
    tutorialCore.post("SelectMethodScreen selected a non-card option")
    analytics.logEvent(GiftCardTappedEvent(orderIdentifier))
    onEvent(SelectMethodWorkflowEvent.PayGiftCard)
  }

  @VisibleForTesting
  fun onOtherTenderSelected(
    tender: TenderSettings.Tender,
    tenderName: String
  ) {
    // Other tenders that accept tips are recorded like outside card payments. The rest end with
    // PayOther, carrying the current secondary flag so the list can reopen as it was. A null
    // accepts_tips throws at the !!.
    tutorialCore.post("SelectMethodScreen selected a non-card option")
    analytics.logEvent(OtherTappedEvent(tenderName, orderIdentifier))
    val otherTenderType = getOtherTenderType(tender)
    if (otherTenderType.accepts_tips!!) {
      onEvent(SelectMethodWorkflowEvent.OnRecordPaymentEvent(otherTenderType))
    } else {
      workflowResult = TenderPaymentResult.PayOther(
          tender,
          tenderName,
          RestartSelectMethodWorkflowData(showSecondaryMethods)
      )
      x2SellerScreenRunner.configuringTender(TenderType.OTHER)
      onEvent(SelectMethodWorkflowEvent.PayOther(tender, tenderName))
    }
  }

  @VisibleForTesting
  fun onThirdPartyCardSelected() {
    tutorialCore.post("SelectMethodScreen selected a non-card option")
    // The account's third-party other tender type goes through the same record path as a
    // tip-accepting other tender.
    val thirdPartyOtherTenderType = settings.paymentSettings.thirdPartyOtherTenderType
    onEvent(SelectMethodWorkflowEvent.OnRecordPaymentEvent(thirdPartyOtherTenderType))
  }

  @VisibleForTesting
  fun onInvoiceSelected() {
    tutorialCore.post("SelectMethodScreen selected a non-card option")
    analytics.logEvent(InvoiceTappedEvent(orderIdentifier))
    analytics.logEvent(ClickEvent("Payment Type: Invoice"))
    onEvent(SelectMethodWorkflowEvent.CreateInvoice)
  }

  @VisibleForTesting
  fun onCardOnFileSelected() {
    tutorialCore.post("SelectMethodScreen selected a non-card option")
    analytics.logEvent(CardOnFileTapped(orderIdentifier))
    onEvent(SelectMethodWorkflowEvent.PayCardOnFile)
  }

  @VisibleForTesting
  fun onAddGiftCardSelected() {
    tutorialCore.post("SelectMethodScreen selected a non-card option")
    onEvent(SelectMethodWorkflowEvent.AddGiftCard)
  }

  @VisibleForTesting
  fun onTenderOptionSelected(tenderOption: TenderOption.TenderOptionKey) {
    // The result is set before the event because the matching rule goes to DONE with no action.
    workflowResult = TenderPaymentResult.TenderOptionSelected(tenderOption)
    onEvent(SelectMethodWorkflowEvent.OnTenderOptionSelected(tenderOption))
  }

  @VisibleForTesting
  fun onConfirmChargeCardOnFile(
    tenderedAmount: Money,
    instrumentToken: String,
    cardNameAndNumber: String
  ) {
    // Only opens the confirmation dialog; no money moves until chargeCardOnFile.
    onEvent(
      SelectMethodWorkflowEvent.OnTenderReceivedEvent.OnConfirmCardOnFileChargedEvent(
        tenderedAmount, instrumentToken, cardNameAndNumber
      )
    )
  }

  @VisibleForTesting
  fun onQuickCashTenderReceived(tenderedAmount: Money) {
    analytics.logEvent(QuickCashTappedEvent(orderIdentifier, tenderedAmount))
    // Unlike custom cash, the dialog gets the tapped amount, which is then paid on confirm.
    if (showAccidentalCashModal()) {
      confirmCollectCashScreenData.onNext(ConfirmCollectCashDialog.ScreenData(tenderedAmount))
      onEvent(SelectMethodWorkflowEvent.ShowCashDialog)
    } else {
      proceedWithQuickCashPayment(tenderedAmount)
    }
  }

  // True only while the feature is on and this user's token is not yet in the stored set. The
  // ShowCashDialog rule adds the token.
  private fun showAccidentalCashModal(): Boolean =
    features.isEnabled(Features.Feature.SHOW_ACCIDENTAL_CASH_MODAL) && getUserToken() !in showModalList.get()

  @VisibleForTesting
  fun processCashPayment(tenderedAmount: Money) {
    // Only the amount is compared with the sentinel, not the currency. An amount of -1 goes the
    // custom route: PayCash from SHOWING_CASH_DIALOG, ending with PayCashCustomAmount. Any other
    // amount is paid as quick cash.
    if (tenderedAmount.amount == customCashValue.amount) {
      onEvent(SelectMethodWorkflowEvent.PayCash)
    } else {
      proceedWithQuickCashPayment(tenderedAmount)
    }
  }

  private fun proceedWithQuickCashPayment(tenderedAmount: Money) {
    // Without split tender, cash goes through the state engine as a tendered amount.
    if (!transaction.hasSplitTenderBillPayment()) {
      onEvent(SelectMethodWorkflowEvent.OnTenderReceivedEvent.OnCashTenderReceivedEvent(tenderedAmount))
      return
    }
    // In split tender, a smart card tender being edited is cleared, and a cash tender is built for
    // the Swedish-rounded amount on screen. The tapped amount is then paid against it.
    if (tenderInEdit.isSmartCardTender) {
      tenderInEdit.clearSmartCardTender()
    }
    val payCashMoney: Money = SwedishRounding.apply(displayedAmountDue.value)
    tenderInEdit.editTender(tenderFactory.createCash(payCashMoney, payCashMoney))
    val result = completer.payCashTender(tenderedAmount)
    // START_SPLIT_TENDER moves to DONE with QuickCashReceived. That rule only exists from
    // SELECT_METHOD. Other results are mapped and the run ends directly.
    if (result == TenderCompleter.CompleteTenderResult.START_SPLIT_TENDER) {
      onEvent(SelectMethodWorkflowEvent.SoloSellerCashReceived)
    } else {
      onCompleteTenderResult(result)
      end()
    }
  }

  @VisibleForTesting
  fun onSecondaryTendersSelected() {
    analytics.logEvent(MorePaymentOptionsTappedEvent())
    onEvent(SelectMethodWorkflowEvent.ShowSecondary)
  }

  @VisibleForTesting
  fun onSplitTender() {
    analytics.logEvent(SplitTenderTappedEvent())
    tutorialCore.post("SelectMethodScreen selected a non-card option")
    // A null internet state counts as not connected. Offline mode allows splitting even without
    // connectivity.
    if (currentInternetState != InternetState.CONNECTED && !offlineModeMonitor.isInOfflineMode) {
      // Without internet and outside offline mode, warn instead of splitting.
      onEvent(SelectMethodWorkflowEvent.ShowSplitTenderWarning)
    } else {
      x2SellerScreenRunner.configuringTender(TenderType.SPLIT)
      onEvent(SelectMethodWorkflowEvent.FinishWithSplitTender)
    }
  }

  @VisibleForTesting
  fun onReenableContactlessClicked() {
    onEvent(SelectMethodWorkflowEvent.ReenableContactless)
  }

  @VisibleForTesting
  fun onContactlessSelected() {
    // A dipped card that must be reinserted blocks contactless and shows a one-shot toast.
    // Otherwise the run ends with PayContactless.
    if (dippedCardTracker.mustReinsertDippedCard()) {
      toastData.onNext(
        SelectMethod.ToastData(SelectMethod.ToastDataType.REMOVE_CHIP_CARD)
      )
      toastData.onNext(SelectMethod.ToastData(SelectMethod.ToastDataType.NONE))
    } else {
      onEvent(SelectMethodWorkflowEvent.PayContactless)
    }
  }

  @VisibleForTesting
  fun onConfirmCancelSplitTenderTransaction() {
    onEvent(SelectMethodWorkflowEvent.CancelBillCheckPermissions)
  }

  @VisibleForTesting
  fun onDismissCancelSplitTenderTransaction() {
    onEvent(SelectMethodWorkflowEvent.CancelBillDismiss)
  }

  @VisibleForTesting
  fun onDismissCollectCash() {
    onEvent(SelectMethodWorkflowEvent.CashDialogDismiss)
  }

  @VisibleForTesting
  fun doNotChargeCardOnFile() {
    onEvent(SelectMethodWorkflowEvent.DoNotChargeCardOnFile)
  }

  @VisibleForTesting
  fun chargeCardOnFile(
    tenderedAmount: Money,
    instrumentToken: String
  ) {
    onEvent(
      SelectMethodWorkflowEvent.OnTenderReceivedEvent.OnChargeCardOnFileEvent(tenderedAmount, instrumentToken)
    )
  }

  @VisibleForTesting
  fun onSplitTenderWarningDismissed() {
    onEvent(SelectMethodWorkflowEvent.SplitTenderWarningAcknowledged)
  }

  @VisibleForTesting
  fun onDismissed() {
    onEvent(SelectMethodWorkflowEvent.SellerCashReceivedPaymentDismissed)
  }

  private fun onEvent(event: SelectMethodWorkflowEvent) {
    Timber.d("currentState: %s, onEvent: %s", workflowStateEngine.peekStateToSave(), event.toString())
    workflowStateEngine.onEvent(event)
  }

  private fun onReaderEvent(event: ReaderEvent) {
    Timber.d("onReaderEvent: %s", event.toString())
    readerStateEngine.onEvent(event)
  }

  //region Screen Updater methods
  private fun showConfirmChargeCardOnFileDialog(
    event: SelectMethodWorkflowEvent.OnTenderReceivedEvent.OnConfirmCardOnFileChargedEvent
  ) {
    // The dialog data is pushed before the key, because the dialog's combineLatest needs both. In
    // split tender the amount shown is the split amount.
    confirmChargeCardOnFileScreenData.onNext(
      ConfirmChargeCardOnFileDialog.ScreenData(
        amountDue = tenderAmount,
        customerName = transaction.customerDisplayNameOrBlank,
        cardNameAndNumber = event.cardNameAndNumber,
        instrumentToken = event.instrumentToken
      )
    )

    currentScreenKey.onNext(ConfirmChargeCardOnFileDialog.KEY)
  }

  private fun showConfirmSplitTenderCancel() {
    analytics.logEvent(SplitTenderCancelWarningShown())
    currentScreenKey.onNext(CancelSplitTenderTransactionDialog.KEY)
  }

  private fun showSplitTenderWarning() {
    currentScreenKey.onNext(SplitTenderWarningDialog.KEY)
  }

  private fun showContactlessReenabledHud() {
    toastData.onNext(
      SelectMethod.ToastData(SelectMethod.ToastDataType.CONTACTLESS_REENABLED)
    )
    toastData.onNext(
      SelectMethod.ToastData(SelectMethod.ToastDataType.NONE)
    )
  }
  //endregion

  //region State update actions
  private fun cancelBillPayment() {
    // The cancel is marked as started by a person. Invoice and API transaction cancels get their
    // own results. A null result, or any other result, becomes CanceledBillPayment.
    val result = completer.cancelPaymentFlow(CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED)
    if (result != null) {
      workflowResult = when (result) {
        TenderCompleter.CancelPaymentResult.ENDED_INVOICE_PAYMENT -> TenderPaymentResult.CanceledInvoicePayment
        TenderCompleter.CancelPaymentResult.ENDED_API_TRANSACTION -> TenderPaymentResult.CanceledApiPayment
        else -> TenderPaymentResult.CanceledBillPayment
      }
    } else {
      workflowResult = TenderPaymentResult.CanceledBillPayment
    }
  }

  /**
   * Check permissions on user. If successful, flow will cancel the bill
   */
  private fun checkCancelBillPaymentPermissions() {
    // Succeeds only when access is explicitly granted. Either way the callback moves the cancel
    // flow on through an engine event.
    gateKeeper.runWhenAccessExplicitlyGranted(Permission.CANCEL_BUYER_FLOW, object :
      PermissionGatekeeper.When() {
      override fun success() {
        onEvent(SelectMethodWorkflowEvent.CancelBillConfirmed)
      }

      override fun failure() {
        onEvent(SelectMethodWorkflowEvent.CancelBillDismiss)
      }
    })
  }

  /**
   * Records card payments taken outside of this device
   */
  private fun recordCardPayment(event: SelectMethodWorkflowEvent.OnRecordPaymentEvent) {
    // Outside split tender, only third-party card and debit/credit other tender types are
    // recordable; any other value throws. A null tender_type throws at the !!.
    if (!transaction.hasSplitTenderBillPayment()) {
      workflowResult = when (OtherTender.OtherTenderType.fromValue(event.otherTenderType.tender_type!!)) {
        OtherTender.OtherTenderType.THIRD_PARTY_CARD -> TenderPaymentResult.RecordCardPayment
        OtherTender.OtherTenderType.DEBIT_OR_CREDIT -> TenderPaymentResult.RecordCardPaymentDebitCredit
        else -> throw IllegalStateException("Tender is not a recordable tender or has not been implemented yet.")
      }
      return
    }
    // In split tender, the smart card tender is replaced with an other tender for tenderAmount,
    // and the edited tender goes back to the split tender flow.
    if (tenderInEdit.isSmartCardTender) {
      tenderInEdit.clearSmartCardTender()
    }
    val builder = tenderFactory.createOther(
        event.otherTenderType,
        null,
        tenderAmount
    )
    tenderInEdit.editTender(builder)

    // During split tender the recorded tender goes back to the split tender flow.
    workflowResult = TenderPaymentResult.SplitTenderRecordCardPayment
  }

  // Card on file expects an OnChargeCardOnFileEvent, since the cast fails for other events. In
  // split tender it first builds an instrument tender holding the chosen card. Cash is paid with
  // the tendered amount. Other tender types keep DO_NOTHING, which maps to DoNothing. The result
  // is mapped before OnTenderProcessed is sent.
  @VisibleForTesting
  fun onTenderReceived(event: SelectMethodWorkflowEvent.OnTenderReceivedEvent) {
    var result: TenderCompleter.CompleteTenderResult =
      TenderCompleter.CompleteTenderResult.DO_NOTHING
    when (event.tender.tender_type) {
      TenderSettings.TenderType.CARD_ON_FILE -> {
        val selectedInstrument = transaction.getInstrumentDetails(
          (event as SelectMethodWorkflowEvent.OnTenderReceivedEvent.OnChargeCardOnFileEvent).instrumentToken
        )

        if (transaction.hasSplitTenderBillPayment()) {
          createCardOnFileInstrumentTender()
          tenderInEdit.requireInstrumentTender().setInstrumentDetails(selectedInstrument)
        }

        result = completer.chargeCardOnFile(selectedInstrument)
      }
      TenderSettings.TenderType.CASH -> {
        result = completer.payCashTender(event.tenderedAmount)
      }
      else -> Unit
    }

    onCompleteTenderResult(result)
    onEvent(SelectMethodWorkflowEvent.OnTenderProcessed)
    changeHudToaster.toastIfAvailable()
  }

  @VisibleForTesting
  fun onCompleteTenderResult(completeTenderResult: TenderCompleter.CompleteTenderResult) {
    // Maps completer outcomes to results. The offline-limit warning throws here. Outcomes with no
    // branch, such as START_SPLIT_TENDER, become Paid.
    when (completeTenderResult) {
      TenderCompleter.CompleteTenderResult.START_BUYER_FLOW -> workflowResult = TenderPaymentResult.Paid
      TenderCompleter.CompleteTenderResult.START_BUYER_FLOW_AND_AUTHORIZE ->
        workflowResult = TenderPaymentResult.PaidNeedToAuthorize
      TenderCompleter.CompleteTenderResult.SHOW_OFFLINE_MODE_TRANSACTION_LIMIT_REACHED_WARNING_DIALOG_SCREEN -> {
        // Cash / other tender should not run into this situation, it's just a safe guard.
        throw IllegalStateException("Cash/Other tenders should not be authorized.")
      }
      TenderCompleter.CompleteTenderResult.DO_NOTHING -> workflowResult = TenderPaymentResult.DoNothing
      TenderCompleter.CompleteTenderResult.SHOW_POS_APPLET -> workflowResult = TenderPaymentResult.ShowPosApplet
      else -> workflowResult = TenderPaymentResult.Paid
    }
  }

  private fun promptForPayment() {
    // Only acts when the buyer-facing device is present. In split tender the smart card tender
    // being edited is passed along.
    if (x2SellerScreenRunner.isHodor) {
      if (transaction.hasSplitTenderBillPayment()) {
        x2SellerScreenRunner.promptForPayment(tenderInEdit.requireSmartCardTender())
      } else {
        x2SellerScreenRunner.promptForPayment()
      }
    }
  }

  // Completing currentScreenKey lets result emit before the teardown runs. Dip and contactless
  // results keep the reader handler's payment: it is only destroyed, rather than sent to OFF,
  // whose entry calls cancelPaymentAndDestroy.
  private fun end() {
    check(workflowResult != null) { "Must set result before ending." }
    tutorialCore.post(
      if (transaction.cardOptionShouldBeEnabled()) "Leaving SelectMethodScreen, card amount in range" else "Leaving SelectMethodScreen",
      workflowResult
    )
    currentScreenKey.onCompleted()
    tearDown()
    when (workflowResult) {
      is TenderPaymentResult.ProcessSingleTenderEmvDip, is TenderPaymentResult.ProcessSplitTenderEmvDip, is TenderPaymentResult.ProcessContactless -> {
        paymentEventHandler.destroy()
      }
      else -> onReaderEvent(ReaderEvent.TURN_OFF)
    }
  }

  // Shared by end() and abandon(). A buyer-picked method clears a tender still being edited.
  // toastData and currentScreenKey are not completed here.
  private fun tearDown() {
    if (workflowResult == TenderPaymentResult.ShowBuyerPip && tenderInEdit.isEditingTender) {
      tenderInEdit.clearBaseTender()
    }

    if (workflowResult == TenderPaymentResult.QuickCashReceived) {
      changeHudToaster.clear()
    } else {
      changeHudToaster.toastIfAvailable()
    }
    displayedAmountDue.onCompleted()
    nfcEnabled.onCompleted()
    confirmChargeCardOnFileScreenData.onCompleted()
    confirmCollectCashScreenData.onCompleted()

    // Each of these was created in init or start(), so they are all released here.
    x2Disposables.dispose()
    internetStateDisposable.dispose()
    buyerCheckoutEnabledDisposable.dispose()
    paymentEventSubscription.unsubscribe()
    touchEventSubscription.unsubscribe()

    onWorkflowEnd.onCompleted()
  }

  // Puts the screen on the CARD layer only.
  private fun Screen<*, *>.onlyCard(): Map<PosLayering, Screen<*, *>> =
    PosLayering.partial(PosLayering.CARD to this)
  //endregion

  //region Screen creation methods
  private fun createScreen(screenKey: Screen.Key<*, *>): Observable<Map<PosLayering, Screen<*, *>>> {
    checkoutInformationEventLogger.showScreen()

    return when {
      SelectMethodScreenKeys.isPrimaryScreenKey(screenKey) -> {
        selectMethodScreenData.map { screenData ->
          selectMethodScreensFactory.createPrimarySelectMethodScreen(
            selectMethodData = screenData,
            completedTenders = completedTenders,
            selectMethodInput = selectMethodInput
          ).onlyCard()
        }
      }
      SelectMethodScreenKeys.isSecondaryScreenKey(screenKey) -> {
        // Every time the secondary list redraws, the tutorial gets a non-card-option post.
        selectMethodScreenData.doOnNext {
          tutorialCore.post("SelectMethodScreen selected a non-card option")
        }.map { screenData ->
          selectMethodScreensFactory.createSecondarySelectMethodScreen(
            selectMethodData = screenData,
            completedTenders = completedTenders,
            selectMethodInput = selectMethodInput
          ).onlyCard()
        }
      }
      // Emits only after the dialog data exists, then again whenever either stream changes.
      screenKey == ConfirmChargeCardOnFileDialog.KEY -> Observable.combineLatest(
        confirmChargeCardOnFileScreenData,
        selectMethodScreenData,
        RxTuples.toPair()
      ).map { (confirmData, selectMethodData) ->
        SelectMethod.dialogStack(
          selectMethodScreensFactory.createSelectMethodScreenForBackground(
            selectMethodData, showSecondaryMethods
          ),
          selectMethodScreensFactory.createConfirmChargeCardOnFileDialogScreen(confirmData) {
            when (it) {
              ConfirmChargeCardOnFileDialog.Event.DoNotChargeCardOnFile -> doNotChargeCardOnFile()
              is ConfirmChargeCardOnFileDialog.Event.ChargeCardOnFile ->
                chargeCardOnFile(it.tenderedAmount, it.instrumentToken)
            }
          }
        )
      }
      screenKey == SplitTenderWarningDialog.KEY -> selectMethodScreenData.map {
        SelectMethod.dialogStack(
          selectMethodScreensFactory.createSelectMethodScreenForBackground(it, showSecondaryMethods),
          selectMethodScreensFactory.createSplitTenderWarningDialogScreen {
            onSplitTenderWarningDismissed()
          }
        )
      }
      screenKey == CancelSplitTenderTransactionDialog.KEY -> selectMethodScreenData.map {
        SelectMethod.dialogStack(
          selectMethodScreensFactory.createSelectMethodScreenForBackground(it, showSecondaryMethods),
          selectMethodScreensFactory.createCancelSplitTenderTransactionDialogScreen(it.amountDue) {
            when (it) {
              CancelSplitTenderTransactionDialog.Event.CONFIRM_CANCEL_SPLIT_TENDER_TRANSACTION ->
                onConfirmCancelSplitTenderTransaction()
              CancelSplitTenderTransactionDialog.Event.DISMISS_CANCEL_SPLIT_TENDER_TRANSACTION ->
                onDismissCancelSplitTenderTransaction()
            }
          }
        )
      }
      screenKey == ConfirmCollectCashDialog.KEY -> {
        Observable.combineLatest(
          confirmCollectCashScreenData,
          selectMethodScreenData,
          RxTuples.toPair()
        ).map { (collectCashData, selectMethodData) ->
          SelectMethod.dialogStack(
            selectMethodScreensFactory.createSelectMethodScreenForBackground(
              selectMethodData, showSecondaryMethods
            ),
            selectMethodScreensFactory.createConfirmCollectCashDialogScreen(collectCashData) {
              // Confirm passes the tendered amount to processCashPayment, which checks it against
              // the -1 sentinel. Dismiss goes back to the list.
              when (it) {
                is ConfirmCollectCashDialog.Event.ConfirmCollectCash ->
                  processCashPayment(it.tenderedAmount)
                ConfirmCollectCashDialog.Event.DismissCollectCash -> onDismissCollectCash()
              }
            }
          )
        }
      }
      else -> throw IllegalArgumentException(String.format("Unknown key %s", screenKey))
    }
  }

  /**
   * During split tender, edits a cash tender for the split amount; then sets the custom cash result.
   */
  private fun payCashCustomSelected() {
    if (transaction.hasSplitTenderBillPayment()) {
      if (tenderInEdit.isSmartCardTender) {
        tenderInEdit.clearSmartCardTender()
      }
      // splitTenderAmount is set in start() for split tender runs. The !! would fail if it were
      // missing.
      val payCashMoney = SwedishRounding.apply(splitTenderAmount!!)
      tenderInEdit.editTender(tenderFactory.createCash(payCashMoney, payCashMoney))
    }

    workflowResult = TenderPaymentResult.PayCashCustomAmount
  }
  //endregion

  //region Functions for managing side effects
  private fun updateSelectMethodScreen() {
    // The amount is pushed first, so the screen and proceedWithQuickCashPayment see the current
    // tenderAmount. Reader payments are then turned on and the buyer display is prompted before
    // the list key is pushed.
    displayedAmountDue.onNext(tenderAmount)
    onReaderEvent(ReaderEvent.TURN_ON)
    promptForPayment()

    if (showSecondaryMethods) {
      currentScreenKey.onNext(SelectMethodScreenKeys.SECONDARY)
    } else {
      currentScreenKey.onNext(SelectMethodScreenKeys.PRIMARY)
    }
  }

  private fun reenableReaderPayments() {
    // "Reenable" == "turn off, then turn back on again"
    onReaderEvent(ReaderEvent.TURN_OFF)
    onReaderEvent(ReaderEvent.TURN_ON)

    showContactlessReenabledHud()
  }

  private fun disableReaderPayments() {
    paymentEventHandler.cancelPaymentAndDestroy()
  }

  private fun enableReaderPayments() {
    // With the NFC field on, every contactless reader callback refreshes the NFC state.
    if (shouldEnableNfcField()) {
      paymentEventHandler.initializeWithNfcFieldOn(object :
        NfcProcessor.NfcStatusDisplay {
        override fun contactlessReaderReadyForPayment(cardReaderId: CardReaderId) = updateNfcState()
        override fun contactlessReaderTimedOut(cardReaderId: CardReaderId) = updateNfcState()
        override fun contactlessReaderAdded(cardReaderId: CardReaderId) = updateNfcState()
        override fun contactlessReaderRemoved(cardReaderId: CardReaderId) = updateNfcState()
      })
    } else {
      paymentEventHandler.initializeWithoutNfc()
    }
  }

  private fun updateNfcState() {
    // Checks run in order. On Hodor the state is always AVAILABLE. Otherwise: readers not ready →
    // DISABLED; NFC field not allowed → AVAILABLE_WITHOUT_TAP; payment started on a contactless
    // reader → AVAILABLE; anything else → TIMED_OUT.
    when {
      // Always enable the button for smart readers
      x2SellerScreenRunner.isHodor -> {
        nfcEnabled.onNext(NfcState.AVAILABLE)
      }
      // Otherwise, the reader status defines what we do
      !nfcProcessor.areContactlessReadersReadyForPayments() -> {
        nfcEnabled.onNext(NfcState.DISABLED) // greyed out, can't tap
      }
      !shouldEnableNfcField() -> {
        nfcEnabled.onNext(NfcState.AVAILABLE_WITHOUT_TAP)
      }
      cardReaderHubUtils.hasPaymentStartedOnContactlessReader() -> {
        nfcEnabled.onNext(NfcState.AVAILABLE)
      }
      else -> {
        nfcEnabled.onNext(NfcState.TIMED_OUT)
      }
    }
  }
  //endregion

  private fun splitTenderLabel(): SelectMethod.TextData {
    // In split tender the label depends on whether the split was already edited. Tapping the label
    // runs the same onSplitTender path as the split button.
    val splitTenderTextId =
      if (transaction.hasSplitTenderBillPayment()) {
        if (startArgs.hasEditedSplit) {
          com.squareup.sdk.reader.api.R.string.split_tender_edit_split
        } else {
          com.squareup.sdk.reader.api.R.string.split_tender_again
        }
      } else {
        // this is the first split
        com.squareup.sdk.reader.api.R.string.split_tender
      }

    return SelectMethod.TextData(
      splitTenderTextId,
      null,
      null,
      SideEffect { onSplitTender() },
      null
    )
  }

  private fun payGiftCardOnFile() {
    // In split tender an instrument tender is prepared. Whether a customer is attached decides
    // between paying with that customer's gift card and the plain gift card flow.
    if (transaction.hasSplitTenderBillPayment()) {
      createCardOnFileInstrumentTender()
    }

    workflowResult = if (transaction.hasCustomer()) {
      TenderPaymentResult.PayGiftCardOnFileWithCurrentCustomer
    } else {
      TenderPaymentResult.PayGiftCard
    }
  }

  private fun setupPayCardOnFileResult() {
    // With no customer attached, the next step must pick one before charging the card on file.
    workflowResult = if (transaction.hasCustomer()) {
      TenderPaymentResult.PayCardOnFileWithCurrentCustomer
    } else {
      TenderPaymentResult.SelectCustomerAndPayCardOnFile
    }

    if (transaction.hasSplitTenderBillPayment()) {
      createCardOnFileInstrumentTender()
    }
  }

  /**
   * During split tender, creates the instrument tender that holds the card on file charge
   * and sets the customer contact on it when there is a customer.
   */
  private fun createCardOnFileInstrumentTender() {
    if (transaction.hasSplitTenderBillPayment()) {
      if (tenderInEdit.isEditingTender) {
        tenderInEdit.clearBaseTender()
      }
      // The instrument tender's amount is the split amount, and the customer contact is attached
      // when there is one.
      tenderInEdit.editTender(
          tenderFactory.createInstrument().apply {
            setAmount(splitTenderAmount)
          }
      )
      if (transaction.hasCustomer()) {
        tenderInEdit.setContact(transaction.customerContact)
      }
    }
  }

  private fun getOtherTenderType(tender: TenderSettings.Tender): OtherTenderType {
    // Only legacy other tenders map to an OtherTenderType. It is the first configured option whose
    // tender_type matches the tender's legacy id; with no match, error() throws.
    check(tender.tender_type == TenderSettingsManager.LEGACY_OTHER) {
      "Cannot return OtherTenderType for ${tender.tender_type}"
    }
    return settings.paymentSettings.otherTenderOptions
        .firstOrNull { it.tender_type == tender.legacy_other_tender_type_id }
        ?: error("Cannot return OtherTenderType for ${tender.tender_type}")
  }

  // False without a bill payment; otherwise the bill payment decides.
  private fun hasTendered(): Boolean =
    transaction.hasBillPayment() &&
      transaction.requireBillPayment().hasTendered()

  // The row shows only when a pre-auth tip is required and tipping is on, contactless readers are
  // ready, and the once-read buyer checkout value is off.
  private fun showContactlessRow(
    preAuthTipRequired: Boolean,
    tipEnabled: Boolean,
    areContactlessReadersReadyForPayments: Boolean,
    buyerCheckoutEnabled: Boolean
  ): Boolean =
    preAuthTipRequiredAndTipEnabled(preAuthTipRequired, tipEnabled) &&
      areContactlessReadersReadyForPayments &&
      !buyerCheckoutEnabled

  // The NFC field is allowed only when no pre-auth tip is forced, the connection is CONNECTED
  // (null fails), offline mode is off, and the live buyer checkout flag is off.
  private fun shouldEnableNfcField(): Boolean =
    !preAuthTipRequiredAndTipEnabled() &&
      currentInternetState == InternetState.CONNECTED &&
      !offlineModeMonitor.isInOfflineMode &&
      !buyerCheckoutEnabled

  private fun shouldCheckPaymentReadySmartReaderIsAvailable(): Boolean =
    features.isEnabled(Features.Feature.SPE_FWUP_WITHOUT_MATCHING_TMS)

  /** True when the last two values went from false to true. */
  private fun List<Boolean>.falseThenTrueFilter(): Boolean =
    size >= 2 && !this[0] && this[1]

  // Reached from the buyer display. tearDown then clears any tender still being edited.
  private fun buyerSelectedPaymentMethod() {
    workflowResult = TenderPaymentResult.ShowBuyerPip
    end()
  }

  private fun branConnected() {
    workflowResult = TenderPaymentResult.DoNothing
    end()
  }

  // The defaults read the current flag and tip settings; showContactlessRow passes its own values
  // instead.
  private fun preAuthTipRequiredAndTipEnabled(
    preAuthTipRequired: Boolean = features.isEnabled(Features.Feature.COLLECT_TIP_BEFORE_AUTH_REQUIRED),
    tipEnabled: Boolean = transaction.tipSettings.isEnabled
  ): Boolean = preAuthTipRequired && tipEnabled

  override fun sendEvent(event: Void) {
    // NOOP
  }

  // Each start call gets an instance from the provider and starts it before returning it.
  class Starter @Inject constructor(
    private val workflowProvider: Provider<RealSelectMethodWorkflow>
  ) : SelectMethodScreenWorkflow.Starter {

    override fun start(startArgs: StartArgs): SelectMethodScreenWorkflow {
      return workflowProvider.get().apply { start(startArgs) }
    }

    override fun start(snapshot: Snapshot): SelectMethodScreenWorkflow {
      return workflowProvider.get().apply {
        startFromSnapshot(snapshot)
      }
    }
  }

  // Snapshots store these ordinals, so changing their order changes which state a saved snapshot
  // restores.
  enum class State {
    SELECT_METHOD,
    CONFIRMING_CHARGE_CARD_ON_FILE,
    CANCELLING_BILL,
    CANCELLING_BILL_CHECKING_PERMISSIONS,
    SPLIT_TENDER_WARNING,
    SHOWING_CASH_DIALOG,
    PROCESSING_TENDER,
    DONE
  }

  // Set only by updateNfcState, and fed into the screen data through nfcEnabled.
  enum class NfcState {
    AVAILABLE,
    AVAILABLE_WITHOUT_TAP,
    DISABLED,
    TIMED_OUT
  }

  enum class ReaderState {
    UNINITIALIZED,
    OFF,
    ON
  }

  enum class ReaderEvent {
    TURN_ON,
    TURN_OFF
  }
}
