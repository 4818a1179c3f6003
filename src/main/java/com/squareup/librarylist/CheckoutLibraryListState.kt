/*
 * Holds the library list's filter and the optional id, name, abbreviation and color of the open
 * category, with a device-based default: tablets start on all categories, phones on all items.
 */
package com.squareup.librarylist

import androidx.annotation.VisibleForTesting
import com.squareup.util.Device

/**
 * Filter and current category of the checkout library list.
 */
data class CheckoutLibraryListState(
  val filter: LibraryListState.Filter,
  val currentCategoryId: String? = null,
  val currentCategoryName: String? = null,
  val currentCategoryAbbreviation: String? = null,
  val currentCategoryColor: String? = null
) {
  companion object {
    @JvmStatic
    fun getDefaultHolder(device: Device): CheckoutLibraryListState {
      // Returns shared top-level instances; because they are immutable, one object can serve every
      // caller.
      return if (device.isTablet) DEFAULT_TABLET else DEFAULT_PHONE
    }
  }
}

@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
val DEFAULT_TABLET = CheckoutLibraryListState(LibraryListState.Filter.ALL_CATEGORIES)

@VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
val DEFAULT_PHONE = CheckoutLibraryListState(LibraryListState.Filter.ALL_ITEMS)
