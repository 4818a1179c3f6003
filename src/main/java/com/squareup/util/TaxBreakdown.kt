package com.squareup.util

import com.squareup.checkout.Tax
import com.squareup.money.MoneyBuilder
import com.squareup.payment.Order
import com.squareup.payment.OrderAdjustment
import com.squareup.print.sections.SectionUtils
import com.squareup.protos.client.bills.FeeLineItem
import com.squareup.protos.common.Money
import java.util.SortedMap
import java.util.TreeMap

/**
 * The taxes of an order, as the receipt sections and the bill history share them: its additive
 * taxes with what each added; and, where an order has several tax rates (a VAT table), each rate
 * with a label (A, B, ...) the items name, what it was applied to and what it added.
 */
class TaxBreakdown(
  val additiveTaxes: List<OrderAdjustment>
) {
  /** How the order's taxes are shown: one row per tax, or a table of rates the items refer to. */
  enum class TaxBreakdownType {
    /** Each tax is a row of the totals. */
    ROWS,
    /** The taxes are a table of rates, labelled, with the items showing their rates' labels. */
    TABLE
  }

  /** One tax rate of the table: its label, its percentage, what it applied to and what it added. */
  class IndividualTaxBreakdown(
    @JvmField val label: String,
    @JvmField val taxPercentage: Percentage?,
    @JvmField val appliedToMoney: Money,
    @JvmField val appliedMoney: Money
  )

  @JvmField var taxBreakdownType: TaxBreakdownType = TaxBreakdownType.ROWS

  /** The table's rates, by tax id (in id order). */
  @JvmField val sortedTaxBreakdownAmountsByTaxId: SortedMap<String, IndividualTaxBreakdown> =
    TreeMap()

  /** The labels of the rates each item's taxes have, by the item's client id. */
  @JvmField val taxLabelsByCartItemId: MutableMap<String, List<String>> = LinkedHashMap()

  companion object {
    @JvmStatic fun fromOrder(order: Order) =
      TaxBreakdown(SectionUtils.findAdditiveTaxes(order.getOrderAdjustments()))

    /**
     * The breakdown of a bill's order: a table once the order has two taxes or more. A tax's amounts
     * are its fee line item's, from [fees] (the bill's), else what the order's items say.
     */
    @JvmStatic fun fromOrderSnapshot(
      order: Order,
      fees: List<FeeLineItem>
    ): TaxBreakdown {
      val breakdown = fromOrder(order)
      val taxes = LinkedHashMap<String, Tax>()
      val appliedTo = LinkedHashMap<String, Long>()
      val applied = LinkedHashMap<String, Long>()
      for (item in order.items) {
        if (item.isVoided) continue
        for ((adjustment, amount) in item.appliedAdjustmentAmounts()) {
          if (adjustment !is Tax) continue
          taxes[adjustment.id] = adjustment
          appliedTo[adjustment.id] = (appliedTo[adjustment.id] ?: 0L) + item.baseAmount()
          applied[adjustment.id] = (applied[adjustment.id] ?: 0L) + amount
        }
      }
      if (taxes.size < 2) return breakdown

      val feesById = fees.filter { it.write_only_backing_details?.fee?.id != null }
          .associateBy { it.write_only_backing_details.fee.id }
      val labels = LinkedHashMap<String, String>()
      for ((index, id) in taxes.keys.sorted().withIndex()) {
        val label = ('A' + index).toString()
        labels[id] = label
        val fee = feesById[id]
        val currency = order.currencyCode
        breakdown.sortedTaxBreakdownAmountsByTaxId[id] = IndividualTaxBreakdown(
            label,
            taxes[id]!!.percentage,
            fee?.amounts?.applied_to_money ?: MoneyBuilder.of(appliedTo[id] ?: 0L, currency),
            fee?.amounts?.applied_money ?: MoneyBuilder.of(applied[id] ?: 0L, currency)
        )
      }
      for (item in order.items) {
        val itemLabels = item.appliedAdjustmentAmounts().keys
            .filterIsInstance<Tax>()
            .mapNotNull { labels[it.id] }
            .sorted()
        item.idPair?.client_id?.let { breakdown.taxLabelsByCartItemId[it] = itemLabels }
      }
      breakdown.taxBreakdownType = TaxBreakdownType.TABLE
      return breakdown
    }
  }
}
