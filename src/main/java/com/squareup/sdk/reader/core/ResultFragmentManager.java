/*
 * requestStartActivity unwraps the context to its Activity and cancels the command with a specific
 * reason when it cannot. Otherwise it finds or adds the fragment and passes the command on. The
 * map of uncommitted fragments is shared by three paths: it is filled when a fragment is added,
 * and emptied both by resultFragmentCreated when the fragment is created and by the destroy
 * listener. That listener is registered once, on the first add.
 */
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
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Hands start commands to the headless, retained ResultFragment of the activity behind a context,
 * adding the fragment first when the activity has none. A fragment whose add is not committed yet
 * is remembered, so a second request reaches the same fragment, and its command is canceled when
 * the activity is destroyed before the fragment was created.
 */
@SingleIn(AppScope.class)
public class ResultFragmentManager {
  static final String FRAGMENT_TAG = "com.squareup.sdk.reader.core.ResultFragment";

  /**
   * Keyed by identity, so each Activity object gets its own entry whatever its equals does. It
   * holds fragments between add and creation, because commit runs later and findFragmentByTag
   * cannot see them until then.
   */
  private final Map<Activity, ResultFragment> uncommittedFragments = new IdentityHashMap<>();
  private final Application application;
  /**
   * Set on the first add, so the lifecycle listener is registered with the Application only once.
   */
  private boolean listening;

  @Inject public ResultFragmentManager(Application application) {
    this.application = application;
  }

  public void requestStartActivity(Context context, ActivityStartCommand command) {
    if (context == null) {
      command.onExecutionCanceled(ActivityStartCancelReason.CONTEXT_NULL);
      return;
    }

    // Unwraps ContextWrapper layers until an Activity is reached. The seen set stops a chain that
    // leads back to an earlier context, such as a wrapper whose base is itself, with CONTEXT_LOOP.
    Set<Context> seen = new HashSet<>();
    while (!(context instanceof Activity)) {
      if (!seen.add(context)) {
        command.onExecutionCanceled(ActivityStartCancelReason.CONTEXT_LOOP);
        return;
      }
      // The walk ends at a context that is not a wrapper, or at a wrapper with no base, because
      // neither can lead further toward an activity.
      if (!(context instanceof ContextWrapper)
          || ((ContextWrapper) context).getBaseContext() == null) {
        command.onExecutionCanceled(ActivityStartCancelReason.CONTEXT_NOT_WRAPPING_ACTIVITY);
        return;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    Activity activity = (Activity) context;

    // A destroyed activity gets no fragment; the command is canceled instead.
    if (activity.isDestroyed()) {
      command.onExecutionCanceled(ActivityStartCancelReason.START_ON_DESTROYED_ACTIVITY);
      return;
    }

    // Checked first because a fragment added by an earlier call but not yet committed is invisible
    // to findFragmentByTag. Adding another would give the same activity a second fragment.
    ResultFragment resultFragment = uncommittedFragments.get(activity);
    if (resultFragment == null) {
      FragmentManager fragmentManager = activity.getFragmentManager();
      Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
      if (fragment != null && !(fragment instanceof ResultFragment)) {
        command.onExecutionCanceled(ActivityStartCancelReason.UNEXPECTED_RESULT_FRAGMENT);
        return;
      }
      if (fragment == null) {
        resultFragment = new ResultFragment();
        listenForDestroyedActivities();
        uncommittedFragments.put(activity, resultFragment);
        // commit is asynchronous; the entry stays in the map until resultFragmentCreated or the
        // destroy listener removes it.
        fragmentManager.beginTransaction().add(resultFragment, FRAGMENT_TAG).commit();
      } else {
        resultFragment = (ResultFragment) fragment;
      }
    }
    resultFragment.requestStartActivity(command);
  }

  /** Called by the fragment once it is created and runs the commands it gets. */
  public void resultFragmentCreated(ResultFragment resultFragment) {
    // Scans all entries and removes by identity, because the map is keyed by activity and the
    // fragment is the value. After this, the fragment is found by its tag.
    Iterator<ResultFragment> fragments = uncommittedFragments.values().iterator();
    while (fragments.hasNext()) {
      if (fragments.next() == resultFragment) {
        fragments.remove();
      }
    }
  }

  private void listenForDestroyedActivities() {
    if (listening) {
      return;
    }
    listening = true;
    application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override public void onActivityDestroyed(Activity activity) {
        // Only fragments still uncommitted are in the map, so only their pending command is
        // canceled.
        ResultFragment resultFragment = uncommittedFragments.remove(activity);
        if (resultFragment != null) {
          resultFragment.cancelPendingCommand();
        }
      }

      // The interface requires these methods; only destruction matters here.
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
    });
  }
}
