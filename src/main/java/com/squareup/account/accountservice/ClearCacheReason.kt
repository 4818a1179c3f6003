/*
 * Closed set of reasons for clearing a cache; the session-switch case carries a device code.
 */
package com.squareup.account.accountservice

sealed class ClearCacheReason {
  object Default : ClearCacheReason()

  data class SwitchToDeviceCodeSession(val deviceCode: String) : ClearCacheReason()
}
