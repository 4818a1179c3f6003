package com.squareup.print

import com.squareup.checkout.DiningOption
import com.squareup.checkout.OrderDestination
import com.squareup.itemsorter.SortableItem
import com.squareup.protos.client.IdPair
import com.squareup.protos.common.Money
import com.squareup.util.Res

/**
 * Read-only view of an order line item, used for printing.
 */
interface PrintableOrderItem : SortableItem<PrintableOrderItem, DiningOption> {
  /**
   * Null when the line item has no name.
   */
  val itemName: String?

  val selectedVariationDisplayName: String?

  val selectedModifiers: List<PrintableOrderItemModifier>

  /**
   * For PrintablePaymentOrderItem this is the plain decimal form, so fractional quantities survive
   * here but not in quantityAsInt.
   */
  val quantityAsString: String

  val quantityAsInt: Int

  fun quantityEntrySuffix(res: Res): String

  fun quantityPrecision(res: Res): Int

  fun unitAbbreviation(res: Res): String

  val notes: String?

  /** Items are read-only, so by default the dining option is ignored and the item itself is returned. */
  override fun setSelectedDiningOption(selectedDiningOption: DiningOption): PrintableOrderItem = this

  override val selectedDiningOption: DiningOption?

  val destination: OrderDestination?

  val isUncategorized: Boolean

  val isComped: Boolean

  val isTaxed: Boolean

  val idPair: IdPair?

  val isVoided: Boolean

  val categoryId: String?

  val shouldShowVariationName: Boolean

  val isUnitPriced: Boolean

  val unitPrice: Money?

  val unitPriceWithModifiers: Money

  val isDownConvertedCustomAmount: Boolean

  /**
   * For return items built by PrintablePaymentOrder.convertToReturnItems this is negative.
   */
  val total: Money
}
