/*
 * Supplies ReceiptSelectionCoordinator.Factory objects for dependency injection from providers of
 * the buyer locale override, the tutorial core and the receipt text helper. Providers are stored
 * at construction and only resolved in get, which draws one value from each and forwards them to
 * newInstance. newInstance also serves callers that already hold the three values.
 */
package com.squareup.checkoutflow.receipt.receiptselection;

import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.checkoutflow.receipt.ReceiptTextHelper;
import com.squareup.tutorialv2.TutorialCore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReceiptSelectionCoordinator_Factory_Factory implements Factory<ReceiptSelectionCoordinator.Factory> {
  private final Provider<BuyerLocaleOverride> localeOverrideProvider;

  private final Provider<TutorialCore> tutorialCoreProvider;

  private final Provider<ReceiptTextHelper> receiptTextHelperProvider;

  public ReceiptSelectionCoordinator_Factory_Factory(
      Provider<BuyerLocaleOverride> localeOverrideProvider,
      Provider<TutorialCore> tutorialCoreProvider,
      Provider<ReceiptTextHelper> receiptTextHelperProvider) {
    this.localeOverrideProvider = localeOverrideProvider;
    this.tutorialCoreProvider = tutorialCoreProvider;
    this.receiptTextHelperProvider = receiptTextHelperProvider;
  }

  /**
   * Every call constructs a new Factory; the providers decide whether the three dependencies are
   * shared or freshly made.
   */
  @Override
  public ReceiptSelectionCoordinator.Factory get() {
    return newInstance(localeOverrideProvider.get(), tutorialCoreProvider.get(), receiptTextHelperProvider.get());
  }

  public static ReceiptSelectionCoordinator_Factory_Factory create(
      Provider<BuyerLocaleOverride> localeOverrideProvider,
      Provider<TutorialCore> tutorialCoreProvider,
      Provider<ReceiptTextHelper> receiptTextHelperProvider) {
    return new ReceiptSelectionCoordinator_Factory_Factory(localeOverrideProvider, tutorialCoreProvider, receiptTextHelperProvider);
  }

  /**
   * Arguments go to the Factory constructor in the same order they are received.
   */
  public static ReceiptSelectionCoordinator.Factory newInstance(BuyerLocaleOverride localeOverride,
      TutorialCore tutorialCore, ReceiptTextHelper receiptTextHelper) {
    return new ReceiptSelectionCoordinator.Factory(localeOverride, tutorialCore, receiptTextHelper);
  }
}
