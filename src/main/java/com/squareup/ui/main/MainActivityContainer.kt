/*
 * Acts as the main activity's navigation container: it decides which history Flow shows on start,
 * on reset, on new intents and on deep links, and it hooks into every traversal through redirect
 * and dispatch pipelines. nextHistoryToShowWhileResetting picks the history in a fixed order: the
 * jail screen, then system-permission screens, then the start history factory's history. That
 * history may get a lock screen on top or be held back behind a permission gate. Each traversal's
 * destination goes into nextHistory before the parent's dispatch steps run, and into
 * traversalCompleting after them. The PosContainer adapter exposes those relays and forwards its
 * navigation calls here. Deep-link paths are gated by hasView, which onLoad and dropView toggle.
 */
package com.squareup.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.annotation.VisibleForTesting
import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.ForMainActivity
import com.squareup.analytics.DeepLinkHelper
import com.squareup.api.ApiTransactionController
import com.squareup.api.salesreport.SalesReportDetailLevelHolder
import com.squareup.applet.Applet
import com.squareup.applet.Applets
import com.squareup.container.AdditionalContainerLayerSetup
import com.squareup.container.Command
import com.squareup.container.ContainerPresenter
import com.squareup.container.ContainerTreeKey
import com.squareup.container.DispatchStep
import com.squareup.container.goBackPast
import com.squareup.container.pushStack
import com.squareup.container.RedirectStep
import com.squareup.container.goBackPastWorkflow
import com.squareup.container.layer.Master
import com.squareup.dagger.SingleInMainActivity
import com.squareup.dagger.getValue
import com.squareup.jailkeeper.JailKeeper
import com.squareup.navigation.NavigationListener
import com.squareup.navigation.ScreenNavigationLogger
import com.squareup.opentickets.UnsyncedOpenTicketsSpinner
import com.squareup.payment.Transaction
import com.squareup.permissions.PasscodeEmployeeManagement
import com.squareup.permissions.Permission
import com.squareup.permissions.PermissionGatekeeper
import com.squareup.permissions.ui.LockScreenMonitor
import com.squareup.register.widgets.WarningDialogScreen
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.IGNORE_SYSTEM_PERMISSIONS
import com.squareup.ui.MainActivityBackHandler
import com.squareup.ui.SoftInputPresenter
import com.squareup.ui.buyer.InBuyerFlow
import com.squareup.ui.permissions.PermissionDeniedScreen
import com.squareup.ui.systempermissions.EnableDeviceSettingsScreen
import com.squareup.ui.systempermissions.SystemPermissionRevokedScreen
import com.squareup.ui.systempermissions.SystemPermissionsPresenter
import com.squareup.ui.tender.RequiresPayment
import com.squareup.util.Objects
import com.squareup.util.rx2.Observables
import com.squareup.util.rx2.gateBy
import com.squareup.util.toV2Observable
import com.squareup.widgets.glass.GlassConfirmController
import com.squareup.widgets.warning.WarningIds
import com.squareup.x2.MaybeX2SellerScreenRunner
import dagger.Lazy
import io.reactivex.Observable
import shadow.com.squareup.mortar.subscribeWith
import shadow.com.squareup.workflow.SoftInputMode
import shadow.flow.Direction
import shadow.flow.Direction.REPLACE
import shadow.flow.Flow
import shadow.flow.History
import shadow.flow.Traversal
import shadow.mortar.MortarScope
import shadow.mortar.Scoped
import shadow.mortar.bundler.BundleService
import shadow.timber.log.Timber
import javax.inject.Inject

/**
 * Keeps one mutable startHistoryFactory. Intents and reset calls replace it, and every reset that
 * reaches the factory puts the default factory back in its place.
 */
@SingleInMainActivity
class MainActivityContainer
@Inject constructor(
  private val activityBackHandler: MainActivityBackHandler,
  @ForMainActivity lazyRegistrar: Lazy<Scoped>,
  lazyX2ScreenRunner: Lazy<MaybeX2SellerScreenRunner>,
  private val transaction: Transaction,
  private val emvSwipePassthroughEnabler: EmvSwipePassthroughEnabler,
  private val features: Features,
  private val glassConfirmController: GlassConfirmController,
  private val jailKeeper: JailKeeper,
  private val transactionMetrics: TransactionMetrics,
  lazyIntentParser: Lazy<IntentParser>,
  private val lazyApplets: Lazy<Applets>,
  private val passcodeEmployeeManagement: PasscodeEmployeeManagement,
  private val permissionGatekeeper: PermissionGatekeeper,
  private val apiTransactionController: ApiTransactionController,
  private val systemPermissionsPresenter: SystemPermissionsPresenter,
  private val screenNavigationLogger: ScreenNavigationLogger,
  private val navigationListener: NavigationListener,
  private val softInputPresenter: SoftInputPresenter,
  private val home: Home,
  private val deepLinkHelper: DeepLinkHelper,
  lazyLockScreenMonitor: Lazy<LockScreenMonitor>,
  private val rootViewSetup: RootViewSetup,
  private val unsyncedOpenTicketsSpinner: UnsyncedOpenTicketsSpinner,
  private val salesReportDetailLevelHolder: SalesReportDetailLevelHolder,
  lazyRedirectPipelineDecorator: Lazy<RedirectPipelineDecorator>,
  private val additionalContainerLayerSetup: AdditionalContainerLayerSetup
) : ContainerPresenter<MainActivityScope.View>({ activity ->
  // Back presses are handled by the activity only when not running on Hodor.
  if (!lazyX2ScreenRunner.get().isHodor) {
    activityBackHandler.onMainActivityBackPressed(activity)
  }
}) {

  // These dependencies are read through Dagger Lazy when first used, not when the container is
  // constructed.
  private val registrar by lazyRegistrar
  private val x2ScreenRunner by lazyX2ScreenRunner
  private val intentParser by lazyIntentParser
  private val lockScreenMonitor by lazyLockScreenMonitor
  private val redirectPipelineDecorator by lazyRedirectPipelineDecorator
  /** Creates the history to show on the next reset. */
  private lateinit var startHistoryFactory: HistoryFactory
  // Starts false. onLoad sets it true only after super.onLoad, and dropView sets it false again.
  // It gates the deep-link stream subscribed in onEnterScope.
  private val hasView = BehaviorRelay.createDefault(false)
  // Holds the destination of the latest dispatched traversal and is empty until the first
  // dispatch. Resets, currentPathIncludes and new intents treat it as the current history.
  private val nextHistory = BehaviorRelay.create<History>()
  // Receives a destination only after the parent's dispatch steps have run for it, so it can lag
  // behind nextHistory during a traversal.
  private val traversalCompleting = BehaviorRelay.create<History>()

  override fun getAdditionalContainerLayerSetup(): AdditionalContainerLayerSetup {
    return additionalContainerLayerSetup
  }

  @VisibleForTesting
  public override val flow: Flow?
    get() = super.flow

  // Called with no current history, and it goes through the same jail, permission and factory
  // checks as any reset, so it can consume a pending start factory.
  override fun getDefaultHistory(): History {
    return nextHistoryToShowWhileResetting(null)
  }

  override fun onEnterScope(scope: MortarScope) {
    super.onEnterScope(scope)
    // onActivityCreate may already have set a factory from the launching intent; the default is
    // used only when nothing was set.
    if (!::startHistoryFactory.isInitialized) setStartHistoryFactoryToDefault()
    scope.register(registrar)
    // Identical paths arriving in a row are dropped by distinctUntilChanged, and each remaining
    // path is handled as a new ACTION_VIEW intent.
    deepLinkHelper.deepLinkPath()
        .toV2Observable()
        .compose(gateBy(hasView))
        .distinctUntilChanged()
        .subscribeWith(scope) { path -> onNewBranchLink(path) }
    screenNavigationLogger.init(scope, asPosContainer().topOfTraversalCompleting(), MainActivityScope::class.java.simpleName)
  }

  override fun onLoad(savedInstanceState: Bundle?) {
    // The root view is set up before super.onLoad, and hasView turns true only after it, so gated
    // deep links are handled once loading has finished.
    val rootView = view as RootView
    rootViewSetup.setUpRootView(rootView as View)

    super.onLoad(savedInstanceState)

    hasView.accept(true)
    unsyncedOpenTicketsSpinner.setUpSpinner(rootView as View)
  }

  override fun dropView(view: MainActivityScope.View) {
    // The identity check keeps a stale view being dropped from clearing hasView while a newer view
    // is attached.
    if (view === getView()) hasView.accept(false)
    super.dropView(view)
  }

  // Reads the context from getView() rather than from the parameter, so a view must currently be
  // attached.
  override fun extractBundleService(
    view: MainActivityScope.View
  ) = BundleService.getBundleService(getView()!!.context)

  /**
   * Fail fast if the [Applets.getApplets] does not return
   * [Applet] with the given master applet type.
   */
  override fun initialDetailScreenForAnnotation(annotation: Master) =
    checkNotNull(lazyApplets.get().applets
        .filterIsInstance(annotation.applet.java)
        .firstOrNull()
        ?.getInitialDetailScreen()) {
      "Unknown applet type ${annotation.applet}"
    }

  // Each call builds a new adapter object. Its methods forward to this container or to its
  // required Flow, and hasViewNow hands out the relay itself rather than a snapshot.
  fun asPosContainer() = object : PosContainer {
    override fun goBackPastWorkflow(runnerServiceName: String) {
      requireFlow().goBackPastWorkflow(runnerServiceName)
    }

    override fun onActivityCreate(intent: Intent) {
      this@MainActivityContainer.onActivityCreate(intent)
    }

    override fun onActivityNewIntent(intent: Intent) {
      this@MainActivityContainer.onActivityNewIntent(intent)
    }

    override fun onActivityFinish() {
      this@MainActivityContainer.onActivityFinish()
    }

    override fun hasViewNow() = hasView

    override fun nextHistory() = nextHistory.distinctUntilChanged()

    // Emits nothing until both relays hold a value. After that it emits on either relay, pairing
    // the last completed history with the latest dispatched one.
    override fun traversalByVisibleScreens() =
        Observables.combineLatest(traversalCompleting, nextHistory) { completing, current ->
          topScreensByLayer(completing, current)
        }

    override fun topOfTraversalCompleting(): Observable<ContainerTreeKey> {
      // Maps each completed history to its top key, typed as a ContainerTreeKey.
      return traversalCompleting.map { history -> history.top<ContainerTreeKey>() }
    }

    override fun onBackPressed() {
      this@MainActivityContainer.onBackPressed()
    }

    override fun resetHistory(
      temporaryStartHistory: HistoryFactory,
      direction: Direction
    ) {
      this@MainActivityContainer.resetHistory(temporaryStartHistory, direction)
    }

    override fun resetHistory() {
      this@MainActivityContainer.resetHistory()
    }

    override fun pushStack(newTop: List<ContainerTreeKey>) {
      requireFlow().pushStack(newTop)
    }

    override fun goBackPast(vararg screenTypes: Class<*>) {
      requireFlow().goBackPast(*screenTypes)
    }

    override fun currentPathIncludes(pathType: Class<*>): Boolean {
      return this@MainActivityContainer.currentPathIncludes(pathType)
    }
  }

  /**
   * Rebuilds the history from the start history factory and replaces the flow's history with it.
   */
  internal fun resetHistory() {
    // Passes the latest dispatched history, or null if no traversal has dispatched yet, so the
    // factory can build on it. The result replaces the whole backstack.
    requireFlow().setHistory(nextHistoryToShowWhileResetting(nextHistory.value), REPLACE)
  }

  private fun nextHistoryToShowWhileResetting(currentHistory: History?): History {
    // The jail and system-permission screens return single-screen histories without touching
    // startHistoryFactory, so a pending factory survives until those checks pass.
    if (!shouldSkipJail()) {
      return History.single(jailKeeper.jailScreen)
    }

    // With IGNORE_SYSTEM_PERMISSIONS enabled, both system-permission screens are skipped.
    if (!features.isEnabled(IGNORE_SYSTEM_PERMISSIONS)) {
      val permissions = MainActivityPrimaryPermissions.PRIMARY_SYSTEM_PERMISSIONS
      // Never-asked is checked before denied. If one primary permission was never asked and
      // another is denied, EnableDeviceSettingsScreen is the one shown.
      if (systemPermissionsPresenter.hasNeverAsked(*permissions)) {
        return History.single(EnableDeviceSettingsScreen.INSTANCE)
      }
      if (systemPermissionsPresenter.getFirstDenied(*permissions) != null) {
        return History.single(SystemPermissionRevokedScreen.INSTANCE)
      }
    }

    // The start permissions should be consumed only once by the next history.
    val newHistory = startHistoryFactory.createHistory(home, currentHistory)
    val startPermissions = startHistoryFactory.permissions
    // The factory's permissions are read before this swap. A second reset in a row therefore
    // builds the default history, because this one consumed the factory.
    setStartHistoryFactoryToDefault()

    // When the lock screen is due, it is pushed on top of the factory's history and returned,
    // before the start permissions check below.
    if (lockScreenMonitor.showLockScreen()) {
      return newHistory.buildUpon()
          .push(lockScreenMonitor.getEmployeeLockScreenKey())
          .build()
    }

    // Null permissions mean no gate. Otherwise the gate applies only when the current employee
    // holds none of the listed permissions.
    if (startPermissions != null && !permissionGatekeeper.hasAnyPermission(startPermissions)) {
      permissionGatekeeper.runWhenAnyAccessGranted(startPermissions,
          object : PermissionGatekeeper.When() {
            override fun success() {
              // Lets the employee who was granted access see the sales report details.
              salesReportDetailLevelHolder.grantPermissionToPinnedEmployee(
                authorizedEmployeeToken
              )

              requireFlow().setHistory(newHistory, REPLACE)
            }

            override fun failure() {
              // No-op.
            }
          })

      // While the permission request is pending, the screen stays on the latest dispatched history
      // when there is one.
      if (nextHistory.hasValue()) {
        return nextHistory.value!!
      } else {
        // startHistoryFactory is already the default at this point because of the swap above, so
        // this builds the home history.
        val effectivePermissions = startHistoryFactory.permissions

        check(effectivePermissions == null) {
          "Default startHistoryFactory must not require permissions"
        }

        return startHistoryFactory.createHistory(home, currentHistory)
      }
    }

    return newHistory
  }

  // Lets an injected component edit the redirect steps. It sees this class's two steps and the
  // parent's steps, but not resetForMissingPayment, which is appended after it.
  interface RedirectPipelineDecorator {
    fun updatePipeline(pipeline: MutableList<RedirectStep>)
  }

  override fun buildRedirectPipeline(): List<RedirectStep> {
    // Each step returning null lets the traversal continue to the next step. The order is the
    // navigation listener, metrics, the parent's steps, the decorator's edits, and finally the
    // missing-payment check.
    val redirectPipeline = mutableListOf<RedirectStep>()
    // This redirect pipeline is always first
    redirectPipeline.add(RedirectStep { traversal ->
      navigationListener.onDispatch(traversal)
      return@RedirectStep null
    })

    redirectPipeline.add(RedirectStep { traversal ->
      transactionMetrics.onScreenChange(traversal.destination.top<ContainerTreeKey>())
      return@RedirectStep null
    })
    redirectPipeline.addAll(super.buildRedirectPipeline())

    redirectPipelineDecorator.updatePipeline(redirectPipeline)

    // This redirect pipeline is always last
    // [ResetForMissingPayment] is last to ensure any redirects in the previous pipeline have occurred
    redirectPipeline.add(RedirectStep { traversal -> resetForMissingPayment(traversal) })

    // Returns a copy so the returned list no longer depends on the mutable builder.
    return redirectPipeline.toList()
  }

  override fun buildDispatchPipeline(pipeline: MutableList<DispatchStep>) {
    // The result of the API-transaction abort decides whether the remaining dispatch steps run.
    pipeline.add(DispatchStep { traversal, _ -> apiTransactionController.abortOnEscapeFromApiTransaction(traversal) })
    pipeline.add(DispatchStep { traversal, _ ->
      emvSwipePassthroughEnabler.onScreenChange(traversal.destination.top<ContainerTreeKey>())
      DispatchStep.Result.go()
    })
    pipeline.add(DispatchStep { traversal, _ ->
      softInputPresenter.prepKeyboardForScreen(traversal.destination.top(), SoftInputMode.RESIZE)
      DispatchStep.Result.go()
    })

    // Runs before the parent's dispatch steps, so observers of nextHistory see the destination
    // before the traversal finishes.
    pipeline.add(DispatchStep { traversal, _ ->
      // Publish the destination as the next history.
      nextHistory.accept(traversal.destination)
      DispatchStep.Result.go()
    })

    super.buildDispatchPipeline(pipeline)

    // Appended after the parent's steps, so it marks the traversal as completing only after those
    // steps have let it through.
    pipeline.add(DispatchStep { traversal, _ ->
      traversalCompleting.accept(traversal.destination)
      DispatchStep.Result.go()
    })
  }

  /**
   * Resets history, using [newStartHistoryFactory] when one is given,
   * and moves to the new history in the given [direction].
   */
  internal fun resetHistory(
    newStartHistoryFactory: HistoryFactory?,
    direction: Direction
  ) {
    // A null factory keeps the current one, which may be a factory set earlier by
    // onActivityCreate.
    if (newStartHistoryFactory != null) {
      startHistoryFactory = newStartHistoryFactory
    }
    requireFlow().setHistory(nextHistoryToShowWhileResetting(nextHistory.value), direction)
  }

  private fun onNewBranchLink(path: String) {
    Timber.d("Got branch link: %s", path)
    // A deep link takes the same route as any new intent, including the payment-in-progress
    // warning.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(path))
    onActivityNewIntent(intent)
  }

  internal fun onActivityNewIntent(intent: Intent) {
    // While a bill payment is in progress, show a warning and ignore the intent.
    if (!x2ScreenRunner.isBranReady && transaction.hasBillPayment()) {
      requireFlow().set(WarningDialogScreen(WarningIds(
          com.squareup.sdk.reader.api.R.string.complete_payment_in_progress_title,
          com.squareup.sdk.reader.api.R.string.complete_payment_in_progress_message)))
      return
    }

    // A go-back intent pops one screen and leaves the start factory as it is.
    if (intentParser.isGoBackIntent(intent)) {
      requireFlow().goBack()
    } else {
      // Parse the intent to ensure we have the correct start screen
      onActivityCreate(intent)

      // onActivityCreate has just set the factory from this intent, and this call consumes it
      // against the latest dispatched history.
      val linkedTokenHistory = nextHistoryToShowWhileResetting(nextHistory.value)

      val topScreen = linkedTokenHistory.top<Any>()

      if (x2ScreenRunner.isBranReady) {
        // resetHistory runs the selection again after this call has already swapped in the default
        // factory, so apart from the jail, permission and lock-screen cases it lands on the home
        // history.
        if (home.contains(topScreen, linkedTokenHistory)) {
          // A permission-denied screen on the current path is dismissed before the reset replaces
          // the history.
          if (currentPathIncludes(PermissionDeniedScreen::class.java)) {
            permissionGatekeeper.dismiss(false)
          }
          resetHistory()
        } else {
          requireFlow().setHistory(linkedTokenHistory, REPLACE)
        }
      } else {
        requireFlow().setHistory(linkedTokenHistory, REPLACE)
      }

      // After navigating, a locked passcode session loses its current employee.
      if (!passcodeEmployeeManagement.isUnlocked) {
        passcodeEmployeeManagement.clearCurrentEmployee()
      }
    }
  }

  override fun onBackPressed() {
    // Cancelling a glass overlay uses up the back press; only when no glass was removed does
    // normal back handling run.
    if (!glassConfirmController.maybeCancelAndRemoveGlass()) {
      super.onBackPressed()
    }
  }

  @Deprecated("")
  internal fun currentPathIncludes(pathType: Class<*>): Boolean {
    // Throws when no traversal has dispatched yet, because nextHistory is empty, or when the top
    // key is null.
    return nextHistory.value!!.top<ContainerTreeKey?>()!!.isInScopeOf(pathType)
  }

  fun requireFlow(): shadow.flow.Flow = flow ?: error("shadow.flow")

  /**
   * Sets the start history factory from the intent, or the default one
   * if the intent doesn't provide one.
   */
  internal fun onActivityCreate(intent: Intent) {
    // A factory parsed from the intent becomes the start factory; when parsing returns null, the
    // default factory is used.
    intentParser.parseIntent(intent)?.run {
      startHistoryFactory = this
    } ?: run {
      setStartHistoryFactoryToDefault()
    }
  }

  /**
   * The default factory creates the home history and requires no permissions.
   */
  private fun setStartHistoryFactoryToDefault() {
    startHistoryFactory = object : HistoryFactory {
      // Null permissions mean a reset through the default factory never enters the permission
      // gate, which the check in nextHistoryToShowWhileResetting relies on.
      override val permissions: Set<Permission>? = null

      override fun createHistory(home: Home, currentHistory: History?) =
          home.getHomeHistory(currentHistory)
    }
  }

  /**
   * The jail is skipped if it is ready, or becomes ready after a foreground sync.
   * @return true if the jail should be skipped
   */
  private fun shouldSkipJail(): Boolean {
    val state = jailKeeper.getState()
    // FAILED blocks right away without trying a sync. For any other state that is not READY, a
    // foreground sync is attempted, and the jail is skipped only if that sync returns READY.
    if (state == JailKeeper.State.FAILED) {
      return false
    }

    val isJailReady = state == JailKeeper.State.READY ||
      jailKeeper.foregroundSync() == JailKeeper.State.READY

    if (isJailReady) {
      // Even though jail is ready, we still need to finish the sync in the background.
      jailKeeper.backgroundSync()
      return true
    }

    return false
  }

  private fun resetForMissingPayment(traversal: Traversal): RedirectStep.Result? {
    var hasWorkflowScreen = false

    // Every frame is scanned. One frame in the buyer flow scope or annotated with RequiresPayment
    // is enough to apply the payment check.
    for (backstackEntry in traversal.destination.framesFromBottom<ContainerTreeKey>()) {
      if (backstackEntry.isInScopeOf(InBuyerFlow::class.java) || Objects.isAnnotated(backstackEntry, RequiresPayment::class.java)) {
        hasWorkflowScreen = true
      }
    }

    if (!hasWorkflowScreen) {
      return null
    }

    // A payment counts as missing only when there is neither an active payment nor a receipt for
    // the last payment.
    val missingPayment: Boolean = !transaction.hasPayment() && !transaction.hasReceiptForLastPayment()

    return if (missingPayment) {
      // Redirects to a freshly chosen history built from the traversal's origin. Like any reset,
      // this consumes a pending start factory.
      RedirectStep.Result(
          "Missing payment, redirect home.",
          Command.setHistory(nextHistoryToShowWhileResetting(traversal.origin), REPLACE)
      )
    } else {
      null
    }
  }

  // Intentionally does nothing.
  override fun onExitScope() {}
}
