package com.squareup.securetouch

/**
 * A state of the secure touch workflow ([RealSecureTouchWorkflow]).
 */
sealed class SecureTouchState
