/*
 * Supplies ReceiptErrorDialogFactory.Factory objects for dependency injection by holding a
 * provider of the buyer locale override and passing its current value to the constructor on each
 * request.
 */
package com.squareup.checkoutflow.receipt.receipterrordialog;

import com.squareup.buyer.language.BuyerLocaleOverride;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReceiptErrorDialogFactory_Factory_Factory implements Factory<ReceiptErrorDialogFactory.Factory> {
  private final Provider<BuyerLocaleOverride> localeOverrideProvider;

  public ReceiptErrorDialogFactory_Factory_Factory(
      Provider<BuyerLocaleOverride> localeOverrideProvider) {
    this.localeOverrideProvider = localeOverrideProvider;
  }

  /**
   * Builds a new Factory on every call, asking the provider for a locale override each time rather
   * than keeping one.
   */
  @Override
  public ReceiptErrorDialogFactory.Factory get() {
    return newInstance(localeOverrideProvider.get());
  }

  public static ReceiptErrorDialogFactory_Factory_Factory create(
      Provider<BuyerLocaleOverride> localeOverrideProvider) {
    return new ReceiptErrorDialogFactory_Factory_Factory(localeOverrideProvider);
  }

  public static ReceiptErrorDialogFactory.Factory newInstance(BuyerLocaleOverride localeOverride) {
    return new ReceiptErrorDialogFactory.Factory(localeOverride);
  }
}
