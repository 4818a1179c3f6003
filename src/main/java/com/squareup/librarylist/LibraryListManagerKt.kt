/*
 * Derives a string id for the list's current query from its filter, category id and search text.
 */
@file:JvmName("LibraryListManagerKt")

package com.squareup.librarylist

import com.squareup.librarylist.LibraryListState.Filter.SINGLE_CATEGORY

fun LibraryListState.buildQueryId(searchText: String?): String {
  // Null search text is treated like blank text, so the id then comes from the filter alone.
  val safeSearch = searchText.orEmpty()

  return if (safeSearch.isBlank()) {
    // Only SINGLE_CATEGORY appends the category id, e.g. category "c1" gives "SINGLE_CATEGORYc1";
    // other filters use just their name.
    if (filter == SINGLE_CATEGORY) "${filter.name}$currentCategoryId" else filter.name
  } else {
    "SEARCH-$safeSearch"
  }
}
