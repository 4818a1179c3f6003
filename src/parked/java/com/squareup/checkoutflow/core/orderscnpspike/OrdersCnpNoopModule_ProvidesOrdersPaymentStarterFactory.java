/*
 * Dagger factory that supplies an OrdersPaymentStarter by calling providesOrdersPaymentStarter on
 * a held OrdersCnpNoopModule instance. Each get() call goes back to the module, and the result
 * passes through a non-null check.
 */
package com.squareup.checkoutflow.core.orderscnpspike;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrdersCnpNoopModule_ProvidesOrdersPaymentStarterFactory implements Factory<OrdersPaymentStarter> {
  private final OrdersCnpNoopModule module;

  public OrdersCnpNoopModule_ProvidesOrdersPaymentStarterFactory(OrdersCnpNoopModule module) {
    this.module = module;
  }

  @Override
  public OrdersPaymentStarter get() {
    return providesOrdersPaymentStarter(module);
  }

  public static OrdersCnpNoopModule_ProvidesOrdersPaymentStarterFactory create(
      OrdersCnpNoopModule module) {
    return new OrdersCnpNoopModule_ProvidesOrdersPaymentStarterFactory(module);
  }

  public static OrdersPaymentStarter providesOrdersPaymentStarter(OrdersCnpNoopModule instance) {
    // A null from the module makes Dagger's checkNotNull throw NullPointerException with this
    // message rather than hand out null.
    return Preconditions.checkNotNull(instance.providesOrdersPaymentStarter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
