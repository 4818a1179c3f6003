package com.squareup.invoices.workflow.edit

/** Which of an invoice's dates the date chooser edits; each ends in its own [EditInvoiceResult]. */
enum class ChooseDateType {
  DUE_DATE,
  EXPIRY_DATE,
  SCHEDULED_DATE
}
