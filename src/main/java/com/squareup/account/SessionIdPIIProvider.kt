package com.squareup.account

/** Gives the session token of the logged-in user, or null when logged out. */
interface SessionIdPIIProvider {
  val sessionIdPII: String?
}
