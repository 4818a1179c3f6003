package com.squareup.checkoutflow.core.tip

import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/** Asks the buyer for a tip: a quick choice among the tip options, or a typed custom amount. */
interface TipWorkflow : Workflow<TipProps, TipOutput, Screen<*, *>>
