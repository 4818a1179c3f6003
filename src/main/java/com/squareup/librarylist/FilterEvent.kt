/*
 * Analytics tap event for the item-library filter, carrying the chosen filter's enum name and an
 * optional category name.
 */
package com.squareup.librarylist

import com.squareup.analytics.RegisterTapName
import com.squareup.analytics.event.v1.TapEvent

internal class FilterEvent @JvmOverloads constructor(
  filter: LibraryListState.Filter,
  val category_name: String? = null
) :
  TapEvent(RegisterTapName.ITEM_LIBRARY_FILTER) {
  /**
   * Stores the enum constant's name, so the event carries a plain string rather than the enum.
   */
  val filter: String = filter.name
}
