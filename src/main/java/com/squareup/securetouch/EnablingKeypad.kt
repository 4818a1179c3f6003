/*
 * Secure-touch state that holds one workflow action, stored as onSecureTouchEnabled.
 */
package com.squareup.securetouch

import shadow.com.squareup.workflow.WorkflowAction

internal data class EnablingKeypad(
  val onSecureTouchEnabled: WorkflowAction<SecureTouchState, SecureTouchResult>
) : SecureTouchState()
