/*
 * Holds an immutable list of invoice reminders in one of two shapes: plain reminder configs, or
 * reminder instances together with the invoice's first-sent and payment-due dates. Every edit
 * copies the current list into a mutable list, changes it, and returns a new object of the same
 * subtype through `copy`, so the original is never modified. Callers must pass reminders of the
 * matching kind: a `Config` for `ConfigsInfo` and an `Instance` for `InstancesInfo`.
 */
package com.squareup.invoices.workflow.edit

import android.os.Parcelable
import com.squareup.protos.common.time.YearMonthDay
import kotlinx.android.parcel.Parcelize

sealed class InvoiceRemindersListInfo : Parcelable {

  @Parcelize data class ConfigsInfo(
    val configs: List<InvoiceReminder.Config>
  ) : InvoiceRemindersListInfo()

  @Parcelize data class InstancesInfo(
    val instances: List<InvoiceReminder.Instance>,
    val invoiceFirstSentDate: YearMonthDay,
    val paymentRequestDueDate: YearMonthDay
  ) : InvoiceRemindersListInfo()

  /**
   * Returns whichever list the subtype holds, typed as the shared `InvoiceReminder` supertype so
   * callers can read it without checking the subtype.
   */
  val reminders: List<InvoiceReminder>
    get() = when (this) {
      is ConfigsInfo -> configs
      is InstancesInfo -> instances
    }

  fun addReminder(reminder: InvoiceReminder): InvoiceRemindersListInfo {
    // Passing -1 makes `setReminder` append the reminder rather than replace an existing one.
    return setReminder(reminder, NEW_REMINDER_INDEX)
  }

  fun setReminder(
    reminder: InvoiceReminder,
    index: Int
  ): InvoiceRemindersListInfo {
    return when (this) {
      is ConfigsInfo -> {
        // This cast throws `ClassCastException` if an `Instance` is passed here; it also
        // smart-casts `reminder` so it can be added to the list.
        reminder as InvoiceReminder.Config
        val newConfigs = configs.toMutableList()
        if (index == NEW_REMINDER_INDEX) {
          newConfigs.add(reminder)
        } else {
          // An index other than -1 must lie in 0 until size, or this throws; for a list of 3,
          // index 3 throws, and -1 is the way to append.
          newConfigs[index] = reminder
        }
        copy(configs = newConfigs)
      }
      is InstancesInfo -> {
        reminder as InvoiceReminder.Instance
        val newInstances = instances.toMutableList()
        if (index == NEW_REMINDER_INDEX) {
          newInstances.add(reminder)
        } else {
          newInstances[index] = reminder
        }
        copy(instances = newInstances)
      }
    }
  }

  fun removeAt(index: Int): InvoiceRemindersListInfo {
    return when (this) {
      is ConfigsInfo -> {
        val newConfigs = configs.toMutableList()
                .apply {
                  // Inside `apply` this calls `MutableList.removeAt`, not the enclosing method,
                  // and an out-of-range index throws.
                  removeAt(index)
                }
        copy(configs = newConfigs)
      }
      is InstancesInfo -> {
        val newInstances = instances.toMutableList()
                .apply {
                  removeAt(index)
                }
        copy(instances = newInstances)
      }
    }
  }

  fun sortByDays(): InvoiceRemindersListInfo {
    return when (this) {
      is ConfigsInfo -> {
        // `sortedBy` is stable, so reminders with equal `relativeDays` keep their previous order.
        val sorted = configs.sortedBy { it.relativeDays }
        copy(configs = sorted)
      }
      is InstancesInfo -> {
        val sorted = instances.sortedBy { it.relativeDays }
        copy(instances = sorted)
      }
    }
  }

  companion object {
    // Index passed to setReminder to append the reminder instead of replacing one.
    private const val NEW_REMINDER_INDEX = -1
  }
}
