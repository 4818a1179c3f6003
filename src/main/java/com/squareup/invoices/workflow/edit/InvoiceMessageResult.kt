package com.squareup.invoices.workflow.edit

/**
 * @property message the new message
 */
data class InvoiceMessageResult(val message: String)
