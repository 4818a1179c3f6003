/*
 * Holds the recurring-schedule workflow's result: either a RecurrenceRule or a one-time choice.
 * The converters map OneTime to a null rule and a null rule back to OneTime.
 */
package com.squareup.invoices.workflow.edit

sealed class RecurringScheduleWorkflowOutput {
  data class Recurring(val recurrenceRule: RecurrenceRule) : RecurringScheduleWorkflowOutput()
  object OneTime : RecurringScheduleWorkflowOutput()

  companion object Converter {
    @JvmStatic fun rRuleFromOutput(output: RecurringScheduleWorkflowOutput): RecurrenceRule? {
      return when (output) {
        is OneTime -> null
        is Recurring -> output.recurrenceRule
      }
    }

    @JvmStatic fun rRuleToOutput(rRule: RecurrenceRule?): RecurringScheduleWorkflowOutput {
      return rRule?.let { Recurring(it) } ?: OneTime
    }
  }
}
