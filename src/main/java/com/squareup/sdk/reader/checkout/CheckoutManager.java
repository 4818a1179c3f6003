package com.squareup.sdk.reader.checkout;

import android.content.Context;

import androidx.annotation.NonNull;

import com.squareup.sdk.reader.core.CallbackReference;

/**
 * Entry point for taking payments. The outcome of a checkout arrives through the callbacks added
 * with {@link #addCheckoutActivityCallback(CheckoutActivityCallback)}.
 */
public interface CheckoutManager {
  /**
   * Starts the checkout activity for the given parameters.
   */
  void startCheckoutActivity(@NonNull Context context,
      @NonNull CheckoutParameters checkoutParameters);

  @NonNull CallbackReference addCheckoutActivityCallback(
      @NonNull CheckoutActivityCallback checkoutActivityCallback);
}
