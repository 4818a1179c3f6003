/*
 * A Dagger module whose static @Provides methods each derive one platform object from the injected
 * Application. These are the resources, the package manager, system services cast from
 * getSystemService, and the data and cache directories under the Data and Cache qualifiers. The
 * class is abstract and every method is static, so Dagger never needs an instance. No method
 * carries a scope annotation, so each injection calls its method again.
 */
package com.squareup.util;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;


import dagger.Module;
import dagger.Provides;

import java.io.File;

/** The application's resources and the platform services the app's classes are given. */
@Module
public abstract class AndroidModule {
  /**
   * These resources follow the application's configuration, not any activity's.
   */
  @Provides static Resources provideResources(Application application) {
    return application.getResources();
  }

  @Provides static PackageManager providePackageManager(Application application) {
    return application.getPackageManager();
  }

  @Provides static ConnectivityManager provideConnectivityManager(Application application) {
    return (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  @Provides static NotificationManager provideNotificationManager(Application application) {
    return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  @Provides static TelephonyManager provideTelephonyManager(Application application) {
    return (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
  }

  /**
   * This is android.hardware.usb.UsbManager; RealUsbDiscoverer takes the com.squareup.hardware.usb
   * type of the same simple name instead.
   */
  @Provides static UsbManager provideUsbManager(Application application) {
    return (UsbManager) application.getSystemService(Context.USB_SERVICE);
  }

  @Provides static WifiManager provideWifiManager(Application application) {
    // Taken from the application context, the form Android's lint accepts for WifiManager, so it
    // does not hold a shorter-lived context.
    return (WifiManager) application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
  }

  @Provides static WindowManager provideWindowManager(Application application) {
    return (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
  }

  @Provides static AudioManager provideAudioManager(Application application) {
    return (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
  }

  @Provides static AccessibilityManager provideAccessibilityManager(Application application) {
    return (AccessibilityManager) application.getSystemService(Context.ACCESSIBILITY_SERVICE);
  }

  /** The app's private data directory. */
  @Provides @Data static File provideDataDirectory(Application application) {
    return application.getFilesDir();
  }

  /** The app's private cache directory. */
  @Provides @Cache static File provideCacheDirectory(Application application) {
    // The system may delete cache files when storage runs low, so only data that can be rebuilt
    // belongs under @Cache.
    return application.getCacheDir();
  }
}
