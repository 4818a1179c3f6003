package com.squareup.librarylist

import com.squareup.protos.common.CurrencyCode

/**
 * Configures the behavior of the library list.
 */
interface LibraryListConfiguration {
  data class ItemSuggestion(
    val iconText: String,
    val name: String,
    val amount: Long,
    val currencyCode: CurrencyCode
  )

  /**
   * Each constant needs its own bind branch in LibraryListAdapter.getView.
   */
  enum class Placeholder {
    ALL_ITEMS,
    ALL_SERVICES,
    ALL_DISCOUNTS,
    ALL_GIFT_CARDS,
    REWARDS_FLOW,
    CUSTOM_AMOUNT
  }

  /**
   * Static suggestions this list should show at the top-level, if any.
   */
  val topLevelItemSuggestions: List<ItemSuggestion>

  /**
   * Static placeholders this list should show at the top-level, if any.
   */
  val topLevelPlaceholders: List<Placeholder>

  /**
   * True if the edit items button can be shown.
   */
  val canShowEditItemsButton: Boolean

  /**
   * True if we should always show our category placeholders even when not at the top level.
   */
  val canAlwaysShowCategoryPlaceholders: Boolean

  /**
   * True if library items can be long clicked.
   */
  val canLongClickOnItem: Boolean
}
