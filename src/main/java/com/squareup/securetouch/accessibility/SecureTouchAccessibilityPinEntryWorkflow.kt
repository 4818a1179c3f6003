package com.squareup.securetouch.accessibility

import com.squareup.container.PosLayering
import com.squareup.securetouch.SecureTouchResult
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/**
 * PIN entry on the accessible keypad, the last step of [SecureTouchAccessibilityWorkflow].
 */
interface SecureTouchAccessibilityPinEntryWorkflow :
    Workflow<SecureTouchAccessibilityInput, SecureTouchResult, Map<PosLayering, Screen<*, *>>>
