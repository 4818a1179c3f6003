/*
 * Extension helpers that attach CharacterStyle spans to text, over the whole text, over an index
 * range or over the first match of a substring, always with SPAN_INCLUSIVE_EXCLUSIVE, and return
 * the Spannable so calls can chain.
 */
@file:JvmName("Spannables")

package com.squareup.text

import android.text.Spannable
import android.text.SpannableString
import android.text.style.CharacterStyle

fun Spannable.span(
  startIndex: Int,
  endIndex: Int,
  styleSpan: CharacterStyle
) = apply { setSpan(styleSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) }

fun Spannable.span(
  styleSpan: CharacterStyle
) = apply { setSpan(styleSpan, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) }

/**
 * Copies the text into a new SpannableString, so the receiver gets no span.
 */
fun CharSequence.span(
  styleSpan: CharacterStyle
) = SpannableString(this).span(styleSpan)

fun CharSequence.span(
  vararg styleSpans: CharacterStyle
): Spannable = SpannableString(this).apply {
  styleSpans.forEach {
    // Each style is set over the full length of the copy.
    span(it)
  }
}

/**
 * Spans the first instance of `sequenceToSpan` with `styleSpan`.
 * Only call this function on a Spannable that contains `sequenceToSpan`.
 */
fun Spannable.spanFirst(
  sequenceToSpan: CharSequence,
  styleSpan: CharacterStyle
): Spannable {
  // Matching is on plain text: for "Total: $5" and "$5" this gives start 7 and end 9.
  val startIndex = toString().indexOf(sequenceToSpan.toString())
  // An absent sequence throws IllegalArgumentException instead of spanning.
  require(startIndex != -1) {
    "Cannot spanFirst. SequenceToSpan ($sequenceToSpan) is not contained" +
        " within spannable" +
        " ($this)."
  }
  return span(
      startIndex = startIndex,
      endIndex = startIndex + sequenceToSpan.length,
      styleSpan = styleSpan
  )
}

/**
 * Spans the first instance of `sequenceToSpan` with `styleSpan`.
 */
fun Spannable.spanFirstIfPresent(
  sequenceToSpan: CharSequence,
  styleSpan: CharacterStyle
): Spannable {
  val startIndex = toString().indexOf(sequenceToSpan.toString())
  // When the sequence is absent, the receiver comes back unchanged.
  if (startIndex == -1) return this

  return span(
      startIndex = startIndex,
      endIndex = startIndex + sequenceToSpan.length,
      styleSpan = styleSpan
  )
}
