package com.squareup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.squareup.util.ForegroundActivityProvider;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Follows the app's activities: counts the ones created and passes each activity's resume and
 * pause on to the registered {@link ResumedPausedListener}s.
 */
public class ActivityListener implements Application.ActivityLifecycleCallbacks,
    ForegroundActivityProvider {
  /** Told when an activity of the app resumes or pauses. */
  public interface ResumedPausedListener {
    void onResume();

    void onPause();
  }

  private final Set<ResumedPausedListener> resumedPausedListeners = new LinkedHashSet<>();
  private int activityCreatedCount;
  private Activity foregroundActivity;

  public void registerResumedPausedListener(ResumedPausedListener listener) {
    resumedPausedListeners.add(listener);
  }

  public void unregisterResumedPausedListener(ResumedPausedListener listener) {
    resumedPausedListeners.remove(listener);
  }

  /** The number of activities created and not yet destroyed. */
  public int getActivityCreatedCount() {
    return activityCreatedCount;
  }

  @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    activityCreatedCount++;
  }

  @Override public void onActivityStarted(Activity activity) {
  }

  /** The activity resumed last and not paused since, if any. */
  @Override public Activity getForegroundActivity() {
    return foregroundActivity;
  }

  @Override public void onActivityResumed(Activity activity) {
    foregroundActivity = activity;
    for (ResumedPausedListener listener : resumedPausedListeners) {
      listener.onResume();
    }
  }

  @Override public void onActivityPaused(Activity activity) {
    if (foregroundActivity == activity) foregroundActivity = null;
    for (ResumedPausedListener listener : resumedPausedListeners) {
      listener.onPause();
    }
  }

  @Override public void onActivityStopped(Activity activity) {
  }

  @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override public void onActivityDestroyed(Activity activity) {
    activityCreatedCount--;
  }
}
