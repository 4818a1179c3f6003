package com.squareup.notification;

import android.app.NotificationManager;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.sdk.reader.api.R;

/**
 * The app's notification channels. The constants come with the code that posts to them; none of
 * it is in the build.
 */
public enum Channels {
  /** The queue's background work (uploading payments), shown while its service runs. */
  BACKGROUND_PROCESSING("background_processing",
      R.string.notification_channel_background_processing, NotificationManager.IMPORTANCE_LOW),
  /** Failures of the merchant profile upload. */
  MERCHANT_PROFILE("merchant_profile",
      R.string.notification_channel_merchant_profile, NotificationManager.IMPORTANCE_DEFAULT);

  public final String id;
  @StringRes public final int nameResId;
  /** A {@code NotificationManager.IMPORTANCE_*} value. */
  public final int importance;

  Channels(String id, @StringRes int nameResId, int importance) {
    this.id = id;
    this.nameResId = nameResId;
    this.importance = importance;
  }

  /** The channel with this id, or null if it is not one of the app's channels. */
  @Nullable public static Channels getChannelById(String id) {
    for (Channels channel : values()) {
      if (channel.id.equals(id)) return channel;
    }
    return null;
  }
}
