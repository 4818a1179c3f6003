/*
 * Dagger factory that supplies an OrderPaymentWorkflow by calling providesOrderPaymentWorkflow on
 * a held OrdersCnpNoopModule instance. Every get() calls the module again, and the static helper
 * rejects a null result before it can be injected.
 */
package com.squareup.checkoutflow.core.orderscnpspike;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrdersCnpNoopModule_ProvidesOrderPaymentWorkflowFactory implements Factory<OrderPaymentWorkflow> {
  private final OrdersCnpNoopModule module;

  public OrdersCnpNoopModule_ProvidesOrderPaymentWorkflowFactory(OrdersCnpNoopModule module) {
    this.module = module;
  }

  @Override
  public OrderPaymentWorkflow get() {
    return providesOrderPaymentWorkflow(module);
  }

  public static OrdersCnpNoopModule_ProvidesOrderPaymentWorkflowFactory create(
      OrdersCnpNoopModule module) {
    return new OrdersCnpNoopModule_ProvidesOrderPaymentWorkflowFactory(module);
  }

  public static OrderPaymentWorkflow providesOrderPaymentWorkflow(OrdersCnpNoopModule instance) {
    // Dagger's checkNotNull throws NullPointerException with this message if the module returns
    // null, instead of injecting null.
    return Preconditions.checkNotNull(instance.providesOrderPaymentWorkflow(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
