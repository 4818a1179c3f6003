/*
 * Builds VoidCompSettings from five providers. get resolves four of them on each call. It passes
 * the saved-carts provider itself, so the built settings read that boolean each time they check
 * it. create only wraps the given providers. newInstance builds directly from values that are
 * already resolved.
 */
package com.squareup.tickets.voidcomp;

import com.squareup.settings.server.Features;
import com.squareup.tickets.OpenTicketEnabledSetting;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoidCompSettings_Factory implements Factory<VoidCompSettings> {
  private final Provider<Features> featuresProvider;

  private final Provider<OpenTicketEnabledSetting> openTicketEnabledSettingProvider;

  /**
   * Unlike the other providers, this one is never resolved here. It is passed through as-is so the
   * value stays live.
   */
  private final Provider<Boolean> openTicketsAsSavedCartsProvider;

  private final Provider<CompDiscountsCache> compDiscountsCacheProvider;

  private final Provider<VoidReasonsCache> voidReasonsCacheProvider;

  public VoidCompSettings_Factory(Provider<Features> featuresProvider,
      Provider<OpenTicketEnabledSetting> openTicketEnabledSettingProvider,
      Provider<Boolean> openTicketsAsSavedCartsProvider,
      Provider<CompDiscountsCache> compDiscountsCacheProvider,
      Provider<VoidReasonsCache> voidReasonsCacheProvider) {
    this.featuresProvider = featuresProvider;
    this.openTicketEnabledSettingProvider = openTicketEnabledSettingProvider;
    this.openTicketsAsSavedCartsProvider = openTicketsAsSavedCartsProvider;
    this.compDiscountsCacheProvider = compDiscountsCacheProvider;
    this.voidReasonsCacheProvider = voidReasonsCacheProvider;
  }

  /**
   * Each call constructs a new VoidCompSettings, and this factory keeps no instance between calls.
   */
  @Override public VoidCompSettings get() {
    return newInstance(featuresProvider.get(), openTicketEnabledSettingProvider.get(),
        openTicketsAsSavedCartsProvider, compDiscountsCacheProvider.get(),
        voidReasonsCacheProvider.get());
  }

  /**
   * No provider is resolved here. The providers are stored for later calls to get.
   */
  public static VoidCompSettings_Factory create(
      Provider<Features> featuresProvider,
      Provider<OpenTicketEnabledSetting> openTicketEnabledSettingProvider,
      Provider<Boolean> openTicketsAsSavedCartsProvider,
      Provider<CompDiscountsCache> compDiscountsCacheProvider,
      Provider<VoidReasonsCache> voidReasonsCacheProvider) {
    return new VoidCompSettings_Factory(featuresProvider, openTicketEnabledSettingProvider,
        openTicketsAsSavedCartsProvider, compDiscountsCacheProvider, voidReasonsCacheProvider);
  }

  /**
   * Constructs the settings directly from the given values. It bypasses the stored providers
   * except for the saved-carts provider passed in.
   */
  public static VoidCompSettings newInstance(Features features,
      OpenTicketEnabledSetting openTicketEnabledSetting,
      Provider<Boolean> openTicketsAsSavedCarts,
      CompDiscountsCache compDiscountsCache,
      VoidReasonsCache voidReasonsCache) {
    return new VoidCompSettings(features, openTicketEnabledSetting, openTicketsAsSavedCarts,
        compDiscountsCache, voidReasonsCache);
  }
}
