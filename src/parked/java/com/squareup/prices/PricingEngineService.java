/*
 * Runs the pricing engine over an order and gathers its output into one
 * PricingEngineServiceResult, or emits null when the pricing engine feature is off. The engine
 * runs once, and its blocks feed two steps: one picks cart amount discounts the applicable rules
 * cover, the other loads those rules' catalog discounts. Every stream is cached so each step runs
 * once although several consumers subscribe.
 */
package com.squareup.prices;

import com.squareup.checkout.Discount;
import com.squareup.cogs.Cogs;
import com.squareup.money.MoneyBuilder;
import com.squareup.payment.Order;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.common.Money;
import com.squareup.settings.server.Features;
import com.squareup.shared.catalog.models.CatalogDiscount;
import com.squareup.shared.pricing.engine.PricingEngine;
import com.squareup.shared.pricing.engine.PricingEngineResult;
import com.squareup.shared.pricing.engine.catalog.client.CatalogWrapper;
import com.squareup.shared.pricing.engine.clienthelpers.ItemizationDetailsLoader;
import com.squareup.shared.pricing.engine.rules.ApplicationBlock;
import com.squareup.shared.pricing.engine.rules.ApplicationWholeBlock;
import com.squareup.thread.Main;
import com.squareup.util.Clock;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import rx.Scheduler;
import rx.Single;
import rx.SingleSubscriber;

public class PricingEngineService {
  private final SimpleDateFormat LEGACY_DATE_FORMAT = new SimpleDateFormat(
      "yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
  private final Clock clock;
  private final Cogs cogs;
  private final Features features;
  private final ItemizationDetailsLoader detailsLoader;
  private final PricingEngine pricingEngine;
  private final Scheduler mainScheduler;

  @Inject
  public PricingEngineService(Clock clock, Cogs cogs, Features features,
      ItemizationDetailsLoader detailsLoader, PricingEngine pricingEngine,
      @Main Scheduler mainScheduler) {
    this.clock = clock;
    this.cogs = cogs;
    this.features = features;
    this.detailsLoader = detailsLoader;
    this.pricingEngine = pricingEngine;
    this.mainScheduler = mainScheduler;
  }

  /**
   * Given an order, return a {@link PricingEngineServiceResult} that can be used to apply pricing
   * rules to that order.
   */
  public Single<PricingEngineServiceResult> rulesForOrder(Order order) {
    // With the feature off the Single emits null rather than failing, and
    // RealPricingEngineController skips null results.
    if (!features.isEnabled(Features.Feature.USE_PRICING_ENGINE)) {
      return Single.just(null);
    }

    // One zero amount in the order's currency is passed for all three money arguments when the
    // cart proto is built.
    Money money = MoneyBuilder.of(0L, order.getCurrencyCode());
    Cart cart = order.getCartProtoForBill(money, money, money);
    List itemizationDetails =
        detailsLoader.load(cart, LEGACY_DATE_FORMAT);

    // The engine callback completes the Single; cache makes applyRules run once even though this
    // stream is mapped and zipped twice below.
    Single<PricingEngineResult> results =
        Single.create(
            (SingleSubscriber<? super PricingEngineResult> subscriber) -> {
              pricingEngine.applyRules(clock.getTimeZone(),
                  new CatalogWrapper(cogs), itemizationDetails,
                  blockResult -> subscriber.onSuccess(blockResult.get()));
            }).cache();

    // Collects every discount id named by either kind of block: blocks naming A and B plus a whole
    // block naming C give {A, B, C}, and duplicate ids collapse.
    Single<Set<String>> applicablePricingRuleIds = results
        .map(pricingEngineResult -> {
          Set<String> discountIds = new HashSet<>();

          for (List<ApplicationBlock> blocks : pricingEngineResult.getBlocks().values()) {
            for (ApplicationBlock block : blocks) {
              discountIds.addAll(block.getDiscountIds());
            }
          }

          for (ApplicationWholeBlock wholeBlock : pricingEngineResult.getWholePurchaseApplications()) {
            discountIds.add(wholeBlock.getDiscountId());
          }

          return discountIds;
        }).cache();

    // Only amount discounts are marked: with rule ids {A, B, C}, an amount discount whose catalog
    // id is B is removed, while a non-amount discount with id B, or any discount with id D, stays.
    Single<Set<Discount>> cartDiscountsToRemove = applicablePricingRuleIds
        .map(applicablePricingRuleIds2 -> {
          Set<Discount> discountsToRemove = new HashSet<>();

          for (Discount orderDiscount : order.getAddedCouponsAndCartScopeDiscounts().values()) {
            if (applicablePricingRuleIds2.contains(orderDiscount.getCatalogId())) {
              if (orderDiscount.isAmountDiscount()) {
                discountsToRemove.add(orderDiscount);
              }
            }
          }

          return discountsToRemove;
        }).cache();

    Single<Map<String, CatalogDiscount>> catalogDiscounts = applicablePricingRuleIds
        .flatMap((Set<String> applicablePricingRulesIds2) -> {
          // An empty id set skips the catalog query and yields an empty map; otherwise the lookup
          // result is delivered on the main scheduler.
          if(applicablePricingRulesIds2.isEmpty()) {
            return Single.just(Collections.<String, CatalogDiscount>emptyMap());
          }else {
            return cogs.asSingle(local -> local.findObjectsByIds(CatalogDiscount.class,
                applicablePricingRulesIds2)).observeOn(mainScheduler);
          }
        }).cache();

    // Each zip waits for its source and sets one field on the same builder, so build runs only
    // once the engine result, the removal set and the catalog discounts are all ready; an error in
    // any of them fails the whole Single.
    return Single.just(new PricingEngineServiceResult.Builder().setOrder(order))
        .zipWith(results, (builder, result) -> builder.setBlocks(result.getBlocks()))
        .zipWith(results, (builder, result) ->
            builder.setWholeBlocks(result.getWholePurchaseApplications()))
        .zipWith(cartDiscountsToRemove, PricingEngineServiceResult.Builder::setCartDiscountsToRemove)
        .zipWith(catalogDiscounts, PricingEngineServiceResult.Builder::setCatalogDiscounts)
        .map(PricingEngineServiceResult.Builder::build)
        .cache();
  }
}
