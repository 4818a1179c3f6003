/*
 * Supplies ReceiptSmsMarketingPromptCoordinator.Factory objects for dependency injection, wrapping
 * a single provider of the buyer locale override that is queried each time get runs.
 */
package com.squareup.checkoutflow.receipt.receiptsmsmarketingprompt;

import com.squareup.buyer.language.BuyerLocaleOverride;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReceiptSmsMarketingPromptCoordinator_Factory_Factory implements Factory<ReceiptSmsMarketingPromptCoordinator.Factory> {
  private final Provider<BuyerLocaleOverride> localeOverrideProvider;

  public ReceiptSmsMarketingPromptCoordinator_Factory_Factory(
      Provider<BuyerLocaleOverride> localeOverrideProvider) {
    this.localeOverrideProvider = localeOverrideProvider;
  }

  @Override
  public ReceiptSmsMarketingPromptCoordinator.Factory get() {
    return newInstance(localeOverrideProvider.get());
  }

  /**
   * Each call makes a new wrapper around the given provider; the provider is only stored here and
   * is resolved later, when get runs.
   */
  public static ReceiptSmsMarketingPromptCoordinator_Factory_Factory create(
      Provider<BuyerLocaleOverride> localeOverrideProvider) {
    return new ReceiptSmsMarketingPromptCoordinator_Factory_Factory(localeOverrideProvider);
  }

  public static ReceiptSmsMarketingPromptCoordinator.Factory newInstance(
      BuyerLocaleOverride localeOverride) {
    return new ReceiptSmsMarketingPromptCoordinator.Factory(localeOverride);
  }
}
