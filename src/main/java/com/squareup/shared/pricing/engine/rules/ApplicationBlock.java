package com.squareup.shared.pricing.engine.rules;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

/**
 * A stretch of a line item over which the same rules apply: from {@code offset} for
 * {@code quantity}, with each rule id's discount id.
 */
public final class ApplicationBlock {
  private final BigDecimal offset;
  private final BigDecimal quantity;
  private final Map<String, String> discountIdsByRuleId;

  public ApplicationBlock(BigDecimal offset, BigDecimal quantity,
      Map<String, String> discountIdsByRuleId) {
    this.offset = offset;
    this.quantity = quantity;
    this.discountIdsByRuleId = discountIdsByRuleId;
  }

  public BigDecimal getOffset() {
    return offset;
  }

  public BigDecimal getQuantity() {
    return quantity;
  }

  /** The discounts of the rules applying over this block. */
  public Collection<String> getDiscountIds() {
    return discountIdsByRuleId.values();
  }
}
