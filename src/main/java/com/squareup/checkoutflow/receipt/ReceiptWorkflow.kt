package com.squareup.checkoutflow.receipt

import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Takes a [ReceiptInput], renders the receipt screens by layer and ends with a [ReceiptResult].
 */
interface ReceiptWorkflow : Workflow<ReceiptInput, ReceiptResult, Map<PosLayering, Screen<*, *>>>
