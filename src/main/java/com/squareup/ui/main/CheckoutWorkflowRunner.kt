/*
 * Declares a workflow runner that starts checkout from a config and reports a CheckoutResult.
 * Callers fetch the shared instance from a Mortar scope, where it is registered under this
 * interface's class name. Nested interfaces let a component expose the runner together with a
 * money formatter, and let a key name the parent tree key for the checkout scope.
 */
package com.squareup.ui.main

import com.squareup.checkoutflow.CheckoutResult
import com.squareup.checkoutflow.CheckoutWorkflow
import com.squareup.container.ContainerTreeKey
import com.squareup.container.PosWorkflowRunner
import com.squareup.container.getWorkflowRunner
import com.squareup.protos.common.Money
import com.squareup.text.Formatter
import shadow.flow.path.Path
import shadow.mortar.MortarScope

/**
 * A [PosWorkflowRunner] that can start a checkout.
 */
interface CheckoutWorkflowRunner : PosWorkflowRunner<CheckoutResult> {
  fun isPaymentWorkflowScreen(key: Path): Boolean

  fun start(startArg: CheckoutWorkflow.CheckoutflowConfig)

  /**
   * shameful hook solely for use by the first payment tutorial v1
   */
  @Deprecated(message = "shameful hook solely for use by the first payment tutorial v1 ")
  fun isSelectMethodScreen(screen: ContainerTreeKey?): Boolean

  companion object {
    val NAME = CheckoutWorkflowRunner::class.java.name

    fun get(scope: MortarScope): CheckoutWorkflowRunner {
      // The cast throws if whatever is registered under NAME is not a CheckoutWorkflowRunner.
      return scope.getWorkflowRunner(NAME) as CheckoutWorkflowRunner
    }
  }

  interface ParentComponent {
    fun checkoutWorkflowRunner(): CheckoutWorkflowRunner

    fun moneyFormatter(): Formatter<Money>
  }

  interface CheckoutScopeParentProvider {
    val checkoutScopeParent: RegisterTreeKey
  }
}
