package com.squareup.quantity

import com.squareup.calc.order.Item
import com.squareup.calc.order.Modifier
import com.squareup.calc.util.CalculationHelper
import com.squareup.money.MoneyBuilder
import com.squareup.protos.common.Money

import java.math.BigDecimal

/**
 * Method that applies the given item quantity to the modifier quantity.
 *
 * Delegates to [CalculationHelper]
 *
 * @param modifierQuantity The integer quantity for the modifier
 * @param itemizationQuantity The item quantity
 */
fun modifierQuantityTimesItemizationQuantity(
  modifierQuantity: Int,
  itemizationQuantity: BigDecimal
): String {
  // toPlainString avoids exponent notation, so a result that BigDecimal holds as 1E+1 prints as
  // "10".
  return CalculationHelper.modifierQuantityTimesItemQuantity(
      modifierQuantity,
      itemizationQuantity
  ).toPlainString()
}

/**
 * Method that applies the given quantity to a modifier option and returns a Money object.
 */
fun modifierOptionTimesQuantityMoney(
  modifierPrice: Money,
  modifierQuantity: Int, // Modifier advanced quantity
  itemQuantity: BigDecimal // Item quantity
): Money {
  // The total always carries the modifier price's currency code.
  return MoneyBuilder.of(
      CalculationHelper.totalModifierPrice(
          modifierPrice.amount,
          modifierQuantity,
          itemQuantity
      ),
      modifierPrice.currency_code
  )
}

/**
 * Method that applies the given quantity to a modifier option and returns a Long.
 */
fun modifierOptionTimesQuantityMoneyAsLong(
  modifierPrice: Long,
  modifierQuantity: Int, // Modifier advanced quantity
  itemQuantity: BigDecimal // Item quantity
): Long {
  // Runs the same calculation as modifierOptionTimesQuantityMoney on a bare amount, with no
  // currency attached.
  return CalculationHelper.totalModifierPrice(
      modifierPrice,
      modifierQuantity,
      itemQuantity
  )
}

/**
 * Method that applies the given quantity to an item and returns a Money object.
 */
fun itemVariationPriceTimesQuantityMoney(
  itemVariationPrice: Money,
  itemVariationQuantity: BigDecimal
): Money {
  // The product is tagged with the item price's currency code.
  return MoneyBuilder.of(
      CalculationHelper.itemPriceTimesItemQuantity(
          itemVariationPrice.amount,
          itemVariationQuantity
      ),
      itemVariationPrice.currency_code
  )
}

/**
 * Returns the base amount of the given item as a long. Delegates to [CalculationHelper].
 */
fun itemBaseAmount(item: Item): Long {
  return CalculationHelper.itemBaseAmount(item)
}

/**
 * Returns the base amount for the given price, quantity and applied modifiers as a [Money].
 */
fun itemBaseAmount(
  itemPrice: Money,
  itemQuantity: BigDecimal,
  appliedModifiers: Map<String, Modifier>
): Money {
  // The combined total is tagged with the item price's currency code, and no currency is taken
  // from appliedModifiers.
  return MoneyBuilder.of(
      CalculationHelper.itemBaseAmount(itemPrice.amount, itemQuantity, appliedModifiers),
      itemPrice.currency_code
  )
}
