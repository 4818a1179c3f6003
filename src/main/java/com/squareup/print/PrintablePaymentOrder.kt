/*
 * Adapts an OrderSnapshot and its CartItems to the print interfaces. Most order-level values are
 * copied from the snapshot at construction, while seat count and timestamps are read from the
 * snapshot on each access, and the reprint timestamp is written back into it. Each CartItem is
 * wrapped in PrintablePaymentOrderItem, which reads its fields once when built, and each selected
 * modifier is wrapped in PrintablePaymentOrderItemModifier. The companion turns cart item lists
 * into printable items, optionally as returns with negated totals, and unwraps them back to cart
 * items, which works only for items this class created.
 */
package com.squareup.print

import androidx.annotation.VisibleForTesting
import com.squareup.checkout.CartItem
import com.squareup.checkout.DiningOption
import com.squareup.checkout.OrderDestination
import com.squareup.checkout.OrderModifier
import com.squareup.money.MoneyMath
import com.squareup.payment.OrderSnapshot
import com.squareup.protos.client.IdPair
import com.squareup.protos.common.Money
import com.squareup.quantity.toQuantityEntrySuffix
import com.squareup.util.Res
import java.util.Date

/**
 * A PrintableOrder that can be created from an OrderSnapshot.
 */
class PrintablePaymentOrder(
  private val orderSnapshot: OrderSnapshot
) : PrintableOrder {
  /**
   * Both item lists are mapped once at construction, so later changes to the snapshot's lists do
   * not show up here.
   */
  override val notVoidedUnlockedItems = orderSnapshot.notVoidedUnlockedItems
    .map(::PrintablePaymentOrderItem)

  override val notVoidedLockedItems = orderSnapshot.notVoidedLockedItems
    .map(::PrintablePaymentOrderItem)

  override val employeeToken: String? = orderSnapshot.employeeToken

  override val openTicketNote: String? = orderSnapshot.openTicketNote

  override val orderIdentifier: String? = orderSnapshot.orderIdentifierOrNull()

  /**
   * Always empty for orders built from a snapshot.
   */
  override val receiptNumbers: List<String> = emptyList()

  override fun getDiningOption(res: Res): DiningOption? = orderSnapshot.diningOption

  /**
   * These custom getters read the snapshot on every access instead of caching, so they follow
   * seating and timestamp changes made after construction.
   */
  override val enabledSeatCount: Int get() = orderSnapshot.seatingHandler.enabledSeats.size

  override val timestamp: Date get() = orderSnapshot.timestampAsDate()

  /**
   * This object keeps no copy: setting stores the value in the snapshot, and getting reads it back
   * through requireTimestampForReprint.
   */
  override var timestampForReprint: Date?
    get() = orderSnapshot.requireTimestampForReprint()
    set(value) { orderSnapshot.setTimestampForReprint(value) }

  /**
   * Every property is read from the CartItem once, when the wrapper is built, while the quantity
   * suffix, precision and unit abbreviation are read on each call.
   */
  class PrintablePaymentOrderItem @JvmOverloads constructor(
    /** NOTE!!!: Do not open this up for mutation, even if you are tempted to! */
    internal val item: CartItem,
    isReturn: Boolean = false
  ) : PrintableOrderItem {
    override val isUncategorized: Boolean = item.isUncategorized

    override val destination: OrderDestination? = item.destination

    override val selectedVariationDisplayName: String? = item.selectedVariation.displayName

    /**
     * Selected modifiers sit in nested maps. Flattening the inner maps' values gives one list of
     * every selected modifier, in map iteration order. For example, two modifier lists with 2 and
     * 1 selections give 3 entries.
     */
    override val selectedModifiers = item.selectedModifiers.values.flatMap { it.values }
        .map { PrintablePaymentOrderItemModifier(it) }

    override val itemName: String? = item.itemName

    /**
     * toPlainString writes the quantity without an exponent, so 2.5 becomes "2.5". quantityAsInt
     * drops the fraction, so the same quantity gives 2.
     */
    override val quantityAsString: String = item.quantity.toPlainString()

    override val quantityAsInt: Int = item.quantity.toInt()

    override val notes: String? = item.notes

    override val selectedDiningOption: DiningOption? = item.selectedDiningOption

    override val isComped: Boolean = item.isComped

    override val isTaxed: Boolean = item.isTaxed

    override val idPair: IdPair = item.idPair

    override val isVoided: Boolean = item.isVoided

    override val categoryId: String? = item.categoryId()

    override val shouldShowVariationName: Boolean = item.shouldShowVariationName()

    override val isUnitPriced: Boolean = item.selectedVariation.isUnitPriced

    override val unitPrice: Money? = item.unitPriceOrNull()

    override val unitPriceWithModifiers: Money = item.unitPriceWithModifiers()

    /**
     * Return items carry a negated total, so an item total of 5.00 prints as -5.00. Ordinary items
     * keep item.total() unchanged.
     */
    override val total: Money = when (isReturn) {
      true -> MoneyMath.negate(item.total())
      false -> item.total()
    }

    /**
     * True only when a server id exists and ends with "-downconverted". A null server id gives
     * false.
     */
    override val isDownConvertedCustomAmount: Boolean =
      item.idPair.server_id?.endsWith("-downconverted") ?: false

    override fun quantityEntrySuffix(res: Res): String {
      // The suffix is resolved through res from the item's quantity entry type and then turned
      // into a String.
      return item.quantityEntryType.toQuantityEntrySuffix(res).toString()
    }

    override fun quantityPrecision(res: Res): Int = item.selectedVariation.quantityPrecision

    override fun unitAbbreviation(res: Res): String = item.selectedVariation.unitAbbreviation
  }

  /**
   * Passes display name, visibility and price through from the wrapped OrderModifier. The flag and
   * price are captured at construction, while the display name is resolved on each call.
   */
  @VisibleForTesting
  class PrintablePaymentOrderItemModifier(
    @VisibleForTesting
    val orderModifier: OrderModifier
  ) : PrintableOrderItemModifier {
    override fun getDisplayName(res: Res): String {
      return orderModifier.getDisplayName(res)
    }

    override val hideFromCustomer: Boolean = orderModifier.hideFromCustomer

    override val basePriceTimesModifierQuantity: Money? = orderModifier.getBasePriceTimesModifierQuantityOrNull()
  }

  companion object {
    @JvmStatic fun convertCartItemsToItems(
      cartItems: List<CartItem>
    ): List<PrintableOrderItem> {
      // The method reference uses the @JvmOverloads constructor, so isReturn is false and totals
      // keep their sign.
      return cartItems.map(::PrintablePaymentOrderItem)
    }

    @JvmStatic fun convertToReturnItems(cartItems: List<CartItem>): List<PrintableOrderItem> {
      return cartItems.map { PrintablePaymentOrderItem(it, true) }
    }

    @JvmStatic fun convertItemsToCartItems(wrappedItems: List<PrintableOrderItem>): List<CartItem> {
      // Every element must be a PrintablePaymentOrderItem, because any other PrintableOrderItem
      // implementation makes the cast throw ClassCastException.
      return wrappedItems.map { (it as PrintablePaymentOrderItem).item }
    }
  }
}
