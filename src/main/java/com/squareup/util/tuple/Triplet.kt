/*
 * Holds three independently typed values as one immutable value.
 */
package com.squareup.util.tuple

import kotlin.jvm.JvmField

data class Triplet<out A, out B, out C>(
  @JvmField val first: A,
  @JvmField val second: B,
  @JvmField val third: C
)
