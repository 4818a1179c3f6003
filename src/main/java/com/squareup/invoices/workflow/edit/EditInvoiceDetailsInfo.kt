/*
 * Title, id and message handed to and returned by the details steps.
 */
package com.squareup.invoices.workflow.edit

data class EditInvoiceDetailsInfo(
  val title: String,
  val id: String,
  val message: String,
)
