package com.squareup.log;

import android.app.Application;

import com.squareup.firebase.versions.PlayServicesVersions;
import com.squareup.notification.NotificationWrapper;
import com.squareup.util.PosBuild;

/**
 * The app's uncaught exception handler: adds the build and Play services versions and the recent
 * app events to the crash report, then hands the exception on to the handler it replaced.
 */
public class RegisterExceptionHandler implements Thread.UncaughtExceptionHandler {
  /** What the handler takes from the app component once it exists. */
  public interface Component {
    OhSnapLogger ohSnapLogger();
  }

  private final String versionName;
  private final Thread.UncaughtExceptionHandler base;
  private final Application application;
  private final CrashReporter crashReporter;
  private final NotificationWrapper notificationWrapper;
  private final PosBuild posBuild;
  private final PlayServicesVersions playServicesVersions;

  /** Null until the app component exists. */
  private volatile OhSnapLogger ohSnapLogger;

  public RegisterExceptionHandler(String versionName, Thread.UncaughtExceptionHandler base,
      Application application, CrashReporter crashReporter,
      NotificationWrapper notificationWrapper, PosBuild posBuild,
      PlayServicesVersions playServicesVersions) {
    this.versionName = versionName;
    this.base = base;
    this.application = application;
    this.crashReporter = crashReporter;
    this.notificationWrapper = notificationWrapper;
    this.posBuild = posBuild;
    this.playServicesVersions = playServicesVersions;
  }

  /** Takes what the handler needs from the app component, which is made after the handler. */
  public void resolveDependencies(Component component) {
    ohSnapLogger = component.ohSnapLogger();
  }

  @Override public void uncaughtException(Thread thread, Throwable throwable) {
    try {
      crashReporter.logToMiscTab("versionName", versionName);
      crashReporter.logToMiscTab("versionCode", String.valueOf(posBuild.getRegisterVersionCode()));
      crashReporter.logToMiscTab("gitSha", posBuild.getGitSha());
      crashReporter.logToMiscTab("packageName", application.getPackageName());
      crashReporter.logToDeviceTab("playServicesClientVersion",
          playServicesVersions.getClientVersion());
      crashReporter.logToDeviceTab("playServicesInstalledVersion",
          playServicesVersions.getInstalledVersion());
      OhSnapLogger logger = ohSnapLogger;
      if (logger != null) {
        logger.logExtraDataForCrash();
        crashReporter.logToMiscTab("lastEvents", logger.getLastEventsAsString());
      }
    } finally {
      // The crash always reaches the replaced handler, which ends the process.
      if (base != null) {
        base.uncaughtException(thread, throwable);
      }
    }
  }
}
