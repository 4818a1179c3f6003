/*
 * Turns library list clicks into LibraryEntryAction events exposed through libraryEntryAction.
 * Item clicks and long clicks emit Item, discount and custom amount clicks emit their own actions,
 * and the remaining callbacks emit nothing.
 */
package com.squareup.librarylist

import android.view.View
import android.widget.ImageView
import com.jakewharton.rxrelay.PublishRelay
import com.squareup.librarylist.SimpleEntryHandler.LibraryEntryAction.CustomAmount
import com.squareup.librarylist.SimpleEntryHandler.LibraryEntryAction.Discount
import com.squareup.librarylist.SimpleEntryHandler.LibraryEntryAction.Item
import com.squareup.shared.catalog.models.CatalogObjectType
import com.squareup.shared.catalog.synthetictables.LibraryEntry
import rx.Observable

class SimpleEntryHandler : LibraryListEntryHandler {
  /**
   * PublishRelay does not replay, so an action reaches only subscribers that are present at the
   * time of the click.
   */
  private val libraryEntryRelay: PublishRelay<LibraryEntryAction> = PublishRelay.create()
  val libraryEntryAction: Observable<LibraryEntryAction> = libraryEntryRelay

  override fun createNewLibraryItemClicked() {
    // Not implemented.
  }

  override fun itemClicked(
    itemThumbnail: ImageView?,
    libraryEntry: LibraryEntry,
    searchFilter: String
  ) {
    // The thumbnail and search filter are dropped; only the entry is forwarded.
    libraryEntryRelay.call(Item(libraryEntry))
  }

  /**
   * Long clicks emit the same Item action as a plain click, so subscribers cannot tell them apart.
   */
  override fun itemLongClicked(
    itemThumbnail: ImageView,
    libraryEntry: LibraryEntry,
    searchFilter: String
  ) = libraryEntryRelay.call(Item(libraryEntry))

  override fun discountClicked(
    sourceView: View,
    libraryEntry: LibraryEntry,
    useDiscountDrawable: Boolean
  ) = libraryEntryRelay.call(Discount(sourceView, libraryEntry, useDiscountDrawable))

  override fun customAmountClicked() = libraryEntryRelay.call(CustomAmount)

  override fun itemSuggestionClicked(itemSuggestion: LibraryListConfiguration.ItemSuggestion) {
    // Not implemented.
  }

  /**
   * Every catalog object is reported as enabled, whatever its type or id.
   */
  override fun isEntryEnabled(
    catalogType: CatalogObjectType,
    objectId: String
  ): Boolean = true

  sealed class LibraryEntryAction {
    object CustomAmount : LibraryEntryAction()
    data class Item(val libraryEntry: LibraryEntry) : LibraryEntryAction()
    data class Discount(
      val sourceView: View,
      val libraryEntry: LibraryEntry,
      val useDiscountDrawable: Boolean
    ) : LibraryEntryAction()
  }
}
