/*
 * Wraps the split tender warning dialog in a Screen that has no data, only its dismissal input.
 */
package com.squareup.tenderpayment

import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput

fun SplitTenderWarningDialogScreen(
  workflow: WorkflowInput<SplitTenderWarningDialog.SplitTenderWarningDismissed>
) = Screen(SplitTenderWarningDialog.KEY, Unit, workflow)
