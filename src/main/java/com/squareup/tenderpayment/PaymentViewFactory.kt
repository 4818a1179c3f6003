package com.squareup.tenderpayment

import shadow.com.squareup.workflow.WorkflowViewFactory
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Workflow view factory that also reports which screen group or workflow a screen key belongs to.
 */
interface PaymentViewFactory : WorkflowViewFactory {
  /**
   * Returns `true` if [screenKey] is converted into
   * a screen from the `select method` group.
   */
  fun matchesSelectMethodKey(screenKey: Screen.Key<*, *>): Boolean

  /**
   * Returns `true` if [screenKey] is converted into
   * a screen from the `select method` workflow.
   */
  fun isInSelectMethodWorkflow(screenKey: Screen.Key<*, *>): Boolean

  /**
   * Returns `true` if [screenKey] is converted into
   * a screen from the `buyer checkout` workflow.
   */
  fun isInBuyerCheckoutWorkflow(screenKey: Screen.Key<*, *>): Boolean
}
