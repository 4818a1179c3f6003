/*
 * Holds one snapshot of list results: its state, an entry cursor, placeholders and an
 * empty-library flag.
 */
package com.squareup.librarylist

import com.squareup.librarylist.LibraryListConfiguration.Placeholder
import com.squareup.shared.catalog.synthetictables.LibraryCursor

data class LibraryListResults(
  val currentState: LibraryListState,
  val cursor: LibraryCursor,
  val placeholders: List<Placeholder>,
  val isLibraryEmpty: Boolean,
)
