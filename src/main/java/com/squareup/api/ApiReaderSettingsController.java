/*
 * Tracks one reader-settings API request from its start to its result, on top of the session kept
 * by ApiRequestController. loadReaderSettingsController marks the request in flight, starts the
 * shared session and logs a start event. A cancel, an error or a stale-request signal then ends
 * it: an outcome event is logged, the activity result is set, the shared session is finished and
 * the flag is cleared. The cancel and error handlers do nothing unless a request is in flight. The
 * flag is saved through the Bundler and read back only on the first load.
 */
package com.squareup.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.squareup.analytics.Analytics;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.util.Clock;
import com.squareup.util.Preconditions;

import javax.inject.Inject;

import shadow.com.squareup.mortar.BundlerAdapter;
import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

@SingleInMainActivity
public class ApiReaderSettingsController {

  /**
   * Bundle key that onSave writes the in-flight flag under and onLoad reads it back from.
   */
  private static final String READER_SETTINGS_KEY = "readerSettingsApiRequestInFlight";

  /**
   * Whether a reader settings API request is currently in flight.
   */
  boolean readerSettingsRequestInFlight;

  /**
   * Set by the first onLoad, so a later load cannot overwrite a flag that changed after the
   * restore.
   */
  boolean loaded;
  final ApiRequestController requestController;

  private final Clock clock;
  private final Analytics analytics;

  @Inject ApiReaderSettingsController(Clock clock, Analytics analytics,
      ApiRequestController requestController) {
    this.clock = clock;
    this.analytics = analytics;
    this.requestController = requestController;
  }

  public void loadReaderSettingsController(String clientId, String sequenceUuid,
      long requestStartTime) {
    readerSettingsRequestInFlight = true;
    requestController.startApiSession(clientId, sequenceUuid, requestStartTime);
    analytics.logEvent(
        new ReaderSettingsFlowStartedEvent(clock, clientId,
            requestStartTime));
  }

  /**
   * @return true if we handled the cancellation.
   */
  public boolean handleReaderSettingsCanceled() {
    if (!isApiReaderSettingsRequest()) return false;
    // A cancellation is logged as an unsuccessful flow, but finish still reports RESULT_OK to the
    // calling activity.
    finish(false);
    return true;
  }

  public void handleReaderSettingsError(ApiErrorResult apiError) {
    Preconditions.nonNull(apiError, "apiError");
    if (!isApiReaderSettingsRequest()) return;
    finishWithError(apiError);
  }

  public boolean isApiReaderSettingsRequest() {
    return readerSettingsRequestInFlight;
  }

  final void finish(boolean isSuccess) {
    analytics.logEvent(
        new ReaderSettingsFlowSuccessEvent(clock, requestController.clientId(),
            requestController.requestStartTime(), isSuccess));
    requestController.getActivity().setResult(Activity.RESULT_OK);

    requestController.finish();
    // Cleared after the shared session ends, so later cancel, error or stale callbacks are
    // ignored.
    readerSettingsRequestInFlight = false;
  }

  private void finishWithError(ApiErrorResult error) {
    analytics.logEvent(
        new ReaderSettingsFlowFailureEvent(clock, requestController.sequenceUuid(),
            requestController.clientId(), error,
            requestController.requestStartTime()));
    Activity activity = requestController.getActivity();
    // The result carries both the enum constant's name as the code and the localized description
    // text.
    activity.setResult(Activity.RESULT_CANCELED,
        createErrorResultIntent(error, activity.getString(error.errorDescriptionResourceId)));
    requestController.finish();
    readerSettingsRequestInFlight = false;
  }

  private Intent createErrorResultIntent(ApiErrorResult error, String errorDescription) {
    Intent data = new Intent();
    data.putExtra("com.squareup.pos.ERROR_CODE", error.name());
    data.putExtra("com.squareup.pos.ERROR_DESCRIPTION", errorDescription);
    return data;
  }

  public Bundler getBundler() {
    return new BundlerAdapter(getClass().getName()) {
      @Override public void onEnterScope(MortarScope scope) {
        // The relay fires on resume when the latest stored sequence UUID differs from this
        // session's. Only an in-flight reader-settings request is then ended, as a success.
        requestController.onStaleApiRequest().subscribe(o -> {
          if (isApiReaderSettingsRequest()) {
            finish(true);
          }
        });
      }

      @Override public void onLoad(Bundle savedInstanceState) {
        // Only restore the saved state once.
        if (loaded) return;
        loaded = true;
        // With no saved bundle the flag keeps its default of false.
        if (savedInstanceState != null) {
          readerSettingsRequestInFlight =
              savedInstanceState.getBoolean(READER_SETTINGS_KEY);
        }
      }

      @Override public void onSave(Bundle outState) {
        outState.putBoolean(READER_SETTINGS_KEY, readerSettingsRequestInFlight);
      }
    };
  }
}
