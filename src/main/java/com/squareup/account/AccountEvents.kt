package com.squareup.account

/** Events about the logged-in account, posted on the bad bus. */
object AccountEvents {
  /** The server said the session is no longer valid. */
  class SessionExpired
}
