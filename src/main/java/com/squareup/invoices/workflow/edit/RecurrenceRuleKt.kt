/*
 * Parses a string of semicolon-separated KEY=value pairs into a RecurrenceRule and attaches an end
 * date kept outside the string. fromRecurringSchedule feeds it the proto's two fields.
 */
@file:JvmName("RecurrenceRuleKt")

package com.squareup.invoices.workflow.edit

import com.squareup.invoices.workflow.edit.RecurrenceInterval.IntervalUnit.DAYS
import com.squareup.protos.client.invoice.RecurringSchedule
import com.squareup.protos.common.time.YearMonthDay
import com.squareup.util.ProtoDates

fun fromRfc5545(rfcString: String, untilDate: YearMonthDay?): RecurrenceRule {
  var unit = DAYS
  var end: RecurrenceEnd = RecurrenceEnd.Never
  var interval = 1
  // Unknown keys are skipped. A FREQ value that fromRfc maps to null throws
  // IllegalArgumentException, and a non-numeric COUNT or INTERVAL throws from toInt. For example,
  // FREQ=<unit>;INTERVAL=2;COUNT=5 gives interval 2, ending after 5.
  for (part in rfcString.split(';')) {
    val kv = part.split(delimiters = *charArrayOf('='), limit = 2)
    when (kv[0]) {
      "FREQ" -> unit = RecurrenceInterval.IntervalUnit.fromRfc(kv[1])
          ?: throw IllegalArgumentException()
      "COUNT" -> {
        val count = kv[1].toInt()
        end = RecurrenceEnd.AfterCount(count)
      }
      "INTERVAL" -> interval = kv[1].toInt()
    }
  }

  // This runs after the loop, so an until date replaces any COUNT end.
  untilDate?.let {
    val asDate = ProtoDates.getDateForYearMonthDay(it)
    end = RecurrenceEnd.AtDate(asDate)
  }

  return RecurrenceRule(
      frequency = RecurrenceInterval(
          interval = interval,
          unit = unit
      ),
      recurrenceEnd = end
  )
}

fun fromRecurringSchedule(schedule: RecurringSchedule): RecurrenceRule {
  return fromRfc5545(schedule.recurrence_rule, schedule.end_date)
}
