package com.squareup.debitcard

import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Verifies a change of debit card and shows the outcome; emits Unit once it is dismissed.
 */
interface VerifyCardChangeWorkflow :
    Workflow<VerifyCardChangeProps, Unit, Map<PosLayering, Screen<*, *>>>
