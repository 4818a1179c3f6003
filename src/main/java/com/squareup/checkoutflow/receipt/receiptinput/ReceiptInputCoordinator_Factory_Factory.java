/*
 * Builds ReceiptInputCoordinator.Factory objects for dependency injection from four providers: the
 * buyer locale override, the inserting scrubber, the tutorial core and the receipt text helper.
 * The constructor and the static create method only store the providers, and nothing is resolved
 * until get is called. get then pulls one value from each provider and hands them to newInstance.
 * Callers that already hold the four values can call newInstance directly and bypass the
 * providers.
 */
package com.squareup.checkoutflow.receipt.receiptinput;

import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.checkoutflow.receipt.ReceiptTextHelper;
import com.squareup.text.InsertingScrubber;
import com.squareup.tutorialv2.TutorialCore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReceiptInputCoordinator_Factory_Factory implements Factory<ReceiptInputCoordinator.Factory> {
  private final Provider<BuyerLocaleOverride> localeOverrideProvider;

  private final Provider<InsertingScrubber> scrubberProvider;

  private final Provider<TutorialCore> tutorialCoreProvider;

  private final Provider<ReceiptTextHelper> receiptTextHelperProvider;

  public ReceiptInputCoordinator_Factory_Factory(
      Provider<BuyerLocaleOverride> localeOverrideProvider,
      Provider<InsertingScrubber> scrubberProvider, Provider<TutorialCore> tutorialCoreProvider,
      Provider<ReceiptTextHelper> receiptTextHelperProvider) {
    this.localeOverrideProvider = localeOverrideProvider;
    this.scrubberProvider = scrubberProvider;
    this.tutorialCoreProvider = tutorialCoreProvider;
    this.receiptTextHelperProvider = receiptTextHelperProvider;
  }

  /**
   * Providers are read in constructor argument order, and each call yields a fresh Factory built
   * from whatever the providers return at that moment.
   */
  @Override
  public ReceiptInputCoordinator.Factory get() {
    return newInstance(localeOverrideProvider.get(), scrubberProvider.get(), tutorialCoreProvider.get(), receiptTextHelperProvider.get());
  }

  public static ReceiptInputCoordinator_Factory_Factory create(
      Provider<BuyerLocaleOverride> localeOverrideProvider,
      Provider<InsertingScrubber> scrubberProvider, Provider<TutorialCore> tutorialCoreProvider,
      Provider<ReceiptTextHelper> receiptTextHelperProvider) {
    return new ReceiptInputCoordinator_Factory_Factory(localeOverrideProvider, scrubberProvider, tutorialCoreProvider, receiptTextHelperProvider);
  }

  /**
   * Argument order must match the ReceiptInputCoordinator.Factory constructor, since all four
   * values are passed positionally.
   */
  public static ReceiptInputCoordinator.Factory newInstance(BuyerLocaleOverride localeOverride,
      InsertingScrubber scrubber, TutorialCore tutorialCore,
      ReceiptTextHelper receiptTextHelper) {
    return new ReceiptInputCoordinator.Factory(localeOverride, scrubber, tutorialCore, receiptTextHelper);
  }
}
