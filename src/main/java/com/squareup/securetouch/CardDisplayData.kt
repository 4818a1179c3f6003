/*
 * Card brand and unmasked digits, exposed to Java as plain fields.
 */
package com.squareup.securetouch

data class CardDisplayData(@JvmField val brandName: String, @JvmField val unmaskedDigits: String)
