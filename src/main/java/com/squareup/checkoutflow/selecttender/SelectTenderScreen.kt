/*
 * Wraps screen data in a workflow Screen under the shared key, with disabled workflow input; user
 * actions travel through the callbacks in the data.
 */
package com.squareup.checkoutflow.selecttender

import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput

internal fun createSelectTenderScreen(screenData: SelectTenderScreenData) =
  Screen(SelectTenderScreenData.KEY, screenData, WorkflowInput.disabled())
