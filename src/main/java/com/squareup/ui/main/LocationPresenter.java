/*
 * Presenter attached to the main Activity that sends the user to LocationActivity when a fresh
 * location is needed. check does nothing unless ENFORCE_LOCATION_FIX is enabled and the caller
 * passes required. In that case it launches the activity when the provided location is null or
 * falls outside a 100-day window. Bundle state is kept in the bundle service taken from the
 * activity.
 */
package com.squareup.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import com.squareup.dagger.SingleInMainActivity;
import com.squareup.settings.server.Features;
import com.squareup.ui.LocationActivity;
import com.squareup.util.Clock;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

import shadow.mortar.Presenter;
import shadow.mortar.bundler.BundleService;

/**
 * Handles all the Location related tasks in Main Activity.
 */
@SingleInMainActivity
public class LocationPresenter extends Presenter<Activity> {

  private final Clock clock;
  private final Provider<Location> locationProvider;
  private final Features features;

  @Inject LocationPresenter(Clock clock, Provider<Location> locationProvider,
      Features features) {
    this.clock = clock;
    this.locationProvider = locationProvider;
    this.features = features;
  }

  @Override protected BundleService extractBundleService(Activity view) {
    return BundleService.getBundleService(view);
  }

  /**
   * Detects whether a location update is required and then opens LocationActivity to acquire one if
   * so.
   */
  public void check(boolean required) {
    if (!features.isEnabled(Features.Feature.ENFORCE_LOCATION_FIX)) {
      return;
    }

    // The location is asked for on each call, so every check uses the latest value the provider
    // supplies.
    Location location = locationProvider.get();
    if (required
        && (location == null || !clock.withinPast(location, TimeUnit.DAYS.toMillis(100)))) {
      Intent locationActivity = new Intent(getView(), LocationActivity.class);
      // getView() must return the Activity here, so check needs the presenter to be holding its
      // view.
      getView().startActivityForResult(locationActivity, 3);
    }
  }
}
