package com.squareup.print.sections

import com.squareup.money.MoneyBuilder
import com.squareup.money.MoneyMath
import com.squareup.payment.Order
import com.squareup.print.ReceiptFormatter
import com.squareup.print.ThermalBitmapBuilder
import com.squareup.print.payload.LabelAmountPair
import com.squareup.protos.common.Money
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features
import com.squareup.util.Res
import com.squareup.util.TaxBreakdown
import java.util.Locale

/**
 * The sold items, one row each (quantity and name, base amount), then the discounts taken off
 * them. Voided items are left out; a comped item is marked when comps are enabled.
 */
data class ItemsAndDiscountsSection(
  val items: List<LabelAmountPair>,
  val discounts: List<LabelAmountPair>
) {
  fun renderBitmap(builder: ThermalBitmapBuilder) {
    items.forEach { builder.titleAndAmount(it) }
    discounts.forEach { builder.titleAndAmount(it) }
  }

  /** The item names alone, as a gift receipt shows them. */
  fun renderNamesOnly(builder: ThermalBitmapBuilder) {
    items.forEach { builder.text(it.label) }
  }

  companion object {
    @JvmStatic fun fromOrder(
      settings: AccountStatusSettings,
      formatter: ReceiptFormatter,
      order: Order,
      taxBreakdown: TaxBreakdown,
      features: Features,
      locale: Locale,
      isCompEnabled: Boolean,
      res: Res
    ): ItemsAndDiscountsSection {
      val items = order.items.filter { !it.isVoided }
      val rows = items.map {
        val name = "${it.quantity.stripTrailingZeros().toPlainString()} x ${it.itemName.orEmpty()}"
        LabelAmountPair(
            if (isCompEnabled && it.isComped) "$name (${formatter.comp()})" else name,
            formatter.money(MoneyBuilder.of(it.baseAmount(), order.currencyCode))
        )
      }
      val discount = items.map { it.discountAmount() }
          .fold(null as Money?) { sum, next -> if (sum == null) next else MoneyMath.sum(sum, next) }
      return ItemsAndDiscountsSection(rows, listOfNotNull(formatter.discountOrNullIfZero(discount)))
    }
  }
}
