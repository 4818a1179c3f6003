package com.squareup.securetouch

import shadow.com.squareup.workflow.WorkflowAction.Updater

/** [RenderDisabledKeypadAction] for the second reader output's handler: the PIN entry failed. */
class RenderSecondDisabledKeypadAction(updater: Updater<SecureTouchState, in SecureTouchResult>) {
  init {
    updater.setOutput(FinishedSecureTouchResult.Failed)
  }
}
