/*
 * Wraps a crash reporter so that it serves as both the OhSnap event log and the remote logger.
 * Each logged message becomes an OhSnapEvent stamped with the current screen orientation. Each
 * warning first records a snapshot of build, device, process, user and permission details into the
 * reporter's named tabs, then hands over the throwable. Values that can only be read on the main
 * thread are replaced by a fixed placeholder when the call comes from another thread.
 */
package com.squareup.log;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.squareup.analytics.ProcessUniqueId;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.firebase.versions.PlayServicesVersions;
import com.squareup.http.useragent.UserAgent;
import com.squareup.logging.RemoteLogger;
import com.squareup.settings.InstallationId;
import com.squareup.systempermissions.SystemPermission;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.util.AndroidSerial;
import com.squareup.util.Device;
import com.squareup.util.PosBuild;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Provider;

@SingleIn(AppScope.class)
public final class CrashReportingLogger implements OhSnapLogger, RemoteLogger {
  private static final String BRAND = "brand";
  private static final String CPU = "cpu";

  private static final String IS_TABLET = "isTablet";
  private static final String APP_TAB = "APP";
  private static final String USER_TAB = "USER";
  public static final String IS_INJECTED = "isInjected";
  private static final String BUILD_SHA = "buildSha";
  private static final String INSTALLATION_ID = "installationId";
  private static final String DEVICE_SERIAL_NUMBER = "deviceSerialNumber";
  private static final String DIAGONAL_BUCKET = "diagonalBucket";
  private static final String PROCESS_UPTIME = "processUptime";
  private static final String PROCESS_UPTIME_MS = "processUptimeMs";
  private static final String PROCESS_UNIQUE_ID = "processUniqueId";
  private static final String USER_AGENT = "userAgent";
  private static final String HARD_KEYBOARD_HIDDEN = "configurationHardKeyboardHidden";
  private static final String KEYBOARD_PACKAGE_NAME = "keyboardPackageName";
  private static final String ENABLED_FEATURES = "enabledFeatures";
  private static final String APP_FILES_DIR = "dirAppFiles";
  private static final String ENV_DATA_DIR = "dirEnvData";
  private static final String USER_SERIAL_NUMBER = "userSerialNumber";
  /**
   * Placeholder written into every main-thread-only entry when logExtraDataForCrash runs off the
   * main thread, so those keys still appear in the report.
   */
  private static final String NOT_MAIN_THREAD = "Not main thread, unknown.";
  /**
   * 19 characters; trimPermissionName cuts exactly this many characters from the front of every
   * permission name.
   */
  private static final int PERMISSION_PREFIX_LENGTH =
      "android.permission.".length();
  private final Resources resources;
  private final CrashReporter reporter;
  /**
   * Both hierarchy providers are kept rather than resolved, and get() is called only when a report
   * is built, so the hierarchy reflects that moment and not construction time.
   */
  private final Provider<String> mortarScopeHierarchyProvider;
  private final Provider<String> viewHierarchyProvider;
  private final FeatureFlagsForLogs featureFlagsForLogs;
  private final Device device;
  private final Application application;
  private final String installationId;
  private final String userAgent;
  private final AppUpgradeDetector appUpgradeDetector;
  /**
   * Uptime base for the process; logExtraDataForCrash subtracts it from SystemClock.uptimeMillis()
   * to get how long the process has run.
   */
  private final long startUptimeMs;
  /**
   * May be null; it is passed to the device tab unchanged.
   */
  private final @Nullable String deviceSerialNumber;
  private final PosBuild posBuild;
  private final PlayServicesVersions playServicesVersions;
  private final ProcessUniqueId processUniqueId;

  @Inject public CrashReportingLogger(Resources resources,
      CrashReporter reporter,
      @MortarScopeHierarchy Provider<String> mortarScopeHierarchyProvider,
      @ViewHierarchy Provider<String> viewHierarchyProvider,
      FeatureFlagsForLogs featureFlagsForLogs,
      Device device,
      Application application,
      @InstallationId String installationId,
      @UserAgent String userAgent,
      AppUpgradeDetector appUpgradeDetector,
      @StartUptime long startUptimeMs,
      @AndroidSerial @Nullable String deviceSerialNumber,
      PosBuild posBuild,
      PlayServicesVersions playServicesVersions,
      ProcessUniqueId processUniqueId) {
    this.resources = resources;
    this.reporter = reporter;
    this.viewHierarchyProvider = viewHierarchyProvider;
    this.mortarScopeHierarchyProvider = mortarScopeHierarchyProvider;
    this.featureFlagsForLogs = featureFlagsForLogs;
    this.device = device;
    this.application = application;
    this.installationId = installationId;
    this.userAgent = userAgent;
    this.appUpgradeDetector = appUpgradeDetector;
    this.startUptimeMs = startUptimeMs;
    this.deviceSerialNumber = deviceSerialNumber;
    this.posBuild = posBuild;
    this.playServicesVersions = playServicesVersions;
    this.processUniqueId = processUniqueId;
  }

  @Override public void log(EventType type, String message) {
    // Orientation is sampled at the moment of logging; off the main thread it is always UNKNOWN.
    OhSnapEvent event = new OhSnapEvent(type, getOrientation(), message);
    reporter.log(event);
  }

  @Override public void logFull(EventType type, String message) {
    // Splits into 2000-character events in order; a 4500-character message yields chunks 0–2000,
    // 2000–4000 and 4000–4500, and an empty message logs nothing.
    int length = message.length();
    int limit = 2000;
    for (int i = 0; i < length; i += limit) {
      log(type, message.substring(i, Math.min(length, i + limit)));
    }
  }

  @Override public void logExtraDataForCrash() {
    // Shared build, storage, user and permission details go first, then the values that need this
    // instance's injected state.
    logNonInjectedInfo(application, reporter, posBuild, playServicesVersions);
    // Both forms are logged, e.g. 90061001 ms is written as "1d 1h 1min 1s 1ms" and also as the
    // raw number.
    long processUptimeMs = SystemClock.uptimeMillis() - startUptimeMs;
    reporter.logToMiscTab(PROCESS_UPTIME, msDurationToTimeString(processUptimeMs));
    reporter.logToMiscTab(PROCESS_UPTIME_MS, Long.toString(processUptimeMs));
    reporter.logToMiscTab(USER_AGENT, userAgent);

    appUpgradeDetector.logAppInfo(reporter);

    reporter.logToDeviceTab(IS_TABLET, Boolean.toString(device.isTablet()));
    reporter.logToDeviceTab(BRAND, Build.BRAND);
    reporter.logToDeviceTab(CPU, Build.CPU_ABI);
    reporter.logToDeviceTab(INSTALLATION_ID, installationId);
    reporter.logToDeviceTab(DEVICE_SERIAL_NUMBER, deviceSerialNumber);
    reporter.logToMiscTab(PROCESS_UNIQUE_ID, processUniqueId.getUniqueId());

    // The following values can only be gathered on the main thread.
    // If not on the main thread, just add something to say we're unsure.
    if (!AndroidMainThreadEnforcer.isMainThread()) {
      reporter.logToMiscTab(ENABLED_FEATURES, NOT_MAIN_THREAD);

      reporter.logToMiscTab(KEYBOARD_PACKAGE_NAME, NOT_MAIN_THREAD);
      reporter.setViewHierarchy(NOT_MAIN_THREAD);
      reporter.setMortarScopeHierarchy(NOT_MAIN_THREAD);
      reporter.logToDeviceTab(DIAGONAL_BUCKET, NOT_MAIN_THREAD);
    } else {
      // Main-thread-only branch: the keyboard-hidden entry is written only when the configuration
      // holds one of the three known values.
      Configuration config = resources.getConfiguration();
      String hardKeyboardHidden = hardKeyboardHidden(config);
      if (hardKeyboardHidden != null) {
        reporter.logToMiscTab(HARD_KEYBOARD_HIDDEN, hardKeyboardHidden);
      }

      reporter.logToMiscTab(ENABLED_FEATURES, featureFlagsForLogs.enabledFeatures().toString());

      reporter.logToMiscTab(KEYBOARD_PACKAGE_NAME, getKeyboardPackageName(application));
      String viewHierarchy = viewHierarchyProvider.get();
      // A null hierarchy skips setViewHierarchy instead of passing null on.
      if (viewHierarchy != null) {
        reporter.setViewHierarchy(viewHierarchy);
      }

      // Called without a null check; the LogModule provider returns a text marker instead of null
      // when there is no scope.
      reporter.setMortarScopeHierarchy(mortarScopeHierarchyProvider.get());

      reporter.logToDeviceTab(DIAGONAL_BUCKET, diagonalBucket(application));
    }
  }

  @Override public String getLastEventsAsString() {
    return reporter.getLastEventsAsString();
  }

  /**
   * Needs no instance state; every input comes in as an argument and it only writes into the
   * reporter.
   */
  public static void logNonInjectedInfo(Application application, CrashReporter reporter,
      PosBuild posBuild, PlayServicesVersions playServicesVersions) {
    reporter.logToMiscTab(BUILD_SHA, posBuild.getGitSha());
    reporter.logToMiscTab("registerVersionName", posBuild.getRegisterVersionName());
    reporter.logToMiscTab("registerVersionCode", Integer.toString(posBuild.getRegisterVersionCode()));
    reporter.logToMiscTab("playSvcClient", playServicesVersions.getClientVersion());
    reporter.logToMiscTab("playSvcInstalled", playServicesVersions.getInstalledVersion());

    File appDir = application.getFilesDir();
    reporter.logToDeviceTab(APP_FILES_DIR, appDir.getAbsolutePath() + " writeable? " + appDir.canWrite());

    File externalDir = Environment.getDataDirectory();
    reporter.logToDeviceTab(ENV_DATA_DIR,
        externalDir.getAbsolutePath() + " writeable? " + externalDir.canWrite());

    UserHandle myUserHandle = android.os.Process.myUserHandle();
    UserManager userManager = (UserManager) application.getSystemService(Context.USER_SERVICE);
    // Falls back to a fixed marker when either the user handle or the user manager is missing, so
    // the entry is always written.
    String userSerialNumber = myUserHandle != null && userManager != null
        ? Long.toString(userManager.getSerialNumberForUser(myUserHandle))
        : "[unavailable - missing user or manager]";
    reporter.log(USER_TAB, USER_SERIAL_NUMBER, userSerialNumber);

    List<String> permsGranted = new ArrayList<>();
    List<String> permsNotGranted = new ArrayList<>();
    // Sorts every SystemPermission into granted or not granted by its trimmed name.
    for (SystemPermission p : SystemPermission.values()) {
      String trimmedPermissionName = trimPermissionName(p.permissionName);
      if (p.hasPermission(application)) {
        permsGranted.add(trimmedPermissionName);
      } else {
        permsNotGranted.add(trimmedPermissionName);
      }
    }
    // Coarse location is checked separately through isGranted and lands in one of the same two
    // lists.
    if (SystemPermission.isGranted(application, Manifest.permission.ACCESS_COARSE_LOCATION)) {
      permsGranted.add(trimPermissionName(Manifest.permission.ACCESS_COARSE_LOCATION));
    } else {
      permsNotGranted.add(trimPermissionName(Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    // Lists are written with List.toString, e.g. "[ACCESS_COARSE_LOCATION]" or "[]" when empty.
    reporter.log(APP_TAB, "permsGranted", permsGranted.toString());
    reporter.log(APP_TAB, "permsNotGranted", permsNotGranted.toString());
  }

  /** Simplify permission names by removing "android.permission." */
  private static String trimPermissionName(String permissionName) {
    // Precondition: the name is at least 19 characters long, or substring throws; a name without
    // the prefix still loses its first 19 characters.
    return permissionName.substring(PERMISSION_PREFIX_LENGTH);
  }

  @Override public void w(Throwable throwable) {
    // A null message means no extra event is logged before the throwable.
    w(throwable, null);
  }

  @Override public void w(Throwable throwable, String message) {
    // A null throwable fails here, before anything is written to the reporter.
    Preconditions.nonNull(throwable, "throwable");

    // Order matters: the tabs and the message event are recorded before warningThrowable, so the
    // report sent with the throwable already holds them.
    logExtraDataForCrash();

    if (message != null) {
      log(EventType.LOGGED_EXCEPTION, message);
    }

    reporter.warningThrowable(throwable);
  }

  public OhSnapEvent.Orientation getOrientation() {
    // Resources are only read on the main thread; any other thread gets UNKNOWN.
    if (!AndroidMainThreadEnforcer.isMainThread()) {
      return OhSnapEvent.Orientation.UNKNOWN;
    }

    switch (resources.getConfiguration().orientation) {
      case Configuration.ORIENTATION_PORTRAIT:
        return OhSnapEvent.Orientation.PORTRAIT;
      case Configuration.ORIENTATION_LANDSCAPE:
        return OhSnapEvent.Orientation.LANDSCAPE;
      default:
        // This only happens "if the orientation is square, or if it is otherwise indeterminate."
        return OhSnapEvent.Orientation.UNKNOWN;
    }
  }

  /**
   * Maps the configuration value to "NO", "YES" or "UNDEFINED"; the caller skips logging when this
   * returns null.
   */
  private static String hardKeyboardHidden(Configuration configuration) {
    switch (configuration.hardKeyboardHidden) {
      case Configuration.HARDKEYBOARDHIDDEN_NO:
        return "NO";
      case Configuration.HARDKEYBOARDHIDDEN_YES:
        return "YES";
      case Configuration.HARDKEYBOARDHIDDEN_UNDEFINED:
        return "UNDEFINED";
    }
    // Unexpected value. Return null so that nothing is logged
    return null;
  }

  private static String msDurationToTimeString(long ms) {
    TimeUnit sourceUnit = TimeUnit.MILLISECONDS;
    // Peels off whole days, then hours, minutes and seconds, subtracting each from ms so that only
    // the remaining milliseconds stay.
    long days = sourceUnit.toDays(ms);
    ms -= TimeUnit.DAYS.toMillis(days);
    long hours = sourceUnit.toHours(ms);
    ms -= TimeUnit.HOURS.toMillis(hours);
    long minutes = sourceUnit.toMinutes(ms);
    ms -= TimeUnit.MINUTES.toMillis(minutes);
    long seconds = sourceUnit.toSeconds(ms);
    ms -= TimeUnit.SECONDS.toMillis(seconds);
    StringBuilder durationStringBuilder = new StringBuilder();
    // Zero parts are left out, so 0 ms gives an empty string and 60000 ms gives "1min " with a
    // trailing space.
    if (days > 0) {
      durationStringBuilder.append(days).append("d ");
    }
    if (hours > 0) {
      durationStringBuilder.append(hours).append("h ");
    }
    if (minutes > 0) {
      durationStringBuilder.append(minutes).append("min ");
    }
    if (seconds > 0) {
      durationStringBuilder.append(seconds).append("s ");
    }
    if (ms > 0) {
      durationStringBuilder.append(ms).append("ms");
    }
    return durationStringBuilder.toString();
  }

  private static String diagonalBucket(Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(metrics);
    int widthSquared = metrics.widthPixels * metrics.widthPixels;
    int heightSquared = metrics.heightPixels * metrics.heightPixels;
    // Pixel diagonal divided by dots per inch gives inches, rounded; for example 1080×1920 at 480
    // dpi gives sqrt(4852800) ≈ 2202.9, then 4.59, then "5".
    return Long.toString(Math.round(Math.sqrt(widthSquared + heightSquared) / metrics.densityDpi));
  }

  private static String getKeyboardPackageName(Context context) {
    String inputMethod =
        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    // A blank setting is reported as "Unknown" rather than left empty.
    return Strings.isBlank(inputMethod) ? "Unknown" : inputMethod;
  }
}
