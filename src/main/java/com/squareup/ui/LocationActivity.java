package com.squareup.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Started for a result by LocationPresenter when a location fix is required: asks every enabled
 * location provider for updates and finishes with RESULT_OK at the first fix. Without location
 * permission, or on back, it finishes with RESULT_CANCELED.
 */
public class LocationActivity extends Activity implements LocationListener {
  private LocationManager locationManager;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
  }

  @SuppressLint("MissingPermission")
  @Override protected void onResume() {
    super.onResume();
    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED
        && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      setResult(RESULT_CANCELED);
      finish();
      return;
    }
    for (String provider : locationManager.getProviders(true)) {
      locationManager.requestLocationUpdates(provider, 0, 0, this);
    }
  }

  @Override protected void onPause() {
    locationManager.removeUpdates(this);
    super.onPause();
  }

  @Override public void onLocationChanged(Location location) {
    setResult(RESULT_OK);
    finish();
  }
}
