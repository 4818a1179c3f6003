/*
 * Dagger factory that produces a TipCoordinator.Factory from a buyer locale override and the
 * tutorial core. Each get() resolves both providers and constructs a new TipCoordinator.Factory
 * through newInstance. The static create and newInstance methods let component code build the
 * factory, or the product directly from resolved values.
 */
package com.squareup.checkoutflow.core.tip;

import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.tutorialv2.TutorialCore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TipCoordinator_Factory_Factory implements Factory<TipCoordinator.Factory> {
  private final Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider;

  private final Provider<TutorialCore> tutorialCoreProvider;

  public TipCoordinator_Factory_Factory(
      Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider,
      Provider<TutorialCore> tutorialCoreProvider) {
    this.buyerLocaleOverrideProvider = buyerLocaleOverrideProvider;
    this.tutorialCoreProvider = tutorialCoreProvider;
  }

  @Override
  public TipCoordinator.Factory get() {
    // Both dependencies are resolved on every call, so each get() yields a distinct
    // TipCoordinator.Factory.
    return newInstance(buyerLocaleOverrideProvider.get(), tutorialCoreProvider.get());
  }

  public static TipCoordinator_Factory_Factory create(
      Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider,
      Provider<TutorialCore> tutorialCoreProvider) {
    return new TipCoordinator_Factory_Factory(buyerLocaleOverrideProvider, tutorialCoreProvider);
  }

  /**
   * Arguments are passed positionally to the TipCoordinator.Factory constructor, locale override
   * first.
   */
  public static TipCoordinator.Factory newInstance(BuyerLocaleOverride buyerLocaleOverride,
      TutorialCore tutorialCore) {
    return new TipCoordinator.Factory(buyerLocaleOverride, tutorialCore);
  }
}
