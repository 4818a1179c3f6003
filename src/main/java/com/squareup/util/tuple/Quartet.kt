/*
 * Groups four independently typed values into one immutable value.
 */
package com.squareup.util.tuple

import kotlin.jvm.JvmField

data class Quartet<out A, out B, out C, out D>(
  @JvmField val first: A,
  @JvmField val second: B,
  @JvmField val third: C,
  @JvmField val fourth: D
)
