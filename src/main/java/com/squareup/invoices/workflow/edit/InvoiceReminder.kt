/*
 * Models invoice reminders as parcelable values, split into configured reminders and server-side
 * instances, and converts each to and from its proto. Both variants share relativeDays,
 * customMessage and configToken. The update methods return a copy of whichever variant they are
 * called on, keeping the variant and every other field.
 */
package com.squareup.invoices.workflow.edit

import android.os.Parcelable
import com.squareup.protos.client.invoice.InvoiceReminderConfig
import com.squareup.protos.client.invoice.InvoiceReminderInstance
import com.squareup.protos.common.time.YearMonthDay
import com.squareup.util.ProtoDates
import kotlinx.android.parcel.Parcelize

/**
 * A reminder, either a [Config] or an [Instance].
 */
sealed class InvoiceReminder : Parcelable {
  abstract val customMessage: String?
  abstract val relativeDays: Int
  /**
   * On Instance this holds the proto's reminder_config_token, which is separate from the
   * instance's own token.
   */
  abstract val configToken: String?

  /**
   * Returns a copy of this reminder with [days] as its relative days.
   */
  fun updateRelativeDays(days: Int) = when (this) {
    is Config   -> copy(relativeDays = days)
    is Instance -> copy(relativeDays = days)
  }

  /**
   * Returns a copy of this reminder with [message] as its custom message.
   */
  fun updateCustomMessage(message: String) = when (this) {
    is Config   -> copy(customMessage = message)
    is Instance -> copy(customMessage = message)
  }

  /**
   * Config carries only the shared fields; configToken defaults to null when it is not given.
   */
  @Parcelize
  data class Config(
    override val configToken: String? = null,
    override val relativeDays: Int,
    override val customMessage: String?,
  ) : InvoiceReminder(), Parcelable

  /**
   * Tracks the state of a server side [InvoiceReminderInstance].
   */
  @Parcelize
  data class Instance(
    override val configToken: String?,
    override val relativeDays: Int,
    override val customMessage: String?,
    val sentOn: YearMonthDay?,
    val serverState: InvoiceReminderInstance.State?,
    val token: String?,
  ) : InvoiceReminder(), Parcelable {

    /**
     * Offsets the due date by relativeDays through ProtoDates.addDays; for example, relativeDays 3
     * with a due date on the 10th gives the 13th.
     */
    fun sendDate(paymentRequestDueDate: YearMonthDay): YearMonthDay =
      ProtoDates.addDays(paymentRequestDueDate, relativeDays)
  }
}

/**
 * The proto's token becomes configToken; the other two fields map by name.
 */
fun InvoiceReminderConfig.toReminder(): InvoiceReminder.Config {
  return InvoiceReminder.Config(
      configToken = token,
      relativeDays = relative_days,
      customMessage = custom_message
  )
}

/**
 * Every field maps by name, except reminder_config_token, which becomes configToken.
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

/**
 * Inverse of InvoiceReminderConfig.toReminder, so a round trip keeps all three fields.
 */
fun InvoiceReminder.Config.toProto(): InvoiceReminderConfig {
  return InvoiceReminderConfig.Builder()
      .token(configToken)
      .relative_days(relativeDays)
      .custom_message(customMessage)
      .build()
}

/**
 * Inverse of InvoiceReminderInstance.toReminder, writing back all six fields.
 */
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
