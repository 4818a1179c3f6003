/*
 * Input for automatic reminders: current and default reminder lists, unit reminder settings, and a
 * schedule flag that is false unless set.
 */
package com.squareup.invoices.workflow.edit

import com.squareup.protos.client.invoice.UnitMetadataDisplayDetails

internal data class AutomaticRemindersProps(
  val remindersListInfo: InvoiceRemindersListInfo,
  val defaultList: InvoiceRemindersListInfo,
  val reminderSettings: UnitMetadataDisplayDetails.InvoiceAutomaticReminderSettings,
  val isPaymentRequestInSchedule: Boolean = false
)
