package com.squareup.buyer.language;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;

import dagger.Binds;
import dagger.Module;

/**
 * Provides buyer language objects whose lifetime is tied to the logged-in scope.
 * */
@Module
public abstract class BuyerLanguageSelectionLoggedInModule {
  /**
   * One RealBuyerLocaleOverride per logged-in scope, so every injection inside that scope shares
   * its locale state.
   */
  @SingleIn(LoggedInScope.class) @Binds
  abstract BuyerLocaleOverride bindBuyerLocaleOverride(RealBuyerLocaleOverride real);
}
