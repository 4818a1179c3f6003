package com.squareup.checkoutflow.payother

import shadow.com.squareup.workflow.WorkflowViewFactory

/** Builds the views of the pay other workflow's screens. */
interface PayOtherViewFactory : WorkflowViewFactory
