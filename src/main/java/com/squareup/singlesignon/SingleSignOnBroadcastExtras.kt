/*
 * Holds the one key string for a device-code sign-in extra in broadcasts.
 */
package com.squareup.singlesignon

object SingleSignOnBroadcastExtras {
  const val SIGN_IN_WITH_DEVICE_CODE_EXTRA_KEY = "SIGN_IN_WITH_DEVICE_CODE"
}
