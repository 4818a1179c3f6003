/*
 * Decides whether comp and void are enabled by combining the VOID_COMP feature flag, the open
 * tickets settings and flags, and whether the two caches hold data. Comp needs only the flag and
 * at least one comp discount. Void also needs void reasons, open tickets enabled and saved-cart
 * mode off. The two sync checks leave out the cache tests, so syncing never depends on the caches
 * already holding data.
 */
package com.squareup.tickets.voidcomp;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.settings.server.Features;
import com.squareup.tickets.OpenTicketEnabledSetting;
import com.squareup.tickets.OpenTicketsAsSavedCarts;

import javax.inject.Inject;
import javax.inject.Provider;

@SingleIn(LoggedInScope.class) public class VoidCompSettings {
  private final Features features;
  private final OpenTicketEnabledSetting openTicketEnabledSetting;
  /**
   * This is read through the provider on every check, so each answer uses the current value.
   */
  private final Provider<Boolean> openTicketsAsSavedCarts;
  private final CompDiscountsCache compDiscountsCache;
  private final VoidReasonsCache voidReasonsCache;

  @Inject VoidCompSettings(Features features,
      OpenTicketEnabledSetting openTicketEnabledSetting,
      @OpenTicketsAsSavedCarts Provider<Boolean> openTicketsAsSavedCarts,
      CompDiscountsCache compDiscountsCache, VoidReasonsCache voidReasonsCache) {
    this.features = features;
    this.openTicketEnabledSetting = openTicketEnabledSetting;
    this.openTicketsAsSavedCarts = openTicketsAsSavedCarts;
    this.compDiscountsCache = compDiscountsCache;
    this.voidReasonsCache = voidReasonsCache;
  }

  public boolean isCompEnabled() {
    return isVoidCompAllowed() && hasCompDiscounts();
  }

  /**
   * Take saved carts as true, with an open tickets flag on and reasons present.
   * isOpenTicketsEnabled is then true by way of saved carts, but the last term makes void false.
   */
  public boolean isVoidEnabled() {
    return isVoidCompAllowed()
        && hasVoidReasons()
        && isOpenTicketsEnabled() && !openTicketsAsSavedCarts.get();
  }

  public boolean shouldSyncCompDiscounts() {
    return isVoidCompAllowed();
  }

  public boolean shouldSyncVoidReasons() {
    return isVoidCompAllowed()
        && isOpenTicketsEnabled();
  }

  public boolean isVoidCompAllowed() {
    return features.isEnabled(Features.Feature.VOID_COMP);
  }

  private boolean hasCompDiscounts() {
    return !compDiscountsCache.isEmpty();
  }

  private boolean hasVoidReasons() {
    return !voidReasonsCache.isEmpty();
  }

  private boolean isOpenTicketsEnabled() {
    // Either setting is enough, but at least one of the three open tickets flags must also be on.
    return (openTicketsAsSavedCarts.get() || openTicketEnabledSetting.getValue())
        && isOpenTicketsFeatureFlagEnabled();
  }

  private boolean isOpenTicketsFeatureFlagEnabled() {
    return features.isEnabled(Features.Feature.OPEN_TICKETS_TABLET)
        || features.isEnabled(Features.Feature.OPEN_TICKETS_MOBILE)
        || features.isEnabled(Features.Feature.OPEN_TICKETS_V2);
  }
}
