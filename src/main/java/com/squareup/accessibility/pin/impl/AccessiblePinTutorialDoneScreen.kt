/*
 * Holds the callbacks the completion view fires for replay, continue and cancel taps.
 */
package com.squareup.accessibility.pin.impl

import shadow.com.squareup.workflow.legacy.V2Screen

class AccessiblePinTutorialDoneScreen(
  val restartTutorial: () -> Unit,
  val onwardAndUpward: () -> Unit,
  val cancel: () -> Unit
) : V2Screen
