/*
 * Defines how a duplicate-SKU result screen talks to its owner. A caller pushes the variations
 * that share a searched SKU, and the screen observes them as a stream. The screen then reports
 * either a chosen variation or Back. The owner observes the outcome as an optional
 * VariationSelection. NoDuplicateSkuResultController throws UnsupportedOperationException from
 * every member, and its message ties this to the feature not being enabled.
 */
package com.squareup.sku

import com.squareup.api.items.Item
import com.squareup.shared.catalog.synthetictables.ItemVariationLookupTableReader.SkuLookupInfo
import com.squareup.util.Optional
import io.reactivex.Observable
import javax.inject.Inject

interface DuplicateSkuResultController {
  /** Signals a variation was selected on the [DuplicateSkuResultScreen] */
  fun onVariationSelectedOnDuplicateSkuResultScreen(
    itemId: String,
    variationId: String,
    type: Item.Type
  )

  /** Signals Back/Up was pressed on the [DuplicateSkuResultScreen] */
  fun onBackPressedOnDuplicateSkuResultScreen()

  /** A list of all variations with the searched for SKU. */
  fun variationsWithDuplicateSku(): Observable<List<SkuLookupInfo>>

  /** The result when a variation is selected */
  fun variationSelection(): Observable<Optional<VariationSelection>>

  /** Pushes the result to the DuplicateSkuResultScreen*/
  fun showDuplicateSkuResult(variationsWithDuplicateSku: List<SkuLookupInfo>)

  /**
   * Carries the chosen variation's ids and item type, matching the arguments of the selection
   * callback.
   */
  data class VariationSelection(
    val itemId: String,
    val variationId: String,
    val type: Item.Type
  )

  class NoDuplicateSkuResultController @Inject constructor() : DuplicateSkuResultController {
    override fun onVariationSelectedOnDuplicateSkuResultScreen(
      itemId: String,
      variationId: String,
      type: Item.Type
    ) {
      noDuplicateSkuResultControllerAccess()
    }

    override fun onBackPressedOnDuplicateSkuResultScreen() {
      noDuplicateSkuResultControllerAccess()
    }

    // Calling this throws UnsupportedOperationException at once, because the helper throws while
    // the error argument is still being built.
    override fun variationsWithDuplicateSku(): Observable<List<SkuLookupInfo>> =
      Observable.error(noDuplicateSkuResultControllerAccess())

    override fun variationSelection(): Observable<Optional<VariationSelection>> =
      Observable.error(noDuplicateSkuResultControllerAccess())

    override fun showDuplicateSkuResult(variationsWithDuplicateSku: List<SkuLookupInfo>) {
      noDuplicateSkuResultControllerAccess()
    }

    // Its Throwable return type lets it appear as an argument to Observable.error, yet it always
    // throws and never returns.
    private fun noDuplicateSkuResultControllerAccess(): Throwable {
      throw UnsupportedOperationException(
          "Cannot get the DuplicateSkuResultController without the feature enabled"
      )
    }
  }
}
