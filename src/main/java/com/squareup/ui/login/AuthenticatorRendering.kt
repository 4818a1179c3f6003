/*
 * Holds what the authenticator shows: its screen list, an operation, and the input that receives
 * its events.
 */
package com.squareup.ui.login

import shadow.com.squareup.workflow.legacy.WorkflowInput

/**
 * By default there are no screens, the operation is Operation.NONE, and the input is
 * WorkflowInput.disabled().
 */
data class AuthenticatorRendering(
  val screens: List<AuthenticatorScreenRendering> = emptyList(),
  val operation: Operation = Operation.NONE,
  val input: WorkflowInput<AuthenticatorEvent> = WorkflowInput.disabled()
)
