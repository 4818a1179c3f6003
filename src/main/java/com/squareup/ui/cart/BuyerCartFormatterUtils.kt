/*
 * Turns the return parts of a ReturnCart into DisplayItem rows for the buyer cart: one tax row,
 * one discount row and one row per tip. Callers are expected to check shouldShowReturnTaxRow or
 * shouldShowReturnDiscountRow before building the matching item. Every amount is negated before it
 * is formatted, so returned money appears as a deduction. The rows carry fixed client ids from
 * BuyerCartFormatter, and their tax and discount sub-lists feed the per-item rows that
 * CartItemViewHolder draws.
 */
@file:JvmName("BuyerCartFormatterUtils")

package com.squareup.ui.cart

import com.squareup.api.items.Fee
import com.squareup.checkout.ReturnCart
import com.squareup.checkout.ReturnDiscount
import com.squareup.checkout.ReturnTax
import com.squareup.comms.protos.seller.Discount
import com.squareup.comms.protos.seller.DisplayItem
import com.squareup.comms.protos.seller.Tax
import com.squareup.money.MoneyMath
import com.squareup.protos.common.Money
import com.squareup.quantity.PerUnitFormatter
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.Percentage
import com.squareup.util.Res

/**
 * Both conditions are needed: a cart whose additive return taxes sum to zero still has a non-empty
 * list but shows no row.
 */
fun ReturnCart.shouldShowReturnTaxRow() = additiveReturnTaxes.isNotEmpty() &&
  !MoneyMath.isZero(additiveReturnTaxesAmount)

fun ReturnCart.getReturnTaxesDisplayItem(
  perUnitFormatter: PerUnitFormatter,
  res: Res
): DisplayItem {
  // A total of 150 in minor units is formatted as -150.
  val returnTaxesAmount = perUnitFormatter.format(MoneyMath.negate(additiveReturnTaxesAmount))
    .toString()
  val returnDisplayTaxes = getReturnDisplayTaxes(this, perUnitFormatter)
  // Only additive taxes are counted: two additive taxes plus one inclusive tax give a size of 2,
  // which selects the plural title.
  val taxDisplayString = if (returnDisplayTaxes.size > 1
  ) {
    res.getString(R.string.cart_taxes_title)
  } else {
    res.getString(R.string.cart_tax_row)
  }

  return DisplayItem.Builder()
    .name(taxDisplayString)
    .price(returnTaxesAmount)
    .quantity(1)
    .is_discount_row(false)
    .client_id(BuyerCartFormatter.RETURN_TAX_CLIENT_ID)
    .taxes(returnDisplayTaxes)
    .discounts(listOf())
    .is_section_header_row(false)
    .build()
}

private fun getReturnDisplayTaxes(
  cart: ReturnCart,
  perUnitFormatter: PerUnitFormatter
): List<com.squareup.comms.protos.seller.Tax> {
  // Inclusive taxes are dropped here, matching the additive-only total shown on the row.
  return cart.returnTaxes
    .filter { it.tax.inclusionType == Fee.InclusionType.ADDITIVE }
    .map { returnTax: ReturnTax ->
      Tax(
        name = returnTax.tax.name,
        amount = perUnitFormatter.format(
          Money(
            -returnTax.appliedAmount,
            cart.currencyCode
          )
        )
          .toString()
      )
    }
}

/**
 * Unlike the tax row, no zero-amount check is made, so a discount list that nets to zero still
 * shows a row.
 */
fun ReturnCart.shouldShowReturnDiscountRow() = returnDiscounts.isNotEmpty()

fun ReturnCart.getReturnDiscountsDisplayItem(
  percentageFormatter: Formatter<Percentage>,
  perUnitFormatter: com.squareup.quantity.PerUnitFormatter,
  res: Res
): DisplayItem {
  // The row price is the negated total of all return discounts, while each sub-line shows its own
  // amount.
  val price = perUnitFormatter.format(MoneyMath.negate(returnDiscountsAmount)).toString()
  return DisplayItem.Builder()
    .name(res.getString(R.string.cart_discounts))
    .price(price)
    .quantity(1)
    .is_discount_row(true)
    .client_id(BuyerCartFormatter.RETURN_DISCOUNT_CLIENT_ID)
    .taxes(listOf())
    .discounts(
      returnDiscounts.map { returnDiscount: ReturnDiscount ->
        getReturnDisplayDiscount(
          this,
          returnDiscount,
          percentageFormatter,
          perUnitFormatter
        )
      }
    )
    .is_section_header_row(false)
    .build()
}

private fun getReturnDisplayDiscount(
  cart: ReturnCart,
  discount: ReturnDiscount,
  percentageFormatter: Formatter<Percentage>,
  perUnitFormatter: com.squareup.quantity.PerUnitFormatter
): Discount {
  val coreDiscount = discount.discount
  val amount: String
  // A percentage discount shows its percentage, and any other discount shows its applied amount,
  // negated in the cart's currency.
  amount = if (coreDiscount.percentage != null) {
    percentageFormatter.format(coreDiscount.percentage)
      .toString()
  } else {
    perUnitFormatter.format(
      Money(
        -discount.appliedAmount,
        cart.currencyCode
      )
    )
      .toString()
  }
  // The label is the discount name followed by the amount in parentheses, formatted with the
  // default locale, and the core discount's id is kept.
  return Discount(coreDiscount.id, String.format("%s (%s)", coreDiscount.name, amount))
}

/**
 * @return a list of display items for each tip in the return tip list.
 */
fun ReturnCart.getReturnTipDisplayItems(
  perUnitFormatter: PerUnitFormatter,
  res: Res
): List<DisplayItem> = returnTips.map { returnTip ->
  return@map DisplayItem.Builder()
    .name(res.getString(R.string.tip))
    .price(perUnitFormatter.format(MoneyMath.negate(returnTip.amount)).toString())
    .is_discount_row(false)
    .quantity(1)
    .discounts(listOf())
    .client_id(BuyerCartFormatter.RETURN_TIP_CLIENT_ID)
    .is_section_header_row(false)
    .build()
}
