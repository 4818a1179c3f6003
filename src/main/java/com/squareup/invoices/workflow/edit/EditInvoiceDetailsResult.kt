/*
 * Details outcome: Saved carries the edited info, while Canceled carries nothing.
 */
package com.squareup.invoices.workflow.edit

sealed class EditInvoiceDetailsResult {
  data class Saved(val invoiceDetailsInfo: EditInvoiceDetailsInfo) : EditInvoiceDetailsResult()
  object Canceled : EditInvoiceDetailsResult()
}
