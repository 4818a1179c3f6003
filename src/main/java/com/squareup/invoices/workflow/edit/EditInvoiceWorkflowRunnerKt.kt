/*
 * Looks up the edit invoice runner in a Mortar scope, keyed by the runner interface's class name.
 */
@file:JvmName("EditInvoiceWorkflowRunnerKt")

package com.squareup.invoices.workflow.edit

import com.squareup.container.getWorkflowRunner
import shadow.mortar.MortarScope

internal fun getEditInvoiceWorkflowRunner(scope: MortarScope): EditInvoiceWorkflowRunner {
  return scope.getWorkflowRunner(EditInvoiceWorkflowRunner::class.java.name)
}
