package com.squareup.librarylist

import com.squareup.catalogapi.CatalogIntegrationController
import com.squareup.sdk.reader.api.R

/**
 * Data class holding the current state of the library list screen.
 */
public data class LibraryListState(
  val filter: Filter = Filter.ALL_CATEGORIES,
  val searchQuery: SearchQuery = SearchQuery.EMPTY,
  val currentCategoryId: String? = null,
  val currentCategoryName: String? = null,
  val currentCategoryAbbreviation: String? = null,
  val currentCategoryColor: String? = null,
  /**
   * `true` if the library is showing top-level placeholders, `false` if the library is showing
   * category contents.
   */
  val isTopLevel: Boolean = true
) {
  /**
   * Closed set of things we can be filtering by.
   */
  enum class Filter(private val stringResId: Int) {
    ALL_CATEGORIES(R.string.library),
    ALL_ITEMS(R.string.item_library_all_items),
    ALL_SERVICES(R.string.item_library_all_services),
    ALL_DISCOUNTS(R.string.item_library_all_discounts),
    ALL_GIFT_CARDS(R.string.item_library_all_gift_cards),
    /**
     * Zero marks a filter that has no display string. getStringResId throws for it rather than
     * returning an invalid resource id.
     */
    SINGLE_CATEGORY(0);

    fun getStringResId(
      featureController: CatalogIntegrationController,
      includeServicesWithItems: Boolean
    ) = when {
      this.stringResId == 0 ->
        throw UnsupportedOperationException("$this should not need to be displayed as a string.")
      // The all-items label widens to items-and-services only when the caller asks for it and the
      // partially rolled out feature is on. Every other filter keeps its own label.
      includeServicesWithItems &&
        featureController.shouldShowPartiallyRolledOutFeature() &&
        stringResId == R.string.item_library_all_items ->
        R.string.item_library_all_items_and_services
      else -> stringResId
    }
  }

  /**
   * Value class for the search text entered in LibraryList, and a unique identifier.
   */
  data class SearchQuery(val searchText: String, val queryId: String) {
    /**
     * Text made only of whitespace also counts as blank.
     */
    fun isBlank() = searchText.isBlank()

    companion object {
      val EMPTY = SearchQuery("", "")
    }
  }
}
