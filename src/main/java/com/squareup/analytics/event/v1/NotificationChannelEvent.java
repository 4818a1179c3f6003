/*
 * Captures a notification channel's settings as a STATUS event named Notification Channel
 * Attributes, copying them into public fields once, at construction. The importance and
 * lock-screen visibility integers are turned into readable labels by two switch helpers. Each
 * helper keeps the raw number, after a prefix, for any value it does not list. The constructor
 * requires API 26, the level at which NotificationChannel is available.
 */
package com.squareup.analytics.event.v1;

import android.app.NotificationChannel;

import androidx.annotation.RequiresApi;

import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;
import com.squareup.notification.Channels;

public class NotificationChannelEvent extends EventStreamEvent {

  public String channelName;
  public String importance;
  public String lockScreenVisibility;
  public boolean canBypassDnd;
  public boolean canShowBadge;
  public boolean shouldVibrate;
  public boolean shouldShowLights;

  @RequiresApi(26)
  public NotificationChannelEvent(NotificationChannel channel) {
    super(EventStream.Name.STATUS, "Notification Channel Attributes");
    // The channel name comes from looking the channel id up in Channels, not from the channel's
    // own display name.
    channelName = Channels.getChannelById(channel.getId()).toString();
    importance = getImportanceString(channel.getImportance());
    lockScreenVisibility = getLockScreenVisibilityString(channel.getLockscreenVisibility());
    canBypassDnd = channel.canBypassDnd();
    canShowBadge = channel.canShowBadge();
    shouldVibrate = channel.shouldVibrate();
    shouldShowLights = channel.shouldShowLights();
  }

  /** Converts a {@code NotificationManager.IMPORTANCE_*} constant to a readable name. */
  private String getImportanceString(int constant) {
    switch (constant) {
      case 0:
        return "IMPORTANCE_NONE";
      case 1:
        return "IMPORTANCE_MIN";
      case 2:
        return "IMPORTANCE_LOW";
      case 3:
        return "IMPORTANCE_DEFAULT";
      case 4:
        return "IMPORTANCE_HIGH";
      case 5:
        return "IMPORTANCE_MAX";
      default:
        // Unlisted values keep their number, e.g. 7 yields IMPORTANCE_UNSPECIFIED:7.
        return "IMPORTANCE_UNSPECIFIED:" + constant;
    }
  }

  /**
   * Converts a {@code Notification.VISIBILITY_*} constant to a readable name.
   */
  private String getLockScreenVisibilityString(int constant) {
    // Case order does not matter in a switch; each listed value maps to one label, and anything
    // else becomes UNKNOWN: plus the number, e.g. 2 gives UNKNOWN:2.
    switch (constant) {
      case -1:
        return "VISIBILITY_SECRET";
      case 1:
        return "VISIBILITY_PUBLIC";
      case 0:
        return "VISIBILITY_PRIVATE";
      case -1000:
        return "VISIBILITY_NO_OVERRIDE";
      default:
        return "UNKNOWN:" + constant;
    }
  }
}
