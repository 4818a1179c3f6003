/*
 * Sealed root of the printout kinds; every subclass must report its PrintoutType.
 */
package com.squareup.print

sealed class Printout {
  abstract val type: PrintoutType
}
