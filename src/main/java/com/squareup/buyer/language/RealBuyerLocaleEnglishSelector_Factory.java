/*
 * Dagger factory that builds a new RealBuyerLocaleEnglishSelector on each get, resolving its
 * single BuyerLocaleOverride dependency from the stored provider at that moment.
 */
package com.squareup.buyer.language;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealBuyerLocaleEnglishSelector_Factory implements Factory<RealBuyerLocaleEnglishSelector> {
  private final Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider;

  public RealBuyerLocaleEnglishSelector_Factory(
      Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider) {
    this.buyerLocaleOverrideProvider = buyerLocaleOverrideProvider;
  }

  @Override
  public RealBuyerLocaleEnglishSelector get() {
    // The override is resolved per call, so no selector built here holds an override obtained
    // before it was requested.
    return newInstance(buyerLocaleOverrideProvider.get());
  }

  public static RealBuyerLocaleEnglishSelector_Factory create(
      Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider) {
    return new RealBuyerLocaleEnglishSelector_Factory(buyerLocaleOverrideProvider);
  }

  public static RealBuyerLocaleEnglishSelector newInstance(
      BuyerLocaleOverride buyerLocaleOverride) {
    return new RealBuyerLocaleEnglishSelector(buyerLocaleOverride);
  }
}
