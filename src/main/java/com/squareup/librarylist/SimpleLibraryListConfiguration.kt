/*
 * Holds a fixed library list configuration: the constructor's placeholders and item suggestions,
 * with the edit button and long clicks disabled and category placeholders always allowed.
 */
package com.squareup.librarylist

import com.squareup.librarylist.LibraryListConfiguration.ItemSuggestion
import com.squareup.librarylist.LibraryListConfiguration.Placeholder

class SimpleLibraryListConfiguration @JvmOverloads constructor(
  topLevelPlaceholders: List<Placeholder>,
  topLevelItemSuggestions: List<ItemSuggestion> = listOf()
) : LibraryListConfiguration {
  override val canShowEditItemsButton: Boolean
    get() = false

  override val canAlwaysShowCategoryPlaceholders: Boolean
    get() = true

  override val canLongClickOnItem: Boolean
    get() = false

  override val topLevelPlaceholders: List<Placeholder> = topLevelPlaceholders

  override val topLevelItemSuggestions: List<ItemSuggestion> = topLevelItemSuggestions
}
