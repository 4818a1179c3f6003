package com.squareup.shared.pricing.engine.search;

import com.squareup.shared.pricing.engine.catalog.models.PricingRuleFacade;
import com.squareup.shared.pricing.engine.util.MapUtils;
import com.squareup.shared.pricing.models.ClientServerIds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tracking node which sits atop a single itemization. It records the quantity matched per rule
 * and separately the totals matched by stackable and exclusive rules. An exclusive rule may only
 * match what no rule has matched yet; a stackable rule may match what neither itself nor an
 * exclusive rule has matched.
 */
public class Source implements Provider {

  private final ItemizationDetails itemizationDetails;
  private final Map<String, BigDecimal> matchedQuantity;
  private final Map<String, Long> discountValue;
  private final Map<String, Boolean> eligible;
  private final List<Provider> parents;

  private BigDecimal matchedExclusive;
  private BigDecimal matchedStackable;

  public Source(ItemizationDetails itemizationDetails) {
    this.itemizationDetails = itemizationDetails;
    this.matchedQuantity = new HashMap<>();
    this.discountValue = new HashMap<>();
    this.eligible = new HashMap<>();
    this.parents = new ArrayList<>();
    this.matchedExclusive = BigDecimal.ZERO;
    this.matchedStackable = BigDecimal.ZERO;
  }

  /** Returns the quantity already matched ahead of the given rule */
  private BigDecimal offset(PricingRuleFacade ruleFacade) {
    // With quantity 5, stackable A matched 2, stackable B matched 1 and exclusive matched 1, an
    // exclusive rule's offset is 3+1=4 and A's offset is 2+1=3.
    if (ruleFacade.getStackable() == PricingRuleFacade.Stackable.EXCLUSIVE) {
      return matchedStackable.add(matchedExclusive);
    }
    return matchedQuantity.get(ruleFacade.getId()).add(matchedExclusive);
  }

  /** Returns the quantity the given rule may still match */
  public BigDecimal matchableQuantity(PricingRuleFacade ruleFacade) {
    // In the same example an exclusive rule may match 5-3-1=1, A may match 5-2-1=2 and B may match
    // 5-1-1=3. A stackable rule needs registerRule first, or the map lookup is null.
    if (ruleFacade.getStackable() == PricingRuleFacade.Stackable.EXCLUSIVE) {
      return itemizationDetails.getQuantity().subtract(matchedStackable).subtract(matchedExclusive);
    }
    return itemizationDetails.getQuantity().subtract(matchedQuantity.get(ruleFacade.getId()))
        .subtract(matchedExclusive);
  }

  /** Shared logic of exhaust and satisfy; they differ only in the quantity limit */
  private List<Candidate> getCandidates(PricingRuleFacade ruleFacade, Map<ClientServerIds, BigDecimal> requested,
      Map<ClientServerIds, BigDecimal> taken, BigDecimal limit, Mode mode, Long minUnitPrice, Long maxUnitPrice) {
    List<Candidate> source = new ArrayList<>();

    // Unregistered or ineligible rules yield no candidates.
    if (!eligible.containsKey(ruleFacade.getId()) || !eligible.get(ruleFacade.getId())) {
      return source;
    }

    final ClientServerIds clientServerIds = itemizationDetails.getClientServerIds();
    final BigDecimal alreadyTaken = MapUtils.fetch(taken, clientServerIds, BigDecimal.ZERO);
    // discountQty ignores taken and limit. availableQty applies both and never drops below zero.
    final BigDecimal discountQty = matchableQuantity(ruleFacade);
    BigDecimal availableQty = matchableQuantity(ruleFacade).subtract(alreadyTaken).max(BigDecimal.ZERO);

    if (limit != null) {
      availableQty = availableQty.min(limit);
    }

    final BigDecimal requestedQty = MapUtils.fetch(requested, clientServerIds, BigDecimal.ZERO);
    // With matchable 5, taken 1, requested 3 and no limit, available is 4, the requested part is 2
    // and the extra part is 2.
    BigDecimal requestedAmount = requestedQty.subtract(alreadyTaken).min(availableQty).max(BigDecimal.ZERO);
    BigDecimal extraAmount = availableQty.subtract(requestedAmount);

    long unitPrice = itemizationDetails.getUnitPrice().getAmount();
    // Unit price bounds only drop the extra part. The requested quantity is kept whatever the
    // price.
    if (minUnitPrice != null && unitPrice < minUnitPrice) {
      extraAmount = BigDecimal.ZERO;
    }
    if (maxUnitPrice != null && unitPrice > maxUnitPrice) {
      extraAmount = BigDecimal.ZERO;
    }
    if (requestedAmount.compareTo(BigDecimal.ZERO) > 0) {
      source.add(new SourceCandidate(itemizationDetails, requestedAmount, offset(ruleFacade), discountQty, discountValue.get(ruleFacade.getId()), true));
    }
    if (extraAmount.compareTo(BigDecimal.ZERO) > 0) {
      source.add(new SourceCandidate(itemizationDetails, extraAmount, offset(ruleFacade), discountQty, discountValue.get(ruleFacade.getId()), false));
    }

    return source;
  }

  @Override
  public List<Candidate> exhaust(PricingRuleFacade ruleFacade, Map<ClientServerIds, BigDecimal> requested,
      Map<ClientServerIds, BigDecimal> taken, BigDecimal limit, Mode mode, Long minUnitPrice, Long maxUnitPrice) {
    return getCandidates(ruleFacade, requested, taken, limit, mode, minUnitPrice, maxUnitPrice);
  }

  @Override
  public List<Candidate> satisfy(PricingRuleFacade ruleFacade, Map<ClientServerIds, BigDecimal> requested,
      Map<ClientServerIds, BigDecimal> taken, Mode mode, Long minUnitPrice, Long maxUnitPrice) {
    return getCandidates(ruleFacade, requested, taken, null, mode, minUnitPrice, maxUnitPrice);
  }

  @Override
  public List<Provider> getChildren() {
    // A source is a leaf.
    return Collections.emptyList();
  }

  @Override
  public List<Provider> getParents() {
    return parents;
  }

  @Override
  public void addParent(Provider p) {
    parents.add(p);
  }

  @Override
  public void clearParents() {
    parents.clear();
  }

  /** Registers a rule with its unit discount value and eligibility before any matches */
  public void registerRule(PricingRuleFacade ruleFacade, long value, boolean eligible) {
    // Registering again resets this rule's count but not the stackable and exclusive totals.
    matchedQuantity.put(ruleFacade.getId(), BigDecimal.ZERO);
    discountValue.put(ruleFacade.getId(), value);
    this.eligible.put(ruleFacade.getId(), eligible);
  }

  /** This registers a match to a specific rule and depending on stackability, marks it as exclusive matched or stackable matched*/
  public void commitMatch(PricingRuleFacade ruleFacade, BigDecimal quantity) {
    matchedQuantity.put(
        ruleFacade.getId(),
        matchedQuantity.get(ruleFacade.getId()).add(quantity)
    );

    // Anything not EXCLUSIVE counts toward the stackable total.
    if (ruleFacade.getStackable() == PricingRuleFacade.Stackable.EXCLUSIVE) {
      matchedExclusive = matchedExclusive.add(quantity);
    } else {
      matchedStackable = matchedStackable.add(quantity);
    }
  }
}
