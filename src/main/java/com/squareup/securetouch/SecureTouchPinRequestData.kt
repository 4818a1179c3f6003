/*
 * Wraps a single PIN entry state as an immutable request value.
 */
package com.squareup.securetouch

data class SecureTouchPinRequestData(val pinEntryState: SecureTouchPinEntryState)
