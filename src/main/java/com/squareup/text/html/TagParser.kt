package com.squareup.text.html

import android.text.Editable
import org.xml.sax.XMLReader

/**
 * Handles custom html tags: [tagsToHandle] maps each tag as written to a name [android.text.Html]
 * does not know (see [customTag]), so the html parser hands it to [handleTag].
 */
interface TagParser {
  fun tagsToHandle(): Map<String, String>

  fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader)
}

fun openTag(tag: String): String = "<$tag>"

fun closeTag(tag: String): String = "</$tag>"

/** A name for [tag] that the framework's html parser has no handling of its own for. */
fun customTag(tag: String): String = "sq_$tag"
