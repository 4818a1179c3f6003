/*
 * Fills a FloatingHeaderBodyRow's body from several lines joined by newlines, and hides the row
 * when no text remains.
 */
package com.squareup.invoices.ui

import com.squareup.util.filterNotNullOrBlank
import com.squareup.util.joinToCharSequence
import com.squareup.util.setVisibleOrGone

fun FloatingHeaderBodyRow.setBodyAndVisibility(lines: Iterable<CharSequence?>?) {
  val body = lines?.filterNotNullOrBlank()?.joinToCharSequence("\n")
  setVisibleOrGone(!body.isNullOrBlank())
  // A null lines argument hides the row and leaves its current body text unchanged.
  body?.let { bodyText = it }
}

fun FloatingHeaderBodyRow.setBodyAndVisibility(vararg lines: CharSequence?) =
  setBodyAndVisibility(lines.asIterable())
