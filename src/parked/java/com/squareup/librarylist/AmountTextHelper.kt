/*
 * Builds the amount text shown in a library list row for an item or discount entry. getAmountText
 * branches on the entry type, and for discounts on the discount type, then calls a private helper.
 * Each helper formats through the PerUnitFormatter, percentage Formatter or Res passed in, or
 * through Phrase templates. Two strings are loaded from the Context once at construction and
 * reused on every call. Entries of any other type yield an empty string.
 */
package com.squareup.librarylist

import android.content.Context
import com.squareup.api.items.Discount
import com.squareup.currency_db.Currencies
import com.squareup.phrase.Phrase
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.quantity.ItemQuantities
import com.squareup.quantity.PerUnitFormatter
import com.squareup.quantity.UnitDisplayData
import com.squareup.sdk.reader.api.R
import com.squareup.shared.catalog.models.CatalogObjectType
import com.squareup.shared.catalog.synthetictables.LibraryEntry
import com.squareup.text.Formatter
import com.squareup.util.Numbers
import com.squareup.util.Percentage
import com.squareup.util.Res

class AmountTextHelper(
  val context: Context
) {
  private val variablePricing = context.getString(R.string.item_library_variable_price)
  /**
   * This one Phrase instance is shared by every call; getItemPricing replaces its "count" value
   * each time before formatting.
   */
  private val multiplePrices = Phrase.from(context, R.string.item_library_multiple_prices)!!

  /**
   * Take in data to get the amount text to be displayed in the library row.
   */
  fun getAmountText(
    entry: LibraryEntry,
    priceFormatter: PerUnitFormatter,
    percentageFormatter: Formatter<Percentage>? = null,
    currencyCode: CurrencyCode? = null,
    res: Res,
  ): CharSequence {
    return when (entry.type) {
      CatalogObjectType.ITEM -> getItemPricing(entry, priceFormatter, res)
      // Fixed discounts need a non-null percentageFormatter and VARIABLE_AMOUNT needs a non-null
      // currencyCode, because the !! operators throw on null.
      CatalogObjectType.DISCOUNT -> when (entry.discountType) {
        Discount.DiscountType.FIXED -> getFixedDiscountText(
            entry,
            priceFormatter,
            percentageFormatter!!
        )
        Discount.DiscountType.VARIABLE_AMOUNT -> getVariableDiscountAmount(currencyCode!!)
        Discount.DiscountType.VARIABLE_PERCENTAGE -> getVariableDiscountPercentage(res)
      }
      else -> ""
    }
  }

  private fun getFixedDiscountText(
    data: LibraryEntry,
    perUnitFormatter: PerUnitFormatter,
    percentFormatter: Formatter<Percentage>
  ): CharSequence {
    // A percentage that parses takes precedence; the fixed money amount is used only when parsing
    // returns the null default.
    val percent = Numbers.parsePercentage(data.percentage, null)
    return if (percent == null) {
      val priceValue = data.price
      getFixedDiscountAmount(priceValue, perUnitFormatter)
    } else {
      getFixedDiscountPercentage(percentFormatter, percent)
    }
  }

  private fun getFixedDiscountAmount(
    priceValue: Money,
    perUnitFormatter: PerUnitFormatter
  ): CharSequence {
    val content = perUnitFormatter.format(priceValue)
    // The formatted amount is placed under the "amount" key of the negation template.
    return Phrase.from(context, R.string.item_library_variable_price_negation)
      .put("amount", content)
      .format()
  }

  private fun getFixedDiscountPercentage(
    percentFormatter: Formatter<Percentage>,
    percent: Percentage
  ): CharSequence {
    return percentFormatter.format(percent)
  }

  private fun getVariableDiscountAmount(currencyCode: CurrencyCode): CharSequence {
    return Phrase.from(context, R.string.item_library_variable_amount_discount)
      .put("currency_symbol", Currencies.getCurrencySymbol(currencyCode))
      .format()
  }

  private fun getVariableDiscountPercentage(res: Res): CharSequence {
    return res.getString(R.string.item_library_variable_percentage_discount)
  }

  private fun getItemPricing(
    data: LibraryEntry,
    perUnitFormatter: PerUnitFormatter,
    res: Res
  ): CharSequence {
    val amount = data.price
    val variationCount = data.variations
    val catalogMeasurementUnit = data.catalogMeasurementUnit
    // The unit abbreviation is computed up front but used only in the two single-variation
    // branches.
    val unit = UnitDisplayData.fromCatalogMeasurementUnit(res, catalogMeasurementUnit).unitAbbreviation

    // Exactly one variation without a price shows the variable-price label with the unit, and one
    // with a price shows the per-unit amount. Any other count, including 0, uses the
    // multiple-prices phrase; for example, 3 variations give count 3.
    return if (variationCount == 1 && amount == null) {
      ItemQuantities.formatWithUnit(variablePricing, unit)
    } else if (variationCount == 1 && amount != null) {
      perUnitFormatter.format(amount, unit)
    } else {
      multiplePrices.put("count", variationCount).format()
    }
  }
}
