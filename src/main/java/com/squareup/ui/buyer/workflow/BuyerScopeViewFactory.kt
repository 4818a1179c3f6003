/*
 * Combines every view factory bound under @ForBuyer with the separated printouts factory and one
 * inline factory for the store-and-forward quick enable screen into a single compound factory, all
 * supplied by injection.
 */
package com.squareup.ui.buyer.workflow

import com.squareup.container.spot.Spots
import com.squareup.sdk.reader.api.R
import com.squareup.separatedprintouts.api.SeparatedPrintoutsViewFactory
import com.squareup.ui.buyer.ForBuyer
import com.squareup.ui.buyer.storeandforward.StoreAndForwardQuickEnableLayoutRunner
import com.squareup.ui.buyer.storeandforward.StoreAndForwardQuickEnableScreen
import javax.inject.Inject
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory
import shadow.com.squareup.workflow.CompoundWorkflowViewFactory
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.WorkflowViewFactory

class BuyerScopeViewFactory @Inject constructor(
  storeAndForwardQuickEnableFactory: StoreAndForwardQuickEnableLayoutRunner.Factory,
  separatedPrintoutsViewFactory: SeparatedPrintoutsViewFactory,
  @ForBuyer viewFactories: Set<@JvmSuppressWildcards WorkflowViewFactory>
) : CompoundWorkflowViewFactory(
  *viewFactories.toTypedArray(),
  separatedPrintoutsViewFactory,
  object : AbstractWorkflowViewFactory(
    AbstractWorkflowViewFactory.bindLayout(
      type = StoreAndForwardQuickEnableScreen::class,
      layoutId = R.layout.store_and_forward_quick_enable_view,
      hint = ScreenHint(spot = Spots.BELOW),
      runnerConstructor = storeAndForwardQuickEnableFactory::create
    )
  ) {}
)
