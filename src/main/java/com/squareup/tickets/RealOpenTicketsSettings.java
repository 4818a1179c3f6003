/*
 * Combines server feature flags from Features with the user's stored preferences to answer which
 * open ticket actions are available. Each action check goes through enabledWith or
 * isOpenTicketsEnabled, which calls isOpenTicketsAllowed first, so neither a feature flag nor a
 * preference can turn an action on by itself. The setters write the preferences directly without
 * checking any flag, so a stored true has no effect until the features allow it.
 * onPredefinedTicketsEnabled turns preference changes into an RxJava 1 stream of the combined
 * answer.
 */
package com.squareup.tickets;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.server.Features;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.BackpressureStrategy;

import javax.inject.Inject;
import javax.inject.Provider;

import rx.Observable;

import static com.squareup.settings.server.Features.Feature.OPEN_TICKETS_BULK_DELETE;
import static com.squareup.settings.server.Features.Feature.OPEN_TICKETS_DIP_TAP_TO_CREATE;
import static com.squareup.settings.server.Features.Feature.OPEN_TICKETS_EMPLOYEE_FILTERING;
import static com.squareup.settings.server.Features.Feature.OPEN_TICKETS_MERGE;
import static com.squareup.settings.server.Features.Feature.OPEN_TICKETS_MOBILE;
import static com.squareup.settings.server.Features.Feature.OPEN_TICKETS_SHOW_BETA_OPT_IN;
import static com.squareup.settings.server.Features.Feature.OPEN_TICKETS_SWIPE_TO_CREATE;
import static com.squareup.settings.server.Features.Feature.OPEN_TICKETS_TABLET;
import static com.squareup.settings.server.Features.Feature.OPEN_TICKETS_TRANSFER;
import static com.squareup.settings.server.Features.Feature.PREDEFINED_TICKETS_T2;
import static com.squareup.settings.server.Features.Feature.PREDEFINED_TICKETS_TABLET;
import static com.squareup.settings.server.Features.Feature.SPLIT_TICKET;

/**
 * Open tickets as the account's features allow them and the logged-in user's settings switch them
 * on. Every ticket action needs open tickets allowed and enabled first; predefined tickets need
 * their own feature and setting too.
 */
public class RealOpenTicketsSettings implements OpenTicketsSettings {
  /**
   * Queried by every check rather than read once, so nothing here caches a flag.
   */
  private final Features features;
  /**
   * Read through get() on each isSavedCartsMode call, not once in the constructor.
   */
  private final Provider<Boolean> openTicketsAsSavedCarts;
  /**
   * The user's choice; counts only when isOpenTicketsAllowed is also true.
   */
  private final Preference<Boolean> openTicketsEnabled;
  private final Preference<Boolean> openTicketsAsHomeScreenEnabled;
  private final Preference<Boolean> predefinedTicketsEnabled;
  /**
   * These three counts are read and written as stored, with no bounds check in this class.
   */
  private final LocalSetting<Integer> defaultTicketTemplateCount;
  private final LocalSetting<Integer> maxTicketGroupCount;
  private final LocalSetting<Integer> maxTicketTemplatesPerGroup;

  /**
   * Several parameters share a type, so the qualifier annotations decide which bound preference or
   * setting each one receives.
   */
  @Inject public RealOpenTicketsSettings(Features features,
      @OpenTicketsAsSavedCarts Provider<Boolean> openTicketsAsSavedCarts,
      @OpenTicketsEnabled Preference<Boolean> openTicketsEnabled,
      @OpenTicketsAsHomeScreenEnabled Preference<Boolean> openTicketsAsHomeScreenEnabled,
      @PredefinedTicketsEnabled Preference<Boolean> predefinedTicketsEnabled,
      @DefaultTicketTemplateCount LocalSetting<Integer> defaultTicketTemplateCount,
      @MaxTicketGroupCount LocalSetting<Integer> maxTicketGroupCount,
      @MaxTicketTemplatesPerGroup LocalSetting<Integer> maxTicketTemplatesPerGroup) {
    this.features = features;
    this.openTicketsAsSavedCarts = openTicketsAsSavedCarts;
    this.openTicketsEnabled = openTicketsEnabled;
    this.openTicketsAsHomeScreenEnabled = openTicketsAsHomeScreenEnabled;
    this.predefinedTicketsEnabled = predefinedTicketsEnabled;
    this.defaultTicketTemplateCount = defaultTicketTemplateCount;
    this.maxTicketGroupCount = maxTicketGroupCount;
    this.maxTicketTemplatesPerGroup = maxTicketTemplatesPerGroup;
  }

  /**
   * Either feature is enough: tablet off and mobile on gives true. The user's preference plays no
   * part here.
   */
  @Override public boolean isOpenTicketsAllowed() {
    return features.isEnabled(OPEN_TICKETS_TABLET) || features.isEnabled(OPEN_TICKETS_MOBILE);
  }

  /**
   * Both must hold: a stored true with both features off still gives false.
   */
  @Override public boolean isOpenTicketsEnabled() {
    return isOpenTicketsAllowed() && openTicketsEnabled.get();
  }

  @Override public boolean isOpenTicketsEmployeeFilteringEnabled() {
    // Like the checks below it, this needs open tickets enabled first and then the named feature.
    return enabledWith(OPEN_TICKETS_EMPLOYEE_FILTERING);
  }

  @Override public boolean isSwipeToCreateTicketAllowed() {
    return enabledWith(OPEN_TICKETS_SWIPE_TO_CREATE);
  }

  @Override public boolean isDipTapToCreateTicketAllowed() {
    return enabledWith(OPEN_TICKETS_DIP_TAP_TO_CREATE);
  }

  @Override public boolean isSplitTicketsAllowed() {
    return enabledWith(SPLIT_TICKET);
  }

  @Override public boolean isBulkDeleteAllowed() {
    return enabledWith(OPEN_TICKETS_BULK_DELETE);
  }

  /** Bulk void is a bulk action on the same feature as bulk delete. */
  @Override public boolean isBulkVoidAllowed() {
    // Turning the bulk delete feature on or off changes bulk void as well; they cannot be told
    // apart here.
    return enabledWith(OPEN_TICKETS_BULK_DELETE);
  }

  @Override public boolean isMergeTicketsAllowed() {
    return enabledWith(OPEN_TICKETS_MERGE);
  }

  /** Tickets move between the groups of predefined tickets. */
  @Override public boolean isMoveTicketsAllowed() {
    // isPredefinedTicketsEnabled already requires isOpenTicketsAllowed; isOpenTicketsEnabled adds
    // the user's open tickets preference.
    return isOpenTicketsEnabled() && isPredefinedTicketsEnabled();
  }

  @Override public boolean isTicketTransferAllowed() {
    return enabledWith(OPEN_TICKETS_TRANSFER);
  }

  /** The account status of this build carries no device profile. */
  @Override public boolean isUsingDeviceProfiles() {
    // A constant; no feature or preference can change it.
    return false;
  }

  /** Open tickets presented as saved carts, as the app configures it. */
  @Override public boolean isSavedCartsMode() {
    // The provider's value is ignored while open tickets are not enabled.
    return isOpenTicketsEnabled() && openTicketsAsSavedCarts.get();
  }

  @Override public boolean isPredefinedTicketsAllowed() {
    // The base allowance plus at least one of the two predefined ticket features; the user's
    // preference is checked separately in isPredefinedTicketsEnabled.
    return isOpenTicketsAllowed()
        && (features.isEnabled(PREDEFINED_TICKETS_TABLET)
        || features.isEnabled(PREDEFINED_TICKETS_T2));
  }

  @Override public boolean isPredefinedTicketsEnabled() {
    return isPredefinedTicketsAllowed() && predefinedTicketsEnabled.get();
  }

  @Override public Observable<Boolean> onPredefinedTicketsEnabled() {
    // Each preference emission is replaced by the full recomputed answer, LATEST keeps only the
    // newest value during conversion to an RxJava 1 stream, and distinctUntilChanged drops
    // repeats. For example, with the features off, a preference change from true to false emits
    // false only once. A feature change on its own emits nothing, because only the preference
    // drives the stream.
    return RxJavaInterop.toV1Observable(
        predefinedTicketsEnabled.asObservable().map(enabled -> isPredefinedTicketsEnabled()),
        BackpressureStrategy.LATEST).distinctUntilChanged();
  }

  @Override public boolean shouldShowOptInBetaWarning() {
    return features.isEnabled(OPEN_TICKETS_SHOW_BETA_OPT_IN);
  }

  @Override public void setEnabled(boolean openTicketsEnabled) {
    // Stored even while open tickets are not allowed; isOpenTicketsEnabled stays false until a
    // feature permits it.
    this.openTicketsEnabled.set(openTicketsEnabled);
  }

  @Override public void setPredefinedTicketsEnabled(boolean enabled) {
    predefinedTicketsEnabled.set(enabled);
  }

  @Override public boolean isOpenTicketsAsHomeScreenEnabled() {
    // Also false whenever open tickets are not enabled, whatever was stored.
    return isOpenTicketsEnabled() && openTicketsAsHomeScreenEnabled.get();
  }

  @Override public void setOpenTicketsAsHomeScreenEnabled(boolean enabled) {
    openTicketsAsHomeScreenEnabled.set(enabled);
  }

  @Override public int getDefaultTicketTemplateCount() {
    // Auto-unboxing into int throws NullPointerException if the setting yields null.
    return defaultTicketTemplateCount.get();
  }

  @Override public void setDefaultTicketTemplateCount(int count) {
    // Any int is stored as given, including zero or negative values.
    defaultTicketTemplateCount.set(count);
  }

  @Override public int getMaxTicketGroupCount() {
    return maxTicketGroupCount.get();
  }

  @Override public void setMaxTicketGroupCount(int count) {
    maxTicketGroupCount.set(count);
  }

  @Override public int getMaxTicketTemplatesPerGroup() {
    return maxTicketTemplatesPerGroup.get();
  }

  @Override public void setMaxTicketTemplatesPerGroup(int size) {
    maxTicketTemplatesPerGroup.set(size);
  }

  private boolean enabledWith(Features.Feature feature) {
    // Short-circuit order: when open tickets are not enabled, the feature is not queried at all.
    return isOpenTicketsEnabled() && features.isEnabled(feature);
  }
}
