package com.squareup.securetouch.accessibility

import com.squareup.container.PosLayering
import com.squareup.securetouch.SecureTouchResult
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/**
 * Secure touch PIN entry on the accessible keypad, run by the secure touch workflow in
 * accessibility mode.
 */
interface SecureTouchAccessibilityWorkflow :
    Workflow<SecureTouchAccessibilityInput, SecureTouchResult, Map<PosLayering, Screen<*, *>>>
