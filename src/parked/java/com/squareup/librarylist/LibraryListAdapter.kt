/*
 * Renders a list whose first rows are fixed placeholder entries and whose remaining rows come from
 * a library cursor. The owner calls update with a new cursor and placeholder list; update closes
 * any previous cursor and refreshes the list. getCount, getItem and getView then all split
 * positions at the placeholder count. Placeholder rows bind a drawable, a title string and a
 * chevron setting, while cursor rows bind catalog or discount details. An ItemDisabledController,
 * passed in through the nested Factory, decides which rows are enabled.
 */
package com.squareup.librarylist

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.squareup.librarylist.LibraryListConfiguration.Placeholder
import com.squareup.marin.widgets.ChevronVisibility
import com.squareup.prices.DiscountRulesLibraryCursor
import com.squareup.protos.common.CurrencyCode
import com.squareup.quantity.PerUnitFormatter
import com.squareup.register.widgets.ItemPlaceholderDrawable
import com.squareup.sdk.reader.api.R
import com.squareup.shared.catalog.synthetictables.LibraryCursor
import com.squareup.shared.catalog.synthetictables.LibraryEntry
import com.squareup.text.DurationFormatter
import com.squareup.text.ForPercentage
import com.squareup.text.Formatter
import com.squareup.ui.photo.ItemPhoto
import com.squareup.ui.settings.tiles.TileAppearanceSettings
import com.squareup.util.Percentage
import com.squareup.util.Res
import com.squareup.util.Views
import javax.inject.Inject

/**
 * An adapter that renders placeholders followed by [LibraryEntry] instances using
 * [LibraryItemListNohoRow]s.
 */
class LibraryListAdapter(
  private val itemPhotos: ItemPhoto.Factory,
  private val priceFormatter: PerUnitFormatter,
  private val percentageFormatter: Formatter<Percentage>,
  private val durationFormatter: DurationFormatter,
  private val currencyCode: CurrencyCode,
  private val isTextTile: Boolean,
  private val itemDisabledController: ItemDisabledController,
  private val res: Res
) : BaseAdapter() {
  /**
   * Null until the first update, so until then only placeholders are counted. When update supplies
   * a different cursor, this adapter closes the one held here.
   */
  private var cursor: LibraryCursor? = null
  /**
   * Fills positions 0 through size minus one, ahead of every cursor row.
   */
  private var placeholders = emptyList<Placeholder>()

  /**
   * Ids are just positions, so the same entry gets a new id whenever the number of placeholders
   * changes.
   */
  override fun getItemId(position: Int): Long = position.toLong()

  override fun getView(
    position: Int,
    convertView: View?,
    parent: ViewGroup
  ): View {
    // A recycled view is reused as is. Either way the view must be a LibraryItemListNohoRow, or
    // the cast throws.
    val row: LibraryItemListNohoRow
    if (convertView == null) {
      row = Views.inflate<android.view.View>(R.layout.library_panel_list_noho_row, parent) as LibraryItemListNohoRow
    } else {
      row = convertView as LibraryItemListNohoRow
    }
    // getItem returns null for placeholder positions, so the same index then selects the
    // placeholder.
    if (getItem(position) != null) {
      bindCatalogItemRow(position, row)
    } else {
      val placeholder = placeholders[position]
      when (placeholder) {
        Placeholder.ALL_DISCOUNTS -> bindDiscountsRow(row)
        Placeholder.ALL_SERVICES -> bindAllServicesRow(row)
        Placeholder.ALL_ITEMS -> bindAllItemsRow(row)
        Placeholder.REWARDS_FLOW -> bindRewardsRow(row)
        Placeholder.CUSTOM_AMOUNT -> bindCustomAmountRow(row)
        Placeholder.ALL_GIFT_CARDS -> bindGiftCardsRow(row)
      }
    }

    return row
  }

  fun update(
    newCursor: LibraryCursor,
    categoryPlaceholders: List<Placeholder>
  ) {
    placeholders = categoryPlaceholders

    val existingCursor = cursor
    // The old cursor is closed only when the instance changes. Without this check, an update that
    // passes the same cursor again would close the cursor about to be shown.
    if (existingCursor !== newCursor && existingCursor != null) {
      if (!existingCursor.isClosed) {
        existingCursor.close()
      }
    }
    this.cursor = newCursor
    // Runs after both the placeholders and the cursor are replaced, so the refreshed list sees
    // consistent counts and rows.
    notifyDataSetChanged()
  }

  /**
   * Expects a position below the placeholder count; any cursor position is out of range for this
   * list.
   */
  fun getPlaceholder(position: Int): Placeholder {
    return placeholders[position]
  }

  override fun getItem(position: Int): LibraryEntry? {
    if (position < placeholders.size) {
      // Positions before the cursor's entries belong to placeholders.
      return null
    }

    // Example: with two placeholders, position 5 moves the cursor to row 3. The cursor is shared
    // by all calls, so each call leaves it at a new row.
    val existingCursor = cursor
    existingCursor?.moveToPosition(position - placeholders.size)

    return existingCursor?.libraryEntry
  }

  override fun getCount(): Int {
    // A closed cursor counts as empty. Example: three placeholders and an open ten-row cursor give
    // 13 rows.
    return (if (cursor != null && !cursor!!.isClosed) cursor!!.count else 0) + placeholders.size
  }

  override fun isEnabled(position: Int): Boolean {
    val item = getItem(position)
    // Placeholder positions pass null here, so the controller also decides whether those rows are
    // enabled.
    return !itemDisabledController.isItemDisabled(item)
  }

  private fun bindCatalogItemRow(
    position: Int,
    view: LibraryItemListNohoRow
  ) {
    val entry = getItem(position)
    if (entry == null) {
      throw IllegalStateException("Unable to get LibraryEntry")
    }
    val discountCursor = cursor
    // For a discount cursor, the description is read from the cursor's current row, which getItem
    // has just moved to this entry.
    if (discountCursor is DiscountRulesLibraryCursor) {
      view.bindDiscountItem(
          entry, itemPhotos, priceFormatter, percentageFormatter, currencyCode,
          isTextTile, discountCursor.discountDescription(), res
      )
    } else {
      view.bindCatalogItem(
          entry, itemPhotos, priceFormatter, percentageFormatter, durationFormatter,
          currencyCode, true, isTextTile, res
      )
    }
    // Keeps the row's own enabled state in line with what isEnabled reports for this position.
    view.setEnabled(!itemDisabledController.isItemDisabled(entry))
  }

  private fun bindAllItemsRow(view: LibraryItemListNohoRow) {
    val placeholderDrawable = ItemPlaceholderDrawable.forAllItems(view.resources)
    view.bindPlaceholderItem(placeholderDrawable, R.string.item_library_all_items, null,
        ChevronVisibility.VISIBLE, isTextTile)
  }

  private fun bindAllServicesRow(view: LibraryItemListNohoRow) {
    val placeholderDrawable = ItemPlaceholderDrawable.forAllServices(view.resources)
    view.bindPlaceholderItem(placeholderDrawable, R.string.item_library_all_services, null,
        ChevronVisibility.VISIBLE, isTextTile)
  }

  private fun bindDiscountsRow(view: LibraryItemListNohoRow) {
    val placeholderDrawable = ItemPlaceholderDrawable.forDiscount(view.context)
    view.bindPlaceholderItem(
        placeholderDrawable,
        R.string.item_library_all_discounts,
        null,
        ChevronVisibility.VISIBLE,
        isTextTile
    )
  }

  /**
   * The rewards and gift card rows hide the chevron; every other placeholder row shows it.
   */
  private fun bindRewardsRow(view: LibraryItemListNohoRow) {
    val placeholderDrawable = ItemPlaceholderDrawable.forReward(view.resources)
    view.bindPlaceholderItem(placeholderDrawable, R.string.item_library_redeem_rewards, null,
        ChevronVisibility.GONE, isTextTile)
  }

  private fun bindCustomAmountRow(view: LibraryItemListNohoRow) {
    val placeholderDrawable = ItemPlaceholderDrawable.forCustomAmount(currencyCode, view.context)
    view.bindPlaceholderItem(
        placeholderDrawable,
        R.string.item_library_custom_amount,
        null,
        ChevronVisibility.VISIBLE,
        isTextTile
    )
  }

  private fun bindGiftCardsRow(view: LibraryItemListNohoRow) {
    val placeholderDrawable = ItemPlaceholderDrawable.forGiftCard(null, view.resources)
    view.bindPlaceholderItem(placeholderDrawable, R.string.item_library_all_gift_cards, null,
        ChevronVisibility.GONE, isTextTile)
  }

  /**
   * Inject a Factory constructed with Dagger.
   */
  class Factory @Inject
  constructor(
    private val itemPhotos: ItemPhoto.Factory,
    private val priceFormatter: PerUnitFormatter,
    @ForPercentage
    private val percentageFormatter: Formatter<Percentage>,
    private val durationFormatter: DurationFormatter,
    private val currencyCode: CurrencyCode,
    private val tileAppearanceSettings: TileAppearanceSettings,
    private val res: Res
  ) {

    /**
     * Creates an adapter that will bind noho rows with the supplied [ItemDisabledController].
     */
    fun build(itemDisabledController: ItemDisabledController): LibraryListAdapter {
      // Tile mode is read once, when the adapter is built, so an adapter keeps that value until a
      // new one is built.
      return LibraryListAdapter(
          itemPhotos,
          priceFormatter,
          percentageFormatter,
          durationFormatter,
          currencyCode,
          tileAppearanceSettings.isTextTileMode,
          itemDisabledController,
          res
      )
    }
  }

  /**
   * Defines the disabled states for an item.
   */
  interface ItemDisabledController {
    /**
     * Whether or not a library item should be disabled.
     */
    fun isItemDisabled(entry: LibraryEntry?): Boolean
  }
}
