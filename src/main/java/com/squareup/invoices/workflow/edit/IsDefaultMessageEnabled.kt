package com.squareup.invoices.workflow.edit

/**
 * Disabled carries no message; Enabled carries the message to use.
 */
sealed class IsDefaultMessageEnabled {
  object Disabled : IsDefaultMessageEnabled()
  data class Enabled(val message: String) : IsDefaultMessageEnabled()
}
