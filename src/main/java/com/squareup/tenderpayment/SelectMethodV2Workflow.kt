package com.squareup.tenderpayment

import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/** Workflow used to select a tender method, rendering screens keyed by layer. */
interface SelectMethodV2Workflow : Workflow<
  SelectMethodScreenWorkflow.StartArgs,
  TenderPaymentResult,
  Map<PosLayering, Screen<*, *>>
  >
