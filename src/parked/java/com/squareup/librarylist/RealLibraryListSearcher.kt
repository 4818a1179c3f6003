/*
 * Turns the library list's state and its configured top-level placeholders into catalog reads.
 * Each read runs on the catalog through cogs.asSingle, and its result is wrapped in a
 * CatalogQueryResult subtype that carries the state it was built for. topLevelSearch and
 * readFromFilter choose between a category listing and a read for the current filter. typesFor
 * narrows those reads to the item types the placeholders allow.
 */
package com.squareup.librarylist

import com.squareup.api.items.Item
import com.squareup.cogs.Cogs
import com.squareup.librarylist.CatalogQueryResult.FilterResult
import com.squareup.librarylist.CatalogQueryResult.TopLevelResult
import com.squareup.librarylist.LibraryListState.Filter.ALL_CATEGORIES
import com.squareup.librarylist.LibraryListState.Filter.ALL_DISCOUNTS
import com.squareup.librarylist.LibraryListState.Filter.ALL_GIFT_CARDS
import com.squareup.librarylist.LibraryListState.Filter.ALL_ITEMS
import com.squareup.librarylist.LibraryListState.Filter.ALL_SERVICES
import com.squareup.librarylist.LibraryListState.Filter.SINGLE_CATEGORY
import com.squareup.shared.catalog.synthetictables.LibraryTableReader
import javax.inject.Inject
import rx.Single

class RealLibraryListSearcher @Inject constructor(private val cogs: Cogs) :
    LibraryListSearcher {

  override fun topLevelSearch(
    state: LibraryListState,
    topLevelPlaceholders: List<LibraryListConfiguration.Placeholder>
  ): Single<CatalogQueryResult> {
    // With exactly one placeholder the result follows state.filter through readFromFilter; with
    // zero or two or more placeholders the category listing is always read.
    return if (topLevelPlaceholders.size == 1) {
      readFromFilter(state, topLevelPlaceholders)
    } else {
      performTopLevelSearch(state, topLevelPlaceholders)
    }
  }

  override fun readFromFilter(
    state: LibraryListState,
    topLevelPlaceholders: List<LibraryListConfiguration.Placeholder>
  ): Single<CatalogQueryResult> {
    // ALL_CATEGORIES is routed here so that performReadFromFilterSearch never receives it.
    return if (state.filter == ALL_CATEGORIES) {
      performTopLevelSearch(state, topLevelPlaceholders)
    } else {
      performReadFromFilterSearch(state, topLevelPlaceholders)
    }
  }

  private fun performReadFromFilterSearch(
    state: LibraryListState,
    topLevelPlaceholders: List<LibraryListConfiguration.Placeholder>
  ): Single<CatalogQueryResult> {
    return cogs.asSingle {
      val reader = it.getSyntheticTableReader(LibraryTableReader::class.java)
      when (state.filter) {
        // This throws if reached; it only exists so the when covers every filter, since
        // readFromFilter already diverts ALL_CATEGORIES.
        ALL_CATEGORIES -> throw RuntimeException("Should have been handled above")
        SINGLE_CATEGORY -> reader.findCatalogItemsForCategoryId(
            state.currentCategoryId,
            typesFor(topLevelPlaceholders)
        )

        // Passing false keeps APPOINTMENTS_SERVICE out even when services are configured. For
        // example, [ALL_ITEMS, ALL_SERVICES] reads only REGULAR.
        ALL_ITEMS -> reader.readItemsWithTypes(typesFor(topLevelPlaceholders, false))
        ALL_SERVICES -> reader.readAllServices()
        ALL_DISCOUNTS -> reader.readAllDiscounts()
        ALL_GIFT_CARDS -> reader.readAllGiftCards()
      }
    }.map { cursor -> FilterResult(state, cursor) }
  }

  override fun searchByName(
    currentState: LibraryListState,
    topLevelPlaceholders: List<LibraryListConfiguration.Placeholder>
  ): Single<CatalogQueryResult> {
    return cogs.asSingle {
      // Matches the current search text by word prefix, limited to the types the placeholders
      // allow.
      it.getSyntheticTableReader(LibraryTableReader::class.java)
          .wordPrefixSearchForItemsOrDiscountsByName(
              currentState.searchQuery.searchText, typesFor(topLevelPlaceholders), false
          )
    }.map { CatalogQueryResult.SearchByNameResult(currentState, it) }
  }

  private fun performTopLevelSearch(
    state: LibraryListState,
    topLevelPlaceholders: List<LibraryListConfiguration.Placeholder>
  ): Single<CatalogQueryResult> {
    return cogs.asSingle {
      it.getSyntheticTableReader(LibraryTableReader::class.java)
          .readAllUsedCategoriesAndEmpty(typesFor(topLevelPlaceholders));
    }
        .map { TopLevelResult(state, it) }
  }

  /**
   * Maps placeholders to item types in a fixed order, whatever the input order is. For example,
   * [ALL_GIFT_CARDS, ALL_SERVICES, ALL_ITEMS] gives [APPOINTMENTS_SERVICE, REGULAR, GIFT_CARD].
   * Other placeholders add nothing, and an empty list gives no types.
   */
  private fun typesFor(
    placeholders: List<LibraryListConfiguration.Placeholder>,
    includeServices: Boolean = true
  ): List<Item.Type> {
    val types = mutableListOf<Item.Type>()
    if (includeServices) {
      if (placeholders.contains(LibraryListConfiguration.Placeholder.ALL_SERVICES)) {
        types.add(Item.Type.APPOINTMENTS_SERVICE)
      }
    }
    if (placeholders.contains(LibraryListConfiguration.Placeholder.ALL_ITEMS)) {
      types.add(Item.Type.REGULAR)
    }
    if (placeholders.contains(LibraryListConfiguration.Placeholder.ALL_GIFT_CARDS)) {
      types.add(Item.Type.GIFT_CARD)
    }
    return types
  }
}
