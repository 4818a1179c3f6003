package com.squareup.invoices

/** What an invoices list shows. */
enum class ListState {
  /** The invoices (once they are loaded). */
  SHOW_INVOICES
}
