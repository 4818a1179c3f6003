package com.squareup.checkoutflow.core.tip

import shadow.com.squareup.workflow.WorkflowViewFactory

/** Builds the views of the tip screens. */
interface TipViewFactory : WorkflowViewFactory
