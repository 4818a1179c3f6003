package com.squareup.librarylist

import com.squareup.librarylist.LibraryListConfiguration.Placeholder
import rx.Single

/**
 * Each query returns a Single, so it yields one result or one error. A later state change needs a
 * new call.
 */
interface LibraryListSearcher {
  /**
   * Queries the catalog for the top-level entries of [state].
   */
  fun topLevelSearch(
    state: LibraryListState,
    topLevelPlaceholders: List<Placeholder>
  ): Single<CatalogQueryResult>

  /**
   * Queries the catalog for entries whose names match the search text of [currentState].
   */
  fun searchByName(
    currentState: LibraryListState,
    topLevelPlaceholders: List<Placeholder>
  ): Single<CatalogQueryResult>

  /**
   * Queries the catalog for the entries of the filter in [state].
   */
  fun readFromFilter(
    state: LibraryListState,
    topLevelPlaceholders: List<Placeholder>
  ): Single<CatalogQueryResult>
}
