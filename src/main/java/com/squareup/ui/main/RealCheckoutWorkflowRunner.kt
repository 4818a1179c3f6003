/*
 * Drives CheckoutWorkflow as a dynamic-props workflow runner fed by the container's history
 * stream. start reports that a payment began, stores the config as props and ensures the workflow
 * is running. Once the runner enters a Mortar scope, it reparents each emitted screen stack under
 * the checkout scope parent and pushes it onto the PosContainer.
 */
package com.squareup.ui.main

import com.squareup.checkoutflow.CheckoutResult
import com.squareup.checkoutflow.CheckoutWorkflow
import com.squareup.checkoutflow.PaymentProcessingEventSink
import com.squareup.container.ContainerTreeKey
import com.squareup.container.DynamicPropsWorkflowV2Runner
import com.squareup.container.WorkflowTreeKey
import com.squareup.dagger.SingleInMainActivity
import com.squareup.tenderpayment.PaymentViewFactory

import io.reactivex.Observable

import javax.inject.Inject

import shadow.com.squareup.mortar.disposeOnExit
import shadow.flow.path.Path
import shadow.mortar.MortarScope

/**
 * Runs the [CheckoutWorkflow] over the [PosContainer]'s screens, reparenting its screens
 * under the checkout scope.
 */
@SingleInMainActivity
class RealCheckoutWorkflowRunner @Inject constructor(
  override val workflow: CheckoutWorkflow,
  private val paymentViewFactory: PaymentViewFactory,
  private val checkoutScopeParentProvider: CheckoutWorkflowRunner.CheckoutScopeParentProvider,
  private val container: PosContainer,
  private val paymentProcessingEventSink: PaymentProcessingEventSink
) : DynamicPropsWorkflowV2Runner<CheckoutWorkflow.CheckoutflowConfig, CheckoutResult>(
  CheckoutWorkflowRunner.NAME,
  container.nextHistory(),
  paymentViewFactory,
  true
), CheckoutWorkflowRunner {

  /**
   * Only a WorkflowTreeKey can match, so null and any other key type yield false.
   */
  override fun isSelectMethodScreen(screen: ContainerTreeKey?): Boolean {
    return when (screen) {
      null -> false
      is WorkflowTreeKey ->
        paymentViewFactory.matchesSelectMethodKey(screen.screenKey)
      else -> false
    }
  }

  override fun onUpdateScreens(): Observable<List<WorkflowTreeKey>> {
    return super.onUpdateScreens()
        .map { stack ->
          stack.map { it.reparent(checkoutScopeParentProvider.checkoutScopeParent) }
        }
  }

  override fun onEnterScope(newScope: MortarScope) {
    super.onEnterScope(newScope)
    // The subscription is disposed when newScope exits, so stacks stop reaching the container
    // after that.
    onUpdateScreens()
        .subscribe(container::pushStack)
        .disposeOnExit(newScope)
  }

  override fun start(startArg: CheckoutWorkflow.CheckoutflowConfig) {
    // The sink is told the payment started before props are set and ensureWorkflow runs.
    paymentProcessingEventSink.paymentStarted()
    props = startArg
    ensureWorkflow()
  }

  /**
   * True only for a WorkflowTreeKey whose screen key is in the select-method workflow or the
   * buyer-checkout workflow.
   */
  override fun isPaymentWorkflowScreen(key: Path): Boolean {
    return key is WorkflowTreeKey &&
        (paymentViewFactory.isInSelectMethodWorkflow(key.screenKey) ||
            paymentViewFactory.isInBuyerCheckoutWorkflow(key.screenKey))
  }
}
