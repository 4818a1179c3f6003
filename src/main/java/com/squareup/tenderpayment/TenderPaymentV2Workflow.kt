package com.squareup.tenderpayment

import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/** Takes the payment of a checkout, tender by tender, and reports how it ended. */
interface TenderPaymentV2Workflow :
  Workflow<TenderPaymentConfig, TenderPaymentResult, Map<PosLayering, Screen<*, *>>>
