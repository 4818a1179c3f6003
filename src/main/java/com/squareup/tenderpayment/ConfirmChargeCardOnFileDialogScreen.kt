/*
 * Builds a Screen for the charge-card-on-file dialog under its shared KEY, pairing the data with
 * the workflow input that receives its events.
 */
package com.squareup.tenderpayment

import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput

fun ConfirmChargeCardOnFileDialogScreen(
  screenData: ConfirmChargeCardOnFileDialog.ScreenData,
  workflow: WorkflowInput<ConfirmChargeCardOnFileDialog.Event>
) = Screen(ConfirmChargeCardOnFileDialog.KEY, screenData, workflow)
