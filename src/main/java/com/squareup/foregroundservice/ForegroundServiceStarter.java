package com.squareup.foregroundservice;

import android.app.Service;
import android.content.Intent;

import com.squareup.ActivityListener;

/**
 * Starts the app's queue service in the foreground, which Android allows only while one of the
 * app's activities is resumed; it follows the activities through {@link ActivityListener}.
 */
public interface ForegroundServiceStarter extends ActivityListener.ResumedPausedListener {
  /** Starts the service now, in the foreground when no activity is resumed. */
  void startInForeground(Intent intent);

  /** Starts the service once one of the app's activities is resumed (now, if one is). */
  void startWaitingForForeground(Intent intent);

  /** Called by the started service: it goes to the foreground if it was started there. */
  void maybePromoteToForeground(Service service, Intent intent);
}
