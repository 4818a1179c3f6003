/*
 * A second InputDigits case with a center point, equal when the centers match.
 */
package com.squareup.securetouch.accessibility

import com.squareup.securetouch.SecureTouchPoint

internal data class DigitsOneThroughNine(val center: SecureTouchPoint) : InputDigits()
