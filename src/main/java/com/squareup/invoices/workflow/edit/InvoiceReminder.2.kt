package com.squareup.invoices.workflow.edit

import com.squareup.protos.client.invoice.InvoiceReminderConfig
import com.squareup.protos.client.invoice.InvoiceReminderInstance

/**
 * The proto token becomes configToken, the same field name an Instance uses for the token of its
 * config.
 */
fun InvoiceReminderConfig.toReminder(): InvoiceReminder.Config {
  return InvoiceReminder.Config(
      configToken = token,
      relativeDays = relative_days,
      customMessage = custom_message
  )
}

/**
 * An instance has two tokens: reminder_config_token becomes configToken and its own token stays
 * token; toProto maps them back the same way.
 */
fun InvoiceReminderInstance.toReminder(): InvoiceReminder.Instance {
  return InvoiceReminder.Instance(
      configToken = reminder_config_token,
      relativeDays = relative_days,
      customMessage = custom_message,
      serverState = state,
      sentOn = sent_on,
      token = token
  )
}

fun InvoiceReminder.Config.toProto(): InvoiceReminderConfig {
  return InvoiceReminderConfig.Builder()
      .token(configToken)
      .relative_days(relativeDays)
      .custom_message(customMessage)
      .build()
}

fun InvoiceReminder.Instance.toProto(): InvoiceReminderInstance {
  return InvoiceReminderInstance.Builder()
      .reminder_config_token(configToken)
      .relative_days(relativeDays)
      .custom_message(customMessage)
      .state(serverState)
      .sent_on(sentOn)
      .token(token)
      .build()
}
