package com.squareup.securetouch

import shadow.com.squareup.workflow.WorkflowAction

/**
 * Temporary state until we get confirmation that secure touch has been disabled.
 */
internal data class DisablingKeypad(
  val onSecureTouchDisabled: WorkflowAction<SecureTouchState, SecureTouchResult>
) : SecureTouchState()
