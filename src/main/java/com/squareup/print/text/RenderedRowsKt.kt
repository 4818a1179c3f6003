/*
 * Flattens rendered rows into plain text, dropping styles and turning each NewLine into a line
 * feed.
 */
package com.squareup.print.text

import com.squareup.print.text.Row.NewLine
import com.squareup.print.text.Row.RawChars
import com.squareup.print.text.Row.StyledRow

fun RenderedRows.getTextContent(): String = rows.joinToString(separator = "") {
  when (it) {
    is StyledRow -> it.text
    is RawChars -> it.chars
    NewLine -> "\n"
  }
}
