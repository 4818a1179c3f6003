package com.squareup.shared.pricing.engine.rules;

import com.squareup.shared.pricing.models.ClientServerIds;
import java.util.Set;

/** A whole-purchase rule applied to a cart: the rule, its discount, and the itemizations it must skip. */
public final class ApplicationWholeBlock {
  private final String ruleId;
  private final String discountId;
  private final Set<ClientServerIds> blacklistedItemizations;

  public ApplicationWholeBlock(String ruleId, String discountId,
      Set<ClientServerIds> blacklistedItemizations) {
    this.ruleId = ruleId;
    this.discountId = discountId;
    this.blacklistedItemizations = blacklistedItemizations;
  }

  public String getDiscountId() {
    return discountId;
  }
}
