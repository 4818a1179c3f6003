package com.squareup.prices;

import com.squareup.payment.OrderEntryEvents;

import shadow.mortar.Scoped;

/**
 * Controls the engine that applies pricing rules to orders automatically.
 */
public interface PricingEngineController extends Scoped {
  /**
   * Apply pricing engine rules to the current order after a cart change. Can manipulate the order.
   */
  void onCartChanged(OrderEntryEvents.CartChanged cartChanged);
}
