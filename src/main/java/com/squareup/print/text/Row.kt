package com.squareup.print.text

/** One token of [RenderedRows]: styled text, raw printer characters or a line break. */
sealed class Row {
  data class StyledRow(val text: String, val styles: Set<Style>) : Row()

  data class RawChars(val chars: String) : Row()

  object NewLine : Row()
}
