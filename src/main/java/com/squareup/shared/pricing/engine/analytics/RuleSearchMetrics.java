package com.squareup.shared.pricing.engine.analytics;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.shared.pricing.models.MonetaryAmount;

import java.math.BigDecimal;

/**
 * Stores information about the rules engine parameters and performance. These metrics will be committed to the server.
 */
@ObjectiveCName("SQPERuleSearchMetrics")
public class RuleSearchMetrics {

  // The time, in milliseconds, that it took for the search to complete within the search operation itself.
  public final long searchDuration;
  // The time, in milliseconds, that it took for the rule loader to load the rule set, including creation of tree nodes.
  public final long loaderDuration;
  // The total time, in milliseconds, that it took to load and search for active rules.
  public final long totalDuration;
  // The total number of rules that were included as vertices in the rule graph that was created for this search.
  public final int countRulesLoaded;
  // The largest rival set that was loaded from the DAO.
  public final int largestRivalSet;
  // The total number of rule eligibility checks that were performed during this search.
  public final long ruleEvaluations;
  // The total number of distinct line items in the cart.
  public final int countItemizationsInCart;
  // The total number of items in the cart including quantities greater than 1.
  public final int countQuantityInCart;
  // The total number of items in the cart including quantities greater than 1.
  public final BigDecimal countDecimalQuantityInCart;
  // The total number of unique rules that were applied.
  public final int countRulesApplied;
  // The total number of unique percentage-type rules that were applied.
  public final int countPercentDiscountRulesApplied;
  // The total number of unique amount-type rules that were applied.
  public final int countAmountDiscountRulesApplied;
  // The total sum of all the amounts that were discounted from the cart.
  public final MonetaryAmount totalAmountDiscounted;
  // The total count of category-targeted products included in this sale that had a rule applied.
  public final int countCategoryRulesApplied;
  // The total count of item-specific-targeted products included in this sale that had a rule applied.
  public final int countItemRulesApplied;
  // The total count of line item combination rules included in this sale.
  public final int countComboRulesApplied;
  // The total count of volume (n random) rules included in this sale.
  public final int countVolumeRulesApplied;
  // The total count of time-restricted rules included in this sale.
  public final int countTimeRestrictedRulesApplied;
  // The total count of recurring rules included in this sale.
  public final int countRecurringRulesApplied;
  // The total count of complex (one of every category) rules included in this sale.
  public final int countComplexRulesApplied;
  // Whether the has discounts that were automatically applied.
  public final boolean automatic;
  // Whether the seller had to input an overriding passcode to view their best rules.
  public final boolean passcodeUsed;

  /**
   * Note the parameter order: countVolumeRulesApplied comes before countComboRulesApplied, which
   * is the reverse of the field order. Positional int arguments must follow this signature, or the
   * two counts swap silently.
   */
  public RuleSearchMetrics(long searchDuration, long loaderDuration, long totalDuration,
      int countRulesLoaded, int largestRivalSet, long ruleEvaluations, int countItemizationsInCart,
      int countQuantityInCart, BigDecimal countDecimalQuantityInCart, int countRulesApplied, int countPercentDiscountRulesApplied,
      int countAmountDiscountRulesApplied, MonetaryAmount totalAmountDiscounted, int countCategoryRulesApplied,
      int countItemRulesApplied, int countVolumeRulesApplied, int countComboRulesApplied,
      int countTimeRestrictedRulesApplied, int countRecurringRulesApplied,
      int countComplexRulesApplied, boolean automatic, boolean passcodeUsed) {
    this.searchDuration = searchDuration;
    this.loaderDuration = loaderDuration;
    this.totalDuration = totalDuration;
    this.countRulesLoaded = countRulesLoaded;
    this.largestRivalSet = largestRivalSet;
    this.ruleEvaluations = ruleEvaluations;
    this.countItemizationsInCart = countItemizationsInCart;
    this.countQuantityInCart = countQuantityInCart;
    this.countDecimalQuantityInCart = countDecimalQuantityInCart;
    this.countRulesApplied = countRulesApplied;
    this.countPercentDiscountRulesApplied = countPercentDiscountRulesApplied;
    this.countAmountDiscountRulesApplied = countAmountDiscountRulesApplied;
    this.totalAmountDiscounted = totalAmountDiscounted;
    this.countCategoryRulesApplied = countCategoryRulesApplied;
    this.countItemRulesApplied = countItemRulesApplied;
    this.countVolumeRulesApplied = countVolumeRulesApplied;
    this.countComboRulesApplied = countComboRulesApplied;
    this.countTimeRestrictedRulesApplied = countTimeRestrictedRulesApplied;
    this.countRecurringRulesApplied = countRecurringRulesApplied;
    this.countComplexRulesApplied = countComplexRulesApplied;
    this.automatic = automatic;
    this.passcodeUsed = passcodeUsed;
  }

  /**
   * A convenience method for Objective-C clients that does not have access to java.lang.Integer objects.
   */
  public int totalAmountDiscountedCents() {
    // totalAmountDiscounted itself must be non-null. Only a null amount inside it maps to 0.
    if (totalAmountDiscounted.getAmount() == null) {
      return 0;
    } else {
      // Narrowing to int means amounts outside the int range do not come back unchanged.
      return totalAmountDiscounted.getAmount().intValue();
    }
  }

  /**
   * A convenience method for Objective-C clients to get the currency code (i.e. "USD") of the
   * {@code MonetaryAmount} {@link #totalAmountDiscounted}
   *
   */
  public String totalAmountDiscountedCurrencyCode() {
    // A missing currency yields null rather than a currency code, so callers must handle null.
    if (totalAmountDiscounted.getCurrency() == null) {
      return null;
    } else {
      return totalAmountDiscounted.getCurrency().getCurrencyCode();
    }
  }
}
