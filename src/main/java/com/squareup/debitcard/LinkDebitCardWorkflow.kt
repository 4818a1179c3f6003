package com.squareup.debitcard

import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Links a debit card (or resends the verification email), each step on its layer; emits Unit when
 * the flow ends.
 */
interface LinkDebitCardWorkflow :
    Workflow<LinkDebitCardWorkflowStartArg, Unit, Map<PosLayering, Screen<*, *>>>
