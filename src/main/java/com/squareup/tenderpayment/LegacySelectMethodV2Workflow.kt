/*
 * Names a Workflow type that takes SelectMethodScreenWorkflow.StartArgs, outputs a
 * TenderPaymentResult and renders a LegacyRendering.
 */
package com.squareup.tenderpayment

import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacyintegration.LegacyWorkflowAdapter

interface LegacySelectMethodV2Workflow : Workflow<SelectMethodScreenWorkflow.StartArgs,
    TenderPaymentResult, LegacyWorkflowAdapter.LegacyRendering>
