/*
 * Keeps one set of shown dialogs per activity, found by unwrapping the given context. The first
 * get for an activity registers lifecycle callbacks with its application. When that activity is
 * destroyed, the callbacks drop its entry, dismiss each dialog still in its set, and unregister
 * themselves.
 */
package com.squareup.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Shows dialogs for an activity and dismisses those still up when the activity is destroyed, so
 * none leaks its window.
 */
public final class DialogDestroyer {
  private static final Map<Activity, DialogDestroyer> destroyers = new WeakHashMap<>();

  private final Set<Dialog> dialogs = new LinkedHashSet<>();

  public static DialogDestroyer get(Context context) {
    Activity activity = findActivity(context);
    DialogDestroyer destroyer = destroyers.get(activity);
    if (destroyer == null) {
      destroyer = new DialogDestroyer();
      destroyers.put(activity, destroyer);
      // Registered only when a destroyer is made, so each activity entry has one callback.
      activity.getApplication().registerActivityLifecycleCallbacks(new Callbacks(activity));
    }
    return destroyer;
  }

  public void show(Dialog dialog) {
    dialogs.add(dialog);
    dialog.show();
  }

  public void dismiss(Dialog dialog) {
    dialogs.remove(dialog);
    dialog.dismiss();
  }

  private void dismissAll() {
    // Iterates a copy because dismiss removes from the set, which would otherwise break the loop
    // with a ConcurrentModificationException.
    for (Dialog dialog : new ArrayList<>(dialogs)) {
      dismiss(dialog);
    }
  }

  private static Activity findActivity(Context context) {
    // Walks down the chain of base contexts until an activity turns up; a context that is neither
    // an activity nor a wrapper ends the walk with an exception.
    while (!(context instanceof Activity)) {
      if (!(context instanceof ContextWrapper)) {
        throw new IllegalArgumentException("No activity in " + context);
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return (Activity) context;
  }

  private static final class Callbacks implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;

    Callbacks(Activity activity) {
      this.activity = activity;
    }

    @Override public void onActivityDestroyed(Activity destroyed) {
      // Every activity's events reach this callback, so only the activity it was made for is acted
      // on.
      if (destroyed != activity) return;
      // Removed first, so a later get for this activity makes a new destroyer and registers new
      // callbacks.
      DialogDestroyer destroyer = destroyers.remove(activity);
      if (destroyer != null) destroyer.dismissAll();
      activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    @Override public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override public void onActivityStarted(Activity a) {
    }

    @Override public void onActivityResumed(Activity a) {
    }

    @Override public void onActivityPaused(Activity a) {
    }

    @Override public void onActivityStopped(Activity a) {
    }

    @Override public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
  }
}
