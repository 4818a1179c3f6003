package com.squareup.librarylist

import com.squareup.cogs.CatalogUpdateEvent
import com.squareup.librarylist.LibraryListConfiguration.Placeholder
import com.squareup.librarylist.LibraryListState.Filter
import com.squareup.shared.catalog.synthetictables.LibraryEntry
import rx.Observable
import shadow.flow.Flow

interface LibraryListStateManager {
  /**
   * The filter is the only member callers can assign directly. The other properties are read-only
   * and change through the methods below.
   */
  var libraryFilter: Filter
  val isTopLevel: Boolean
  val currentCategoryId: String?
  val currentCategoryName: String?

  fun holder(): Observable<CheckoutLibraryListState>
  fun onCogsUpdate(event: CatalogUpdateEvent)
  fun buildAllItemsPlaceholders(shouldHideRewardsAndGiftCards: Boolean): List<Placeholder>
  fun buildCategoryPlaceholders(): List<Placeholder>
  /**
   * Returns a list rather than a single placeholder, so callers can combine it with the other
   * placeholder lists.
   */
  fun buildGiftCardPlaceholder(
    shouldHideRewardsAndGiftCards: Boolean
  ): List<Placeholder>

  /**
   * Sets the [LibraryListStateManager] to display a single category.
   */
  fun setModeToSingleCategory(entry: LibraryEntry)

  /**
   * Handles the user tapping one of the placeholders by changing the state manager's state.
   * If [placeholder] is not one of the "all" filters, assumes that it refers to a particular
   * category and sets the manager's state to that category.
   */
  fun placeholderClicked(placeholder: Placeholder, flow: Flow)

  /**
   * Handles the user pressing the back button by resetting to top level if possible. If not
   * possible, returns false so that the calling screen can handle navigating back.
   */
  fun goBack(): Boolean
}
