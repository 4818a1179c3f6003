/*
 * Converts reminders between config and instance protos in either direction, singly or by list.
 * Only relative days and custom message are copied, so no other field carries over.
 */
package com.squareup.invoices

import com.squareup.protos.client.invoice.InvoiceReminderConfig
import com.squareup.protos.client.invoice.InvoiceReminderInstance

fun List<InvoiceReminderInstance>.toConfigs() = map {
  it.toConfig()
}

fun List<InvoiceReminderConfig>.toInstances() = map {
  it.toInstance()
}

fun InvoiceReminderConfig.toInstance() = InvoiceReminderInstance.Builder()
    .relative_days(relative_days)
    .custom_message(custom_message)
    .build()

fun InvoiceReminderInstance.toConfig() = InvoiceReminderConfig.Builder()
    .relative_days(relative_days)
    .custom_message(custom_message)
    .build()
