package com.squareup.print.text

/** The text styles a text-mode printer can apply to a row. */
enum class Style {
  BOLD,
  RED
}
