/*
 * Fans an activity's pause and resume callbacks out to registered PausesAndResumes objects and
 * publishes whether the activity is running. register wraps each registrant in a Registration and
 * also registers that wrapper with the caller's Mortar scope, so the registrant drops out of the
 * set when that scope exits. Exiting the presenter's own scope clears the whole set.
 * activityPaused and activityResumed notify every current registrant before updating the relay, so
 * isRunningState subscribers see the new value only after registrants have reacted.
 */
package com.squareup.pauses;

import androidx.annotation.VisibleForTesting;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.dagger.SingleInMainActivity;

import io.reactivex.Observable;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Presenter;
import shadow.mortar.Scoped;
import shadow.mortar.bundler.BundleService;

@SingleInMainActivity
public class PauseAndResumePresenter extends Presenter<PauseAndResumeActivity>
    implements PauseAndResumeRegistrar {
  private BehaviorRelay<Boolean> isRunningState = BehaviorRelay.createDefault(false);

  // Package visible for testing.
  @VisibleForTesting final Set<Registration> registrations = new CopyOnWriteArraySet<>();

  @Inject PauseAndResumePresenter() {
  }

  @Override protected BundleService extractBundleService(PauseAndResumeActivity view) {
    return view.getBundleService();
  }

  @Override public void onExitScope() {
    registrations.clear();
  }

  @Override public void register(MortarScope scope, PausesAndResumes pausesAndResumes) {
    Registration registration = new Registration(pausesAndResumes);
    scope.register(registration);
    // add returns false for a registrant already in the set, because Registration equality
    // delegates to the registrant, so a duplicate is not resumed a second time.
    if (registrations.add(registration) && isRunning()) {
      pausesAndResumes.onResume();
    }
  }

  @Override public boolean isRunning() {
    return isRunningState.getValue();
  }

  @Override public Observable<Boolean> isRunningState() {
    return isRunningState;
  }

  /** Pauses every registrant, then marks the presenter as not running. */
  public void activityPaused() {
    for (Registration registration : registrations) {
      registration.registrant.onPause();
    }
    isRunningState.accept(false);
  }

  /** Resumes every registrant, then marks the presenter as running. */
  public void activityResumed() {
    for (Registration registration : registrations) {
      registration.registrant.onResume();
    }
    isRunningState.accept(true);
  }

  private class Registration implements Scoped {
    final PausesAndResumes registrant;

    private Registration(PausesAndResumes registrant) {
      this.registrant = registrant;
    }

    @Override public void onEnterScope(MortarScope scope) {
    }

    @Override public void onExitScope() {
      registrations.remove(this);
    }

    @Override public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      Registration that = (Registration) o;
      return registrant.equals(that.registrant);
    }

    @Override public int hashCode() {
      return registrant.hashCode();
    }
  }
}
