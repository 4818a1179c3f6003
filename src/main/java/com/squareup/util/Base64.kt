package com.squareup.util

/** Base 64 coding with android.util.Base64's flags (0 is the default, 2 is no line wrapping). */
object Base64 {
  @JvmStatic
  fun decode(str: String, flags: Int): ByteArray = android.util.Base64.decode(str, flags)

  @JvmStatic
  fun encodeToString(input: ByteArray, flags: Int): String =
    android.util.Base64.encodeToString(input, flags)

  @JvmStatic
  fun encodeToString(input: ByteArray, offset: Int, len: Int, flags: Int): String =
    android.util.Base64.encodeToString(input, offset, len, flags)
}
