/*
 * Analytics event describing the host app at Reader SDK startup: its package and version, APK
 * size, SDK levels, installer, debuggable flag, startup time, and whether React Native, Flutter or
 * AndroidX are present. The constructor gathers every value from PackageManager, the file system
 * and class lookups. A package lookup that throws NameNotFoundException leaves the defaults of
 * "unknown", -1 or false in place.
 */
package com.squareup.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.event.v1.ActionEvent;
import com.squareup.sdk.reader.Client;

import java.io.File;

public class ReaderSdkInitEvent extends ActionEvent {
  public final String apk_package_name;
  public final String apk_version_name;
  public final int apk_version_code;
  public final long apk_byte_size;
  public final String bin_id;
  public final long target_sdk_version;
  public final long min_sdk_version;
  public final String installer_package;
  public final boolean debuggable;
  public final long init_duration_ms;
  public final boolean is_react_native;
  public final boolean is_flutter;
  public final boolean uses_androidx;

  /**
   * startMillis must come from SystemClock.uptimeMillis(), because init_duration_ms subtracts it
   * from that clock.
   */
  public ReaderSdkInitEvent(Context context, long startMillis) {
    super(RegisterActionName.READER_SDK_INIT);
    apk_package_name = context.getPackageName();

    PackageManager pm = context.getPackageManager();
    String versionName = "unknown";
    int versionCode = -1;
    try {
      PackageInfo packageInfo = pm.getPackageInfo(apk_package_name, 0);
      versionName = packageInfo.versionName;
      versionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // Keep the default values.
    }
    apk_version_name = versionName;
    apk_version_code = versionCode;

    long applicationSize = -1;
    int targetSdkVersion = -1;
    int minSdkVersion = -1;
    boolean isDebuggable = false;
    try {
      ApplicationInfo applicationInfo =
          pm.getApplicationInfo(apk_package_name, 0);
      targetSdkVersion = applicationInfo.targetSdkVersion;
      // ApplicationInfo.minSdkVersion exists only from API 24 (N), so older devices keep -1.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        minSdkVersion = applicationInfo.minSdkVersion;
      }
      isDebuggable = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
      // Size in bytes of the installed APK. File.length() gives 0 when the file does not exist.
      applicationSize =
          new File(applicationInfo.publicSourceDir).length();
    } catch (PackageManager.NameNotFoundException | SecurityException e) {
      // Keep the default values.
    }

    apk_byte_size = applicationSize;
    bin_id = Client.BIN_ID;
    target_sdk_version = targetSdkVersion;
    min_sdk_version = minSdkVersion;

    String installerPackage = pm.getInstallerPackageName(context.getPackageName());
    installer_package = installerPackage == null ? "unknown" : installerPackage;
    debuggable = isDebuggable;

    init_duration_ms = SystemClock.uptimeMillis() - startMillis;

    // A bundled native library marks React Native; loadable classes mark Flutter and AndroidX.
    is_react_native = containsNativeLibrary(context, "libreactnativejni.so");
    is_flutter = hasClass("io.flutter.plugin.common.PluginRegistry");
    uses_androidx = hasClass("androidx.activity.ComponentActivity");
  }

  /**
   * Lists the app's native library directory and looks for an exact file name. Any exception gives
   * false, including a null listing for a missing directory.
   */
  private boolean containsNativeLibrary(Context context, String libraryName) {
    try {
      String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
      String[] libraries = new File(nativeLibraryDir).list();
      for (String name : libraries) {
        if (libraryName.equals(name)) {
          return true;
        }
      }
    } catch (Exception e) {
      return false;
    }
    return false;
  }

  /**
   * Only ClassNotFoundException counts as absence. Class.forName(String) also initializes the
   * class when it finds it.
   */
  private boolean hasClass(String className) {
    try {
      Class.forName(className);
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }
}
