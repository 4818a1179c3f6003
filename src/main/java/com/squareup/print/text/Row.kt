package com.squareup.print.text

/** One token of [RenderedRows]: styled text, raw printer characters or a line break. */
sealed class Row
