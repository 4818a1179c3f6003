/*
 * Outcome of editing additional recipients: either a saved list of strings, or cancellation.
 */
package com.squareup.invoices.workflow.edit

internal sealed class AdditionalRecipientsResult {
  data class Saved(val additionalRecipients: List<String>) : AdditionalRecipientsResult()

  object Canceled : AdditionalRecipientsResult()
}
