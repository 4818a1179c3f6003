package com.squareup.util

object Booleans {
  /** 1 for true, 0 for false, as SQLite stores booleans. */
  @JvmStatic
  fun toInteger(value: Boolean): Int = if (value) 1 else 0
}
