package com.squareup.checkout

import com.squareup.api.items.Fee
import com.squareup.money.MoneyMath
import com.squareup.payment.OrderAdjustment
import com.squareup.payment.ReturnTaxCalculations
import com.squareup.protos.client.bills.Bill
import com.squareup.protos.client.bills.Cart.ReturnLineItems
import com.squareup.protos.client.bills.FeeLineItem
import com.squareup.protos.client.bills.RoundingAdjustmentLineItem
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.util.Res
import kotlin.jvm.JvmStatic

data class ReturnCart(
  val billServerId: String,
  val currencyCode: CurrencyCode,
  val totalReturnAmount: Money,
  val returnItems: List<ReturnCartItem> = emptyList(),
  val returnTips: List<ReturnTip> = emptyList(),
  val roundingAdjustment: RoundingAdjustmentLineItem? = null
) {
  /**
   * A list of [CartItem]s that were returned (i.e. will be refunded) in this return cart.
   */
  val returnItemsAsCartItems: List<CartItem> get() = returnItems.map { it.cartItem }

  /**
   * A list of unique, [ReturnDiscount]s for all [ReturnCartItem]s.
   *
   * [ReturnDiscount]s represent how much of a [Discount] is applied to returnable items for this
   * bill. Note that they may not match the underlying [Discount] since the returned amount may not
   * include the entire amount originally discounted.
   */
  val returnDiscounts: List<ReturnDiscount>
    get() {
      // Groups by discount id, so the same discount on several items collapses into one entry;
      // groupBy keeps first-seen order. The list is rebuilt on every access.
      val allReturnDiscounts = returnItems.flatMap { it.returnDiscounts }
        .groupBy { it.discount.id }
      val uniqueDiscounts = mutableListOf<ReturnDiscount>()

      for ((_, value) in allReturnDiscounts) {
        // Only the first entry's discount object is kept; the rest of the group adds only its
        // amount.
        val firstDiscount = value.first().discount
        // For example, discount D applied 100 on one item and 50 on another gives one
        // ReturnDiscount(D, 150).
        val totalRefundPerDiscount = value.sumOf { it.appliedAmount }
        uniqueDiscounts.add(ReturnDiscount(firstDiscount, totalRefundPerDiscount))
      }

      return uniqueDiscounts
    }

  /**
   * The sum of all [returnDiscounts]s.
   */
  val returnDiscountsAmount: Money get() = Money(returnDiscounts.sumOf { it.appliedAmount }, currencyCode)

  /**
   * Converts all [returnDiscounts]s to [OrderAdjustment]s.
   */
  val returnDiscountsAsAdjustments: List<OrderAdjustment>
      get() {
        return returnDiscounts.map {
          OrderAdjustment.fromDiscount(
              it.discount, Money(it.appliedAmount, currencyCode)
          )
        }
      }

  /**
   * The original [Discount]s associated with this [ReturnCart].
   *
   * These may not match [OrderAdjustment]s as they represent what was originally on the bill.
   */
  val returnDiscountsAsDiscounts: List<Discount> get() = returnDiscounts.map { it.discount }

  /**
   * A list of all unique [ReturnTax]s applied to [ReturnCartItem]s.
   *
   * This list combines the applied tax for each unique tax so every [ReturnTax] in this list is
   * unique.
   */
  val returnTaxes: List<ReturnTax>
    get() {
      // Same merging as returnDiscounts, keyed by tax id, so each tax yields one entry with its
      // summed refund.
      val allReturnTaxes = returnItems.flatMap { it.returnTaxes }
        .groupBy { it.tax.id }
      val uniqueTaxes = mutableListOf<ReturnTax>()

      for ((_, value) in allReturnTaxes) {
        val firstTax = value.first().tax
        val totalRefundPerTax = value.sumOf { it.appliedAmount }
        uniqueTaxes.add(ReturnTax(firstTax, totalRefundPerTax))
      }

      return uniqueTaxes
    }

  /**
   * The sum of the applied amounts for additive [ReturnTax]s only.
   */
  val additiveReturnTaxesAmount: Money
    get() {
      // Taxes of any other inclusion type are left out; with no additive taxes the result is zero
      // in the cart currency.
      val amount = returnTaxes
            .filter { it.tax.inclusionType == Fee.InclusionType.ADDITIVE }
            .sumOf { it.appliedAmount }
      return Money(amount, currencyCode)
    }

  /**
   * All additive [ReturnTax]s applied to [ReturnCartItem]s.
   */
  val additiveReturnTaxes: List<ReturnTax>
    get() {
      return returnTaxes
        .filter { it.tax.inclusionType == Fee.InclusionType.ADDITIVE }
    }

  /**
   * The required rounding adjustment, or null if no adjustment is required.
   */
  val swedishRoundingAdjustment get() = roundingAdjustment?.amounts?.applied_money

  fun toReturnLineItems(): ReturnLineItems {
    val returnItemizations = returnItems.map { it.toReturnItemizationProto() }
    val returnTipLineItems = returnTips.map { it.toReturnTipLineItem() }
    val feeLineItems = buildTopLevelFeeLineItems()

    return ReturnLineItems.Builder()
      .source_bill_server_id(billServerId)
      .return_itemization(returnItemizations)
      .return_tip_line_item(returnTipLineItems)
      .fee_line_item(feeLineItems)
      .rounding_adjustment(roundingAdjustment)
      .build()
  }

  fun getTipAmount(): Money {
    // Starting from zero in the cart currency means a cart with no tips returns a zero amount.
    var tipsTotal = Money(0, currencyCode)

    val tipAmounts = returnTips.map { it.amount }
    for (amount in tipAmounts) {
      tipsTotal = MoneyMath.sum(tipsTotal, amount)
    }

    return tipsTotal
  }

  fun buildTopLevelFeeLineItems(): List<FeeLineItem> {
    // One FeeLineItem per unique tax id. The applied-to and after-application amounts are computed
    // over the whole cart, not per item.
    return returnTaxes.map { returnTax ->
      val applied = Money(returnTax.appliedAmount, currencyCode)

      // The applied-to and after-application amounts are computed from this return cart
      // rather than taken from the original bill.
      val appliedToAmount = Money(
          ReturnTaxCalculations.calculateAppliedToAmountForReturn(this, returnTax.tax),
          currencyCode
      )
      val afterApplicationItemizationsTotalAmount =
        Money(
            ReturnTaxCalculations.calculateAfterApplicationItemizationsTotalAmountForReturn(
                this, returnTax.tax
            ), currencyCode
        )

      returnTax.tax
          .buildFeeLineItem(applied, appliedToAmount, afterApplicationItemizationsTotalAmount)
    }
  }

  companion object {
    /**
     * Creates a [ReturnCart] repopulated from a [bill], or null if no return cart exists.
     */
    @JvmStatic fun fromBill(
      bill: Bill,
      res: Res,
      namer: OrderVariationNamer,
      inPartialReturnStatus: Boolean
    ): ReturnCart? {
      val returnLineItems = bill.cart.return_line_items

      // A null and an empty return list both mean there is no return cart.
      return if (!returnLineItems.isNullOrEmpty()) {
        // Only the first return entry on the bill is read; any later entries in return_line_items
        // are ignored.
        val currentReturns = returnLineItems.first()
        val items = ReturnCartItem.fromProtos(
            currentReturns.return_itemization, res, namer, inPartialReturnStatus
        )
        // A missing tip list on the proto becomes an empty list, so the cart never holds null
        // tips.
        val tips =
          currentReturns.return_tip_line_item?.let {
            ReturnTip.fromReturnTipLineItems(currentReturns.return_tip_line_item)
          } ?: emptyList()
        // The cart currency comes from the bill's net total, and the return total is copied from
        // the bill rather than recomputed from items.
        ReturnCart(
            billServerId = bill.bill_id_pair.server_id,
            currencyCode = bill.cart.amount_details.net.total_money.currency_code,
            totalReturnAmount = bill.cart.amount_details.return_.total_money,
            returnItems = items,
            returnTips = tips,
            roundingAdjustment = currentReturns.rounding_adjustment
        )
      } else {
        null
      }
    }
  }
}
