/*
 * A reminder list plus an isConfig flag, read by the proto conversion extensions.
 */
package com.squareup.invoices.workflow.edit

internal data class AutomaticRemindersOutput(
  val reminders: List<InvoiceReminder>,
  val isConfig: Boolean
)
