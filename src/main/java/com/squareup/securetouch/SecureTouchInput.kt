package com.squareup.securetouch

/**
 * Container for the POJOs that model the complete state of secure touch at any given time.
 *
 * Contains
 *  - [SecureTouchPinEntryState] (PIN entry state)
 *  - [SecureTouchMode] (secure touch mode)
 */
data class SecureTouchInput(
  val pinEntryState: SecureTouchPinEntryState,
  val secureTouchMode: SecureTouchMode
)
