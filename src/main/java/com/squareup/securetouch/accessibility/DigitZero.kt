/*
 * Holds one SecureTouchPoint center as an InputDigits case, compared by value.
 */
package com.squareup.securetouch.accessibility

import com.squareup.securetouch.SecureTouchPoint

internal data class DigitZero(val center: SecureTouchPoint) : InputDigits()
