/*
 * Walks an XmlPullParser tag by tag, running each block with this visitor as receiver so it can
 * read the current tag's name and attributes. visitRoot first checks that the parser sits at the
 * document start and moves to the root element; visitChildren then runs the block on each child
 * tag, or only on children with a given name. All attribute visits share one visitor object whose
 * index is moved across the current tag's attributes. Its styled array is set only while
 * visitStyledAttributes runs.
 */
package com.squareup.noho

import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Xml
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.annotation.StyleableRes
import org.xmlpull.v1.XmlPullParser

class TagVisitor(
  val parser: XmlPullParser,
  val attrs: AttributeSet
) {
  /**
   * Built from the parser on the first styled read and reused for every later tag.
   */
  private lateinit var attributeSet: AttributeSet

  /**
   * name, value and nameResource are all read at the current index, so they always describe the
   * attribute the block is visiting.
   */
  private val attributeVisitor = object : StyledAttributesVisitor {
    override var index = 0
    var maybeStyled: TypedArray? = null

    // Throws when read outside visitStyledAttributes, because maybeStyled is null there.
    override val styled: TypedArray get() = maybeStyled!!
    override val nameResource: Int get() = attrs.getAttributeNameResource(index)
    override val name: String get() = parser.getAttributeName(index)
    override val value: String get() = parser.getAttributeValue(index)
  }

  val name get() = parser.name

  fun visitAttributes(block: AttributesVisitor.() -> Unit) {
    for (i in 0 until parser.attributeCount) {
      attributeVisitor.index = i
      attributeVisitor.block()
    }
  }

  fun <R> withStyledAttributes(
    theme: Resources.Theme,
    @StyleableRes attrs: IntArray,
    @AttrRes defStyleAttr: Int,
    @StyleRes defStyleRes: Int,
    block: TypedArray.() -> R
  ): R {
    if (!::attributeSet.isInitialized) {
      attributeSet = Xml.asAttributeSet(parser)
    }
    val styled = theme.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes)
    try {
      return styled.block()
    } finally {
      styled.recycle()
    }
  }

  fun visitStyledAttributes(
    theme: Resources.Theme,
    @StyleableRes attrs: IntArray,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0,
    block: StyledAttributesVisitor.() -> Unit
  ) {
    withStyledAttributes(theme, attrs, defStyleAttr, defStyleRes) {
      attributeVisitor.maybeStyled = this
      for (i in 0 until parser.attributeCount) {
        attributeVisitor.index = i
        attributeVisitor.block()
      }
      // Cleared after the loop so styled cannot be read once the array has been recycled.
      attributeVisitor.maybeStyled = null
    }
  }

  fun <R> visitRoot(block: TagVisitor.() -> R): R {
    // Needs a fresh parser: its first event must be START_DOCUMENT.
    check(parser.next() == XmlPullParser.START_DOCUMENT) {
      "Not at beginning of visitRoot"
    }
    val found = parser.nextChildTag()
    check(found) {
      "No root element found"
    }
    return block()
  }

  fun <R> visitRoot(rootTagName: String, block: TagVisitor.() -> R) {
    check(parser.next() == XmlPullParser.START_DOCUMENT) {
      "Not at beginning of visitRoot"
    }
    val found = parser.nextChildTag()
    check(found) {
      "No root element found"
    }
    require(parser.name == rootTagName) { "Root differs: ${parser.name} != $rootTagName" }
    block()
  }

  fun visitChildren(block: TagVisitor.() -> Unit) {
    if (!parser.nextChildTag()) return

    do {
      block()
    } while (parser.nextSiblingTag())
  }

  fun visitChildren(tagName: String, block: TagVisitor.() -> Unit) {
    if (!parser.nextChildTag()) return

    do {
      // Tags with other names are skipped, but the loop still moves on to their siblings.
      if (parser.name == tagName) {
        block()
      }
    } while (parser.nextSiblingTag())
  }
}
