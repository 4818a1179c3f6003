/*
 * Wraps one return itemization proto as a CartItem plus the itemization's total collected money,
 * and keeps the original proto to hand back unchanged. Instances come only from fromProto or
 * fromProtos, which build the CartItem with fromItemizationForReturn. The discount and tax lists
 * are rebuilt on every read, pairing each applied adjustment with its amount from the item's
 * transaction-history map.
 */
package com.squareup.checkout

import com.squareup.protos.client.bills.Cart.ReturnLineItems.ReturnItemization
import com.squareup.protos.common.Money
import com.squareup.util.Res

class ReturnCartItem private constructor(
  val cartItem: CartItem,
  val totalAmountCollected: Money,
  private val returnItemization: ReturnItemization
) {
  /**
   * check throws IllegalStateException if the amounts map is null or has no entry for a discount's
   * id, before the lookup below reads it.
   */
  val returnDiscounts: List<ReturnDiscount>
    get() = cartItem.appliedDiscounts.values.map { discount ->
      check(
        cartItem.itemizedAdjustmentAmountsFromTransactionsHistoryById?.containsKey(discount.id) == true
      ) {
        "The applied amount for a return adjustment was missing from the amounts map."
      }
      ReturnDiscount(
        discount,
        cartItem.itemizedAdjustmentAmountsFromTransactionsHistoryById!![discount.id]!!.toLong()
      )
    }

  /**
   * Same as returnDiscounts, but for applied taxes, looked up in the same amounts map by tax id.
   */
  val returnTaxes: List<ReturnTax>
    get() = cartItem.appliedTaxes.values.map { tax ->
      check(
        cartItem.itemizedAdjustmentAmountsFromTransactionsHistoryById?.containsKey(tax.id) == true
      ) {
        "The applied amount for a return adjustment was missing from the amounts map."
      }
      ReturnTax(
        tax,
        cartItem.itemizedAdjustmentAmountsFromTransactionsHistoryById!![tax.id]!!.toLong()
      )
    }

  /**
   * Returns the proto given at construction, not one rebuilt from cartItem, so changes to cartItem
   * are not reflected.
   */
  fun toReturnItemizationProto() = returnItemization

  companion object {
    fun fromProtos(
      returnItemizations: List<ReturnItemization>,
      res: Res,
      namer: OrderVariationNamer,
      discountApplicationIdEnabled: Boolean
    ) = returnItemizations.map {
        returnItemization -> fromProto(
      returnItemization,
      res,
      namer,
      discountApplicationIdEnabled
      )
    }

    fun fromProto(
      returnItemization: ReturnItemization,
      res: Res,
      namer: OrderVariationNamer,
      discountApplicationIdEnabled: Boolean
    ): ReturnCartItem {
      val item = CartItem.Builder().fromItemizationForReturn(
        returnItemization.itemization, res, namer, discountApplicationIdEnabled
      ).build()
      // The collected total is read from the itemization's amounts total_money.
      return ReturnCartItem(
        item,
        returnItemization.itemization.amounts.total_money,
        returnItemization
      )
    }
  }
}
