/*
 * Takes a cart's itemizations, loads the pricing rules active over the span in which items were
 * added, searches them for the best rule applications, and splits the winners into line-item and
 * whole-purchase results. applyRules records cart metrics first, then hands a task to
 * catalog.execute; that task runs loadRulesAndSearch against the local catalog and reports
 * committed metrics to analytics before the callback gets the result. A per-instance blacklist,
 * filled by blacklist() and emptied by clearBlacklist(), is passed to every search build. A
 * bounded LRU cache of time period checks is likewise shared by every search this engine runs.
 */
package com.squareup.shared.pricing.engine;

import com.squareup.shared.catalog.CatalogCallback;
import com.squareup.shared.catalog.logging.Clock;
import com.squareup.shared.i18n.Localizer;
import com.squareup.shared.pricing.engine.analytics.PricingAnalytics;
import com.squareup.shared.pricing.engine.catalog.CatalogFacade;
import com.squareup.shared.pricing.engine.catalog.CatalogTaskFacade;
import com.squareup.shared.pricing.engine.catalog.models.PricingRuleFacade;
import com.squareup.shared.pricing.engine.rules.ApplicationWholeBlock;
import com.squareup.shared.pricing.engine.rules.RuleApplication;
import com.squareup.shared.pricing.engine.rules.RuleSet;
import com.squareup.shared.pricing.engine.rules.RuleSetLoader;
import com.squareup.shared.pricing.engine.rules.RuleSetLoaderImpl;
import com.squareup.shared.pricing.engine.search.ItemizationDetails;
import com.squareup.shared.pricing.engine.search.MetricsInProgress;
import com.squareup.shared.pricing.engine.search.Search;
import com.squareup.shared.pricing.engine.search.SearchLoader;
import com.squareup.shared.pricing.engine.util.Comparator;
import com.squareup.shared.pricing.models.ClientServerIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * The default and most common implementation of {@link PricingEngine}.
 */
public class PricingEngineImpl implements PricingEngine {
  /**
   * Maps a discount id to the itemizations it must not be applied to; each set is a TreeSet
   * ordered by Comparator.forClientServerIds, so ids that compare equal are kept once.
   */
  private final Map<String, Set<ClientServerIds>> blacklist;
  private final RuleSetLoader ruleSetLoader;
  private final SearchLoader searchLoader;
  private final Clock clock;
  private final PricingAnalytics analytics;
  private final Localizer localizer;

  /**
   * The map is access-ordered, so even a get reorders entries; the synchronized wrapper guards
   * those changes. It is handed to every searchLoader.load call, so cached answers outlive a
   * single search and are dropped only when the 30000-entry limit evicts them.
   */
  private final Map<String, Boolean> timePeriodVerificationCache = Collections.synchronizedMap(
      new SimpleLRUMap<String, Boolean>(30000, 0.75f, true));

  public PricingEngineImpl(RuleSetLoader ruleSetLoader, SearchLoader searchLoader, Clock clock,
      PricingAnalytics analytics, Localizer localizer) {
    this.ruleSetLoader = ruleSetLoader;
    this.searchLoader = searchLoader;
    this.clock = clock;
    this.analytics = analytics;
    this.blacklist = new HashMap<>();
    this.localizer = localizer;
  }

  /**
   * Leaves the localizer null.
   */
  public PricingEngineImpl(RuleSetLoader ruleSetLoader, SearchLoader searchLoader, Clock clock,
      PricingAnalytics analytics) {
    this(ruleSetLoader, searchLoader, clock, analytics, null);
  }

  /**
   * The recommended way to construct a new instance in most circumstances.
   *
   * @param clock     used for timing the search.
   * @param analytics used for reporting search results.
   * @return an instance of {@code PricingEngine}.
   */
  public static PricingEngineImpl newPricingEngine(Clock clock, PricingAnalytics analytics) {
    // Uses the default rule set and search loaders and no localizer.
    return new PricingEngineImpl(new RuleSetLoaderImpl(), new SearchLoader(), clock, analytics);
  }

  /**
   * The top level implementation method for executing a search.
   *
   * @param localCatalog The catalog to use
   * @param itemizations The items in the purchase
   * @param overridePasscodes Passcodes manually entered by the seller that would allow the rules to apply
   * @param metrics keeps track of metrics related to this search.
   */
  private PricingEngineResult loadRulesAndSearch(CatalogFacade.Local localCatalog,
      List<ItemizationDetails> itemizations, Set<String> overridePasscodes, MetricsInProgress metrics, TimeZone timeZone) {
    // The earliest and latest add times bound which rules the loader treats as valid for this
    // cart.
    Date earliestAdded = ItemizationDetails.earliestAdded(itemizations);
    Date latestAdded = ItemizationDetails.latestAdded(itemizations);
    // Loader timing covers both loading the rule set and building the search; search timing below
    // covers only bestApplications.
    metrics.startLoader();
    RuleSet ruleSet = ruleSetLoader.load(localCatalog, timeZone, overridePasscodes, earliestAdded, latestAdded);
    metrics.recordRuleSet(ruleSet);
    Search search = searchLoader.load(localCatalog, ruleSet, timePeriodVerificationCache)
        .build(metrics, itemizations, timeZone, clock, blacklist);
    metrics.stopLoader();
    // Save the winning applications.
    metrics.startSearch();
    List<RuleApplication> appliedRules = search.bestApplications();
    metrics.stopSearch();
    // Each application is routed by its rule's target scope; one whose scope matches neither
    // LINE_ITEM nor WHOLE_PURCHASE lands in neither list.
    List<RuleApplication> lineItemRuleApplications = getLineItemApplications(appliedRules);
    List<ApplicationWholeBlock> wholePurchaseRuleApplications = getWholePurchaseApplications(itemizations, appliedRules);
    search.breakCycles();
    return new PricingEngineResult(wholePurchaseRuleApplications, lineItemRuleApplications);
  }

  private List<RuleApplication> getLineItemApplications(List<RuleApplication> appliedRules) {
    List<RuleApplication> lineItemRuleApplications = new ArrayList<>();
    for (RuleApplication appliedRule : appliedRules) {
      if (appliedRule.getRule().getDiscountTargetScope() == PricingRuleFacade.DiscountTargetScope.LINE_ITEM) {
        lineItemRuleApplications.add(appliedRule);
      }
    }
    return lineItemRuleApplications;
  }

  /**
   * For each whole-purchase winner, scans every itemization and keeps those that blacklist the
   * rule's discount id. For example, with two itemizations where only the second blacklists
   * discount D, the block for D's rule carries just the second one's ids.
   */
  private List<ApplicationWholeBlock> getWholePurchaseApplications(List<ItemizationDetails> itemizations, List<RuleApplication> appliedRules) {
    List<ApplicationWholeBlock> wholePurchaseRuleApplications = new ArrayList<>();
    for (RuleApplication appliedRule : appliedRules) {
      if (appliedRule.getRule().getDiscountTargetScope() == PricingRuleFacade.DiscountTargetScope.WHOLE_PURCHASE) {
        Set<ClientServerIds> blacklistedItemizations = new HashSet<>();
        for (ItemizationDetails anItemization : itemizations) {
          if (anItemization.getBlacklistedDiscounts().contains(appliedRule.getRule().getDiscountId())) {
            blacklistedItemizations.add(anItemization.getClientServerIds());
          }
        }
        wholePurchaseRuleApplications.add(new ApplicationWholeBlock(appliedRule.getRule().getId(), appliedRule.getRule().getDiscountId(), blacklistedItemizations));
      }
    }
    return wholePurchaseRuleApplications;
  }

  @Override
  public void applyRules(TimeZone timeZone, CatalogFacade catalog, List<ItemizationDetails> itemizations,
      final CatalogCallback<PricingEngineResult> callback) {
    // Delegates with an empty passcode set, so no passcode-gated rules are unlocked.
    applyRules(timeZone, catalog, itemizations, Collections.<String>emptySet(), callback);
  }

  @Override
  public void applyRules(TimeZone timeZone, CatalogFacade catalog,
                         List<ItemizationDetails> itemizations,
                         Set<String> overridePasscodes,
                         final CatalogCallback<PricingEngineResult> callback) {
    // Setup metrics code.
    final MetricsInProgress metrics = new MetricsInProgress(this.clock);
    // The clock starts before the empty-cart check, but an empty cart never reaches commit, so no
    // analytics event is sent for it.
    metrics.startClock();
    // Empty result to use for an empty cart
    final PricingEngineResult result = new PricingEngineResult(
        Collections.<ApplicationWholeBlock>emptyList(), Collections.<RuleApplication>emptyList());

    // If we are asked to run with an empty cart, do nothing.
    if (itemizations == null || itemizations.size() == 0) {
      // An empty or null cart gets the empty result through the callback without touching the
      // catalog.
      callback.call(() -> result);
      return;
    }

    // The currency for the metrics comes only from the first itemization's unit price.
    metrics.setCurrency(itemizations.get(0).getUnitPrice().getCurrency());
    metrics.recordItemizations(itemizations);
    catalog.execute(new CatalogTaskFacade<PricingEngineResult>() {
      @Override public PricingEngineResult perform(CatalogFacade.Local catalogLocal) {
        PricingEngineResult result = loadRulesAndSearch(catalogLocal, itemizations, overridePasscodes, metrics, timeZone);
        // Total time is stopped inside the task, after the search and result split finish.
        metrics.stopClock();
        // With no analytics, the metrics are never committed.
        if (PricingEngineImpl.this.analytics != null) {
          PricingEngineImpl.this.analytics.onRuleSearch(metrics.commit());
        }
        return result;
      }
    }, callback);
  }

  @Override
  public void blacklist(String discountId, String itemizationClientId,
      String itemizationServerId) {
    // Creates the discount's set on first use.
    if (!blacklist.containsKey(discountId)) {
      blacklist.put(discountId, new TreeSet<ClientServerIds>(Comparator::forClientServerIds));
    }
    ClientServerIds key = new ClientServerIds(itemizationClientId, itemizationServerId);
    blacklist.get(discountId).add(key);
  }

  @Override
  public void clearBlacklist() {
    blacklist.clear();
  }

  /**
   * With accessOrder true, each get or put moves an entry to the newest end. After each insert,
   * removeEldestEntry drops the least recently used entry once size exceeds capacity; with
   * capacity 30000, adding entry 30001 evicts the entry least recently touched.
   */
  private class SimpleLRUMap<K, V> extends LinkedHashMap<K, V> {
    final int capacity;

    public SimpleLRUMap(int capacity, float loadFactor, boolean accessOrder) {
      super(capacity, loadFactor, accessOrder);
      this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> entry) {
      return size() > capacity;
    }
  }
}
