package com.squareup.securetouch

/** Which PIN attempt the buyer is on. */
sealed class SecureTouchPinEntryState

object PinFirstTry : SecureTouchPinEntryState()

object PinRetry : SecureTouchPinEntryState()

object PinLastTry : SecureTouchPinEntryState()
