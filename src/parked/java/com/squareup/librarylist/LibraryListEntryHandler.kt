/*
 * Declares the callbacks that a library list calls when entries, suggestions, custom-amount and
 * discount rows are tapped, and a check on whether a catalog object is enabled. Entry callbacks
 * receive the tapped LibraryEntry. Item callbacks also receive the current search filter text.
 * CogsSelectedEntryData bundles one catalog item with the related catalog data.
 */
package com.squareup.librarylist

import android.view.View
import android.widget.ImageView
import com.squareup.api.items.MenuCategory
import com.squareup.librarylist.LibraryListConfiguration.ItemSuggestion
import com.squareup.protos.client.bills.Itemization
import com.squareup.shared.catalog.connectv2.models.CatalogItemOption
import com.squareup.shared.catalog.connectv2.models.CatalogMeasurementUnit
import com.squareup.shared.catalog.models.CatalogItem
import com.squareup.shared.catalog.models.CatalogItemImage
import com.squareup.shared.catalog.models.CatalogItemModifierList
import com.squareup.shared.catalog.models.CatalogItemModifierOption
import com.squareup.shared.catalog.models.CatalogItemVariation
import com.squareup.shared.catalog.models.CatalogObjectType
import com.squareup.shared.catalog.models.CatalogTax
import com.squareup.shared.catalog.models.ItemModifierOverride
import com.squareup.shared.catalog.synthetictables.LibraryEntry

interface LibraryListEntryHandler {
  /**
   * The thumbnail may be null here, while long clicks always get one.
   */
  fun itemClicked(
    itemThumbnail: ImageView?,
    libraryEntry: LibraryEntry,
    searchFilter: String
  )

  fun itemSuggestionClicked(itemSuggestion: ItemSuggestion)

  fun itemLongClicked(
    itemThumbnail: ImageView,
    libraryEntry: LibraryEntry,
    searchFilter: String
  )

  fun createNewLibraryItemClicked()

  fun customAmountClicked()

  /**
   * useDiscountDrawable is passed through to the implementation, which decides how the discount is
   * drawn.
   */
  fun discountClicked(
    sourceView: View,
    libraryEntry: LibraryEntry,
    useDiscountDrawable: Boolean
  )

  /**
   * Takes the object's catalog type and id rather than a LibraryEntry, so entries can be checked
   * without a tapped row.
   */
  fun isEntryEnabled(
    catalogType: CatalogObjectType,
    objectId: String
  ): Boolean

  /**
   * The measurement units and modifier overrides are keyed by String, and each modifier list maps
   * to its own list of options.
   */
  data class CogsSelectedEntryData(
    val item: CatalogItem,
    val itemImageOrNull: CatalogItemImage?,
    val backingDetails: Itemization.BackingDetails,
    val category: MenuCategory?,
    val measurementUnits: Map<String, CatalogMeasurementUnit>,
    val taxes: List<CatalogTax>,
    val variations: List<CatalogItemVariation>,
    val modifierLists: Map<CatalogItemModifierList, List<CatalogItemModifierOption>>,
    val modifierOverrides: Map<String, ItemModifierOverride>,
    val itemOptions: List<CatalogItemOption>,
  )
}
