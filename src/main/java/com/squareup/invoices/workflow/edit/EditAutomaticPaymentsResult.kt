/*
 * Result of the automatic payments step: whether they are allowed.
 */
package com.squareup.invoices.workflow.edit

data class EditAutomaticPaymentsResult(val allowAutoPayments: Boolean)
