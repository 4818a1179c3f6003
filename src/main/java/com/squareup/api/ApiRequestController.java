package com.squareup.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.pauses.PauseAndResumeRegistrar;
import com.squareup.pauses.PausesAndResumes;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.LocalSetting;
import com.squareup.util.Preconditions;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

import shadow.com.squareup.mortar.BundlerAdapter;
import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

/**
 * If you receive a Reader API request, you need to call {@link #startApiSession(String, String, long)}
 */
@SingleInMainActivity
public class ApiRequestController {

  /**
   * These are the Bundle keys for the session state. Renaming one drops that value from saved
   * instances that were written earlier.
   */
  private static final String CLIENT_ID_KEY = "registerApiClientId";
  private static final String SEQUENCE_UUID_KEY = "SEQUENCE_UUID";
  private static final String REQUEST_START_TIME_KEY = "REQUEST_START_TIME_KEY";

  /**
   * A PublishRelay does not replay, so a subscriber only sees stale signals emitted after it
   * subscribes.
   */
  private final PublishRelay<Unit> onStaleApiRequest = PublishRelay.create();
  private final ApiSessionLogger apiSessionLogger;
  private final PauseAndResumeRegistrar pauseAndResumeRegistrar;
  private final LocalSetting<String> latestApiSequenceUuid;

  private boolean loaded;

  private @Nullable Activity activity;
  private @Nullable String sequenceUuid;
  private @Nullable String clientId;

  private long requestStartTime;

  @Inject ApiRequestController(ApiSessionLogger apiSessionLogger,
      PauseAndResumeRegistrar pauseAndResumeRegistrar,
      @LatestApiSequenceUuid LocalSetting<String> latestApiSequenceUuid) {
    this.apiSessionLogger = apiSessionLogger;
    this.pauseAndResumeRegistrar = pauseAndResumeRegistrar;
    this.latestApiSequenceUuid = latestApiSequenceUuid;
  }

  /**
   * Starts an API session: ties the {@link #sequenceUuid()} to it, sets the API log property
   * and records it as the latest API sequence UUID.
   *
   * After the API request is complete, call {@link #finish()} to clear the API log property,
   * remove the temporary Intent and activity screen, and clear the {@link #sequenceUuid()}.
   */
  public void startApiSession(String clientId, String sequenceUuid, long requestStartTime) {
    Preconditions.checkState(sequenceUuid != null, "API session already started");
    this.sequenceUuid = sequenceUuid;
    this.requestStartTime = requestStartTime;
    apiSessionLogger.setApiLogProperty(sequenceUuid);
    latestApiSequenceUuid.set(sequenceUuid);

    // finish() clears clientId, so isApiRequest() turns false once a session ends.
    this.clientId = clientId;
  }

  public boolean isApiRequest() {
    return clientId != null;
  }

  public Bundler getBundler() {
    return new BundlerAdapter(ApiRequestController.class.getName()) {
      @Override public void onLoad(Bundle savedInstanceState) {
        // State is restored only on the first onLoad for this instance, so a later load cannot
        // overwrite the live session fields.
        if (loaded) return;
        loaded = true;
        if (savedInstanceState != null) {
          clientId = savedInstanceState.getString(CLIENT_ID_KEY);
          sequenceUuid = savedInstanceState.getString(SEQUENCE_UUID_KEY);
          // getString returns null for a missing key. The log property is set only if a session
          // was active when the state was saved.
          if (sequenceUuid != null) {
            apiSessionLogger.setApiLogProperty(sequenceUuid);
          }
          // A missing key reads as 0, the same value finish() resets to.
          requestStartTime = savedInstanceState.getLong(REQUEST_START_TIME_KEY);
        }
      }

      @Override public void onSave(Bundle outState) {
        outState.putString(CLIENT_ID_KEY, clientId);
        outState.putString(SEQUENCE_UUID_KEY, sequenceUuid);
        outState.putLong(REQUEST_START_TIME_KEY, requestStartTime);
      }

      @Override public void onExitScope() {
      }

      @Override public void onEnterScope(MortarScope scope) {
        pauseAndResumeRegistrar.register(scope, new PausesAndResumes.Adapter() {
          @Override public void onResume() {
            // If the latest recorded UUID differs from this session's, another request started
            // while this one was paused. The logs are re-tagged with this session's UUID, and
            // subscribers are told to end it.
            if (isApiRequest() && !latestApiSequenceUuid.get().equals(sequenceUuid)) {
              apiSessionLogger.setApiLogProperty(sequenceUuid);
              onStaleApiRequest.call(Unit.INSTANCE);
            }
          }
        });
      }
    };
  }

  /**
   * Fires on resume when the latest API sequence UUID no longer matches the request in flight.
   */
  public Observable<Unit> onStaleApiRequest() {
    return onStaleApiRequest;
  }

  public void onActivityCreated(Activity activity) {
    this.activity = Preconditions.nonNull(activity, "activity");
  }

  public void onActivityDestroyed(Activity activity) {
    // Only the held activity is cleared, so a newer activity created before the old one is
    // destroyed stays attached.
    if (this.activity == Preconditions.nonNull(activity, "activity")) {
      this.activity = null;
    }
  }

  /** Clears the API session and finishes the activity. */
  public void finish() {
    // The log property is cleared even when no activity is attached. The session fields are reset
    // in either case.
    apiSessionLogger.clearApiLogProperty();
    if (activity != null) {
      activity.setIntent(new Intent());
      activity.finish();
      // The exit animation replaces the default finish transition. 0 means no enter animation.
      activity.overridePendingTransition(0, R.anim.tooltip_dialog_exit);
    }
    sequenceUuid = null;
    clientId = null;
    requestStartTime = 0L;
  }

  /**
   * Returns the timestamp we captured at the start of the API request.
   */
  public long requestStartTime() {
    return requestStartTime;
  }

  /**
   * This sequenceUuid is a short-lived identifier that spans the lifetime of an API request.
   * Its value is only set after {@link #startApiSession(String, String, long)} is called and
   * will be cleared when {@link #finish()} is called.
   */
  public String sequenceUuid() {
    return sequenceUuid;
  }

  /** Registered client ID passed to {@link #startApiSession(String, String, long)} */
  public String clientId() {
    return clientId;
  }

  public Activity getActivity() {
    return activity;
  }

}
