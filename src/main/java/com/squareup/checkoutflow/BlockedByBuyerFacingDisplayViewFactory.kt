package com.squareup.checkoutflow

import shadow.com.squareup.workflow.WorkflowViewFactory

/** Builds the dialog that tells the seller the buyer facing display is busy. */
interface BlockedByBuyerFacingDisplayViewFactory : WorkflowViewFactory
