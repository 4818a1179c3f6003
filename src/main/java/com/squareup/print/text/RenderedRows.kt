package com.squareup.print.text

/** Represents a series of row-based tokens. */
data class RenderedRows(val rows: List<Row>)
