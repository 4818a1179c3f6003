/*
 * Describes a pricing rule as read-only values: the product set IDs it applies to, matches or
 * excludes, its discount, its validity window and four enum settings for stacking, exclusion,
 * attachment and target scope.
 */
package com.squareup.shared.pricing.engine.catalog.models;

import com.google.j2objc.annotations.ObjectiveCName;

import java.util.List;

@ObjectiveCName("PEPricingRuleFacade")
public interface PricingRuleFacade {
  String name = "blah";

  String getApplyOrMatchProductSetId();

  String getApplyProductSetId();

  String getDiscountId();

  String getExcludeProductSetId();

  String getId();

  String getMatchProductSetId();

  String getName();

  Stackable getStackable();

  String getValidFrom();

  List<String> getValidity();

  String getValidUntil();

  ExcludeStrategy getExcludeStrategy();

  ApplicationMode getApplicationMode();

  DiscountTargetScope getDiscountTargetScope();

  int getMaxApplicationsPerAttachment();

  /**
   * Wrappers map catalog enums onto these by constant name, so renaming a constant breaks those
   * valueOf lookups.
   */
  enum Stackable {
    BASE,
    STACKABLE,
    EXCLUSIVE
  }

  enum ExcludeStrategy {
    LEAST_EXPENSIVE,
    MOST_EXPENSIVE
  }

  enum ApplicationMode {
    AUTOMATIC,
    ATTACHED
  }

  enum DiscountTargetScope {
    LINE_ITEM,
    WHOLE_PURCHASE
  }

}
