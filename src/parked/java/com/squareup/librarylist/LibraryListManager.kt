package com.squareup.librarylist

import com.squareup.cogs.CatalogUpdateEvent
import com.squareup.librarylist.LibraryListConfiguration.Placeholder
import com.squareup.librarylist.LibraryListState.Filter
import com.squareup.shared.catalog.synthetictables.LibraryEntry
import rx.Observable
import shadow.mortar.Scoped

/**
 * Manages the state of the library list, and the data found in the results.
 */
interface LibraryListManager : Scoped {
  fun search(searchText: String)
  fun viewFilter(filter: Filter)
  fun viewCategory(category: LibraryEntry)
  fun viewPlaceholder(placeholder: Placeholder)
  fun goBack()
  fun catalogUpdate(event: CatalogUpdateEvent)

  /**
   * Each emission carries the state its cursor was read for, so a view never pairs a cursor with a
   * newer state.
   */
  val results: Observable<LibraryListResults>
}
