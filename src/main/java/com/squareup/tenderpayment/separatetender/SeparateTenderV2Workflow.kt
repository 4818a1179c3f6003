package com.squareup.tenderpayment.separatetender

import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/** Splits what is left of a bill into separate tenders, evenly or by a custom amount. */
interface SeparateTenderV2Workflow :
    Workflow<SeparateTenderInput, SeparateTenderResult, Map<PosLayering, Screen<*, *>>>
