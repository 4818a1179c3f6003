/*
 * Bundles seven independently typed values into one immutable value.
 */
package com.squareup.util.tuple

import kotlin.jvm.JvmField

/**
 * Out-variance lets a Septuple of subtypes stand in for a Septuple of supertypes.
 */
data class Septuple<out A, out B, out C, out D, out E, out F, out G>(
  @JvmField val first: A,
  @JvmField val second: B,
  @JvmField val third: C,
  @JvmField val fourth: D,
  @JvmField val fifth: E,
  @JvmField val sixth: F,
  @JvmField val seventh: G
)
