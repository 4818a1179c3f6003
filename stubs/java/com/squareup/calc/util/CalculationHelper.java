// Stands in for the pricing library's helper (com.squareup.calc.util.CalculationHelper), which no registry
// serves: the base-amount arithmetic of an item and its modifiers.
package com.squareup.calc.util;

import com.squareup.calc.order.Item;
import com.squareup.calc.order.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

public final class CalculationHelper {
  /** Money is whole minor units: a fractional product rounds half up. */
  private static final RoundingMode MONEY_ROUNDING = RoundingMode.HALF_UP;

  private CalculationHelper() {
  }

  /** Modifier quantity times item quantity, without trailing zeros (2 x 1.50 gives 3). */
  public static BigDecimal modifierQuantityTimesItemQuantity(int modifierQuantity,
      BigDecimal itemQuantity) {
    return itemQuantity.multiply(BigDecimal.valueOf(modifierQuantity)).stripTrailingZeros();
  }

  /** Modifier price times modifier quantity times item quantity, in minor units. */
  public static long totalModifierPrice(long modifierPrice, int modifierQuantity,
      BigDecimal itemQuantity) {
    return BigDecimal.valueOf(modifierPrice)
        .multiply(modifierQuantityTimesItemQuantity(modifierQuantity, itemQuantity))
        .setScale(0, MONEY_ROUNDING)
        .longValueExact();
  }

  /** Item price times item quantity, in minor units. */
  public static long itemPriceTimesItemQuantity(long itemPrice, BigDecimal itemQuantity) {
    return BigDecimal.valueOf(itemPrice)
        .multiply(itemQuantity)
        .setScale(0, MONEY_ROUNDING)
        .longValueExact();
  }

  /** Item price times quantity, plus each applied modifier's total for that quantity. */
  public static long itemBaseAmount(long itemPrice, BigDecimal itemQuantity,
      Map<String, ? extends Modifier> appliedModifiers) {
    long amount = itemPriceTimesItemQuantity(itemPrice, itemQuantity);
    for (Modifier modifier : appliedModifiers.values()) {
      amount += modifier.totalPrice(itemQuantity);
    }
    return amount;
  }

  public static long itemBaseAmount(Item item) {
    return itemBaseAmount(item.price(), item.quantity(), item.appliedModifiers());
  }
}
