/*
 * Identity function over workflow actions: it returns the action it receives unchanged, for
 * callers that need a mapping but want no change.
 */
package com.squareup.ui.login

import shadow.com.squareup.workflow.WorkflowAction

private object ActionPassThrough : (
  WorkflowAction<AuthenticatorState, AuthenticatorOutput>
) -> WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
  override fun invoke(it: WorkflowAction<AuthenticatorState, AuthenticatorOutput>) = it
}
