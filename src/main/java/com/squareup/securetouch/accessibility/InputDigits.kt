package com.squareup.securetouch.accessibility

/**
 * Which group of keys the accessible keypad shows, and where: [NoDigits], [DigitZero] or
 * [DigitsOneThroughNine].
 */
internal sealed class InputDigits

/** No key is shown. */
internal object NoDigits : InputDigits()
