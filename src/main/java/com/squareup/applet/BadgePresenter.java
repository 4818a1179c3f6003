/*
 * Drives a badge view from the total applet badge combined with a visibility flag. onLoad
 * subscribes to the latest pair of values, delivered on the main scheduler, and draws only while a
 * view is attached. toggleVisibility feeds the flag. Dropping the current view cancels the
 * subscription and resets the flag to true, so the next view starts out shown.
 */
package com.squareup.applet;

import android.os.Bundle;

import com.squareup.marin.widgets.Badgeable;
import com.squareup.thread.Main;
import com.squareup.util.Rx2Tuples;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import javax.inject.Inject;
import javax.inject.Scope;

import shadow.mortar.Presenter;
import shadow.mortar.bundler.BundleService;

/**
 * Shows the total applet badge from {@link AppletsBadgeCounter} on a {@link Badgeable},
 * unless visibility has been toggled off.
 **/
@SuppressWarnings({ "WeakerAccess", "unused" })
@BadgePresenter.SharedScope
public class BadgePresenter extends Presenter<Badgeable> {
  private final AppletsBadgeCounter appletsBadgeCounter;
  private final Scheduler mainScheduler;

  // defaults to true
  private final BehaviorSubject<Boolean> canBeVisible = BehaviorSubject.createDefault(true);

  private final CompositeDisposable subs = new CompositeDisposable();

  @Scope
  public @interface SharedScope {
  }

  @Inject
  public BadgePresenter(
      AppletsBadgeCounter appletsBadgeCounter,
      @Main Scheduler mainScheduler
  ) {
    this.appletsBadgeCounter = appletsBadgeCounter;
    this.mainScheduler = mainScheduler;
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    // Clearing first keeps a repeated load from stacking a second subscription onto the same
    // presenter.
    subs.clear();
    subs.add(
        Observable.combineLatest(
            appletsBadgeCounter.sampledTotalBadge(),
            canBeVisible.distinctUntilChanged(),
            Rx2Tuples.toPair()
        )
        .observeOn(mainScheduler)
        .subscribe(Rx2Tuples.expandPair((badge, shouldShow) -> {
          // Guards against a value arriving while no view is attached.
          if (hasView()) {
            updateFromAppletBadges(getView(), badge, shouldShow);
          }
        }))
    );
  }

  @Override public void dropView(Badgeable view) {
    if (view == getView()) {
      subs.clear();
      canBeVisible.onNext(true);
    }
    super.dropView(view);
  }

  @Override protected BundleService extractBundleService(Badgeable view) {
    return BundleService.getBundleService(view.getContext());
  }

  public void toggleVisibility(boolean shouldShow) {
    canBeVisible.onNext(shouldShow);
  }

  private void updateFromAppletBadges(Badgeable view, Applet.Badge badge, boolean shouldShow) {
    // The badge is hidden both when the toggle is off and for any badge that is not a Visible
    // badge.
    if (!shouldShow || !(badge instanceof Applet.Badge.Visible)) {
      view.hideBadge();
      return;
    }

    Applet.Badge.Visible visibleBadge = (Applet.Badge.Visible) badge;
    switch (visibleBadge.getPriority()) {
      case NORMAL: {
        view.showBadge(visibleBadge.getText());
        break;
      }
      case HIGH: {
        // A high-priority badge is shown without its text, even when the badge carries text.
        view.showHighPriorityBadge(/* no text */ null);
        break;
      }
      case FATAL: {
        view.showFatalPriorityBadge();
        break;
      }
    }
  }
}
