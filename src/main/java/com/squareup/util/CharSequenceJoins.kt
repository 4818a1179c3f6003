package com.squareup.util

import android.text.SpannableStringBuilder

/**
 * Joins the elements with [separator] between them, like joinToString, but keeps each element's
 * spans.
 */
fun Iterable<CharSequence>.joinToCharSequence(separator: CharSequence): CharSequence {
  val builder = SpannableStringBuilder()
  forEachIndexed { index, element ->
    if (index > 0) builder.append(separator)
    builder.append(element)
  }
  return builder
}
