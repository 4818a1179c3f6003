package com.squareup.ui.buyer.receipt

import com.squareup.checkoutflow.receipt.ReceiptResult
import com.squareup.container.ContainerLayering
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Workflow that takes a [BillReceiptInput], renders screens by layer and ends with a [ReceiptResult].
 */
interface BillReceiptWorkflow :
  Workflow<BillReceiptInput, ReceiptResult, Map<out ContainerLayering, out Screen<*, *>>>
