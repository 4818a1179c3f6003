/*
 * Builds a progress Screen under Progress.KEY from the given data and the workflow input that will
 * receive ProgressComplete.
 */
package com.squareup.progress

import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput

fun ProgressScreen(
  screenData: Progress.ScreenData,
  workflow: WorkflowInput<in Progress.ProgressComplete>
): Screen<Progress.ScreenData, Progress.ProgressComplete> = Screen(Progress.KEY, screenData, workflow)
