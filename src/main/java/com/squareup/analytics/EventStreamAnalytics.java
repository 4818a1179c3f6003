/*
 * Implements Analytics by fanning each call out to two event pipelines, the legacy v1 EventStream
 * and EventstreamV2. The v1 subject lives in one shared Subject.Builder that setUser,
 * setAnonymizedUserToken and clearUser mutate and rebuild, so fields set earlier persist into
 * later subjects. The v2 subject is carried as common properties instead. The constructor seeds
 * both pipelines with a logged-out subject, the stored anonymized token and the cached advertising
 * id, so events logged before login still carry them. Every enum-name logger funnels through one
 * private helper into v1.
 */
package com.squareup.analytics;

import android.location.Location;

import androidx.annotation.Nullable;

import com.squareup.analytics.event.ViewEvent;
import com.squareup.analytics.event.v1.CrashEvent;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;
import com.squareup.eventstream.v2.AppEvent;
import com.squareup.eventstream.v2.EventstreamV2;
import com.squareup.protos.eventstream.v1.Subject;
import com.squareup.settings.AdId;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.OnboardRedirect;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;

import shadow.timber.log.Timber;

@SingleIn(AppScope.class)
public class EventStreamAnalytics implements Analytics {

  /**
   * Null country code written to the v2 subject property whenever no user is set.
   */
  private static final String ES2_NO_COUNTRY = null;
  /**
   * Placeholder user and merchant token used while logged out, both in the v1 subject and by
   * clearUser for v2.
   */
  private static final String LOGGED_OUT_TOKEN = "ANONYMOUS";

  private final EventStream eventstream;
  private final EventstreamV2 eventStreamV2;
  private final Provider<Locale> localeProvider;
  /**
   * Persists the anonymized user token; it is read once at construction and rewritten by
   * setAnonymizedUserToken.
   */
  private final LocalSetting<String> onboardRedirectSettings;
  /**
   * Persists the advertising id, so the next construction can seed both pipelines with it.
   */
  private final LocalSetting<String> adIdCache;

  /**
   * Shared v1 subject state. Each update mutates it and then rebuilds, so fields not touched keep
   * their earlier values; for example, the anonymized token survives setUser.
   */
  private final Subject.Builder subjectBuilder;

  @Inject public EventStreamAnalytics(EventStream eventstream, EventstreamV2 eventStreamV2,
      Provider<Locale> localeProvider, @OnboardRedirect LocalSetting<String> onboardRedirectSettings,
      @AdId LocalSetting<String> adIdCache) {
    this.eventstream = eventstream;
    this.eventStreamV2 = eventStreamV2;
    this.localeProvider = localeProvider;
    this.onboardRedirectSettings = onboardRedirectSettings;
    this.adIdCache = adIdCache;
    String anonymousVisitorToken = this.onboardRedirectSettings.get("");
    // Helpers called before subjectBuilder is assigned below may only touch v2 state or settings,
    // since the final builder field is still null at this point.
    setSubjectAnonymousToken(anonymousVisitorToken);
    setEs2Subject("ANONYMOUS", "ANONYMOUS", ES2_NO_COUNTRY);

    // Seed ID with stored value
    setAdvertisingId(adIdCache.get());

    // Set ES.0 for default event library behavior.
    subjectBuilder = new Subject.Builder().user_token(LOGGED_OUT_TOKEN)
        .anonymized_user_token(anonymousVisitorToken);
    // Publishes the initial v1 subject: the logged-out user token plus the stored anonymized
    // token, with no merchant or country set.
    this.eventstream.state().setSubject(subjectBuilder.build());
  }

  /**
   * Runs on each activity start, so both pipelines pick up the current locale; the provider is
   * queried separately for each pipeline.
   */
  @Override public void onActivityStart() {
    // Set the Locale we currently define.
    eventstream.state().setLocale(localeProvider.get());
    eventStreamV2.state().setLocale(localeProvider.get());
  }

  /**
   * Common properties are mirrored to both pipelines, so events from either one carry them;
   * clearCommonProperty removes them from both.
   */
  @Override public void setCommonProperty(String key, String value) {
    eventstream.state().setCommonProperty(key, value);
    eventStreamV2.state().setCommonProperty(key, value);
  }

  @Override public void clearCommonProperty(String key) {
    eventstream.state().clearCommonProperty(key);
    eventStreamV2.state().clearCommonProperty(key);
  }

  /**
   * The v2 subject goes in as three common properties. The v1 builder keeps its anonymized token
   * and gains the country, user and merchant tokens.
   */
  @Override
  public void setUser(String userToken, String merchantToken, String accountCountryCode) {
    // DO NOT INPUT MONEY INFORMATION HERE
    // set subject for specific events
    setEs2Subject(userToken, merchantToken, accountCountryCode);

    // (ES.0) All events after a user logs in should have subject
    // country code, user_token, and merchant_token populated.
    subjectBuilder.account_country_code(accountCountryCode)
        .user_token(userToken)
        .merchant_token(merchantToken);

    eventstream.state().setSubject(subjectBuilder.build());
  }

  /**
   * Stores the token for later constructions, then updates it both in the v2 common property and
   * in the v1 subject.
   */
  @Override public void setAnonymizedUserToken(String anonymizedUserToken) {
    onboardRedirectSettings.set(anonymizedUserToken);
    setSubjectAnonymousToken(anonymizedUserToken);

    subjectBuilder.anonymized_user_token(anonymizedUserToken);
    eventstream.state().setSubject(subjectBuilder.build());
  }

  /*
   After logging out, events are no longer associated with the user's token,
   so they cannot be connected to a specific visitor.
  */
  @Override
  public void clearUser() {
    // Resets the v2 user and merchant tokens to the placeholder and the v2 country to null.
    setEs2Subject(LOGGED_OUT_TOKEN, LOGGED_OUT_TOKEN, ES2_NO_COUNTRY);
    EventStream.CurrentState state = eventstream.state();
    // remove anything that had been set.
    subjectBuilder.account_country_code("").user_token(LOGGED_OUT_TOKEN)
        .merchant_token(LOGGED_OUT_TOKEN);
    // The v1 country is cleared with an empty string rather than null, and the anonymized token is
    // left in place, so logged-out events keep it.
    state.setSubject(subjectBuilder.build());
  }

  @Override public void setLocation(@Nullable Location location) {
    Timber.d("Location set to %s", location);
    eventstream.state().setLocation(location);
    eventStreamV2.state().setLocation(location);
  }

  /**
   * Caches the id before pushing it to both pipelines. The constructor also calls this with the
   * cached value, which writes the same value back.
   */
  @Override public void setAdvertisingId(String advertisingId) {
    adIdCache.set(advertisingId);
    eventstream.state().setAdvertisingId(advertisingId);
    eventStreamV2.state().setAdvertisingId(advertisingId);
  }

  /**
   * The extra values are dropped; for example, log("foo", "a") records ACTION with "legacy:foo".
   */
  @Deprecated @Override public void log(String name, String... rest) {
    // Log unqualified name, marked as 'legacy' for easy identification.
    eventstream.log(EventStream.Name.ACTION, "legacy:" + name);
  }

  /**
   * The overloads route by type: v1 EventStreamEvent objects go to eventstream, and v2 AppEvents
   * go to eventStreamV2.
   */
  @Override public void logEvent(EventStreamEvent event) {
    eventstream.log(event);
  }

  @Override public void logEvent(AppEvent event) {
    eventStreamV2.log(event);
  }

  /**
   * Uses v1 logSync rather than log.
   */
  @Override public void logCrashSync(CrashEvent event) {
    eventstream.logSync(event);
  }

  @Override public void logView(RegisterViewName value) {
    // UNKNOWN is rejected before anything is logged. Every other view is logged twice: once as a
    // ViewEvent object through the logEvent overload matching its type, and once as a v1 VIEW name
    // event.
    if (value == RegisterViewName.UNKNOWN) throw new IllegalArgumentException("Do not call logView with "
        + RegisterViewName.UNKNOWN
        + " type");
    logEvent(new ViewEvent(value));

    // Legacy eventstream.
    logEvent(EventStream.Name.VIEW, value.value);
  }

  /**
   * These enum loggers send the enum's value string, not its constant name, under the matching v1
   * name.
   */
  @Override public void logTap(RegisterTapName value) {
    logEvent(EventStream.Name.TAP, value.value);
  }

  @Override public void logSelect(RegisterSelectName value) {
    logEvent(EventStream.Name.SELECT, value.value);
  }

  @Override public void logAction(RegisterActionName value) {
    logEvent(EventStream.Name.ACTION, value.value);
  }

  @Override public void logError(RegisterErrorName value) {
    logEvent(EventStream.Name.ERROR, value.value);
  }

  @Override public void logReaderEvent(RegisterReaderName value) {
    logEvent(EventStream.Name.READER, value.value);
  }

  /**
   * Takes a raw string rather than an enum, sent unchanged under FINISHED_PAYMENT.
   */
  @Override public void logPaymentFinished(String value) {
    logEvent(EventStream.Name.FINISHED_PAYMENT, value);
  }

  /**
   * Shared by the enum loggers; its two-argument signature keeps it apart from the public logEvent
   * overloads.
   */
  private void logEvent(EventStream.Name name, String value) {
    eventstream.log(name,
        value);
  }

  /**
   * The anonymized token reaches v2 only as this common property; v1 gets it through
   * subjectBuilder.
   */
  private void setSubjectAnonymousToken(String anonymousVisitorToken) {
    EventstreamV2.AppState es2State = eventStreamV2.state();
    es2State.setCommonProperty("subject_anonymous_token", anonymousVisitorToken);
  }

  /**
   * countryCode may be null, as ES2_NO_COUNTRY is. Each call overwrites all three v2 subject
   * properties.
   */
  private void setEs2Subject(String userToken, String merchantToken,
      @Nullable String countryCode) {
    EventstreamV2.AppState es2State = eventStreamV2.state();
    es2State.setCommonProperty("subject_user_token", userToken);
    es2State.setCommonProperty("subject_merchant_token", merchantToken);
    es2State.setCommonProperty("subject_registered_country_code", countryCode);
  }
}
