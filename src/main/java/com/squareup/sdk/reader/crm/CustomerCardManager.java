package com.squareup.sdk.reader.crm;

import android.content.Context;

import androidx.annotation.NonNull;

import com.squareup.sdk.reader.core.CallbackReference;

/**
 * Results are not returned from startStoreCardActivity; they arrive through callbacks registered
 * with addStoreCardActivityCallback.
 */
public interface CustomerCardManager {
  /**
   * Add a customer card activity callback that will be notified when the user finishes storing
   * the card.
   */
  @NonNull CallbackReference addStoreCardActivityCallback(
      @NonNull StoreCardActivityCallback callback);

  /**
   * Starts a "store card" activity for the given customer.
   */
  void startStoreCardActivity(@NonNull Context context, @NonNull String customerId);
}
