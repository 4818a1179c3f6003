/*
 * Dagger factory for the nested ReceiptCompleteCoordinator.Factory, built from a buyer locale
 * override, a receipt tutorial, the tutorial core and a receipt text helper. The name repeats the
 * Factory suffix because the injected type is itself a nested class called Factory. The providers
 * are kept as given and resolved only when get() runs, and each call produces a new coordinator
 * factory. create() wraps the constructor without resolving anything.
 */
package com.squareup.checkoutflow.receipt.receiptcomplete;

import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.checkoutflow.receipt.ReceiptTextHelper;
import com.squareup.checkoutflow.receipttutorial.ReceiptTutorial;
import com.squareup.tutorialv2.TutorialCore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReceiptCompleteCoordinator_Factory_Factory implements Factory<ReceiptCompleteCoordinator.Factory> {
  private final Provider<BuyerLocaleOverride> overrideProvider;

  private final Provider<ReceiptTutorial> tutorialProvider;

  private final Provider<TutorialCore> coreProvider;

  private final Provider<ReceiptTextHelper> helperProvider;

  public ReceiptCompleteCoordinator_Factory_Factory(
      Provider<BuyerLocaleOverride> overrideProvider, Provider<ReceiptTutorial> tutorialProvider,
      Provider<TutorialCore> coreProvider, Provider<ReceiptTextHelper> helperProvider) {
    this.overrideProvider = overrideProvider;
    this.tutorialProvider = tutorialProvider;
    this.coreProvider = coreProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public ReceiptCompleteCoordinator.Factory get() {
    // The four providers are resolved left to right on every call, so a provider that throws stops
    // construction before the nested Factory is built.
    return newInstance(overrideProvider.get(), tutorialProvider.get(), coreProvider.get(), helperProvider.get());
  }

  public static ReceiptCompleteCoordinator_Factory_Factory create(
      Provider<BuyerLocaleOverride> overrideProvider, Provider<ReceiptTutorial> tutorialProvider,
      Provider<TutorialCore> coreProvider, Provider<ReceiptTextHelper> helperProvider) {
    return new ReceiptCompleteCoordinator_Factory_Factory(overrideProvider, tutorialProvider, coreProvider, helperProvider);
  }

  public static ReceiptCompleteCoordinator.Factory newInstance(BuyerLocaleOverride override, ReceiptTutorial tutorial,
      TutorialCore core, ReceiptTextHelper helper) {
    // Values go to the nested Factory's constructor in this order, so changes to that
    // constructor's parameters must be mirrored here, in get() and in the provider fields.
    return new ReceiptCompleteCoordinator.Factory(override, tutorial, core, helper);
  }
}
