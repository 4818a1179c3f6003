package com.squareup.util;

import android.content.Intent;

/** Tells whether an installed activity can handle an intent. */
public interface IntentAvailabilityManager {
  boolean isAvailable(Intent intent);
}
