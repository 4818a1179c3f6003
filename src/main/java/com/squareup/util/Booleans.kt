package com.squareup.util

object Booleans {
  /** 1 for true, 0 for false, as SQLite stores booleans. */
  @JvmStatic
  fun toInteger(value: Boolean): Int = if (value) 1 else 0

  /** 1 for true, 0 for false, as a Parcel writes a boolean in one byte. */
  @JvmStatic
  fun toByte(value: Boolean): Byte = if (value) 1 else 0

  /** Any byte but 0 is true. */
  @JvmStatic
  fun toBoolean(value: Byte): Boolean = value.toInt() != 0
}
