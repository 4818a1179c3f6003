package com.squareup.print

import com.squareup.checkout.CartItem
import com.squareup.util.SquareCollections

/**
 * The stations a cart item's ticket goes to: an uncategorized item to the stations that print
 * uncategorized items, any other item to the stations enabled for its category.
 */
object DefaultTicketItemClassifier : SquareCollections.Classifier<PrinterStation, CartItem> {
  override fun classContains(itemClass: PrinterStation, item: CartItem): Boolean =
    if (item.isUncategorized) {
      itemClass.printsUncategorizedItems()
    } else {
      itemClass.isEnabledForCategoryId(item.categoryId())
    }
}
