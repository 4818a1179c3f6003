package com.squareup.shared.pricing.engine.rules;

import com.squareup.shared.pricing.engine.catalog.models.PricingRuleFacade;
import com.squareup.shared.pricing.models.ClientServerIds;
import java.math.BigDecimal;
import java.util.List;

/** A pricing rule applied to a cart: the itemizations it covers, each from an offset for a quantity. */
public interface RuleApplication {
  PricingRuleFacade getRule();

  List<Target> getApplications();

  /** The part of one itemization a rule covers: from {@code offset} (0-based) for {@code quantity}. */
  final class Target {
    private final ClientServerIds target;
    private final BigDecimal offset;
    private final BigDecimal quantity;

    public Target(ClientServerIds target, BigDecimal offset, BigDecimal quantity) {
      this.target = target;
      this.offset = offset;
      this.quantity = quantity;
    }

    public ClientServerIds getTarget() {
      return target;
    }

    public BigDecimal getOffset() {
      return offset;
    }

    public BigDecimal getQuantity() {
      return quantity;
    }
  }
}
