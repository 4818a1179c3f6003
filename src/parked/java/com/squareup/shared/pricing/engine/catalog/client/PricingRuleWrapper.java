/*
 * Exposes a CatalogPricingRule through PricingRuleFacade, forwarding each getter to the wrapped
 * rule. String, list and int values pass through as returned. The four enum getters convert by
 * constant name, so each catalog enum constant needs a same-named constant in the facade enum.
 */
package com.squareup.shared.pricing.engine.catalog.client;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.shared.catalog.models.CatalogPricingRule;
import com.squareup.shared.pricing.engine.catalog.models.PricingRuleFacade;

import java.util.List;

@ObjectiveCName("PEPricingRuleWrapper")
public class PricingRuleWrapper implements PricingRuleFacade {
  private CatalogPricingRule rule;

  public PricingRuleWrapper(CatalogPricingRule rule) {
    this.rule = rule;
  }

  @Override
  public String getApplyOrMatchProductSetId() {
    return rule.getApplyOrMatchProductSetId();
  }

  @Override
  public String getApplyProductSetId() {
    return rule.getApplyProductSetId();
  }

  @Override
  public String getDiscountId() {
    return rule.getDiscountId();
  }

  @Override
  public String getExcludeProductSetId() {
    return rule.getExcludeProductSetId();
  }

  @Override
  public String getId() {
    return rule.getId();
  }

  @Override
  public String getMatchProductSetId() {
    return rule.getMatchProductSetId();
  }

  @Override
  public String getName() {
    return rule.getName();
  }

  /**
   * Enum.valueOf throws IllegalArgumentException when the catalog constant has no namesake in
   * Stackable. A null stackable makes name() throw NullPointerException.
   */
  @Override
  public Stackable getStackable() {
    return Stackable.valueOf(rule.getStackable().name());
  }

  @Override
  public String getValidFrom() {
    return rule.getValidFrom();
  }

  @Override
  public List<String> getValidity() {
    return rule.getValidity();
  }

  @Override
  public String getValidUntil() {
    return rule.getValidUntil();
  }

  @Override
  public ExcludeStrategy getExcludeStrategy() {
    // Uses the same name-based mapping; ExcludeStrategy has only LEAST_EXPENSIVE and
    // MOST_EXPENSIVE, so any other catalog constant throws.
    return ExcludeStrategy.valueOf(rule.getExcludeStrategy().name());
  }

  @Override
  public ApplicationMode getApplicationMode() {
    // Only AUTOMATIC and ATTACHED resolve; any other name throws IllegalArgumentException.
    return ApplicationMode.valueOf(rule.getApplicationMode().name());
  }

  @Override
  public DiscountTargetScope getDiscountTargetScope() {
    // Only LINE_ITEM and WHOLE_PURCHASE resolve in the facade enum.
    return DiscountTargetScope.valueOf(rule.getDiscountTargetScope().name());
  }

  @Override
  public int getMaxApplicationsPerAttachment() {
    return rule.getMaxApplicationsPerAttachment();
  }
}
