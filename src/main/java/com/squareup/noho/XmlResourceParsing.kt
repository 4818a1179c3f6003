package com.squareup.noho

import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.util.AttributeSet
import org.xmlpull.v1.XmlPullParser

/**
 * Calls [Resources.getXml] to get an [XmlResourceParser], and passes a [TagVisitor] to [block].
 *
 * @see [TagVisitor]
 */
inline fun <R> Resources.visitXml(
  resourceId: Int,
  block: TagVisitor.() -> R
): R {
  val xml = getXml(resourceId)
  // The parser is closed in finally, so it is released even if block throws.
  try {
    val visitor = TagVisitor(xml, xml)
    return visitor.block()
  } finally {
    xml.close()
  }
}

/**
 * Passes [parser] and [attrs] to [TagVisitor], and passes that visitor to [block].
 *
 * @see [TagVisitor]
 */
inline fun <R> visitXml(
  parser: XmlPullParser,
  attrs: AttributeSet,
  block: TagVisitor.() -> R
): R {
  val visitor = TagVisitor(parser, attrs)
  return visitor.block()
}

/**
 * Advances until a next START_TAG at the current depth. This exits the current tag, if any, and
 * leaves the parser at the START_TAG of the next sibling, if there is one.
 */
fun XmlPullParser.nextSiblingTag(): Boolean {
  // At depth 2, this skips the current tag's children and its own END_TAG (also depth 2), and
  // returns false at the parent's END_TAG (depth 1).
  return nextTagWithDepth(depth)
}

/**
 * Advances until a START_TAG at one greater depth than the current depth. A no-op if the tag has
 * no children. Leaves the parser at the START_TAG of the next child tag, if there is one.
 */
fun XmlPullParser.nextChildTag(): Boolean {
  // The current tag's own END_TAG has depth below depth + 1, so an empty tag returns false at
  // once.
  return nextTagWithDepth(depth + 1)
}

/**
 * Stops with true at a START_TAG of wantedDepth. Stops with false at the first END_TAG shallower
 * than wantedDepth, meaning the enclosing tag ended with no match.
 */
private fun XmlPullParser.nextTagWithDepth(wantedDepth: Int): Boolean {
  do {
    next()
    if (eventType == XmlPullParser.START_TAG && depth == wantedDepth) {
      return true
    }
  } while (eventType != XmlPullParser.END_TAG || depth >= wantedDepth)
  return false
}
