package com.squareup.securetouch

/**
 * Passes on the [SecureTouchResult] that finishes the Secure Touch workflow.
 */
interface SecureTouchWorkflowResultRelay {
  /**
   * Receives the FinishedSecureTouchResult passed on by SecureTouchWorkflowResultRunner.
   */
  fun finishWithResult(result: SecureTouchResult)
}
