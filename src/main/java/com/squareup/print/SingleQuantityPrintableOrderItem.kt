package com.squareup.print

import com.squareup.checkout.DiningOption
import com.squareup.util.Res

/**
 * A decorator over [PrintableOrderItem] that forces the quantity to 1.
 */
class SingleQuantityPrintableOrderItem(
  private val delegate: PrintableOrderItem
) : PrintableOrderItem by delegate {

  /**
   * Built from quantityAsInt, so this always reads "1".
   */
  override val quantityAsString: String
    get() = quantityAsInt.toString()

  override val quantityAsInt: Int
    get() = 1

  /**
   * Wraps the delegate's result, so the quantity stays forced to 1.
   */
  override fun setSelectedDiningOption(selectedDiningOption: DiningOption): PrintableOrderItem =
    SingleQuantityPrintableOrderItem(delegate.setSelectedDiningOption(selectedDiningOption))
}
