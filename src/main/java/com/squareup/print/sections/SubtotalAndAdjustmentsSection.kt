/*
 * Builds and draws the receipt block that shows an order's subtotal followed by its surcharge,
 * tax, tip and rounding lines. The companion's fromOrder turns an Order plus tip and rounding
 * amounts into formatted label-amount pairs through ReceiptFormatter. renderBitmap later writes
 * those pairs onto a ThermalBitmapBuilder. Drawing is skipped when there are no adjustment lines,
 * unless the order includes a return. The printed order is fixed: divider, subtotal, each
 * adjustment, then an optional surcharge disclosure.
 */
package com.squareup.print.sections

import com.squareup.calc.constants.CalculationPhase
import com.squareup.checkout.CartItem
import com.squareup.checkout.Surcharge
import com.squareup.money.MoneyBuilder
import com.squareup.payment.Order
import com.squareup.print.ReceiptFormatter
import com.squareup.print.ThermalBitmapBuilder
import com.squareup.print.payload.LabelAmountPair
import com.squareup.protos.common.Money

data class SubtotalAndAdjustmentsSection(
    val subtotal: LabelAmountPair?,
    var preTaxSurcharges: List<LabelAmountPair>,
    val additiveTaxes: List<LabelAmountPair>,
    val postTaxSurcharges: List<LabelAmountPair>,
    val tip: LabelAmountPair?,
    val swedishRounding: LabelAmountPair?,
    val surchargeDisclosure: String?,
    val alwaysRender: Boolean
) {
    /**
     * The order of this concatenation is the printed order: pre-tax surcharges, additive taxes,
     * post-tax surcharges, then tip and rounding, which are left out when null.
     */
    private val nonNullAdjustments: List<LabelAmountPair>
        get() = preTaxSurcharges + additiveTaxes + postTaxSurcharges + listOfNotNull(tip, swedishRounding)

    fun renderBitmap(builder: ThermalBitmapBuilder) {
        val adjustments = nonNullAdjustments
        // The subtotal alone does not trigger drawing, so with no adjustments and no return
        // nothing is drawn, not even the divider.
        if (adjustments.isNotEmpty() || alwaysRender) renderAdjustments(builder, adjustments)
    }

    private fun renderAdjustments(
        builder: ThermalBitmapBuilder,
        adjustments: List<LabelAmountPair>
    ) {
        builder.apply {
            lightDivider()
            smallSpace()
            titleAndAmount(subtotal)
            adjustments.forEach { titleAndAmount(it) }
            smallSpace()
            // A non-null disclosure gets its own thin divider and spacing so it sits apart,
            // centered below the amounts.
            surchargeDisclosure?.let {
                thinDivider()
                smallSpace()
                centeredText(it)
                smallSpace()
            }
        }
    }

    companion object {

        @JvmStatic fun fromOrder(
            formatter: ReceiptFormatter,
            order: Order,
            tip: Money?,
            swedishRounding: Money?,
            includeSurcharges: Boolean,
            renderSurchargeDisclosureText: Boolean,
            use_historical_surcharges: Boolean
        ): SubtotalAndAdjustmentsSection {
            val adjustments = order.getOrderAdjustments()
            // Surcharges are split by calculation phase so that those in SURCHARGE_PHASE print
            // ahead of the taxes and those in SURCHARGE_TOTAL_PHASE print after them; with
            // includeSurcharges false, both lists are empty.
            val preTaxSurcharges: List<LabelAmountPair> = if (includeSurcharges)
                formatSurchargesWithPhase(
                    formatter,
                    order,
                    CalculationPhase.SURCHARGE_PHASE,
                    use_historical_surcharges
                )
            else emptyList()
            val taxes = SectionUtils.findAdditiveTaxes(adjustments)
                    .map { t -> formatter.formatAdditiveTax(t) }

            val postTaxSurcharges: List<LabelAmountPair> = if (includeSurcharges)
                formatSurchargesWithPhase(
                    formatter,
                    order,
                    CalculationPhase.SURCHARGE_TOTAL_PHASE,
                    use_historical_surcharges
                )
            else emptyList()
            val negativeAdjustments =
                    SectionUtils.calculateTotalNegativeDiscount(adjustments, true, true)
            // The discount total from SectionUtils is added as returned, so items of 1000 and 500
            // with a returned value of -200 give a subtotal of 1300.
            val subtotalAmount = calculateSubtotalAmount(order.items) + negativeAdjustments
            val subtotalMoney =
                    MoneyBuilder.of(subtotalAmount, order.currencyCode)
            val finalSurchargeDisclosure: String? = if (renderSurchargeDisclosureText)
                formatter.surchargeDisclosure(order.surcharges, order.seatingHandler.enabledSeats.size)
            else null

            // Orders with a return get the purchase-subtotal label and, through alwaysRender
            // below, are drawn even when they have no adjustment lines.
            val subtotal =
                if (order.hasReturn()) formatter.purchaseSubtotal(subtotalMoney)
                else formatter.subtotal(subtotalMoney)
            val alwaysRender = order.hasReturn()
            return SubtotalAndAdjustmentsSection(
                subtotal,
                preTaxSurcharges,
                taxes,
                postTaxSurcharges,
                formatter.tipOrNullIfZero(tip),
                formatter.swedishRoundingOrNullIfZero(swedishRounding),
                finalSurchargeDisclosure,
                alwaysRender
            )
        }

        private fun formatSurchargesWithPhase(
            formatter: ReceiptFormatter,
            order: Order,
            phase: CalculationPhase,
            use_historical_amount: Boolean
        ): List<LabelAmountPair> {
            // use_historical_amount picks each surcharge's stored historicalAmount instead of the
            // base amount the order computes for it.
            return Surcharge.withPhase(order.getSurcharges(), phase)
                    .map { s ->
                        formatter.formatSurcharge(
                            s,
                            if (use_historical_amount) s.historicalAmount else
                                order.getSurchargeBaseAmount(s)
                        )
                    }
        }

        /**
         * The subtotal of an order is the sum of the base amounts of all of its items
         * that are not voided.
         */
        private fun calculateSubtotalAmount(items: List<CartItem>): Long {
            // With no items, or only voided ones, the sum is 0, so the subtotal equals the
            // discount total alone.
            return items
                    .filter { i -> !i.isVoided }
                    .map { i -> i.baseAmount() }
                    .sum()
        }
    }
}
