package com.squareup.checkoutflow

import javax.inject.Inject
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory

/** Shows each [BlockedByBuyerFacingDisplayDialog] through a [BlockedByBuyerFacingDisplayDialogFactory]. */
@PublishedApi
internal class RealBlockedByBuyerFacingDisplayViewFactory @Inject constructor() :
  AbstractWorkflowViewFactory(
      bindDialog(BlockedByBuyerFacingDisplayDialog::class) { screens ->
        BlockedByBuyerFacingDisplayDialogFactory(screens)
      }
  ), BlockedByBuyerFacingDisplayViewFactory
