@file:JvmName("Discounts")

package com.squareup.checkout

import com.squareup.api.items.Discount as ItemsDiscount
import com.squareup.money.MoneyMath
import com.squareup.protos.client.bills.DiscountLineItem
import com.squareup.protos.client.coupons.Coupon
import com.squareup.shared.catalog.models.CatalogDiscount
import java.util.UUID
import kotlin.text.toIntOrNull

/**
 * Removes the discounts that can only be applied to one item.
 */
fun removeDiscountsThatCanBeAppliedToOnlyOneItem(discounts: MutableMap<String, Discount>) {
  // filter builds a separate map, so removing from discounts while iterating ids does not raise
  // ConcurrentModificationException.
  val ids = discounts.filter { it.value.canOnlyBeAppliedToOneItem() }
  ids.forEach {
    discounts.remove(it.key)
  }
}

fun removeCompDiscounts(discounts: MutableMap<String, Discount>) {
  val ids = discounts.filter { it.value.isComp }
  ids.forEach {
    discounts.remove(it.key)
  }
}

fun CatalogDiscount.toAppliedDiscount(
  scope: Discount.Scope,
  discountApplicationIdEnabled: Boolean
): Discount = Discount.Builder(this).toAppliedDiscount(scope, discountApplicationIdEnabled)

fun Discount.Builder.toAppliedDiscount(
  scope: Discount.Scope,
  discountApplicationIdEnabled: Boolean
): Discount {
  val discountId = if (discountApplicationIdEnabled) {
    UUID.randomUUID().toString()
  } else {
    id
  }
  return scope(scope).id(discountId).build()
}

/**
 * Determines whether this discount has a fixed percentage and no amount.
 */
fun CatalogDiscount.isFixedPercentage(): Boolean = (`object`() as ItemsDiscount).isFixedPercentage()

/**
 * A null discount_type is treated like FIXED.
 */
fun ItemsDiscount.isFixedPercentage(): Boolean =
  (discount_type == ItemsDiscount.DiscountType.FIXED || discount_type == null) &&
      amount == null && percentage != null

fun Coupon.couponDefinitionToken(): String = discount.id

/**
 * Extract the id field from the discounts list.
 */
fun toIds(discounts: Iterable<Discount>): List<String> = discounts.map { it.id }

/** Retrieves the discount associated with the given Catalog [catalogId] */
fun Map<String, Discount>.getCatalogId(catalogId: String): Discount? {
  val entries = entries
  // When several discounts share catalogId, the first in the map's iteration order wins.
  return entries.firstOrNull { it.value.catalogId == catalogId }
      ?.value
}

/**
 * "Aggregates" [DiscountLineItem]s.
 *
 * Line items that refer to the same discount id are merged into one: their coupon ids are
 * concatenated, their applied money summed and their discount quantities added.
 */
fun List<DiscountLineItem>.toMergedDiscountLineItems(): List<DiscountLineItem> {
  // Throws NullPointerException if any item lacks backing details or a discount. Groups keep their
  // order of first appearance, and each merged item keeps every other field of its group's first
  // item.
  return groupBy { it.write_only_backing_details!!.discount!!.id }
      .values
      .map { groupedDiscount ->
        groupedDiscount.reduce { aggregatedDiscountLineItem, discountLineItem ->
          aggregatedDiscountLineItem.mergeWithOtherLineItem(discountLineItem)
        }
      }
}

private fun DiscountLineItem.mergeWithOtherLineItem(
  discountLineItem: DiscountLineItem
): DiscountLineItem {
  return newBuilder()
      .write_only_backing_details(
          write_only_backing_details!!.newBuilder()
              .coupon_ids(
                  write_only_backing_details!!.coupon_ids + discountLineItem.write_only_backing_details!!.coupon_ids
              )
              .build()
      )
      .amounts(
          amounts!!.newBuilder()
              .applied_money(
                  MoneyMath.sum(
                      amounts!!.applied_money,
                      discountLineItem.amounts!!.applied_money
                  )
              )
              .build()
      )
      .discount_quantity(
          (
              this.discount_quantity.toIntOrOne() + discountLineItem.discount_quantity.toIntOrOne()
              ).toString()
      )
      .build()
}

/**
 * A non-numeric quantity counts as one. Merging "2" with "3" gives "5", and merging "2" with a
 * non-numeric value gives "3".
 */
private fun String.toIntOrOne(): Int {
  return this.toIntOrNull() ?: 1
}

/**
 * Converts a [List] of [DiscountLineItem] into their [Discount] equivalents.
 *
 * DiscountLineItems containing more than one coupon code in a backing details will be split into
 * one [DiscountLineItem] per coupon code, meaning one Discounts per coupon code.
 */
fun List<DiscountLineItem>.deserializeToDiscounts(
  parentItemSelectedVariationId: () -> String?
): List<Pair<DiscountLineItem, Discount>> = flatMap { discountLineItem -> discountLineItem.maybeExpand() }
    .map { discountLineItem ->
      discountLineItem to Discount.Builder(
          discountLineItem, parentItemSelectedVariationId(), true
      ).build()
    }

/**
 * Splits a [DiscountLineItem] with more than one coupon id into one line item per coupon id.
 * Deleted line items and line items without backing details are dropped.
 */
private fun DiscountLineItem.maybeExpand(): List<DiscountLineItem> {
  return when {
    this.write_only_deleted == true -> emptyList()
    this.write_only_backing_details == null -> emptyList()
    (this.write_only_backing_details!!.coupon_ids?.size ?: 0) > 1 -> {
      val coupons = this.write_only_backing_details!!.coupon_ids!!
      return coupons.map { couponId ->
        newBuilder()
            .write_only_backing_details(write_only_backing_details!!.newBuilder()
                .coupon_ids(listOf(couponId))
                .coupon_id(couponId)
                .build())
            .build()
      }
    }
    else -> listOf(this)
  }
}
