/*
 * Converts reporting CustomReport protos into display models: sales summaries with an optional
 * comparison, category, item and variation trees, discounts, payment-method shares and chart
 * points. Category conversion maps each sub-report to an item, and each item maps its own
 * sub-reports to variations, so the tree is three levels deep. Each level's children are sorted by
 * gross sales amount, largest first. Chart points reuse the nullable-receiver summary conversion
 * on their own report.
 */
package com.squareup.customreport.data.util

import com.squareup.customreport.data.ChartedSale
import com.squareup.customreport.data.NoSalesSummaryReport
import com.squareup.customreport.data.SalesDiscount
import com.squareup.customreport.data.SalesItem
import com.squareup.customreport.data.SalesPaymentMethod
import com.squareup.customreport.data.SalesSummary
import com.squareup.customreport.data.SalesSummaryReport
import com.squareup.customreport.data.WithSalesSummaryReport
import com.squareup.protos.beemo.api.v3.reporting.Aggregate
import com.squareup.protos.beemo.api.v3.reporting.CustomReport
import com.squareup.protos.beemo.api.v3.reporting.GroupByType
import com.squareup.protos.beemo.api.v3.reporting.GroupByValue
import com.squareup.protos.common.Money
import com.squareup.util.Percentage
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

/**
 * Takes a nullable receiver so callers can pass a missing report. A null report or a missing
 * aggregate gives NoSalesSummaryReport. The comparison summary is null when the comparison report
 * or its aggregate is absent.
 */
fun CustomReport?.toSalesSummary(comparisonReport: CustomReport? = null): SalesSummaryReport {
  val safeSubReport = this?.aggregate ?: return NoSalesSummaryReport
  return WithSalesSummaryReport(
    salesSummary = safeSubReport.toSalesSummary(),
    comparisonSalesSummary = comparisonReport?.aggregate?.toSalesSummary()
  )
}

/**
 * Only transaction count has a default, 0. Every other field is passed through as null when its
 * sales, net or refunds section is missing.
 */
private fun Aggregate.toSalesSummary(): SalesSummary =
  SalesSummary(
    sales?.gross_sales_money,
    sales?.transaction_count ?: 0,
    sales?.average_gross_sales_money,
    net?.net_sales_money,
    refunds?.gross_sales_money,
    net?.discount_money,
    net?.tax_money,
    net?.tip_money,
    net?.gift_card_net_sales_money,
    net?.swedish_rounding_money,
    net?.credit_money,
    net?.total_sales_money
  )

fun CustomReport.toSalesCategory(): SalesItem {
  val name = group_by_value
      .item_category
      .name_or_translation_type
  val grossSales = aggregate.sales.item_gross_sales_money
  val count = aggregate.sales.item_count.toLong()
  // A missing sub_report gives an empty list, so the category has no children.
  val items = sub_report?.map(CustomReport::toSalesItem)
      ?.sortedByDescending { it.grossSales.amount }
      ?: listOf()
  return SalesItem(name, grossSales, count, items)
}

fun CustomReport.toSalesItem(): SalesItem {
  val name = group_by_value
      .item
      .name_or_translation_type
  val grossSales = aggregate.sales.item_gross_sales_money
  val count = aggregate.sales.item_count.toLong()
  // Same ordering as categories: variations are sorted by gross sales amount, largest first.
  val items = sub_report?.map(CustomReport::toSalesItemVariation)
      ?.sortedByDescending { it.grossSales.amount }
      ?: listOf()
  return SalesItem(name, grossSales, count, items)
}

fun CustomReport.toSalesItemVariation(): SalesItem {
  val name = group_by_value
      .item_variation
      .name_or_translation_type
  val grossSales = aggregate.sales.item_gross_sales_money
  val count = aggregate.sales.item_count.toLong()
  // Variations are the leaves of the tree and never carry children.
  val items = listOf<SalesItem>()
  return SalesItem(name, grossSales, count, items)
}

fun CustomReport.toSalesDiscount() =
  SalesDiscount(
    name = group_by_value.discount.name_or_translation_type,
      discountMoney = aggregate.sales.discount_money,
    count = aggregate.sales.discount_count
  )

/**
 * Creates [SalesPaymentMethod] by combining a current [CustomReport] with [totalCollectedMoney]
 * which is the total collected for all payment types in this report.
 */
fun CustomReport.toSalesPaymentMethod(totalCollectedMoney: Money): SalesPaymentMethod =
  SalesPaymentMethod(
      paymentMethod = group_by_value.payment_method,
      netCollected = aggregate.net.total_collected_money,
      percentage = totalCollectedMoney.amount.let {
        // A zero total leaves the percentage null instead of dividing by zero. For example, 500
        // collected out of a 2000 total gives a rate of 0.25.
        if (it != 0L) {
          Percentage.fromRate(aggregate.net.total_collected_money.amount.toDouble() / it.toDouble())
        } else {
          null
        }
      }
  )

fun CustomReport.toChartedSale(zoneId: ZoneId): ChartedSale {
  // Only time-based groupings can become chart points. Any other group type throws.
  when (group_by_type) {
    GroupByType.HOUR_OF_DAY,
    GroupByType.DAY,
    GroupByType.DAY_OF_WEEK,
    GroupByType.MONTH -> return ChartedSale(
      dateTime = Instant.ofEpochMilli(group_by_value.transaction_completed_at_ms)
          .atZone(zoneId)
          .toLocalDateTime(),
      salesSummaryReport = toSalesSummary()
    )
    else -> {
      throw IllegalArgumentException(
          "Cannot create ChartedSale for given GroupByType: ${this.group_by_type}"
      )
    }
  }
}
