// Stands in for the pricing library's adjusted item (com.squareup.calc.AdjustedItem), which no registry serves.
package com.squareup.calc;

import com.squareup.calc.order.Item;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An item as the calculator priced it: its base amount, what each discount and tax applied to it
 * took off or added (by adjustment id, in minor units), and its total.
 */
public final class AdjustedItem {
  private final Item item;
  private final long baseAmount;
  private final Map<String, Long> appliedAmounts;
  private final long totalAmount;

  public AdjustedItem(Item item, long baseAmount, Map<String, Long> appliedAmounts,
      long totalAmount) {
    this.item = item;
    this.baseAmount = baseAmount;
    this.appliedAmounts = Collections.unmodifiableMap(new LinkedHashMap<>(appliedAmounts));
    this.totalAmount = totalAmount;
  }

  public Item getItem() {
    return item;
  }

  public long getBaseAmount() {
    return baseAmount;
  }

  /** What the adjustment of this id applied to the item; 0 when it applied nothing. */
  public long getAppliedAmount(String adjustmentId) {
    Long amount = appliedAmounts.get(adjustmentId);
    return amount == null ? 0L : amount;
  }

  public Map<String, Long> getAppliedAmounts() {
    return appliedAmounts;
  }

  public long getTotalAmount() {
    return totalAmount;
  }
}
