/*
 * Supplies Play services objects to the Dagger graph through static providers: a SafetyNet client
 * for the application and the shared GoogleApiAvailability instance.
 */
package com.squareup.safetynet;

import android.app.Application;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetClient;

import dagger.Provides;

/** The Play services clients that SafetyNetWrapper attests with. */
@dagger.Module
public abstract class SafetyNetModule {
  @Provides static SafetyNetClient provideSafetyNetClient(Application application) {
    // Built on the Application context rather than an activity's.
    return SafetyNet.getClient(application);
  }

  @Provides static GoogleApiAvailability provideGoogleApiAvailability() {
    return GoogleApiAvailability.getInstance();
  }
}
