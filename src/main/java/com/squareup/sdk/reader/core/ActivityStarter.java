package com.squareup.sdk.reader.core;

import com.squareup.sdk.reader.checkout.CheckoutParameters;

/**
 * Starts the SDK's activities for a result; the result fragment does this for the managers.
 */
public interface ActivityStarter {
  void startCheckoutActivity(CheckoutParameters checkoutParameters);

  void startStoreCardActivity(String customerId);

  void startReaderSettingsActivity();
}
