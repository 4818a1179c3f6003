package com.squareup.checkoutflow.payother

import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/** Records a payment made by another tender type, with a note. */
interface PayOtherWorkflow : Workflow<PayOtherInput, PayOtherOutput, Map<PosLayering, Screen<*, *>>>
