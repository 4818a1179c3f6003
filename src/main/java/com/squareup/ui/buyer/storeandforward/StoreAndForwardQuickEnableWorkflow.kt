/*
 * Shows a prompt offering to turn on offline payments and, in the RequestingPermission state,
 * waits for the CHANGE_OFFLINE_MODE_SETTING permission. The state starts at ShowingScreen, where
 * the screen sends its cancel and enable taps as actions through an action sink. In
 * RequestingPermission nothing is rendered while a single permission worker runs. If permission is
 * granted, analytics, the account's store-and-forward setting and the offline mode monitor are all
 * updated before Granted is returned; if it is denied, only Denied is returned. No state is saved,
 * so a restored workflow starts again at ShowingScreen.
 */
package com.squareup.ui.buyer.storeandforward

import com.squareup.analytics.StoreAndForwardAnalytics
import com.squareup.payment.OfflineModeMonitor
import com.squareup.permissions.Permission
import com.squareup.permissions.PermissionGatekeeper
import com.squareup.permissions.seekPermission
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.ui.buyer.workflow.BuyerWorkflowResult
import javax.inject.Inject
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.rx2.await
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.asWorker
import shadow.com.squareup.workflow.runningWorker
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

/**
 * Offers to turn on offline payments and enables them once permission is granted.
 */
class StoreAndForwardQuickEnableWorkflow @Inject constructor(
  private val analytics: StoreAndForwardAnalytics,
  private val settings: AccountStatusSettings,
  private val offlineModeMonitor: OfflineModeMonitor,
  permissionGatekeeper: PermissionGatekeeper
) : StatefulWorkflow<Unit, StoreAndForwardQuickEnableState,
  BuyerWorkflowResult.StoreAndForwardQuickEnableResult, Screen<*, *>?>() {

  // Emits whether the permission to change the offline mode setting was granted.
  private val permissionWorker: Worker<Boolean>

  /**
   * The permission is sought once, when the workflow is built, and the suspend lambda becomes a
   * flow of exactly one Boolean. Keeping the worker in a field means every render passes the same
   * instance.
   */
  init {
    val permission = permissionGatekeeper.seekPermission(Permission.CHANGE_OFFLINE_MODE_SETTING)
    val awaitPermission: suspend () -> Boolean = { permission.await() }
    permissionWorker = awaitPermission.asFlow().asWorker()
  }

  override fun initialState(
    props: Unit,
    snapshot: Snapshot?
  ): StoreAndForwardQuickEnableState = StoreAndForwardQuickEnableState.ShowingScreen

  override fun render(
    props: Unit,
    state: StoreAndForwardQuickEnableState,
    context: RenderContext<StoreAndForwardQuickEnableState, BuyerWorkflowResult.StoreAndForwardQuickEnableResult>
  ): Screen<*, *>? {
    // This side effect is requested on every render, in both states, not only while the screen is
    // showing.
    context.runningWorker(Worker.createSideEffect { analytics.logQuickEnableProposed() })
    return when (state) {
      StoreAndForwardQuickEnableState.ShowingScreen -> {
        val sink = context.makeActionSink<ShowingScreenAction>()
        val screen: V2Screen = StoreAndForwardQuickEnableScreen(
          { sink.send(ShowingScreenAction.CancelPayment(analytics)) },
          { sink.send(ShowingScreenAction.EnableOfflinePayments(analytics)) }
        )
        // Legacy input is disabled because taps reach the workflow only through the two callbacks
        // above.
        Screen(
          StoreAndForwardQuickEnableScreen::class.asLegacyScreenKey(""),
          screen,
          WorkflowInput.disabled()
        )
      }
      StoreAndForwardQuickEnableState.RequestingPermission -> {
        context.runningWorker(permissionWorker) { permissionGranted ->
          if (permissionGranted) {
            // These steps run before the Granted action is applied: the choice is logged, the
            // setting is turned on, then offline mode is entered.
            analytics.logSettingState(StoreAndForwardAnalytics.State.ENABLED)
            settings.storeAndForwardSettings.setEnabled(true)
            offlineModeMonitor.enterOfflineMode()
            RequestingPermissionAction.Granted
          } else {
            RequestingPermissionAction.Denied
          }
        }
        // Nothing is rendered while waiting for the permission result.
        null
      }
    }
  }

  override fun snapshotState(state: StoreAndForwardQuickEnableState): Snapshot = Snapshot.EMPTY
}
