package com.squareup.activity.refund

import com.squareup.money.MoneyMath
import com.squareup.protos.client.bills.Cart.ReturnLineItems.ReturnItemization
import com.squareup.protos.client.bills.GetResidualBillResponse.ResidualItemization
import com.squareup.protos.client.bills.GetResidualBillResponse.ResidualTip
import com.squareup.protos.client.bills.ReturnTipLineItem
import com.squareup.protos.common.Money
import com.squareup.server.payment.RelatedBillHistory
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The return of [quantity] of this residual itemization: its itemization with that quantity, and
 * its total and tax money the part of the residual ones that [quantity] is of the residual
 * quantity, rounded by [roundingMode].
 */
fun ResidualItemization.createReturnItemization(
  quantity: BigDecimal,
  roundingMode: RoundingMode
): ReturnItemization {
  val residualQuantity = BigDecimal(itemization.quantity)
  fun share(money: Money?): Money? = money?.let {
    if (residualQuantity.signum() == 0) {
      it
    } else {
      Money(
          BigDecimal.valueOf(it.amount).multiply(quantity)
              .divide(residualQuantity, 0, roundingMode).toLong(),
          it.currency_code
      )
    }
  }
  val amounts = itemization.amounts?.newBuilder()
      ?.total_money(share(itemization.amounts.total_money))
      ?.tax_money(share(itemization.amounts.tax_money))
      ?.build()
  return ReturnItemization.Builder()
      .itemization(
          itemization.newBuilder()
              .quantity(quantity.toPlainString())
              .amounts(amounts)
              .build()
      )
      .build()
}

/** The return of this residual tip: the tip line item, naming itself as the source. */
fun ResidualTip.createReturnTip(): ReturnTipLineItem = ReturnTipLineItem.Builder()
    .tip_line_item(residual_tip)
    .source_tip_line_item_id_pair(residual_tip.tip_line_item_id_pair)
    .build()

/**
 * The money already refunded to each tender (by tender token) over [refundBills], summed; refunds
 * that failed or were rejected refunded nothing.
 */
fun previouslyRefundedTenders(refundBills: List<RelatedBillHistory>): Map<String, Money> {
  val refunded = LinkedHashMap<String, Money>()
  refundBills.filterNot { it.isFailedOrRejected() }
      .forEach { refundBill ->
        refundBill.tendersRefundMoney.forEach { (tenderToken, money) ->
          refunded[tenderToken] = refunded[tenderToken]?.let { MoneyMath.sum(it, money) } ?: money
        }
      }
  return refunded
}
