package com.squareup.checkoutflow.emoney.paymentprocessing

import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/** Takes an e-money payment: the buyer taps the card, the reader pays and the server authorizes. */
interface EmoneyPaymentProcessingWorkflow : Workflow<EmoneyPaymentProcessingInput,
    EmoneyPaymentProcessingResult, Map<PosLayering, Screen<*, *>>>
