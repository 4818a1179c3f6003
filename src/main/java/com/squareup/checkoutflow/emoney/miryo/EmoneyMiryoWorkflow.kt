package com.squareup.checkoutflow.emoney.miryo

import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Miryo: a card write that was cut off leaves the payment unresolved. The buyer taps the same card
 * again so the reader can tell whether the money moved.
 */
interface EmoneyMiryoWorkflow :
    Workflow<EmoneyMiryoInput, EmoneyMiryoOutput, Map<PosLayering, Screen<*, *>>>
