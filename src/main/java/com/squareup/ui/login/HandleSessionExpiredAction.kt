/*
 * Wraps handleSessionExpired as a function value, turning each session-expired account event into
 * the workflow action that handleSessionExpired returns.
 */
package com.squareup.ui.login

import com.squareup.account.AccountEvents
import shadow.com.squareup.workflow.WorkflowAction

private object HandleSessionExpiredAction : (AccountEvents.SessionExpired) ->
WorkflowAction<AuthenticatorState, AuthenticatorOutput> {
  override fun invoke(p1: AccountEvents.SessionExpired) = handleSessionExpired(p1)
}
