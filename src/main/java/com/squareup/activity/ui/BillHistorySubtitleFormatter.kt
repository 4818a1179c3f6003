/*
 * Builds a one-line subtitle for an itemization shown in bill history. Each private helper appends
 * zero or more text pieces to one shared mutable list, and the public function joins them with ",
 * ". The order of the calls sets the display order: unit price with quantity, variation name, SKU,
 * modifiers, and then the note. The overload that takes an Itemization first rebuilds a CartItem
 * from the history, so both entry points take the same path.
 */
package com.squareup.activity.ui

import com.squareup.checkout.CartItem
import com.squareup.checkout.OrderModifier
import com.squareup.payment.OrderVariationNames
import com.squareup.protos.client.bills.Itemization
import com.squareup.quantity.toQuantityEntrySuffix
import com.squareup.quantity.PerUnitFormatter
import com.squareup.util.Res
import com.squareup.util.isBlank
import com.squareup.util.join
import java.math.BigDecimal

fun createBillHistoryItemizationSubtitle(
  res: Res,
  perUnitFormatter: PerUnitFormatter,
  item: CartItem
): String {
  val subtitle = mutableListOf<CharSequence>()

  // Variation-related info
  if (item.selectedVariation != null) {
    // Every variation-based part is skipped when no variation is selected. In that case only the
    // note can appear.
    addVariationPriceAndQuantityToSubtitle(res, perUnitFormatter, item, subtitle)
    addVariationToSubtitle(item, subtitle)
    addSkuToSubtitle(item, subtitle)
    addModifiersToSubtitle(res, perUnitFormatter, item, subtitle)
  }

  // The note is added last and does not depend on the variation.
  addNoteToSubtitle(item, subtitle)

  // Falls back to an empty string if join gives null. For example, the parts "Large", "SKU1" and
  // "No ice" become "Large, SKU1, No ice".
  return join(subtitle.toTypedArray(), ", ") ?: ""
}

fun createBillHistoryItemizationSubtitle(
  res: Res,
  perUnitFormatter: PerUnitFormatter,
  itemization: Itemization,
  quantityOverride: BigDecimal = BigDecimal(itemization.quantity)
): String {
  // Rebuilds a CartItem from the history itemization and then replaces its quantity with
  // quantityOverride. By default, quantityOverride is the itemization's own quantity.
  val cartItem = CartItem.Builder()
      .fromItemizationHistory(itemization, res, OrderVariationNames)
      .quantity(quantityOverride)
      .build()
  return createBillHistoryItemizationSubtitle(res, perUnitFormatter, cartItem)
}

/**
 * Adds the unit price with quantity and unit, only for unit-priced variations.
 */
private fun addVariationPriceAndQuantityToSubtitle(
  res: Res,
  perUnitFormatter: PerUnitFormatter,
  item: CartItem,
  subtitle: MutableList<CharSequence>
) {
  val selectedVariation = item.selectedVariation
  if (!selectedVariation.isUnitPriced()) {
    return
  }

  // A unit-priced variation with no unit price adds nothing.
  val price = item.unitPrice() ?: return

  // Formats the price in parentheses with the quantity at the variation's precision and its unit
  // abbreviation. It then appends the suffix for the quantity entry type, which comes from res.
  subtitle.add(perUnitFormatter.money(price)
      .inParentheses()
      .quantityAndPrecision(item.quantity, selectedVariation.quantityPrecision)
      .unit(selectedVariation.unitAbbreviation)
      .format()
      .toString() + item.quantityEntryType.toQuantityEntrySuffix(res))
}

private fun addVariationToSubtitle(
  item: CartItem,
  subtitle: MutableList<CharSequence>
) {
  if (!item.shouldShowVariationName()) {
    return
  }

  val variationName = item.selectedVariation.displayName
  // A blank display name is dropped, so an empty piece never appears between the commas.
  if (isBlank(variationName)) {
    return
  }

  subtitle.add(variationName)
}

private fun addSkuToSubtitle(
  item: CartItem,
  subtitle: MutableList<CharSequence>
) {
  val selectedVariation = item.selectedVariation

  val displayDetails = selectedVariation.displayDetails
  // The display details' SKU is preferred, then the item variation's SKU, and otherwise an empty
  // string. The blank check below then drops the empty string.
  val sku = (if (displayDetails == null) null else displayDetails.sku)
      ?: selectedVariation.itemVariation?.sku
      ?: ""

  if (!isBlank(sku)) {
    subtitle.add(sku)
  }
}

private fun addModifiersToSubtitle(
  res: Res,
  perUnitFormatter: PerUnitFormatter,
  item: CartItem,
  subtitle: MutableList<CharSequence>
) {
  // Walks every option set and each of its selected options in the maps' iteration order. Options
  // whose display name is blank are skipped.
  for (modsForOptionSet in item.selectedModifiers.values) {
    for (optionSetOption in modsForOptionSet.values) {
      val name = optionSetOption.getDisplayName(res)
      if (!isBlank(name)) {
        subtitle.add(
            optionSetOption.toModifierString(perUnitFormatter, name, item.selectedVariation.unitAbbreviation))
      }
    }
  }
}

/**
 * Returns a CharSequence like "Large ($10.00)", or just the name when there is no non-zero price.
 */
private fun OrderModifier.toModifierString(
  perUnitFormatter: PerUnitFormatter,
  nonEmptyModifierName: CharSequence,
  unitAbbreviation: String
): CharSequence {
  val price = getBasePriceTimesModifierQuantityOrNull()
  // Only a null price or an amount of exactly 0 hides the price; a null amount still shows it. For
  // example, an amount of 0 gives just "Large".
  val shouldShowPrice = price != null && (price.amount == null || price.amount != 0L)

  return nonEmptyModifierName.let {
    if (shouldShowPrice) {
      StringBuilder()
          .append(it)
          .append(' ')
          .append(
              perUnitFormatter.money(price!!)
                  .inParentheses()
                  .unit(unitAbbreviation)
                  .format())
          .toString()
    } else {
      it
    }
  }
}

private fun addNoteToSubtitle(
  item: CartItem,
  subtitle: MutableList<CharSequence>
) {
  // A blank note adds nothing.
  if (!isBlank(item.notes)) {
    subtitle.add(item.notes)
  }
}
