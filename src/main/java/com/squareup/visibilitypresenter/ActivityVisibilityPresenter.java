package com.squareup.visibilitypresenter;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

import shadow.mortar.MortarScope;
import shadow.mortar.Presenter;
import shadow.mortar.Scoped;
import shadow.mortar.bundler.BundleService;

/**
 * Tells registered listeners when the taken activity becomes visible (onStart) and when it stops
 * being visible (onStop).
 */
public class ActivityVisibilityPresenter extends Presenter<VisibleActivity> {
  public interface Listener {
    void activityVisible();

    void activityNoLongerVisible();
  }

  private final Set<Listener> listeners = new LinkedHashSet<>();
  private boolean visible;

  @Override protected BundleService extractBundleService(VisibleActivity view) {
    return BundleService.getBundleService((Context) view);
  }

  /** Keeps the listener until the scope exits; it hears at once when the activity is visible. */
  public void register(MortarScope scope, final Listener listener) {
    listeners.add(listener);
    if (visible) listener.activityVisible();
    scope.register(new Scoped() {
      @Override public void onEnterScope(MortarScope scope) {
      }

      @Override public void onExitScope() {
        listeners.remove(listener);
      }
    });
  }

  public void activityStart() {
    visible = true;
    for (Listener listener : listeners.toArray(new Listener[0])) {
      listener.activityVisible();
    }
  }

  public void activityStop() {
    visible = false;
    for (Listener listener : listeners.toArray(new Listener[0])) {
      listener.activityNoLongerVisible();
    }
  }
}
