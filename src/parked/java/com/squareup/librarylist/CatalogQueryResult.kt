package com.squareup.librarylist

import com.squareup.shared.catalog.synthetictables.CategoriesAndEmpty
import com.squareup.shared.catalog.synthetictables.LibraryCursor

/**
 * Result from the library list catalog query.
 */
sealed class CatalogQueryResult {
  /**
   * Each result carries the list state it was queried for, so the result can be paired with the
   * view state it belongs to.
   */
  abstract val state: LibraryListState

  /**
   * The result state after running a query for categories on the top-level library screen.
   *
   * @param state the view state of the library list this catalog query result will be used with
   * @param categoriesAndEmpty the categories of the library.
   *   Functions as a helper to detect if the library is empty.
   */
  data class TopLevelResult(
    override val state: LibraryListState,
    val categoriesAndEmpty: CategoriesAndEmpty
  ) : CatalogQueryResult() {

    /**
     * Read from categoriesAndEmpty on every access. No separate flag is stored.
     */
    val isLibraryEmpty: Boolean
      get() = categoriesAndEmpty.isLibraryEmpty
  }

  /**
   * The result state after running a filter query.
   *
   * @param state the view state of the library list this catalog query result will be used with
   */
  data class FilterResult(
    override val state: LibraryListState,
    val libraryCursor: LibraryCursor
  ) : CatalogQueryResult()

  /**
   * The result state after running a search by name.
   *
   * @param state the view state of the library list this catalog query result will be used with
   */
  data class SearchByNameResult(
    override val state: LibraryListState,
    val libraryCursor: LibraryCursor
  ) : CatalogQueryResult()
}
