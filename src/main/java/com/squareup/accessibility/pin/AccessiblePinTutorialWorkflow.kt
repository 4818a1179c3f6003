package com.squareup.accessibility.pin

import com.squareup.container.PosLayering
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/**
 * The accessible PIN tutorial, run before accessible PIN entry. It emits Unit when the buyer
 * leaves the tutorial.
 */
interface AccessiblePinTutorialWorkflow :
    Workflow<Unit, Unit, Map<PosLayering, Screen<*, *>>>
