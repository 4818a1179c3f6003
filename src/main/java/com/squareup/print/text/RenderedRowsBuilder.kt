/*
 * Collects styled text, raw characters and line breaks in call order and returns them as
 * RenderedRows. Each getRenderedRows call first checks the rows and throws
 * DifferentStylingOnSameLineException if two styled rows with unequal style sets appear with no
 * NewLine between them. Raw chars are skipped by that check and do not break a line.
 */
package com.squareup.print.text

import com.squareup.print.text.Row.NewLine
import com.squareup.print.text.Row.RawChars
import com.squareup.print.text.Row.StyledRow

class RenderedRowsBuilder {
  private val rows = mutableListOf<Row>()

  fun addStyledText(
    text: String,
    styles: Set<Style>
  ) = rows.add(StyledRow(text, styles))

  fun addRawChars(chars: String) = rows.add(RawChars(chars))

  fun addNewLine() = rows.add(NewLine)

  fun getRenderedRows(): RenderedRows {
    enforceDifferentStylesSeparatedByNewLine()
    // Hands over the builder's own list, not a copy, so rows added afterwards also show up in the
    // returned RenderedRows.
    return RenderedRows(rows)
  }

  private fun enforceDifferentStylesSeparatedByNewLine() {
    var lastStyledRow: StyledRow? = null

    rows.forEach { row ->
      when (row) {
        is StyledRow -> {
          // Example: StyledRow("a",{BOLD}), RawChars("-"), StyledRow("b",{}) throws here, because
          // RawChars leaves lastStyledRow set. With a NewLine before "b", lastStyledRow is reset
          // and the check passes.
          if (lastStyledRow != null && lastStyledRow!!.styles != row.styles) {
            throw DifferentStylingOnSameLineException(rows.toString())
          }
          lastStyledRow = row
        }
        NewLine -> lastStyledRow = null
        is RawChars -> {
        }
      }
    }
  }

  class DifferentStylingOnSameLineException(
    override val message: String
  ) : IllegalStateException(message)
}
