/*
 * Turns custom color tags in html into ForegroundColorSpans of one fixed color. tagsToHandle pairs
 * the plain open and close tags with their customTag forms. handleTag is called per tag in order,
 * records where an opening tag lands and spans the text up to the close.
 */
package com.squareup.text.html

import android.text.Editable
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import org.xml.sax.XMLReader
import java.util.Collections

/**
 * Supports custom color tags in html, ie `<color>`.
 */
class ColorTagParser(
  @ColorInt private val textColor: Int
) : TagParser {
  override fun tagsToHandle(): Map<String, String> = Collections.unmodifiableMap(
      mutableMapOf(
          Pair(openTag(TAG), openTag(customTag(TAG))),
          Pair(closeTag(TAG), closeTag(customTag(TAG)))
      )
  )

  /**
   * Shared between calls, so an inner opening tag overwrites the outer start.
   */
  private var lastStart = -1

  override fun handleTag(
    opening: Boolean,
    tag: String,
    output: Editable,
    xmlReader: XMLReader
  ) {
    if (tag != customTag(TAG)) {
      return
    }
    val length = output.length
    if (opening) {
      lastStart = length
    } else {
      // An empty tag pair adds no span; opening at 5 and closing at 12 colors [5, 12).
      if (lastStart != length) {
        val span = ForegroundColorSpan(textColor)
        output.setSpan(span, lastStart, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
    }
  }

  companion object {
    private const val TAG = "color"
  }
}
