package com.squareup.sdk.reader.core;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Runs the managers' activity start commands through a {@link ResultFragment} added to the
 * caller's activity, which starts the SDK activity for a result and passes the result back.
 */
@SingleIn(AppScope.class)
public class ResultFragmentManager {
  static final String RESULT_FRAGMENT_TAG = "com.squareup.sdk.reader.core.ResultFragment";

  /** Fragments added to an activity whose onCreate has not run yet. */
  private final Map<Activity, ResultFragment> uncreatedFragments = new LinkedHashMap<>();

  @Inject ResultFragmentManager() {
  }

  public void requestStartActivity(Context context, ActivityStartCommand command) {
    if (context == null) {
      command.onExecutionCanceled(ActivityStartCancelReason.CONTEXT_NULL);
      return;
    }
    // Unwraps the context down to its activity; a wrapper seen twice is a loop.
    Set<Context> seen = new HashSet<>();
    while (!(context instanceof Activity)) {
      if (!(context instanceof ContextWrapper)) {
        command.onExecutionCanceled(ActivityStartCancelReason.CONTEXT_NOT_WRAPPING_ACTIVITY);
        return;
      }
      if (!seen.add(context)) {
        command.onExecutionCanceled(ActivityStartCancelReason.CONTEXT_LOOP);
        return;
      }
      context = ((ContextWrapper) context).getBaseContext();
      if (context == null) {
        command.onExecutionCanceled(ActivityStartCancelReason.CONTEXT_NOT_WRAPPING_ACTIVITY);
        return;
      }
    }
    Activity activity = (Activity) context;
    if (activity.isFinishing() || activity.isDestroyed()) {
      command.onExecutionCanceled(ActivityStartCancelReason.START_ON_DESTROYED_ACTIVITY);
      return;
    }

    ResultFragment resultFragment = uncreatedFragments.get(activity);
    if (resultFragment == null) {
      FragmentManager fragmentManager = activity.getFragmentManager();
      Fragment fragment = fragmentManager.findFragmentByTag(RESULT_FRAGMENT_TAG);
      if (fragment != null && !(fragment instanceof ResultFragment)) {
        command.onExecutionCanceled(ActivityStartCancelReason.UNEXPECTED_RESULT_FRAGMENT);
        return;
      }
      if (fragment == null) {
        resultFragment = new ResultFragment();
        fragmentManager.beginTransaction().add(resultFragment, RESULT_FRAGMENT_TAG).commit();
        uncreatedFragments.put(activity, resultFragment);
        cancelIfDestroyedBeforeCreate(activity);
      } else {
        resultFragment = (ResultFragment) fragment;
      }
    }
    resultFragment.requestStartActivity(command);
  }

  /** Called from the fragment's onCreate, once it is injected and can run its pending command. */
  public void resultFragmentCreated(ResultFragment resultFragment) {
    uncreatedFragments.values().remove(resultFragment);
  }

  private void cancelIfDestroyedBeforeCreate(final Activity activity) {
    final Application application = activity.getApplication();
    application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
      @Override public void onActivityDestroyed(Activity destroyed) {
        if (destroyed != activity) return;
        application.unregisterActivityLifecycleCallbacks(this);
        ResultFragment resultFragment = uncreatedFragments.remove(activity);
        if (resultFragment != null) {
          resultFragment.cancelPendingCommand();
        }
      }
    });
  }

  private abstract static class ActivityLifecycleAdapter
      implements Application.ActivityLifecycleCallbacks {
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override public void onActivityStarted(Activity activity) {
    }

    @Override public void onActivityResumed(Activity activity) {
    }

    @Override public void onActivityPaused(Activity activity) {
    }

    @Override public void onActivityStopped(Activity activity) {
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
  }
}
