package com.squareup.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import javax.inject.Inject;

/** Creates the app's notification channels. */
public class NotificationWrapper {
  @Inject public NotificationWrapper() {
  }

  /**
   * Creates each channel with its name and importance. Creating a channel that exists again only
   * updates its name.
   */
  @RequiresApi(Build.VERSION_CODES.O)
  public void createDefaultNotificationChannels(Context context, Channels[] channels) {
    NotificationManager manager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    for (Channels channel : channels) {
      manager.createNotificationChannel(new NotificationChannel(channel.id,
          context.getString(channel.nameResId), channel.importance));
    }
  }

  /** A builder for a notification on this channel, which is created first where channels exist. */
  public NotificationCompat.Builder getNotificationBuilder(Context context, Channels channel) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createDefaultNotificationChannels(context, new Channels[] { channel });
    }
    return new NotificationCompat.Builder(context, channel.id);
  }
}
