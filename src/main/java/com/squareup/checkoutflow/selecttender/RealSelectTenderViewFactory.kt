/*
 * Binds SelectTenderScreenData.KEY to the select_tender_view layout, shown in the right spot. It
 * builds a SelectTenderCoordinator from the injected factory for each bound view.
 */
package com.squareup.checkoutflow.selecttender

import com.squareup.container.spot.Spots
import com.squareup.sdk.reader.api.R
import javax.inject.Inject
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.legacy.Screen

class RealSelectTenderViewFactory @Inject internal constructor(
  selectTenderFactory: SelectTenderCoordinator.Factory
) : AbstractWorkflowViewFactory(
    AbstractWorkflowViewFactory.bindLayout(
        SelectTenderScreenData.KEY, R.layout.select_tender_view,
        ScreenHint(spot = Spots.RIGHT)
    ) { selectTenderFactory.create(it) }
), SelectTenderViewFactory {
  // Only an exact match with SelectTenderScreenData.KEY returns true, and every other key returns
  // false.
  override fun isInScreen(screenKey: Screen.Key<*, *>) = SelectTenderScreenData.KEY == screenKey
}
