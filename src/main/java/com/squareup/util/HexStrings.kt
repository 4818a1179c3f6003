@file:JvmName("HexStrings")

package com.squareup.util

import java.util.Random

private const val HEX_CHARS = "0123456789ABCDEF"

/**
 * Returns a string of [length] random uppercase hex characters.
 */
@JvmOverloads
fun Random.randomHexString(length: Int = 10):String {
  // Each character is drawn independently. A length of 0 gives an empty string.
  return generateSequence { HEX_CHARS[nextInt(HEX_CHARS.length)] }
      .take(length)
      .joinToString("")
}
