package com.squareup.log;

import dagger.Binds;

/** Checkout logging of the logged-in scope. */
@dagger.Module
public abstract class CheckoutLogModule {
  @Binds abstract CheckoutInformationEventLogger bindCheckoutInformationEventLogger(
      RealCheckoutInformationEventLogger logger);
}
