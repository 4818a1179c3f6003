/*
 * Builds the legacy workflow Screen for entering a split tender amount, keyed by
 * SplitTenderAmount.KEY.
 */
package com.squareup.tenderpayment

import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput

fun SplitTenderAmountScreen(
  screenData: SplitTenderAmount.ScreenData,
  workflow: WorkflowInput<SplitTenderAmount.Event>
) = Screen(SplitTenderAmount.KEY, screenData, workflow)
