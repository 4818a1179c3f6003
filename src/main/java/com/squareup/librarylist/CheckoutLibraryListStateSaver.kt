package com.squareup.librarylist

import com.squareup.settings.LocalSetting
import com.squareup.util.Device
import javax.inject.Inject

/**
 * Persists [CheckoutLibraryListState] to provide cross-session behavior for the Library List.
 *
 * A missing saved state, or one with the gift card filter, loads as the device's default state.
 */
class CheckoutLibraryListStateSaver @Inject constructor(
  @LastLibraryFilter private val holderSetting: LocalSetting<CheckoutLibraryListState>,
  private val device: Device
) : LibraryListStateSaver {

  override fun load(): CheckoutLibraryListState {
    // Null stands for nothing saved yet.
    val loadedHolder = holderSetting.get(null)

    return when {
      loadedHolder == null -> {
        CheckoutLibraryListState.getDefaultHolder(device)
      }
      // Filters are compared by name, so a saved gift-card filter is never restored and falls back
      // to the device default.
      LibraryListState.Filter.ALL_GIFT_CARDS.name == loadedHolder.filter.name -> {
        CheckoutLibraryListState.getDefaultHolder(device)
      }
      else -> {
        loadedHolder
      }
    }
  }

  override fun save(holder: CheckoutLibraryListState) {
    holderSetting.set(holder)
  }
}
