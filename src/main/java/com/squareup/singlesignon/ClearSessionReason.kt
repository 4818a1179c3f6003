/*
 * Names why a session token gets cleared: a plain cache clear, or a switch to a device-code
 * session.
 */
package com.squareup.singlesignon

sealed class ClearSessionReason {
  object ClearCache : ClearSessionReason()
  data class SwitchToDeviceCodeSession(val deviceCode: String) : ClearSessionReason()
}
