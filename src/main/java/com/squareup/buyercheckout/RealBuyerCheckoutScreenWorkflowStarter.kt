/*
 * Starts a buyer checkout workflow, either from settings or from saved snapshot bytes, and exposes
 * it as an rx1 workflow whose state pairs a screen with a snapshot. Both public starts build an
 * initial state and pass it to the private start. That method launches through the launcher, holds
 * back non-renderable states, and renders each remaining state with the same pool the launcher
 * got.
 */
package com.squareup.buyercheckout

import com.squareup.tenderpayment.TenderPaymentResult
import io.reactivex.Observable
import javax.inject.Inject
import shadow.com.squareup.workflow.ScreenState
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowPool
import shadow.com.squareup.workflow.legacy.mapState
import shadow.com.squareup.workflow.legacy.rx2.switchMapState
import shadow.com.squareup.workflow.legacy.rx2.toCompletable
import shadow.com.squareup.workflow.rx1.Workflow
import shadow.com.squareup.workflow.rx1.toRx1Workflow

class RealBuyerCheckoutScreenWorkflowStarter @Inject constructor(
  private val launcher: BuyerCheckoutLauncher,
  private val buyerCheckoutRenderer: BuyerCheckoutRenderer
) : BuyerCheckoutScreenWorkflowStarter {

  override fun start(
    settings: BuyerCheckoutSettings
  ): Workflow<ScreenState<Screen<*, *>>, *, TenderPaymentResult> {
    return start(BuyerCheckoutState.startingState(settings))
  }

  override fun start(snapshot: Snapshot): Workflow<ScreenState<Screen<*, *>>, *, TenderPaymentResult> {
    return start(BuyerCheckoutState.fromSnapshot(snapshot.bytes))
  }

  /**
   * Each start gets a fresh WorkflowPool, handed to both the launcher and the renderer, and closed
   * when the workflow ends.
   */
  private fun start(initialState: BuyerCheckoutState): Workflow<ScreenState<Screen<*, *>>, *, TenderPaymentResult> {
    val workflowPool = WorkflowPool()
    // switchMapState replaces each state with Observable.just or Observable.never. A state such as
    // Starting, which the renderer throws on, therefore yields no screen, and the next state
    // switches away from it.
    return launcher.launch(initialState, workflowPool)
        .also { it.toCompletable().subscribe { workflowPool.close() } }
        // Only renderable states are passed on.
        .switchMapState { if (BuyerCheckoutRenderer.run { it.isRenderable() }) Observable.just(it) else Observable.never() }
        .let { workflow ->
          workflow.mapState {
            // The renderer is given the launched workflow, so events from the screen reach it.
            // Each screen is paired with the snapshot of the same state, so the snapshot start can
            // rebuild that state.
            ScreenState(
                buyerCheckoutRenderer.render(it, workflow, workflowPool),
                it.toSnapshot()
            )
          }
        }
        .toRx1Workflow()
  }
}
