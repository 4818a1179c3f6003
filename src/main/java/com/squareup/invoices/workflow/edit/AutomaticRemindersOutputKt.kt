/*
 * Extension functions that map the output's reminders to config or instance proto lists, keeping
 * their order.
 */
@file:JvmName("AutomaticRemindersOutputKt")

package com.squareup.invoices.workflow.edit

import com.squareup.protos.client.invoice.InvoiceReminderConfig
import com.squareup.protos.client.invoice.InvoiceReminderInstance

/**
 * Casts every element to Config, so any Instance element throws ClassCastException.
 */
internal fun AutomaticRemindersOutput.remindersAsConfigProto(): List<InvoiceReminderConfig> =
  reminders.map { (it as InvoiceReminder.Config).toProto() }

/**
 * The same cast rule applies here, with the subtypes swapped.
 */
internal fun AutomaticRemindersOutput.remindersAsInstanceProto(): List<InvoiceReminderInstance> =
  reminders.map { (it as InvoiceReminder.Instance).toProto() }
