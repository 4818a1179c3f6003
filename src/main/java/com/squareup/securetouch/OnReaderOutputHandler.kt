/*
 * A wrapper with the same function type as the handler it holds. It adds no logic and returns the
 * wrapped handler's action unchanged.
 */
package com.squareup.securetouch

import shadow.com.squareup.workflow.WorkflowAction

/**
 * Delegates each [SecureTouchFeatureEvent] to [handler].
 */
class OnReaderOutputHandler(
  private val handler: (SecureTouchFeatureEvent) -> WorkflowAction<SecureTouchState, SecureTouchResult>
) : (SecureTouchFeatureEvent) -> WorkflowAction<SecureTouchState, SecureTouchResult> {
  override fun invoke(event: SecureTouchFeatureEvent): WorkflowAction<SecureTouchState, SecureTouchResult> {
    return handler(event)
  }
}
