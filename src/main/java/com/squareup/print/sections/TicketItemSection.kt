package com.squareup.print.sections

import com.squareup.checkout.DiningOption
import com.squareup.print.PrintableOrderItem
import com.squareup.print.ReceiptFormatter
import com.squareup.util.Res
import java.util.Locale

/**
 * One item of a kitchen ticket: its quantity and name, its variation (when shown), the modifiers
 * the kitchen sees, its note and (with seating) where it goes.
 */
data class TicketItemSection(
  val quantity: String,
  val name: String,
  val variationName: String?,
  val modifiers: List<String>,
  val note: String?,
  val destination: String?,
  val price: String?,
  @JvmField val diningOptionName: String?
) {
  /** The item's lines: the first names the item, the others (not on compact tickets) detail it. */
  fun lines(compact: Boolean): List<String> {
    val first = "$quantity x $name" + (variationName?.let { " ($it)" } ?: "") +
        (price?.let { "  $it" } ?: "")
    if (compact) return listOf(first)
    return listOf(first) + modifiers.map { "  + $it" } +
        listOfNotNull(note?.let { "  $it" }, destination?.let { "  $it" })
  }

  companion object {
    @JvmStatic fun fromOrderItem(
      formatter: ReceiptFormatter,
      locale: Locale,
      item: PrintableOrderItem,
      includePrice: Boolean,
      res: Res,
      canSeeSeating: Boolean,
      diningOption: DiningOption?
    ): TicketItemSection {
      val quantity = if (item.isUnitPriced) {
        item.quantityAsString + item.unitAbbreviation(res)
      } else {
        item.quantityAsString + item.quantityEntrySuffix(res)
      }
      return TicketItemSection(
          quantity,
          item.itemName.orEmpty(),
          if (item.shouldShowVariationName) item.selectedVariationDisplayName else null,
          item.selectedModifiers.map { it.getDisplayName(res) },
          item.notes?.takeIf { it.isNotBlank() },
          if (canSeeSeating) item.destination?.description(res) else null,
          if (includePrice) formatter.money(item.total) else null,
          diningOption?.name
      )
    }
  }
}
