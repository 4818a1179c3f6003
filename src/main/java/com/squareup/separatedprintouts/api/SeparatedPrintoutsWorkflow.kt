package com.squareup.separatedprintouts.api

import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Prints the separated printouts of a transaction ([SeparatedPrintoutsInput]) and ends with a
 * [SeparatedPrintoutsResult]; its screens are returned by layer.
 */
interface SeparatedPrintoutsWorkflow :
    Workflow<SeparatedPrintoutsInput, SeparatedPrintoutsResult, Map<PosLayering, Screen<*, *>>>
