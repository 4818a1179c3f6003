package com.squareup.securetouch

import shadow.com.squareup.workflow.WorkflowAction.Updater

/**
 * Runs once the reader confirms a keypad it turned off on its own: the PIN entry failed, as
 * [RealSecureTouchWorkflow] ends a keypad in use on [SecureTouchDisabled].
 */
class RenderDisabledKeypadAction(updater: Updater<SecureTouchState, in SecureTouchResult>) {
  init {
    updater.setOutput(FinishedSecureTouchResult.Failed)
  }
}
