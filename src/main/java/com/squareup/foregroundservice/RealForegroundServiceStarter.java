/*
 * Decides, for each intent, how to start the configured service. startInForeground and
 * startWaitingForForeground post to the main thread and read the resumed flag that onResume and
 * onPause keep. From there they start the service normally, start it as a foreground service
 * marked with EXTRA_PROMOTE, or queue the intent in waiting. onResume starts everything queued.
 * The started service later calls maybePromoteToForeground, which posts the notification only for
 * marked intents.
 */
package com.squareup.foregroundservice;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;

import com.squareup.log.OhSnapLogger;
import com.squareup.notification.Channels;
import com.squareup.notification.NotificationWrapper;
import com.squareup.sdk.reader.api.R;
import com.squareup.thread.executor.MainThread;
import com.squareup.util.Res;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts one service class. While an activity is resumed the service starts as usual; otherwise
 * Android (8.0 and later) lets it start only in the foreground, with a notification it must post
 * once it runs. Starts that wait for the foreground are kept until an activity resumes.
 */
public class RealForegroundServiceStarter implements ForegroundServiceStarter {
  static final String EXTRA_PROMOTE = "foreground-service-starter:promote";
  static final int NOTIFICATION_ID = 0x5157;

  private final Application context;
  private final OhSnapLogger ohSnapLogger;
  private final Res res;
  private final NotificationWrapper notificationWrapper;
  private final MainThread mainThread;
  private final Class<? extends Service> serviceClass;

  /**
   * Intents held until the next onResume, which starts them in the order they were added.
   */
  private final List<Intent> waiting = new ArrayList<>();
  private boolean resumed;

  public RealForegroundServiceStarter(Application context, OhSnapLogger ohSnapLogger, Res res,
      NotificationWrapper notificationWrapper, MainThread mainThread,
      Class<? extends Service> serviceClass) {
    this.context = context;
    this.ohSnapLogger = ohSnapLogger;
    this.res = res;
    this.notificationWrapper = notificationWrapper;
    this.mainThread = mainThread;
    this.serviceClass = serviceClass;
  }

  @Override public void onResume() {
    resumed = true;
    // The queue is copied and cleared before any start, so the loop walks a snapshot and the queue
    // is left empty.
    List<Intent> intents = new ArrayList<>(waiting);
    waiting.clear();
    for (Intent intent : intents) {
      context.startService(intent);
    }
  }

  @Override public void onPause() {
    resumed = false;
  }

  @Override public void startInForeground(Intent intent) {
    mainThread.execute(() -> {
      // Below Android 8.0 (API level O) a service may start in the background, so the foreground
      // start and its promote extra are needed only from O on, and only while no activity is
      // resumed.
      if (resumed || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        context.startService(intent);
      } else {
        ohSnapLogger.log(OhSnapLogger.EventType.FOREGROUND_SERVICE,
            "Starting " + serviceClass.getSimpleName() + " in the foreground");
        // Marks the intent so that maybePromoteToForeground, run by the service, knows it must
        // call startForeground.
        intent.putExtra(EXTRA_PROMOTE, true);
        context.startForegroundService(intent);
      }
    });
  }

  @Override public void startWaitingForForeground(Intent intent) {
    mainThread.execute(() -> {
      if (resumed) {
        context.startService(intent);
      } else {
        ohSnapLogger.log(OhSnapLogger.EventType.FOREGROUND_SERVICE,
            serviceClass.getSimpleName() + " waits for an activity to resume");
        waiting.add(intent);
      }
    });
  }

  @Override public void maybePromoteToForeground(Service service, Intent intent) {
    // A null intent, or one without the extra (a normal start), needs no notification.
    if (intent == null || !intent.getBooleanExtra(EXTRA_PROMOTE, false)) return;
    Notification notification =
        notificationWrapper.getNotificationBuilder(service, Channels.BACKGROUND_PROCESSING)
            .setContentTitle(res.getString(R.string.notification_channel_background_processing))
            .setContentText(res.getString(R.string.notification_background_processing_text))
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .build();
    service.startForeground(NOTIFICATION_ID, notification);
  }
}
