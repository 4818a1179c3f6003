package com.squareup.log;

/**
 * Checkout logging of the logged-in scope. Empty: it would bind CheckoutInformationEventLogger,
 * whose implementation exists nowhere in this tree.
 */
@dagger.Module
public abstract class CheckoutLogModule {
}
