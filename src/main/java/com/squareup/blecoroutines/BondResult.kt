/*
 * Holds the previous and new bond states plus a reason code.
 */
package com.squareup.blecoroutines

data class BondResult(
  val previousState: Int,
  val newState: Int,
  val reason: Int
)
