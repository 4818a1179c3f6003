package com.squareup.securetouch

/**
 * Represents a particular configuration of the PIN Keypad, given as the
 * [SecureTouchRect] of each touchable [SecureKey].
 *
 * Subclassed by:
 *
 * * [SecureTouchRegularKeypadActive]
 */
sealed class SecureTouchKeypadActive(val coordinates: Map<SecureKey, SecureTouchRect>) :
  SecureTouchApplicationEvent()
