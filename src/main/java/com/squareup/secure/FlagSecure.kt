package com.squareup.secure

/** A screen that may ask for FLAG_SECURE while it is visible (see [SecureScopeManager]). */
interface FlagSecure {
  /** True while the screen's window must be secure. */
  val isSecure: Boolean
}
