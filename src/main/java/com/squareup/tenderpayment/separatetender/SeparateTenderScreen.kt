/*
 * Factories that pair a SeparateTender key with screen data and the event input. The renderer
 * calls them to build each screen, and the key selects which view shows it.
 */
package com.squareup.tenderpayment.separatetender

import com.squareup.tenderpayment.separatetender.SeparateTender.CONFIRMING_CANCEL_SPLIT_KEY
import com.squareup.tenderpayment.separatetender.SeparateTender.EVEN_SPLIT_KEY
import com.squareup.tenderpayment.separatetender.SeparateTender.KEY
import com.squareup.tenderpayment.separatetender.SeparateTender.SeparateTenderData
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput

/**
 * Uses KEY, which the renderer picks for the custom-amount Splitting state.
 */
internal fun createSeparateTenderScreen(
  data: SeparateTenderData,
  workflow: WorkflowInput<SeparateTenderEvent>
): Screen<SeparateTenderData, SeparateTenderEvent> = Screen(KEY, data, workflow)

/**
 * Takes the same data type as the custom-amount screen but uses EVEN_SPLIT_KEY, so only the key
 * tells the two apart.
 */
internal fun createSeparateTenderCustomEvenSplitScreen(
  screenData: SeparateTenderData,
  workflow: WorkflowInput<SeparateTenderEvent>
): Screen<SeparateTenderData, SeparateTenderEvent> = Screen(EVEN_SPLIT_KEY, screenData, workflow)

/**
 * The confirm-cancel dialog carries Unit as data because it only needs to send events back through
 * workflow.
 */
internal fun createSeparateTenderConfirmCancelScreen(
  workflow: WorkflowInput<SeparateTenderEvent>
): Screen<Unit, SeparateTenderEvent> = Screen(CONFIRMING_CANCEL_SPLIT_KEY, Unit, workflow)
