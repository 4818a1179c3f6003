/*
 * Turns RenderedRows into one string for a Star Micronics printer: a fixed opening sequence, then
 * every row in order, then fixed closing sequences. Styled rows are bracketed by per-style escape
 * sequences and their text is sanitized. Raw characters pass through unchanged, and NewLine
 * becomes a line feed.
 */
package com.squareup.print.text

import com.squareup.print.text.Row.NewLine
import com.squareup.print.text.Row.RawChars
import com.squareup.print.text.Row.StyledRow
import com.squareup.print.text.Style.BOLD
import com.squareup.print.text.Style.RED
import com.squareup.util.sanitizeTextToAsciiLetters

object StarMicronicsRenderRowsUtil {
  fun mapRenderedRowsToString(renderedRows: RenderedRows): String {
    val sb = StringBuilder()

    // Star printer control sequences wrap the rendered rows.
    sb.append("\u001bW1")
    renderedRows.rows.forEach { row ->
      when (row) {
        is StyledRow -> appendStyledText(sb, row.text, row.styles)
        is RawChars -> sb.append(row.chars)
        is NewLine -> sb.append("\n")
      }
    }

    sb.append("\u001bW0")
        .append("\u001bd\u0002")

    return sb.toString()
  }

  private fun appendStyledText(
    sb: StringBuilder,
    text: String,
    styles: Set<Style>
  ) {
    // Opening and closing both iterate this one list, the second time reversed, so closings mirror
    // openings. Example: for [BOLD, RED] the output is BOLD-on, RED-on, text, RED-off, BOLD-off.
    // Styles other than BOLD and RED emit nothing.
    val styleList = styles.toList()
    styleList.forEach { style ->
      when (style) {
        BOLD -> sb.append("\u001bE")
        RED -> sb.append("\u001b4")
        else -> {
        }
      }
    }
    sb.append(sanitizeText(text))
    styleList.reversed().forEach { style ->
      when (style) {
        BOLD -> sb.append("\u001bF")
        RED -> sb.append("\u001b5")
        else -> {
        }
      }
    }
  }

  /**
   * Maps × to x before the text goes through sanitizeTextToAsciiLetters with "?".
   */
  private fun sanitizeText(text: String) =
    text.replace("×", "x").sanitizeTextToAsciiLetters("?")
}
