package com.squareup.checkoutflow

import com.squareup.container.ContainerTreeKey
import com.squareup.container.WorkflowTreeKey
import com.squareup.ui.main.CheckoutWorkflowRunner

/**
 * Whether [key] is one of the checkout flow's own screens, run by the [CheckoutWorkflowRunner].
 * The container moving to any other screen means checkout was left.
 */
internal fun allowedInCheckoutflow(key: ContainerTreeKey): Boolean =
  key is WorkflowTreeKey && key.runnerServiceName == CheckoutWorkflowRunner.NAME
