package com.squareup.shared.pricing.engine.search;

import com.squareup.shared.pricing.engine.catalog.models.DiscountFacade;
import com.squareup.shared.pricing.engine.catalog.models.PricingRuleFacade;
import com.squareup.shared.pricing.engine.catalog.models.ProductSetFacade;
import com.squareup.shared.pricing.engine.catalog.models.TimePeriodFacade;
import com.squareup.shared.pricing.engine.rules.RuleApplication;
import com.squareup.shared.pricing.engine.rules.RuleApplicationImpl;
import com.squareup.shared.pricing.models.ClientServerIds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;

/**
 * Calculates an optimal set of rule applications for a set of itemizations.
 *
 * The high-level steps of the pricing search algorithm are:
 * <ol>
 * <li>Calculate the optimal whole-purchase rule application alone</li>
 * <li>Partition the line-item rules based on which rules may compete for the same {@link
 * ItemizationDetails}. Rules that can't be matched by the same {@link ItemizationDetails} need not
 * be considered simultaneously.
 * </li>
 * <li>Repeatedly pick a line-item rule application from the partitions. Within a partition, each
 * rule's best application is scored by its unit value minus the greatest cost it imposes on
 * another rule of the partition, and the best EXCLUSIVE application is compared against the best
 * STACKABLE one. The most valuable application across partitions is committed.
 * </li>
 * <li>Compare the value of the whole-purchase rule to the total of the line-item rule application.
 * Return the rule application with greatest value.</li>
 * </ol>
 */
public class Search {

  private final Map<String, ProductSetFacade> productSets;
  private final Map<String, TimePeriodFacade> periods;
  private final Map<String, DiscountFacade> discounts;
  private final MetricsInProgress metrics;
  private final Map<String, RuleNode> ruleNodes;
  private final Map<ClientServerIds, Source> sources;
  private final Map<String, JunctionSet> junctions;
  private final Map<String, Rollup> rollups;

  public Search(MetricsInProgress metrics, Map<String, RuleNode> ruleNodes,
      Map<ClientServerIds, Source> sources, Map<String, JunctionSet> junctions,
      Map<String, Rollup> rollups, Map<String, ProductSetFacade> productSets,
      Map<String, TimePeriodFacade> periods, Map<String, DiscountFacade> discounts) {
    this.productSets = productSets;
    this.periods = periods;
    this.discounts = discounts;
    this.metrics = metrics;
    this.ruleNodes = ruleNodes;
    this.sources = sources;
    this.junctions = junctions;
    this.rollups = rollups;
  }

  /**
   * Returns the highest-scoring combination of RuleApplications to the ItemizationSet provided.
   */
  public List<RuleApplication> bestApplications() {
    // Scored before the line-item rounds run, because those rounds commit matches onto rule nodes
    // and sources.
    ProspectiveRuleApplication bestWholePurchaseRuleApplication = bestWholePurchaseApplication();
    List<ProspectiveRuleApplication> bestLineItemRuleApplications = bestLineItemApplications();

    // With no whole-purchase candidate, the line-item list is returned as is, and it may be empty.
    if (bestWholePurchaseRuleApplication == null) {
      return convert(bestLineItemRuleApplications);
    }

    long lineItemRuleApplicationValue = 0;
    for (ProspectiveRuleApplication application : bestLineItemRuleApplications) {
      lineItemRuleApplicationValue += application.getTotalValue();
    }

    // Line items must strictly beat the whole-purchase value, so on a tie (500 against 500) the
    // single whole-purchase application wins. The two kinds are never combined.
    if (lineItemRuleApplicationValue > bestWholePurchaseRuleApplication.getTotalValue()) {
      return convert(bestLineItemRuleApplications);
    } else {
      List<ProspectiveRuleApplication> applications = new ArrayList<>();
      applications.add(bestWholePurchaseRuleApplication);
      return convert(applications);
    }
  }

  /**
   * Converts a list of {@link ProspectiveRuleApplication} into {@link RuleApplication}
   */
  private List<RuleApplication> convert(List<ProspectiveRuleApplication> calculatedRuleApplications) {
    List<RuleApplication> ruleApplications = new ArrayList<>();
    for (ProspectiveRuleApplication application : calculatedRuleApplications) {
      RuleApplicationImpl.Builder builder = new RuleApplicationImpl.Builder()
          .setRule(application.getRule());

      for (ClientServerIds clientServerIds : application.getApplied().keySet()) {
        // Every applied key must also have an offset, or the lookup below yields null. Trailing
        // zeros are dropped, so 2.50 is passed as 2.5.
        BigDecimal quantity = application.getApplied().get(clientServerIds).stripTrailingZeros();
        BigDecimal offset = application.getOffsets().get(clientServerIds).stripTrailingZeros();
        builder.addApplication(clientServerIds, offset, quantity);
      }

      ruleApplications.add(builder.build());
    }

    return ruleApplications;
  }

  /**
   * Marks source items as having been matched by the rule in the RuleApplication
   * provided, committing the match on the rule node and on each matched source
   * tracking node.
   *
   * @param prospectiveApplication Application to commit
   */
  private void commitRuleApplication(ProspectiveRuleApplication prospectiveApplication) {
    // Record the match on the rule's node
    ruleNodes.get(prospectiveApplication.getRule().getId()).commitMatch(prospectiveApplication);

    // Record the matched quantity for this rule on each matched source item
    for (Entry<ClientServerIds, BigDecimal> matchedRelation : prospectiveApplication.getMatched().entrySet()) {
      // Every matched key needs a Source, and sources exist only for item-variation itemizations.
      sources.get(matchedRelation.getKey()).commitMatch(prospectiveApplication.getRule(), matchedRelation.getValue());
    }

    metrics.recordRuleApplied(prospectiveApplication.getRule(), discounts, productSets, periods);

    metrics.recordDiscountImproved(prospectiveApplication.getTotalValue());
  }

  /**
   * Groups the line-item rule nodes that are not excluded into partitions. Rules whose match sets
   * are connected through shared providers end up in the same partition; the traversal stops at
   * sets without children and at top-level sets that no rule matches on.
   *
   * @return a map of partition index to the rule nodes in that partition
   */
  public Map<Long, List<LineItemRuleNode>> getPartitions(Set<String> excludedRuleIds) {
    Map<Provider, Long> membershipTracker = new HashMap<>();
    HashMap<Long, List<LineItemRuleNode>> membershipGroups = new HashMap<>();

    long count = 0;
    List<LineItemRuleNode> lineItemRuleNodes = new ArrayList<>();
    // The cast holds because SearchBuilder creates a LineItemRuleNode for every LINE_ITEM rule.
    for (RuleNode ruleNode : getRuleNodesByDiscountTargetScope(PricingRuleFacade.DiscountTargetScope.LINE_ITEM)) {
      if (!excludedRuleIds.contains(ruleNode.getRule().getId())) {
        lineItemRuleNodes.add((LineItemRuleNode) ruleNode);
      }
    }

    Set<JunctionSet> nodeSets = new HashSet<>();
    for (RuleNode ruleNode : lineItemRuleNodes) {
      nodeSets.add(junctions.get(ruleNode.getRule().getMatchProductSetId()));
    }

    Set<JunctionSet> rootSets = new HashSet<>();
    for (JunctionSet junctionSet : junctions.values()) {
      // A junction bounds the walk if it has no children, or if it is top-level and no remaining
      // rule matches on it. Such sets are reached but neither tracked nor expanded, so rules
      // meeting only there stay in separate partitions.
      if (junctionSet.getChildren().isEmpty() || (junctionSet.getParents().isEmpty() && !nodeSets.contains(junctionSet))) {
        // These sets bound the traversal below
        rootSets.add(junctionSet);
      }
    }

    // For each LineItemRuleNode, disjointly partition its child sets.
    for (LineItemRuleNode lineItemRuleNode : lineItemRuleNodes) {
      JunctionSet matchSet = junctions.get(lineItemRuleNode.getRule().getMatchProductSetId());
      // An earlier rule's walk already reached this match set, so the rule joins that partition
      // without a new walk.
      if (membershipTracker.containsKey(matchSet)) {
        addRuleNodeToPartition(membershipGroups, membershipTracker.get(matchSet), lineItemRuleNode);
        continue;
      }

      addRuleNodeToPartition(membershipGroups, count, lineItemRuleNode);
      Set<Provider> visitedSets = new HashSet<>();
      // The walk starts at the match set's children and then follows both child and parent links.
      Queue<Provider> queue = new LinkedList<>(lineItemRuleNode.matchSet.children);

      while (!queue.isEmpty()) {
        Provider currentDuck = queue.remove();
        // Providers are marked visited when dequeued rather than when queued, so one may be
        // processed twice. That only rewrites the same index.
        visitedSets.add(currentDuck);
        if (rootSets.contains(currentDuck)) {
          continue;
        }
        membershipTracker.put(currentDuck, count);
        List<Provider> allProviderDucks = new ArrayList<>();
        allProviderDucks.addAll(currentDuck.getChildren());
        allProviderDucks.addAll(currentDuck.getParents());
        for (Provider providerDuck : allProviderDucks) {
          if (!visitedSets.contains(providerDuck)) {
            queue.add(providerDuck);
          }
        }
      }
      // Incremented only when a new partition starts, so indices run from 0 to n-1.
      count++;
    }

    return membershipGroups;
  }

  /**
   * Clears the parent links of all junctions, rollups and sources.
   */
  public void breakCycles() {
    // With parent links cleared, getPartitions can only walk downward, and its top-level test then
    // holds for every junction.
    for (JunctionSet junctionSet : junctions.values()) {
      junctionSet.clearParents();
    }
    for (Rollup rollup : rollups.values()) {
      rollup.clearParents();
    }
    for (Source source : sources.values()) {
      source.clearParents();
    }
  }

  /**
   * @return The highest-scoring WHOLE_PURCHASE RuleApplication to this ItemizationSet
   */
  private ProspectiveRuleApplication bestWholePurchaseApplication() {
    ProspectiveRuleApplication bestApplication = null;

    for (RuleNode ruleNode : getRuleNodesByDiscountTargetScope(
        PricingRuleFacade.DiscountTargetScope.WHOLE_PURCHASE)) {
      ProspectiveRuleApplication application = ruleNode.bestApplication();
      if (application == null) {
        continue;
      }

      // Strict comparison keeps the first of equal values. The order follows the rule node map and
      // is unspecified.
      if (bestApplication == null || application.getTotalValue() > bestApplication.getTotalValue()) {
        bestApplication = application;
      }
    }

    return bestApplication;
  }

  /**
   * @return LINE_ITEM RuleApplications chosen one per round, each round committing the most
   * valuable application found across all partitions, until no partition yields an application.
   */
  private List<ProspectiveRuleApplication> bestLineItemApplications() {
    // Applications to return
    List<ProspectiveRuleApplication> ruleApplications = new ArrayList<>();
    Set<String> exclusionRuleIds = new HashSet<>();

    while (true) {
      // Partitions are rebuilt each round without the excluded rules, so dropping a rule can split
      // a partition.
      Map<Long, List<LineItemRuleNode>> partitions = getPartitions(exclusionRuleIds);

      // partition rule application
      Map<Long, ProspectiveRuleApplication> ruleApplicationMap = new HashMap<>();

      for (Entry<Long, List<LineItemRuleNode>> partition : partitions.entrySet()) {
        long partitionId = partition.getKey();

        // best exclusive rule application of the partition
        ProspectiveRuleApplication bestExclusiveRuleApplication = null;
        // Sum of the total values of every stackable application in the partition. An exclusive
        // application is chosen only if it alone beats this sum.
        long partialStackRuleApplicationValue = 0;

        // state within the partition
        Map<String, ProspectiveRuleApplication> partiallyCountedRuleApplications = new HashMap<>();
        List<LineItemRuleNode> lineItemRuleNodes = partition.getValue();

        for (RuleNode ruleNode : lineItemRuleNodes) {
          String ruleId = ruleNode.getRule().getId();
          if (exclusionRuleIds.contains(ruleId)) {
            continue;
          }

          ProspectiveRuleApplication application = ruleNode.bestApplication();
          if (application == null) {
            // Rules without an application are excluded from the following rounds.
            exclusionRuleIds.add(ruleId);
            continue;
          }

          partiallyCountedRuleApplications.put(ruleId, application);
          if (ruleNode.getRule().getStackable() == PricingRuleFacade.Stackable.STACKABLE) {
            partialStackRuleApplicationValue += application.getTotalValue();
          }
        }

        // best stackable score and application
        BigDecimal bestRuleApplicationByScore = null;
        ProspectiveRuleApplication bestRuleApplication = null;

        BigDecimal bestExclusiveRuleApplicationScore = null;
        for (Entry<String, ProspectiveRuleApplication> partial0 : partiallyCountedRuleApplications.entrySet()) {
          String ruleId = partial0.getKey();
          // Starts at zero, so a rule alone in its partition scores its full unit value and no
          // score exceeds the unit value.
          BigDecimal maxCostUnitRuleApplicationValue = BigDecimal.ZERO;

          ProspectiveRuleApplication prospectiveRuleApplication = partiallyCountedRuleApplications.get(ruleId);
          for (Entry<String, ProspectiveRuleApplication> partial1 : partiallyCountedRuleApplications.entrySet()) {
            if (ruleId.equals(partial1.getKey())) {
              continue;
            }

            BigDecimal cost = prospectiveRuleApplication.getCost(
                partial1.getValue());
            // Only the largest cost counts: unit value 200 with costs 50 and 120 scores 80.
            maxCostUnitRuleApplicationValue = maxCostUnitRuleApplicationValue.max(cost);
          }
          BigDecimal unitPrice = BigDecimal.valueOf(prospectiveRuleApplication.getUnitValue());
          BigDecimal score = unitPrice.subtract(maxCostUnitRuleApplicationValue);
          RuleNode ruleNode = ruleNodes.get(ruleId);
          // Rules with any other stackable value are scored but never picked.
          switch (ruleNode.getRule().getStackable()) {
            case EXCLUSIVE:
              // The first exclusive candidate is taken outright. A later one must rank above it,
              // with TIEBREAKERS deciding equal scores.
              if (bestExclusiveRuleApplicationScore == null || (score != null && compareApplicationsByScore(prospectiveRuleApplication, score, bestExclusiveRuleApplication, bestExclusiveRuleApplicationScore) > 0)) {
                bestExclusiveRuleApplicationScore = score;
                bestExclusiveRuleApplication = prospectiveRuleApplication;
              }
              break;
            case STACKABLE:
              if (bestRuleApplicationByScore == null || (score != null && compareApplicationsByScore(prospectiveRuleApplication, score, bestRuleApplication, bestRuleApplicationByScore) > 0)) {
                bestRuleApplicationByScore = score;
                bestRuleApplication = prospectiveRuleApplication;
              }
              break;
            default:
          }
        }

        // An exclusive total of 900 against stackables of 500 and 300 picks the exclusive, while
        // stackables of 500 and 500 pick the best-scoring stackable. Equal values favor the
        // stackable. With no stackable application the sum is 0, so an exclusive needs a positive
        // total.
        if (bestExclusiveRuleApplication != null && bestExclusiveRuleApplication.getTotalValue() > partialStackRuleApplicationValue) {
          ruleApplicationMap.put(partitionId, bestExclusiveRuleApplication);
        } else if (bestRuleApplication != null) {
          ruleApplicationMap.put(partitionId, bestRuleApplication);
        }
      }

      ProspectiveRuleApplication bestPartitionRuleApplication = null;
      for (ProspectiveRuleApplication ruleApplication : ruleApplicationMap.values()) {
        // Only the single most valuable application across partitions is committed per round. The
        // others are recomputed next round against the updated state.
        if (bestPartitionRuleApplication == null || ProspectiveRuleApplication.TOTAL_VALUE.compare(ruleApplication, bestPartitionRuleApplication) > 0) {
          bestPartitionRuleApplication = ruleApplication;
        }
      }

      // The loop ends only when no partition yields an application in a round.
      if (bestPartitionRuleApplication == null) {
        break;
      }

      ruleApplications.add(bestPartitionRuleApplication);

      // Commit the chosen application so later rounds see the matched quantities
      commitRuleApplication(bestPartitionRuleApplication);
    }

    return ruleApplications;
  }

  /** Returns the rule nodes whose rules have the given discount target scope */
  protected List<RuleNode> getRuleNodesByDiscountTargetScope(
      PricingRuleFacade.DiscountTargetScope discountTargetScope) {
    List<RuleNode> ruleNodesByDiscountTargetScope = new ArrayList<>();
    // Order follows the iteration order of the ruleNodes map.
    for (RuleNode ruleNode : ruleNodes.values()) {
      if (ruleNode.getRule().getDiscountTargetScope() == discountTargetScope) {
        ruleNodesByDiscountTargetScope.add(ruleNode);
      }
    }

    return ruleNodesByDiscountTargetScope;
  }

  /**
   * Adds a rule node to the partition of the given index, creating the partition if needed
   *
   * @param partitions  All partitions
   * @param index       Index of desired partition
   * @param lineItemRuleNode  Rule to add to the partition
   */
  private void addRuleNodeToPartition(
      Map<Long, List<LineItemRuleNode>> partitions, long index,
      LineItemRuleNode lineItemRuleNode) {
    if (!partitions.containsKey(index)) {
      partitions.put(index, new ArrayList<>());
    }

    partitions.get(index).add(lineItemRuleNode);
  }

  /**
   * Positive when the application ranks above the current best. BigDecimal.compareTo ignores
   * scale, so 2.0 and 2.00 tie and go to TIEBREAKERS.
   */
  private int compareApplicationsByScore(ProspectiveRuleApplication application, BigDecimal score, ProspectiveRuleApplication maxRuleApplication, BigDecimal maxScore) {
    int result = score.compareTo(maxScore);
    // Same score, use the application attributes to break the tie
    if (result == 0) {
      result = ProspectiveRuleApplication.TIEBREAKERS.compare(application, maxRuleApplication);
    }
    return result;
  }
}
