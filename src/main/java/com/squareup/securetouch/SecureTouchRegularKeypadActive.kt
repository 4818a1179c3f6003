package com.squareup.securetouch

/**
 * An active [SecureTouchKeypadActive] with key coordinate data.
 */
data class SecureTouchRegularKeypadActive(val keyCoordinates: Map<SecureKey, SecureTouchRect>) :
    SecureTouchKeypadActive(keyCoordinates)
