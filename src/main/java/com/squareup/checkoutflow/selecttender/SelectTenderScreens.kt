package com.squareup.checkoutflow.selecttender

import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput

/** The screen that shows [data]; its events come through the data's callbacks. */
internal fun createSelectTenderScreen(data: SelectTenderScreenData): Screen<*, *> =
  Screen(SelectTenderScreenData.KEY, data, WorkflowInput.disabled())
