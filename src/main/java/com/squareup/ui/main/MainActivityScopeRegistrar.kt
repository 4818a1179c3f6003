/*
 * When the main activity's Mortar scope is entered, this registers scoped services and state
 * bundlers with it and subscribes to the bus, pause/resume, connectivity and visibility streams.
 * When the scope exits, it stops ticket syncing and printer scouting. The pause/resume stream
 * drives onResume and onPause, which share lastPauseTime. That value lets a JailKeeper background
 * sync on resume run only after a pause longer than five seconds. JailKeeper is also synced
 * whenever the connection is CONNECTED and whenever the activity becomes visible.
 */
package com.squareup.ui.main

import com.squareup.ForMainActivity
import com.squareup.account.AccountEvents
import com.squareup.account.SessionExpiredListener
import com.squareup.api.ApiReaderSettingsController
import com.squareup.api.ApiRequestController
import com.squareup.api.ApiTransactionController
import com.squareup.applet.AppletSelection
import com.squareup.badbus.BadBus
import com.squareup.banklinking.BankAccountSettings
import com.squareup.cardreader.CardReaderHub
import com.squareup.cardreader.CardReaderInfo
import com.squareup.cardreader.dipper.ReaderBatteryStatusHandler
import com.squareup.cardreader.dipper.ReaderUiEventSink
import com.squareup.cashmanagement.CashDrawerShiftManagerForPayments
import com.squareup.connectivity.ConnectivityMonitor
import com.squareup.connectivity.InternetState.CONNECTED
import com.squareup.dagger.SingleInMainActivity
import com.squareup.jailkeeper.JailKeeper
import com.squareup.onboarding.OnboardingDiverter
import com.squareup.opentickets.TicketsSweeperManager
import com.squareup.orderentry.OrderEntryScreenState
import com.squareup.pauses.PauseAndResumeRegistrar
import com.squareup.payment.Transaction
import com.squareup.permissions.EmployeeCacheUpdater
import com.squareup.permissions.PasscodeEmployeeManagement
import com.squareup.permissions.ui.LockScreenMonitor
import com.squareup.print.PrintSpooler
import com.squareup.print.PrinterScoutScheduler
import com.squareup.tickets.OpenTicketsSettings
import com.squareup.tickets.Tickets
import com.squareup.tutorialv2.TutorialCore
import com.squareup.ui.NfcProcessor
import com.squareup.ui.buyer.BuyerFlowStarter
import com.squareup.ui.help.HelpBadge
import com.squareup.ui.settings.tiles.TileAppearanceSettings
import com.squareup.ui.tender.TenderStarter
import com.squareup.util.Clock
import com.squareup.visibilitypresenter.ActivityVisibilityPresenter
import com.squareup.x2.MaybeX2SellerScreenRunner
import shadow.com.squareup.mortar.subscribeWith
import shadow.mortar.MortarScope
import shadow.mortar.Scoped
import shadow.mortar.bundler.BundleService
import shadow.mortar.bundler.Bundler
import javax.inject.Inject

@ForMainActivity
@SingleInMainActivity
class MainActivityScopeRegistrar
/**
 * connectivityMonitor is not kept as a property; it is only read once to build internetState.
 */
@Inject constructor(
  private val badBus: BadBus,
  private val x2ScreenRunner: MaybeX2SellerScreenRunner,
  private val transaction: Transaction,
  private val emvSwipePassthroughEnabler: EmvSwipePassthroughEnabler,
  private val orderEntryScreenState: OrderEntryScreenState,
  private val jailKeeper: JailKeeper,
  private val openTicketsSettings: OpenTicketsSettings,
  private val paymentCompletionMonitor: PaymentCompletionMonitor,
  private val pauseAndResumeRegistrar: PauseAndResumeRegistrar,
  private val nfcProcessor: NfcProcessor,
  private val printerScoutScheduler: PrinterScoutScheduler,
  private val tickets: Tickets,
  private val ticketsSweeperManager: TicketsSweeperManager,
  private val printSpooler: PrintSpooler,
  private val clock: Clock,
  private val cashDrawerShiftManager: CashDrawerShiftManagerForPayments,
  private val cardReaderHub: CardReaderHub,
  private val passcodeEmployeeManagement: PasscodeEmployeeManagement,
  private val employeeCacheUpdater: EmployeeCacheUpdater,
  private val apiTransactionController: ApiTransactionController,
  private val apiRequestController: ApiRequestController,
  private val apiReaderSettingsController: ApiReaderSettingsController,
  private val topScreenChecker: TopScreenChecker,
  private val helpBadge: HelpBadge,
  private val tileAppearanceSettings: TileAppearanceSettings,
  connectivityMonitor: ConnectivityMonitor,
  private val readerBatteryStatusHandler: ReaderBatteryStatusHandler,
  private val appletSelection: AppletSelection,
  private val onboardingDiverter: OnboardingDiverter,
  private val tutorialCore: TutorialCore,
  private val dipperUiEvents: ReaderUiEventSink,
  private val buyerFlowStarter: BuyerFlowStarter,
  private val tenderStarter: TenderStarter,
  private val lockScreenMonitor: LockScreenMonitor,
  @ForMainActivity private val additionalMainActivityScopeServices: Set<@JvmSuppressWildcards
  Scoped>,
  @ForMainActivity private val additionalMainActivityBundlers: Set<@JvmSuppressWildcards Bundler>,
  private val recorderStateMonitor: ReaderStatusMonitor,
  private val bankAccountSettings: BankAccountSettings,
  private val sessionExpiredListener: SessionExpiredListener,
  private val activityVisibilityPresenter: ActivityVisibilityPresenter,
) : Scoped {
  // One stream is read at construction and shared by both connectivity subscriptions in
  // onEnterScope.
  private val internetState = connectivityMonitor.internetState()
  // Holds clock.elapsedRealtime from the last onPause. It starts at 0, so a resume before any
  // pause compares against the whole elapsed realtime.
  private var lastPauseTime = 0L

  // Each Scoped passed to scope.register gets its own onEnterScope call from Mortar, so this
  // method fans scope entry out to every service listed here and in
  // additionalMainActivityScopeServices.
  override fun onEnterScope(scope: MortarScope) {
    scope.register(buyerFlowStarter)
    scope.register(dipperUiEvents)
    scope.register(tenderStarter)
    scope.register(recorderStateMonitor)

    // Each SessionExpired event on the bus is forwarded to sessionExpiredListener; the
    // subscription is given the scope.
    badBus.events(AccountEvents.SessionExpired::class.java).subscribeWith(scope) {
      sessionExpiredListener.onSessionExpired()
    }

    scope.register(x2ScreenRunner)
    scope.register(nfcProcessor)

    // Bundlers registered with the scope's BundleService take part in saving and restoring the
    // activity's bundle, including every extra bundler injected for the main activity.
    BundleService.getBundleService(scope).apply {
      register(paymentCompletionMonitor)
      register(transaction.bundler)
      register(tickets.bundler)
      register(orderEntryScreenState.bundler)
      register(cashDrawerShiftManager.bundler)
      register(tileAppearanceSettings.bundler)
      register(apiTransactionController.bundler)
      register(apiReaderSettingsController.bundler)
      register(apiRequestController.bundler)
      additionalMainActivityBundlers.forEach { register(it) }
    }

    // The value is compared with == true, so both false and null are treated as a pause.
    pauseAndResumeRegistrar.isRunningState.subscribeWith(scope) { running ->
      if (running == true) onResume() else onPause()
    }
    pauseAndResumeRegistrar.register(scope, transaction.createPauseResumeHandler())
    readerBatteryStatusHandler.initialize(scope)
    scope.register(emvSwipePassthroughEnabler)
    scope.register(topScreenChecker)
    scope.register(helpBadge)
    scope.register(appletSelection)
    scope.register(onboardingDiverter)
    scope.register(tutorialCore)

    // The print queues are checked each time the scope is entered.
    printSpooler.checkQueues()

    // Periodic sweeping is scheduled only if open tickets are enabled at scope entry, though
    // onExitScope stops it unconditionally.
    if (openTicketsSettings.isOpenTicketsEnabled()) {
      ticketsSweeperManager.schedulePeriodicSync()
    }

    // Monitor the screen for locks and timeouts
    scope.register(lockScreenMonitor)

    scope.register(bankAccountSettings)

    additionalMainActivityScopeServices.forEach { scope.register(it) }

    // When the connection comes back, restart any aborted secure sessions.
    internetState.skip(1L).filter { it === CONNECTED }.subscribeWith(scope) {
      // skip(1L) drops the first value the stream emits, so only a later CONNECTED value restarts
      // sessions, and only for readers whose secure session is ABORTED.
      for (cardReader in cardReaderHub.getCardReaders()) {
        val cardReaderId = cardReader.cardReaderInfo
        if (cardReaderId.secureSessionState == CardReaderInfo.SecureSessionState.ABORTED) {
          cardReader.reinitializeSecureSession()
        }
      }
    }

    // Unlike the subscription above there is no skip, so a first value of CONNECTED also triggers
    // a background sync.
    internetState.filter { it === CONNECTED }.subscribeWith(scope) {
      jailKeeper.backgroundSync()
    }

    // Syncs each time the activity becomes visible; becoming hidden does nothing.
    activityVisibilityPresenter.register(
      scope,
      object : ActivityVisibilityPresenter.Listener {
        override fun activityVisible() {
          jailKeeper.backgroundSync()
        }

        override fun activityNoLongerVisible() {
        }
      }
    )
  }

  // Stops syncing even when schedulePeriodicSync was never called because open tickets were
  // disabled.
  override fun onExitScope() {
    ticketsSweeperManager.stopSyncing()
    printerScoutScheduler.stop()
  }

  // The employee cache is refreshed only when JailKeeper is READY. A sync needs strictly more than
  // 5000 ms since the last pause. For example, a pause at 100000 and a resume at 103000 gives
  // 3000, so there is no sync, while a resume at 106000 gives 6000, so it syncs. Exactly 5000 does
  // not sync.
  private fun onResume() {
    printerScoutScheduler.onAppResume()
    passcodeEmployeeManagement.onAppResume()
    if (jailKeeper.getState() == JailKeeper.State.READY) {
      employeeCacheUpdater.refresh()
    }

    if (clock.elapsedRealtime - lastPauseTime > MIN_PAUSE_RESUME_INTERVAL_TO_SYNC_MS) {
      jailKeeper.backgroundSync()
    }
  }

  // Records the pause time that onResume compares against.
  private fun onPause() {
    printerScoutScheduler.onAppPause()
    passcodeEmployeeManagement.onAppPause()
    lastPauseTime = clock.elapsedRealtime
  }

  private companion object {
    /**
     * The minimum time that must elapse between onPause and onResume events before we will sync
     * the Jail Keeper.
     */
    const val MIN_PAUSE_RESUME_INTERVAL_TO_SYNC_MS = 5 * 1000L
  }
}
