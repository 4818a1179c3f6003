package com.squareup.util;

import android.app.Application;
import android.content.Intent;

import javax.inject.Inject;

/** Asks the package manager for the activities that handle the intent. */
public final class DefaultIntentAvailabilityManager implements IntentAvailabilityManager {
  private final Application application;

  @Inject DefaultIntentAvailabilityManager(Application application) {
    this.application = application;
  }

  @Override public boolean isAvailable(Intent intent) {
    return !application.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
  }
}
