package com.squareup.payment.transform

import androidx.annotation.VisibleForTesting
import com.squareup.checkout.Cart
import com.squareup.checkout.CartItem
import com.squareup.checkout.Discount
import com.squareup.checkout.util.ItemizationEvents
import com.squareup.payment.Order
import com.squareup.protos.client.Employee
import com.squareup.util.BigDecimals
import java.math.BigDecimal
import kotlin.collections.IndexedValue
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class GreedyItemBasedCouponMatcher {
    companion object {
        /**
         * Finds the most expensive item, together with its index, that is eligible for the discount,
         * has a quantity of at least one and carries no other "one item only" discount.
         */
        @VisibleForTesting
        fun findBestMatchingItemOrNull(discount: Discount, cartItems: List<CartItem>): IndexedValue<CartItem>? =
            cartItems.asSequence()
                .withIndex().filter {
                    discount.isItemEligible(it.value) &&
                            BigDecimals.greaterThanOrEqualTo(it.value.quantity, BigDecimal.ONE) &&
                            it.value.appliedDiscounts().all { (key, value) ->
                                key == discount.id || !value.canOnlyBeAppliedToOneItem()
                            }
                }
                // Keeps the first item with the highest unit price including modifiers.
                .iterator().run {
                    if (!hasNext()) {
                        // With no eligible item, nothing is applied and the discount stays
                        // removed.
                        return@run null
                    }

                    var maxItem = next()
                    if (!hasNext()) {
                        return@run maxItem
                    }

                    var maxPrice = maxItem.value.unitPriceWithModifiers().amount
                    while (true) {
                        val next = next()
                        val price = next.value.unitPriceWithModifiers().amount
                        // Strict comparison keeps the earliest item when prices tie, so
                        // equal-priced items never displace the first one found.
                        if (maxPrice < price) {
                            maxItem = next
                            maxPrice = price
                        }
                        if (!hasNext()) return@run maxItem
                    }
                    @Suppress("UNREACHABLE_CODE")
                    maxItem
                }

        /**
         * Given a discount that will only be applied to one item,
         * finds the most expensive eligible item in the order to apply it to
         * and applies it to it.
         *
         * This matcher will only match to items that don't have other "one item only" discounts
         * as having two of those applied to the same item is invalid.
         */
        @JvmStatic
        @JvmOverloads
        fun applyItemBasedCouponGreedily(
            discount: Discount,
            order: Order,
            cartBuilder: Cart.Builder,
            employee: Employee? = null
        ) {
            // Throws IllegalStateException for a discount that may cover more than one item.
            check(discount.canOnlyBeAppliedToOneItem()) { "Only discounts that apply only to one item may use this matcher" }

            val cart = order.cart
            // First remove this discount from the items it is on so the best match can be recalculated.
            val appliedDiscounts = cart.items.withIndex().filter {
                it.value.appliedDiscounts.containsKey(discount.id)
            }
            appliedDiscounts.forEach {
                cartBuilder.replaceItem(it.index) { item ->
                    item.removeAppliedDiscount(discount.id()).removeDiscountAddEvents(discount.id())
                }
            }
            // Then find the bestMatch
            val bestMatchOrNull = findBestMatchingItemOrNull(discount, order.cart.items)
            bestMatchOrNull?.let { bestMatch ->
                if (bestMatch.value.quantity > BigDecimal.ONE) {
                    order.splitItem(bestMatch.index, null, BigDecimal.ONE)
                    cartBuilder.replaceItem(bestMatch.index) {
                        it.apply {
                            addAppliedDiscount(discount)
                            // Without an employee the discount is still applied, but no add event
                            // is recorded.
                            employee?.let { emp ->
                                addEvent(ItemizationEvents.discountAddEvent(emp, discount.id()))
                            }
                        }
                    }
                } else if (BigDecimals.equalsIgnoringScale(bestMatch.value.quantity, BigDecimal.ONE)) {
                    cartBuilder.replaceItem(bestMatch.index) {
                        it.apply {
                            addAppliedDiscount(discount)
                            employee?.let { emp ->
                                addEvent(ItemizationEvents.discountAddEvent(emp, discount.id()))
                            }
                        }
                    }
                }
            }
        }
    }
}
