/*
 * Models a repeating schedule as a unit and interval plus an end condition, and converts it to and
 * from a rule string in RFC 5545 KEY=value form, a RecurringSchedule proto and a length-prefixed
 * byte form. Every conversion writes the rule string first. An end date never goes into that
 * string: it travels as a separate proto field or a trailing proto, and fromRfc5545 merges it back
 * in.
 */
package com.squareup.invoices.workflow.edit

import com.squareup.invoices.workflow.edit.RecurrenceInterval.IntervalUnit.MONTHS
import com.squareup.protos.client.invoice.RecurringSchedule
import com.squareup.protos.common.time.YearMonthDay
import com.squareup.util.ProtoDates
import java.io.IOException
import java.util.Date
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.workflow.readProtoWithLength
import shadow.com.squareup.workflow.readUtf8WithLength
import shadow.com.squareup.workflow.writeProtoWithLength
import shadow.com.squareup.workflow.writeUtf8WithLength
import shadow.okio.Buffer
import shadow.okio.ByteString

data class RecurrenceRule(
  val frequency: RecurrenceInterval,
  val recurrenceEnd: RecurrenceEnd
) {

  /**
   * For Never and AtDate ends this yields 1, so callers get a count even when the rule does not
   * end by count.
   */
  val endCount: Int
    get() = (recurrenceEnd as? RecurrenceEnd.AfterCount)?.count ?: 1

  private fun toRfc5545(): String {
    return with(StringBuilder()) {
      append("FREQ=")
      append(frequency.unit.rfcString)
      // An interval of 1 is left out because fromRfc5545 defaults a missing INTERVAL to 1. For
      // example, every 2 units gives FREQ=<unit>;INTERVAL=2, while every 1 unit gives just
      // FREQ=<unit>.
      if (frequency.interval > 1) {
        append(";INTERVAL=")
        append(frequency.interval)
      }
      when (recurrenceEnd) {
        is RecurrenceEnd.Never -> Unit
        // The end date is carried outside the rule string.
        is RecurrenceEnd.AtDate -> Unit
        is RecurrenceEnd.AfterCount -> {
          append(";COUNT=")
          append(recurrenceEnd.count)
        }
      }
      toString()
    }
  }

  /**
   * startDate is passed through unchanged, including null. Only an AtDate end sets end_date,
   * because a COUNT end already rides inside recurrence_rule.
   */
  fun toRecurringSchedule(startDate: YearMonthDay?) = with(RecurringSchedule.Builder()) {
    recurrence_rule(toRfc5545())
    start_date(startDate)
    when (recurrenceEnd) {
      is RecurrenceEnd.Never -> Unit
      is RecurrenceEnd.AtDate -> end_date(ProtoDates.dateToYmd(recurrenceEnd.date))
      is RecurrenceEnd.AfterCount -> Unit
    }
    build()
  }

  fun changeInterval(interval: RecurrenceInterval) = copy(frequency = interval)

  fun endNever() = copy(recurrenceEnd = RecurrenceEnd.Never)

  fun endDate(date: Date) = copy(recurrenceEnd = RecurrenceEnd.AtDate(date))

  fun endCount(count: Int) = copy(recurrenceEnd = RecurrenceEnd.AfterCount(count))

  /**
   * The layout is the length-prefixed rule string, followed by a length-prefixed YearMonthDay only
   * for AtDate. fromByteString treats any bytes after the string as that date.
   */
  @Throws(IOException::class)
  fun toByteString(): ByteString {
    return Buffer().apply {
      writeUtf8WithLength(toRfc5545())
      when (recurrenceEnd) {
        is RecurrenceEnd.Never -> Unit
        is RecurrenceEnd.AfterCount -> Unit
        is RecurrenceEnd.AtDate -> writeProtoWithLength(ProtoDates.dateToYmd(recurrenceEnd.date))
      }
    }.readByteString()
  }

  fun isFrequencyMonthly(): Boolean {
    return frequency.unit == MONTHS
  }

  companion object {
    /**
     * Repeats every single month with no end.
     */
    @JvmStatic fun defaultRecurrenceRule(): RecurrenceRule = RecurrenceRule(
        frequency = RecurrenceInterval(
            interval = 1,
            unit = MONTHS
        ),
        recurrenceEnd = RecurrenceEnd.Never
    )

    @JvmStatic
    fun fromByteString(str: ByteString): RecurrenceRule {
      return with(Buffer().write(str)) {
        val rRule = readUtf8WithLength()
        // An end date follows the rule string only when one was written.
        when (size > 0) {
          true -> fromRfc5545(rRule, readProtoWithLength(ProtoAdapter.get(YearMonthDay::class.java)))
          false -> fromRfc5545(rRule, null)
        }
      }
    }
  }
}
