/*
 * Feeds a list view rows in four consecutive bands: category placeholders first, then item
 * suggestions, then catalog entries read from a LibraryCursor, and an optional trailing create-new
 * row. update replaces every band at once, closes the previous cursor when a different one
 * arrives, and notifies observers. Each lookup maps an adapter position onto its band by
 * subtracting the sizes of the bands above it, and getView, getItem and isEnabled all rely on the
 * same band tests. Enabled state for rows comes from an injected ItemDisabledController.
 */
package com.squareup.librarylist

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.squareup.catalogapi.CatalogIntegrationController
import com.squareup.librarylist.LibraryListConfiguration.ItemSuggestion
import com.squareup.librarylist.LibraryListConfiguration.Placeholder
import com.squareup.librarylist.LibraryListConfiguration.Placeholder.ALL_DISCOUNTS
import com.squareup.librarylist.LibraryListConfiguration.Placeholder.ALL_GIFT_CARDS
import com.squareup.librarylist.LibraryListConfiguration.Placeholder.ALL_ITEMS
import com.squareup.librarylist.LibraryListConfiguration.Placeholder.ALL_SERVICES
import com.squareup.librarylist.LibraryListConfiguration.Placeholder.CUSTOM_AMOUNT
import com.squareup.librarylist.LibraryListConfiguration.Placeholder.REWARDS_FLOW
import com.squareup.marin.widgets.ChevronVisibility
import com.squareup.prices.DiscountRulesLibraryCursor
import com.squareup.protos.common.CurrencyCode
import com.squareup.quantity.PerUnitFormatter
import com.squareup.register.widgets.ItemPlaceholderDrawable
import com.squareup.sdk.reader.api.R
import com.squareup.shared.catalog.synthetictables.LibraryCursor
import com.squareup.shared.catalog.synthetictables.LibraryEntry
import com.squareup.text.DurationFormatter
import com.squareup.text.Formatter
import com.squareup.ui.photo.ItemPhoto
import com.squareup.util.Percentage
import com.squareup.util.Res
import com.squareup.util.Views

class CheckoutLibraryListAdapter(
  private val itemPhotos: ItemPhoto.Factory,
  private val priceFormatter: PerUnitFormatter,
  private val percentageFormatter: Formatter<Percentage>,
  private val durationFormatter: DurationFormatter,
  private val currencyCode: CurrencyCode,
  private val isTextTile: Boolean,
  private val itemDisabledController: ItemDisabledController,
  private val res: Res,
  private val catalogIntegrationController: CatalogIntegrationController
) : BaseAdapter() {
  /**
   * Decides whether a row may be tapped; it receives null for placeholder, suggestion and
   * create-new rows, because getItem returns null for them.
   */
  interface ItemDisabledController {
    fun isItemDisabled(entry: LibraryEntry?): Boolean
  }

  /**
   * The sizes of these lists and of the cursor fix where each band starts, so all four fields are
   * replaced together in update.
   */
  private var categoryPlaceholders: List<Placeholder> = emptyList()
  private var itemSuggestions: List<ItemSuggestion> = emptyList()
  /**
   * Owned by the adapter once passed to update, since it is closed when a different cursor
   * replaces it; a null or closed cursor counts as zero rows.
   */
  private var cursor: LibraryCursor? = null
  private var showCreateNew = false

  /**
   * Throws until update has supplied a cursor, and also throws if that cursor's search filter is
   * null.
   */
  val currentFilter: String
    get() = cursor?.searchFilter ?: throw IllegalStateException(
        "The adapter must have a cursor before calling getCurrentFilter()"
    )

  override fun getView(
    position: Int,
    convertView: View?,
    parent: ViewGroup
  ): View {
    // Reuses the recycled row when one is offered; the cast assumes every row given back is a
    // LibraryItemListNohoRow.
    val row = (convertView ?: Views.inflate(R.layout.library_panel_list_noho_row, parent)) as LibraryItemListNohoRow
    when {
      // A non-null entry means a catalog row; getItem returns null for every other band, so the
      // later checks sort those out.
      getItem(position) != null -> {
        bindCatalogItemRow(position, row)
      }
      isCategoryPlaceholder(position) -> {
        bindCategoryPlaceholder(position, row)
      }
      isItemSuggestion(position) -> {
        bindItemSuggestionRow(position, row)
      }
      isCreateNewItemButton(position) -> {
        bindCreateNewRow(row)
      }
      else -> {
        // Reached when a position in the cursor band yields no entry.
        throw IllegalStateException("Expected non-null item at position $position")
      }
    }
    return row
  }

  private fun bindCategoryPlaceholder(
    position: Int,
    view: LibraryItemListNohoRow
  ): Unit = when (val placeholder = categoryPlaceholders[position]) {
    ALL_DISCOUNTS -> bindDiscountsRow(view)
    ALL_GIFT_CARDS -> bindAllGiftCardsRow(view)
    ALL_ITEMS -> bindAllItemsRow(view)
    ALL_SERVICES -> bindAllServicesRow(view)
    REWARDS_FLOW -> bindRewardsRow(view)
    CUSTOM_AMOUNT -> bindCustomAmountRow(view)
    else -> throw IllegalStateException("Unknown category placeholder: $placeholder")
  }

  fun update(
    newCursor: LibraryCursor,
    categoryPlaceholders: List<Placeholder>,
    itemSuggestions: List<ItemSuggestion>,
    showCreateNew: Boolean
  ) {
    this.categoryPlaceholders = categoryPlaceholders
    this.itemSuggestions = itemSuggestions
    this.showCreateNew = showCreateNew
    // Closing only a different cursor stops an update that passes the same cursor from closing the
    // one about to be shown.
    if (cursor !== newCursor) {
      cursor?.let {
        if (!it.isClosed) {
          it.close()
        }
      }
    }
    cursor = newCursor
    // Every band may have changed, so the list must re-query count and rows.
    notifyDataSetChanged()
  }

  /**
   * No range check: the position must lie inside the placeholder band.
   */
  fun getPlaceholder(position: Int): Placeholder {
    return categoryPlaceholders[position]
  }

  fun getItemSuggestion(position: Int): ItemSuggestion {
    if (!isItemSuggestion(position)) {
      throw IllegalStateException("$position is not a valid item suggestion position.")
    }

    // With 2 placeholders, adapter position 4 maps to suggestion index 2.
    return itemSuggestions[getItemSuggestionPosition(position)]
  }

  override fun getItem(position: Int): LibraryEntry? {
    if (isCategoryPlaceholder(position)) {
      return null
    }

    if (isCreateNewItemButton(position)) {
      return null
    }

    if (isItemSuggestion(position)) {
      return null
    }

    // Moves the cursor before reading the entry so the entry belongs to this position; each call
    // repositions the cursor.
    cursor?.moveToPosition(getRegularItemPosition(position))
    return cursor?.libraryEntry
  }

  /**
   * Example: 2 placeholders, 3 suggestions, 10 cursor rows and create-new shown give 2 + 3 + 10 +
   * 1 = 16.
   */
  override fun getCount() =
    categoryPlaceholders.size + itemSuggestions.size + getCursorCount() + (if (showCreateNew) 1 else 0)

  /**
   * Placeholder, suggestion and create-new rows pass null to the controller.
   */
  override fun isEnabled(position: Int) = !itemDisabledController.isItemDisabled(getItem(position))

  override fun getItemId(position: Int) = position.toLong()

  private fun isCategoryPlaceholder(position: Int) = position < categoryPlaceholders.size

  /**
   * True from categoryPlaceholders.size through that plus itemSuggestions.size minus 1; with 2
   * placeholders and 3 suggestions, positions 2 to 4.
   */
  fun isItemSuggestion(position: Int) =
    itemSuggestions.isNotEmpty() && categoryPlaceholders.size <= position && categoryPlaceholders.size + itemSuggestions.size - 1 >= position

  /**
   * The create-new row is last, after all cursor rows; with a count of 16 it is position 15.
   */
  fun isCreateNewItemButton(position: Int) = showCreateNew && position == count - 1

  /**
   * Number of items in the cursor.
   */
  private fun getCursorCount(): Int {
    // A closed cursor counts as zero rows, so count and binding skip the catalog band.
    if (cursor == null || cursor!!.isClosed) {
      return 0
    }
    return cursor?.count ?: 0
  }

  private fun bindCatalogItemRow(
    position: Int,
    view: LibraryItemListNohoRow
  ) {
    val item = getItem(position) ?: throw IllegalStateException("Unable to get LibraryEntry")
    // The local copy lets the smart cast to DiscountRulesLibraryCursor hold, since the field is
    // mutable.
    val cursor = cursor
    // Discount-rule cursors bind with their discount description; other cursors bind as catalog
    // items, which also take the duration formatter.
    if (cursor is DiscountRulesLibraryCursor) {
      val discountDescription = cursor.discountDescription()
      view.bindDiscountItem(
          item, itemPhotos, priceFormatter, percentageFormatter, currencyCode, isTextTile, discountDescription, res
      )
    } else {
      view.bindCatalogItem(
          item, itemPhotos, priceFormatter, percentageFormatter, durationFormatter, currencyCode, true, isTextTile, res
      )
    }

    // Matches the row's enabled look to isEnabled, which asks the same controller.
    view.isEnabled = !itemDisabledController.isItemDisabled(item)
  }

  private fun bindAllItemsRow(view: LibraryItemListNohoRow) {
    val itemPlaceholder: Drawable = ItemPlaceholderDrawable.forAllItems(view.resources)
    // When the flag is on, the label names both items and services.
    val name = if (catalogIntegrationController.shouldShowPartiallyRolledOutFeature()) {
      R.string.item_library_all_items_and_services
    } else {
      R.string.item_library_all_items
    }
    view.bindPlaceholderItem(itemPlaceholder, name, null, ChevronVisibility.VISIBLE, isTextTile)
  }

  private fun bindAllServicesRow(view: LibraryItemListNohoRow) {
    val itemPlaceholder: Drawable = ItemPlaceholderDrawable.forAllServices(view.resources)
    val name = R.string.item_library_all_services
    view.bindPlaceholderItem(itemPlaceholder, name, null, ChevronVisibility.VISIBLE, isTextTile)
  }

  private fun bindDiscountsRow(view: LibraryItemListNohoRow) {
    val itemPlaceholder = ItemPlaceholderDrawable.forDiscount(view.context)
    val name = R.string.item_library_all_discounts
    view.bindPlaceholderItem(itemPlaceholder, name, null, ChevronVisibility.VISIBLE, isTextTile)
  }

  private fun bindRewardsRow(view: LibraryItemListNohoRow) {
    val itemPlaceholder = ItemPlaceholderDrawable.forReward(view.resources)
    val name = R.string.item_library_redeem_rewards
    // Rewards and gift card rows hide the chevron; the other placeholders show it.
    view.bindPlaceholderItem(itemPlaceholder, name, null, ChevronVisibility.GONE, isTextTile)
  }

  private fun bindCustomAmountRow(view: LibraryItemListNohoRow) {
    val itemPlaceholder = ItemPlaceholderDrawable.forCustomAmount(currencyCode, view.context)
    val name = R.string.item_library_custom_amount
    view.bindPlaceholderItem(itemPlaceholder, name, null, ChevronVisibility.VISIBLE, isTextTile)
  }

  private fun bindAllGiftCardsRow(view: LibraryItemListNohoRow) {
    val itemPlaceholder = ItemPlaceholderDrawable.forGiftCard(null, view.resources)
    val name = R.string.item_library_all_gift_cards
    view.bindPlaceholderItem(itemPlaceholder, name, null, ChevronVisibility.GONE, isTextTile)
  }

  private fun bindCreateNewRow(view: LibraryItemListNohoRow) {
    view.bindActionItem(R.drawable.library_list_create_new_plus_icon, R.string.item_library_create_new, isTextTile)
  }

  private fun bindItemSuggestionRow(
    position: Int,
    view: LibraryItemListNohoRow
  ) {
    val itemSuggestion = getItemSuggestion(position)
    view.bindItemSuggestion(itemSuggestion.iconText, itemSuggestion.name, itemSuggestion.amount, itemSuggestion.currencyCode, isTextTile, priceFormatter)
  }

  /**
   * We use regular (catalog) item position to refer to the Nth position in the Cursor
   */
  private fun getRegularItemPosition(adapterPosition: Int): Int {
    // With 2 placeholders and 3 suggestions, adapter position 5 maps to cursor row 0 and position
    // 14 to row 9.
    return adapterPosition - categoryPlaceholders.size - itemSuggestions.size
  }

  /**
   * We use item suggestion position to refer to the real N position in the [ItemSuggestion] collection
   */
  private fun getItemSuggestionPosition(adapterPosition: Int): Int {
    return adapterPosition - categoryPlaceholders.size
  }
}
