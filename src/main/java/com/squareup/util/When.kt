package com.squareup.util

/**
 * Turns a `when` used as a statement into an expression, so the compiler checks
 * that its branches are exhaustive.
 */
val Unit.exhaustive
  /**
   * Reading this makes the `when` an expression, so a missing branch fails compilation.
   */
  inline get() = this
