package com.squareup.separatedprintouts.api

import shadow.com.squareup.workflow.WorkflowViewFactory

/** Builds the views of the screens [SeparatedPrintoutsWorkflow] renders. */
interface SeparatedPrintoutsViewFactory : WorkflowViewFactory
