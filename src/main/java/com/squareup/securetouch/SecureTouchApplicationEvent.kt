package com.squareup.securetouch

/**
 * An event that the app sends to the reader's secure touch feature.
 */
sealed class SecureTouchApplicationEvent

/** Asks the reader to start secure touch PIN entry again. */
object InitiateSecureTouch : SecureTouchApplicationEvent()
