/*
 * Turns an AppEvent into an EventstreamV2Event proto by choosing a recorded time in microseconds,
 * serializing the event as JSON with the common properties and a device snapshot, and copying the
 * app name, catalog name and UUID. The static create method fills one AndroidEvent with session,
 * build, OS, device, connection, library and SIM details. Each later event refreshes display size
 * and orientation, advertising id, locale and location in that same object from the AppState, and
 * then serializes it. The device snapshot and the display-metrics buffer are reused objects that
 * are mutated on every call.
 */
package com.squareup.eventstream.v2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import com.squareup.eventstream.BaseEventstream;
import com.squareup.eventstream.EventFactory;
import com.squareup.eventstream.JsonSerializer;
import com.squareup.eventstream.v2.EventstreamV2.AppState;
import com.squareup.protos.sawmill.EventstreamV2Event;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static java.lang.Math.round;
import static java.lang.Math.sqrt;

/**
 * Responsible for taking an {@link AppEvent} and converting it to an {@link
 * EventstreamV2Event} for transfer over the wire. It will update an {@link AndroidEvent}
 * with any changed info about the device.
 */
class Es2EventFactory implements EventFactory<EventstreamV2Event, AppEvent, AppState> {
  private final String appName;
  private final AndroidEvent deviceState; // Lazily updated with device state for each create call.
  /**
   * Handed out through state(); whatever callers set on it is copied into the device snapshot or
   * common properties when the next event is created.
   */
  private final AppState appState = new AppState();
  private final JsonSerializer jsonSerializer;
  private final Display display;
  /**
   * Reused buffer that display.getMetrics overwrites on each event; when that call fails, the
   * buffer keeps its previous values, which on the first call are all zeros.
   */
  private final DisplayMetrics displayMetrics = new DisplayMetrics();

  Es2EventFactory(Display display, JsonSerializer jsonSerializer, String appName,
      AndroidEvent deviceState) {
    this.display = display;
    this.jsonSerializer = jsonSerializer;
    this.appName = appName;
    this.deviceState = deviceState;
  }

  /**
   * {@inheritDoc}
   */
  @Override public EventstreamV2Event create(AppEvent event, long timestamp) {
    final long recordedAtUsec;
    // Long.MIN_VALUE marks an unset time. A set time is converted from its own unit, so 5 seconds
    // gives 5,000,000 µs; otherwise the millisecond timestamp is used, so 1,500 ms gives 1,500,000
    // µs.
    if (event.recordedAt != Long.MIN_VALUE) {
      recordedAtUsec = event.recordedAtTimeUnit.toMicros(event.recordedAt);
    } else {
      recordedAtUsec = TimeUnit.MILLISECONDS.toMicros(timestamp);
    }

    return new EventstreamV2Event.Builder().app_name(appName)
        .catalog_name(event.catalogName)
        .json_data(serializeJsonData(event))
        .recorded_at_usec(recordedAtUsec)
        .uuid(event.uuid.toString())
        .build();
  }

  /**
   * Serializes the given event together with the common properties and the device state.
   *
   * @return the json serialization of the event.
   */
  private String serializeJsonData(AppEvent event) {
    // The refresh runs first so that the serialized device state shows the current display, locale
    // and location rather than the values from the previous event.
    updateBaseData();
    return jsonSerializer.serializeJsonData(event, appState.getCommonProperties(), deviceState);
  }

  /**
   * Copies a locale or location only when one is set. If either is later set back to null, this
   * method leaves the previously copied values in the snapshot.
   */
  private void updateBaseData() {
    try {
      display.getMetrics(displayMetrics);
    } catch (ClassCastException e) {
      // Only this known framework failure is tolerated, in which case we just accept
      // the less-accurate display metrics.
      if (!"int[] cannot be cast to android.app.ActivityThread$ActivityClientRecord".equals(
          e.getMessage())) {
        // Any other message, though, is unexpected.
        throw e;
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      // Thrown by some devices; we'll live with the outdated metrics.
    }

    // With an unfilled 0×0 buffer, orientation returns "square" and both screen dimensions are
    // written as 0.
    deviceState.deviceCatalog.setOrientation(orientation(displayMetrics))
        .setScreenWidth(displayMetrics.widthPixels)
        .setScreenHeight(displayMetrics.heightPixels)
        .setAdvertisingId(appState.advertisingId);

    Locale locale = appState.locale;
    if (locale != null) {
      deviceState.localeCatalog.setLanguage(locale.getLanguage())
          .setCountryCode(locale.getCountry());
    }

    Location location = appState.location;
    if (location != null) {
      deviceState.coordinateCatalog.setAltitude(location.getAltitude())
          .setGeographicAccuracy(location.getAccuracy())
          .setLatitude(location.getLatitude())
          .setLongitude(location.getLongitude())
          .setHeading(location.getBearing())
          .setSpeed(location.getSpeed());
    }
  }

  /**
   * Compares height with width only, so 1080×1920 is portrait, 1920×1080 is landscape, and equal
   * sides give square.
   */
  private static String orientation(DisplayMetrics dm) {
    if (dm.heightPixels > dm.widthPixels) {
      return "portrait";
    } else if (dm.heightPixels < dm.widthPixels) {
      return "landscape";
    } else {
      return "square";
    }
  }

  @Override public AppState state() {
    return appState;
  }

  /**
   * Runs once per factory. The session start time set here is the moment the factory is built, not
   * the time of any event.
   */
  static Es2EventFactory create(Context context, String appName, BaseEventstream.BuildType buildType,
      JsonSerializer jsonSerializer, String versionName, String versionCode, String buildSha,
      String installationId, String userAgent, String token) {
    AndroidEvent deviceState = new AndroidEvent();
    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay();

    // Session Info
    deviceState.sessionCatalog.setToken(token)
        .setStartTimeMillis(System.currentTimeMillis());

    // Mobile App Info
    deviceState.mobileAppCatalog.setVersionName(versionName)
        .setVersionCode(versionCode)
        .setBuildSha(buildSha)
        .setBuildType(buildType.value)
        .setInstallationID(installationId)
        .setPackageName(context.getPackageName());

    // OS Info
    deviceState.osCatalog.setName("ANDROID")
        .setVersion(Build.VERSION.RELEASE)
        .setBuildId(Build.ID);

    // Android Device Info
    deviceState.androidDeviceCatalog.setId(
        Secure.getString(context.getContentResolver(), Secure.ANDROID_ID))
        .setVersionIncremental(Build.VERSION.INCREMENTAL);
    // Build.VERSION.SECURITY_PATCH exists only from API 23, so on older devices this method leaves
    // that field unset.
    if (Build.VERSION.SDK_INT >= 23) {
      deviceState.androidDeviceCatalog.setSecurityPatch(Build.VERSION.SECURITY_PATCH);
    }

    // Device info (includes display metrics)
    populateDevice(deviceState, display);

    TelephonyManager telephonyManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    // Connection
    deviceState.connectionCatalog.setNetworkOperator(networkOperator(telephonyManager))
        .setUserAgent(userAgent);

    // U
    deviceState.uCatalog.setLibraryName("android/eventstream2").setLibraryVersion("unspecified");

    // Sim card info
    populateSim(context, deviceState, telephonyManager);

    return new Es2EventFactory(display, jsonSerializer, appName, deviceState);
  }

  private static void populateDevice(AndroidEvent deviceState, Display display) {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    // Unlike in updateBaseData, exceptions from getMetrics are not caught here and propagate out
    // of create.
    display.getMetrics(displayMetrics);

    deviceState.deviceCatalog.setBrand(Build.BRAND)
        .setManufacturer(Build.MANUFACTURER)
        .setModel(Build.MODEL)
        .setFormFactor(diagonalBucket(displayMetrics) + " inches")
        .setDensityDpi(displayMetrics.densityDpi)
        .setBuildDevice(Build.DEVICE)
        .setBuildProduct(Build.PRODUCT)
        .setCpuAbi(Build.CPU_ABI)
        .setCpuAbi2(Build.CPU_ABI2);
  }

  /**
   * Worked example: 1080×1920 px at 420 dpi gives a diagonal of sqrt(4,852,800) ≈ 2203 px, which
   * is ≈ 5.25 in and rounds to 5, so the form factor is "5 inches".
   */
  private static int diagonalBucket(DisplayMetrics dm) {
    // Screen diagonal, rounded to the nearest inch.
    double diagonalPx = sqrt((dm.widthPixels * dm.widthPixels) + (dm.heightPixels * dm.heightPixels));
    double diagonalInches = diagonalPx / dm.densityDpi;
    return (int) round(diagonalInches);
  }

  private static void populateSim(Context context, AndroidEvent deviceState,
      TelephonyManager telephonyManager) {
    // The permission result only decides whether the SIM serial is read; the overload below takes
    // it as a plain flag.
    boolean canReadSerial = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

    populateSim(deviceState, telephonyManager, canReadSerial);
  }

  @SuppressLint("MissingPermission") // We check for this first.
  @VisibleForTesting static void populateSim(AndroidEvent deviceState,
      TelephonyManager telephonyManager, boolean canReadSerial) {
    deviceState.simCatalog.setCountryIso(telephonyManager.getSimCountryIso())
        .setOperatorName(telephonyManager.getSimOperatorName());

    String networkOperator = telephonyManager.getNetworkOperator();
    // A non-empty operator code is split after its third character, so "12345" gives MCC "123" and
    // MNC "45".
    if (networkOperator != null && !networkOperator.isEmpty()) {
      deviceState.simCatalog.setMcc(networkOperator.substring(0, 3))
          .setMnc(networkOperator.substring(3));
    }

    // Without the permission the serial is left unset. With it, any exception from the read is
    // stored in the serial field as a message instead of propagating.
    if (canReadSerial) {
      try {
        deviceState.simCatalog.setSerialNumber(telephonyManager.getSimSerialNumber());
      } catch (Exception exception) {
        deviceState.simCatalog.setSerialNumber(
            "error getting sim serial: " + exception.getMessage());
      }
    }
  }

  /**
   * Null and empty names are both returned as null, so the connection catalog never receives an
   * empty string from this method.
   */
  static String networkOperator(TelephonyManager telephonyManager) {
    // The network operator name is not reported for CDMA phones.
    if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
      String networkOperator = telephonyManager.getNetworkOperatorName();
      if (networkOperator != null && !networkOperator.isEmpty()) {
        return networkOperator;
      }
    }
    return null;
  }
}
