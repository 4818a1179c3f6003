/*
 * Brings cart items' applied taxes in line with a map of new taxes keyed by tax id. The
 * builder-level entry point pairs every item with its index and keeps those where some tax id
 * present in both maps maps to a different Tax. It then replaces each kept item at its recorded
 * index with a copy whose matching taxes are swapped in. New tax ids that an item lacks are never
 * added.
 */
package com.squareup.checkout

import androidx.annotation.VisibleForTesting

class CartItemTaxUpdater {
  companion object {
    /**
     * Replaces the applied taxes of every cart item whose taxes differ from [newTaxes].
     */
    @JvmStatic
    fun updateAppliedTaxes(
      cart: Cart.Builder,
      newTaxes: Map<String, Tax> = emptyMap()
    ) {
      // The indexes are recorded before any replacement, so each replaceItem call gets the
      // position found during the scan.
      val discrepancyIndexes = cart.itemsView().mapIndexed { index, item ->
        IndexedCartItem(index, item)
      }.filter { (_, item) ->
        hasTaxDiscrepancy(item.appliedTaxes, newTaxes)
      }
      discrepancyIndexes.forEach { (index, item) ->
        cart.replaceItem(index, updateAppliedTaxes(item, newTaxes))
      }
    }

    @VisibleForTesting
    fun hasTaxDiscrepancy(
      currentTaxes: Map<String, Tax>,
      newTaxes: Map<String, Tax>
    ): Boolean {
      // Only taxes present in both maps are compared.
      newTaxes.filter { it.key in currentTaxes.keys }
          .forEach { (taxId, newTax) ->
            if (newTax != currentTaxes[taxId]) return true
          }
      return false
    }

    @VisibleForTesting
    fun updateAppliedTaxes(
      cartItem: CartItem,
      newTaxes: Map<String, Tax>
    ): CartItem {
      // Only the keys already on the item survive. For example, an item with taxes {a, b} and new
      // taxes {b, c} ends with {a, new b}, and c is ignored.
      return cartItem.buildUpon()
          .appliedTaxes(cartItem.appliedTaxes.mapValues { (taxId, oldTax) ->
            newTaxes[taxId] ?: oldTax
          })
          .build()
    }
  }

  private data class IndexedCartItem(
    val index: Int,
    val item: CartItem
  )
}
