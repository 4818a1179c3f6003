/*
 * Binds the two tip screens to their layouts and coordinators: TipScreen uses tip_view with a
 * TipCoordinator, and TipInputScreen uses buyer_input_view with a TipInputCoordinator. Both appear
 * in the buyer right-hand spot, and only the tip screen is marked to stay indirectly persistent in
 * its container.
 */
package com.squareup.checkoutflow.core.tip

import com.squareup.sdk.reader.api.R
import com.squareup.ui.buyer.BuyerSpots
import javax.inject.Inject
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory
import shadow.com.squareup.workflow.ScreenHint

internal class RealTipViewFactory @Inject constructor(
  tipFactory: TipCoordinator.Factory,
  tipInputFactory: TipInputCoordinator.Factory
) : AbstractWorkflowViewFactory(
    bindLayout(
        key = TipScreen.KEY,
        layoutId = R.layout.tip_view,
        hint = ScreenHint(
          spot = BuyerSpots.BUYER_RIGHT,
          shouldBeIndirectlyPersistentInContainer = true
        ),
        coordinatorForScreens = tipFactory::create
    ),
    bindLayout(
        key = TipInputScreen.KEY,
        layoutId = R.layout.buyer_input_view,
        hint = ScreenHint(
          spot = BuyerSpots.BUYER_RIGHT
        ),
        coordinatorForScreens = tipInputFactory::create
    )
), TipViewFactory
