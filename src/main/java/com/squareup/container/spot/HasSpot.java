package com.squareup.container.spot;

import android.content.Context;
import androidx.annotation.NonNull;

/** A screen or view that names the {@link Spot} it goes into. */
public interface HasSpot {
  @NonNull Spot getSpot(Context context);
}
