/*
 * Turns catalog facades and the current itemizations into the node graph that Search walks. Each
 * item-variation itemization gets a Source, and Rollups stack those sources under variation, item
 * and category ids. Each product set becomes a JunctionSet whose children are nested junctions or
 * rollups, and each usable rule becomes a line-item or whole-purchase node over those junctions.
 * Every rule is then registered on every source with its unit discount value and eligibility. The
 * time-period cache is held by the builder, so its entries carry over from one build call to the
 * next.
 */
package com.squareup.shared.pricing.engine.search;

import com.squareup.shared.catalog.logging.Clock;
import com.squareup.shared.pricing.engine.catalog.models.DiscountFacade;
import com.squareup.shared.pricing.engine.catalog.models.ObjectIdFacade;
import com.squareup.shared.pricing.engine.catalog.models.PricingRuleFacade;
import com.squareup.shared.pricing.engine.catalog.models.ProductSetFacade;
import com.squareup.shared.pricing.engine.catalog.models.TimePeriodFacade;
import com.squareup.shared.pricing.engine.rules.RuleSet;
import com.squareup.shared.pricing.engine.search.helpers.DiscountHelper;
import com.squareup.shared.pricing.models.ClientServerIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;

/**
 * Builds Search objects
 */
public class SearchBuilder {

  private final Map<String, ProductSetFacade> productSets;
  private final Map<String, TimePeriodFacade> periods;
  private final Map<String, DiscountFacade> discounts;
  private final RuleSet ruleSet;
  /**
   * Keyed by a period's recurrence key joined with an itemization's added-at milliseconds, so
   * identical checks across rules, itemizations and builds are evaluated only once.
   */
  private final Map<String, Boolean> timePeriodVerificationCache;

  public SearchBuilder(Map<String, ProductSetFacade> productSets,
      Map<String, TimePeriodFacade> periods, Map<String, DiscountFacade> discounts,
      RuleSet ruleSet, Map<String, Boolean> timePeriodVerificationCache) {
    this.productSets = productSets;
    this.periods = periods;
    this.discounts = discounts;
    this.ruleSet = ruleSet;
    this.timePeriodVerificationCache = timePeriodVerificationCache;
  }

  /**
   * Build a Search object for the provided ItemizationSet
   */
  public Search build(MetricsInProgress metrics, List<ItemizationDetails> itemizationDetailsList,
      TimeZone timeZone, Clock clock,
      Map<String, Set<ClientServerIds>> exemptVariationIdsBy) {

    Map<ClientServerIds, Source> sources = new HashMap<>();
    Map<String, Rollup> rollups = new HashMap<>();

    // Build source nodes
    Map<ClientServerIds, String> variationBySource = new HashMap<>();
    Map<String, String> itemBySource = new HashMap<>();
    Map<String, String> categoryBySource = new HashMap<>();
    for (ItemizationDetails itemizationDetails : itemizationDetailsList) {
      // Other backing types get no Source, but they still reach WholePurchaseRuleNode and the
      // registration loop below, where the null source lookup skips them.
      if (itemizationDetails.getBackingType() != ItemizationDetails.BackingType.ITEMS_SERVICE_ITEM_VARIATION) {
        continue;
      }

      ClientServerIds clientServerIds = itemizationDetails.getClientServerIds();
      sources.put(clientServerIds, new Source(itemizationDetails));

      // Each map is keyed by the child id, so a repeated key keeps only its last parent; for
      // example, an item seen with two categories rolls up only into the later one.
      variationBySource.put(clientServerIds, itemizationDetails.getVariationID());
      itemBySource.put(itemizationDetails.getVariationID(), itemizationDetails.getItemID());
      if (itemizationDetails.getCategoryID() != null) {
        categoryBySource.put(itemizationDetails.getItemID(), itemizationDetails.getCategoryID());
      }
    }

    // Note, the order of the following 3 rolling ups are important. It needs to go from the source to the variation
    // to the item to the category. Otherwise the mapping won't be set correctly.
    linkRollups(rollups, sources, variationBySource);
    linkRollups(rollups, rollups, itemBySource);
    linkRollups(rollups, rollups, categoryBySource);

    Map<String, JunctionSet> junctions = new HashMap<>();
    // linkJunction memoizes through the junctions map, so product sets already built as nested
    // children are not rebuilt here; every product set gets a node whether or not a rule uses it.
    for (Entry<String, ProductSetFacade> productSet : productSets.entrySet()) {
      linkJunction(junctions, rollups, sources, productSets, productSet.getValue());
    }

    Map<String, RuleNode> ruleNodes = new HashMap<>();
    List<LineItemRuleNode> lineItemRuleNodes = new ArrayList<>();

    //build rule nodes
    for (PricingRuleFacade rule : ruleSet.getRules()) {
      String discountId = rule.getDiscountId();

      // Rules skipped here get no node and are never registered on any Source, so their
      // eligibility entry is absent and Source offers them no candidates.
      if (!discounts.containsKey(discountId)) {
        continue;
      }
      DiscountFacade discount = discounts.get(discountId);
      if (discount.getAmount() == null && discount.getPercentage() == null) {
        continue;
      }
      // Each of these lookups is null when the id has no entry in junctions; apply and exclude
      // sets are also null when the rule names none.
      JunctionSet matchSet = junctions.get(rule.getMatchProductSetId());
      JunctionSet applySet =
          rule.getApplyProductSetId() != null ? junctions.get(rule.getApplyProductSetId()) : null;
      JunctionSet exclusionJunction =
          rule.getExcludeProductSetId() != null ? junctions.get(rule.getExcludeProductSetId())
              : null;
      switch (rule.getDiscountTargetScope()) {
        case LINE_ITEM:
          LineItemRuleNode lineItemRuleNode =
              new LineItemRuleNode(rule, matchSet, exclusionJunction, applySet, sources);
          ruleNodes.put(rule.getId(), lineItemRuleNode);
          lineItemRuleNodes.add(lineItemRuleNode);
          break;
        case WHOLE_PURCHASE:
          // Whole-purchase nodes see every itemization, including those of types that got no
          // Source.
          ruleNodes
              .put(rule.getId(),
                  new WholePurchaseRuleNode(rule, discount, matchSet,
                      new HashSet<>(itemizationDetailsList)));
          break;
        default:
          throw new IllegalArgumentException(
              String.format("Unknown discount target scope %s", rule.getDiscountTargetScope()));
      }

      // Rules of both scopes are registered on each source, so every Source knows every usable
      // rule before the search starts.
      for (ItemizationDetails itemizationDetails : itemizationDetailsList) {
        boolean blacklisted;
        // An itemization is blacklisted either when the exempt map lists its ids under this
        // discount or when its own blacklisted discounts contain the discount id.
        if (exemptVariationIdsBy.containsKey(discountId) && exemptVariationIdsBy.get(discountId).contains(itemizationDetails.getClientServerIds())) {
          blacklisted = true;
        } else {
          blacklisted = false;
        }
        Set<String> blacklistedDiscounts = itemizationDetails.getBlacklistedDiscounts();
        if (blacklistedDiscounts != null) {
          blacklisted = blacklisted | blacklistedDiscounts.contains(discountId);
        }
        boolean ruleActive = ruleActive(rule.getValidity(), itemizationDetails, this.periods, timeZone);
        // The per-unit discount is derived from this itemization's own unit price, so a percentage
        // discount yields a different value for each item price.
        long unitDiscountValue = DiscountHelper.getDiscountValueForAmount(discount, itemizationDetails.getUnitPrice().getAmount());
        Source source = sources.get(itemizationDetails.getClientServerIds());
        if (source != null) {
          // Registering also resets the matched quantity for this rule to zero on the source.
          source.registerRule(rule, unitDiscountValue, ruleActive && !blacklisted);
        }
      }
    }

    return new Search(metrics, ruleNodes, sources, junctions, rollups, productSets, periods, discounts);
  }

  /**
   * Missing or empty validity means always active; otherwise the rule is active if any known
   * period is active at the added-at time, e.g. [unknown, inactive, active] gives true and
   * [unknown] alone gives false.
   */
  private boolean ruleActive(List<String> validityIds, ItemizationDetails itemizationDetails, Map<String, TimePeriodFacade> periods, TimeZone timeZone) {
    if (validityIds == null || validityIds.isEmpty()) {
      return true;
    }
    for (String periodId : validityIds) {
      if (!periods.containsKey(periodId)) {
        continue;
      }
      String cacheKey = "" + periods.get(periodId).recurrenceRuleValueKey() + itemizationDetails
          .getAddedAt().getTime();

      Boolean statusActive;
      if (timePeriodVerificationCache.get(cacheKey) != null) {
        statusActive = timePeriodVerificationCache.get(cacheKey);
      } else {
        statusActive = periods.get(periodId).activeAt(itemizationDetails.getAddedAt(), timeZone);
        timePeriodVerificationCache.put(cacheKey, statusActive);
      }
      // Returns on the first active period, so later periods are neither checked nor cached.
      if (statusActive) {
        return true;
      }
    }
    return false;
  }

  //Adds each child provider to the rollup of the id it maps to, creating rollups as needed.
  private <T> void linkRollups(Map<String, Rollup> rollups, Map<T, ? extends Provider> children,
      Map<T, String> rolledToGroupMap) {
    // Rollups are created lazily, one per target id; all children mapping to the same id share it.
    for (Entry<T, String> rolledGroupRelation : rolledToGroupMap.entrySet()) {
      if (!rollups.containsKey(rolledGroupRelation.getValue())) {
        rollups.put(rolledGroupRelation.getValue(), new Rollup());
      }
      Rollup parent = rollups.get(rolledGroupRelation.getValue());
      parent.addChild(children.get(rolledGroupRelation.getKey()));
    }
  }

  //Compute a junctionSet for every product group.
  private void linkJunction(Map<String, JunctionSet> junctions, Map<String, Rollup> rollups,
      Map<ClientServerIds, Source> sources, Map<String, ProductSetFacade> productSets,
      ProductSetFacade productSet) {
    // Returns early for a set already built, so a product set nested in several others is built
    // once and shared.
    if (junctions.containsKey(productSet.getId())) {
      return;
    }

    JunctionSet setNode;
    // An all-products set ignores its listed products and takes every Source directly as a child.
    if (productSet.getFlagAllProducts()) {
      setNode = new DisjunctiveSet(productSet.getId(), productSet.getEffectiveMin(),
          productSet.getEffectiveMax());
      for (Source source : sources.values()) {
        setNode.addChild(source);
      }
    } else {
      // Product sets requiring all of their products are conjunctive, the others disjunctive.
      if (productSet.hasProductsAll()) {
        setNode = new ConjunctiveSet(productSet.getId(), productSet.getEffectiveMin(),
            productSet.getEffectiveMax());
      } else {
        setNode = new DisjunctiveSet(productSet.getId(), productSet.getEffectiveMin(),
            productSet.getEffectiveMax());
      }

      // Each product id is tried as a nested product set first, then as a variation, item or
      // category rollup; ids matching neither, such as products absent from this purchase, add no
      // child.
      for (ObjectIdFacade product : productSet.getProducts()) {
        if (productSets.containsKey(product.getId())) {
          ProductSetFacade child = productSets.get(product.getId());
          linkJunction(junctions, rollups, sources, productSets, child);
          setNode.addChild(junctions.get(product.getId()));
        } else if (rollups.containsKey(product.getId())) {
          setNode.addChild(rollups.get(product.getId()));
        }
      }
    }

    // Stored only after its children are linked, which is why the check at the top finds only
    // finished sets.
    junctions.put(productSet.getId(), setNode);
  }
}
