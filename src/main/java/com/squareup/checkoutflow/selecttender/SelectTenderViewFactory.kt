/*
 * Workflow view factory contract, extended with a check of whether it handles a given screen key.
 */
package com.squareup.checkoutflow.selecttender

import shadow.com.squareup.workflow.WorkflowViewFactory
import shadow.com.squareup.workflow.legacy.Screen

interface SelectTenderViewFactory : WorkflowViewFactory {
  fun isInScreen(screenKey: Screen.Key<*, *>): Boolean
}
