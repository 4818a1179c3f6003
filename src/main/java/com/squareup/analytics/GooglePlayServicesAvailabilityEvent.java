package com.squareup.analytics;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.squareup.eventstream.v2.AppEvent;

/** Records, at log in, whether Google Play services can be used on the device, and why not. */
public class GooglePlayServicesAvailabilityEvent extends AppEvent {
  // No catalog name is found in the tree: the catalog is named after the event.
  private static final String CATALOG_NAME = "google_play_services_availability";

  final int google_play_services_availability_code;
  final String google_play_services_availability;

  public GooglePlayServicesAvailabilityEvent(Context context) {
    super(CATALOG_NAME);
    GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
    google_play_services_availability_code = availability.isGooglePlayServicesAvailable(context);
    google_play_services_availability =
        availability.getErrorString(google_play_services_availability_code);
  }
}
