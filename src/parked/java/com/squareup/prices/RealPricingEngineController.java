package com.squareup.prices;

import com.squareup.checkout.Discounts;
import com.squareup.payment.Order;
import com.squareup.payment.OrderEntryEvents;
import com.squareup.payment.Transaction;
import com.squareup.settings.server.Features;
import com.squareup.thread.Main;
import com.squareup.util.MortarScopesRx1;

import javax.inject.Inject;

import rx.Scheduler;

import shadow.mortar.MortarScope;

/**
 * Applies pricing rules automatically and results in cart changed events if the prices were
 * changed. To prevent infinite loops, ensures that cart changed events coming in via the pricing
 * engine are ignored.
 */
public class RealPricingEngineController implements PricingEngineController {
  private final Scheduler scheduler;
  private final Transaction transaction;
  private final PricingEngineService pricingEngineService;
  private final Features features;
  // Bumped on every cart change so that results computed for an older cart are dropped.
  private long generation = 0;

  @Inject
  public RealPricingEngineController(
      @Main Scheduler scheduler,
      Transaction transaction,
      PricingEngineService pricingEngineService,
      Features features) {
    this.scheduler = scheduler;
    this.transaction = transaction;
    this.pricingEngineService = pricingEngineService;
    this.features = features;
  }

  @Override
  public void onCartChanged(OrderEntryEvents.CartChanged cartChanged) {
    if (cartChanged.viaPricingEngine()) {
      // Cart came out of the pricing engine so there is no work to do.
      return;
    }

    if (!cartChanged.itemsChanged && !cartChanged.discountsChanged) {
      // If items and discounts did not change, we do not need to check the pricing engine again.
      return;
    }

    // Bumped only once items or discounts changed, so a pending result for an older cart is
    // stale, while a change that leaves the pending result valid keeps it.
    generation++;

    Order order = transaction.getOrder();

    // Empty orders and orders with an invoice are left untouched.
    if (order.isEmpty() || order.hasInvoice()) {
      return;
    }

    // Captured so the callback can tell whether another cart change arrived after this request was
    // made.
    long myGeneration = generation;
    pricingEngineService.rulesForOrder(order)
        .observeOn(scheduler)
        .subscribe((PricingEngineServiceResult result) -> {
          // Null means the feature is off. A changed generation means the cart moved on, so this
          // result is dropped.
          if (result != null && generation == myGeneration) {
            if (!result.getCartDiscountsToRemove().isEmpty()) {
              // Remove cart amount discounts that the applicable pricing rules cover.
              transaction.removeDiscountsFromAllItems(
                  Discounts.toIds(result.getCartDiscountsToRemove()),
                  OrderEntryEvents.ChangeSource.PRICING_RULE);
            }
            // Apply any changes to the cart based on rules.
            transaction.applyPricingRuleBlocks(
                result.getCatalogDiscounts(),
                result.getBlocks(),
                result.getWholeBlocks(),
                features.isEnabled(Features.Feature.DISCOUNT_APPLY_MULTIPLE_COUPONS),
                features.isEnabled(Features.Feature.ENABLE_WHOLE_PURCHASE_DISCOUNTS));
          }
        });
  }

  @Override
  public void onEnterScope(MortarScope scope) {
    // The subscription ends when the scope exits, so onExitScope has nothing left to release.
    MortarScopesRx1.unsubscribeOnExit(scope, transaction.cartChanges().subscribe(this::onCartChanged));
  }

  @Override
  public void onExitScope() {
  }
}
