/*
 * Result of InvoiceUnitCache.forceGetSettings: either Success, or Failed carrying a
 * FailureMessage.
 */
package com.squareup.invoicesappletapi

import com.squareup.receiving.FailureMessage

sealed class GetInvoiceSettingsStatus {
  object Success : GetInvoiceSettingsStatus()
  data class Failed(val failureMessage: FailureMessage) : GetInvoiceSettingsStatus()
}
