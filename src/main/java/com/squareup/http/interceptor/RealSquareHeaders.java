/*
 * Gathers device, locale, clock, identity and location values from injected providers and settings
 * and turns them into the Header list attached to requests. createMutableHeaderList reads most
 * providers afresh on each call. The MAC hashes and the subscriber ID are cached in fields after
 * the first successful lookup, so later calls skip those lookups. Values that come back null are
 * left out rather than sent empty. The other helpers format or sanitize location and telephony
 * data, check the phone or location permission first, and cache SIM values.
 */
package com.squareup.http.interceptor;

import android.annotation.SuppressLint;
import android.app.Application;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.squareup.http.SquareHeaders;
import com.squareup.http.useragent.DeviceNamePII;
import com.squareup.http.useragent.UserAgent;
import com.squareup.protos.common.Header;
import com.squareup.settings.AdId;
import com.squareup.settings.DeviceIdProvider;
import com.squareup.settings.InstallationId;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.OnboardRedirect;
import com.squareup.systempermissions.SystemPermission;
import com.squareup.util.AndroidId;
import com.squareup.util.AndroidSerial;
import com.squareup.util.Clock;
import com.squareup.util.Locales;
import com.squareup.util.Strings;
import com.squareup.util.Times;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds the headers that are added to requests sent to Square.
 */
public class RealSquareHeaders implements SquareHeaders {

  /**
   * Put in place of each character that the sanitizers reject.
   */
  private static final String UNPRINTABLE_REPLACEMENT = "?";

  private final Application application;
  private final Provider<String> androidIdProvider;
  private final Provider<String> androidSerialProvider;
  private final Provider<String> installationIdProvider;
  private final Provider<String> persistentDeviceName;
  private final Provider<String> userAgent;
  private final Provider<Location> locationProvider;
  private final Provider<Locale> localeProvider;
  final Provider<ConnectivityManager> connectivityProvider;
  private final Clock clock;
  private final LocalSetting<String> onboardRedirectSettings;
  private final LocalSetting<String> adIdCache;
  private final SpeleoIdGenerator speleoIdGenerator;
  final TelephonyManager telephonyManager;
  private final Telephony telephony;
  final DeviceIdProvider deviceId;
  private final MacAddressProvider macAddressProvider;
  /**
   * Hashes of the MAC address, filled together by checkMacAddress, and null until the provider
   * first returns an address.
   */
  private String md5Mac;
  private String sha1Mac;

  /**
   * Caches for the encoded subscriber ID and the SIM description; null means not yet obtained, so
   * the getters try again.
   */
  @Nullable private String subscriberId;
  @Nullable private String sim;
  @Nullable private String simWithoutSub;

  @Inject protected RealSquareHeaders(Application application, @AndroidId Provider<String> androidIdProvider,
      @AndroidSerial Provider<String> androidSerialProvider,
      @InstallationId Provider<String> installationIdProvider, MacAddressProvider macAddressProvider,
      @DeviceNamePII Provider<String> persistentDeviceName, @UserAgent Provider<String> userAgent,
      Provider<Location> locationProvider, TelephonyManager telephonyManager, Telephony telephony,
      Provider<ConnectivityManager> connectivityProvider, Provider<Locale> localeProvider,
      DeviceIdProvider deviceId, Clock clock, @OnboardRedirect LocalSetting<String> onboardRedirectSettings, @AdId
      LocalSetting<String> adIdCache, SpeleoIdGenerator speleoIdGenerator) {

    this.application = application;
    this.androidIdProvider = androidIdProvider;
    this.androidSerialProvider = androidSerialProvider;
    this.installationIdProvider = installationIdProvider;
    this.macAddressProvider = macAddressProvider;
    this.persistentDeviceName = persistentDeviceName;
    this.userAgent = userAgent;
    this.locationProvider = locationProvider;
    this.telephonyManager = telephonyManager;
    this.telephony = telephony;
    this.connectivityProvider = connectivityProvider;
    this.localeProvider = localeProvider;
    this.deviceId = deviceId;
    this.clock = clock;
    this.onboardRedirectSettings = onboardRedirectSettings;
    this.adIdCache = adIdCache;
    this.speleoIdGenerator = speleoIdGenerator;
  }

  /**
   * Formats the location as "lat;lng;alt epu=.. hdn=.. spd=.. utc=..", or returns null if there
   * is no location.
   */
  public static String getHeaderString(Location location) {
    if (location == null) {
      return null;
    }
    // Accuracy, bearing and speed are cast to int, which truncates toward zero. For example,
    // latitude 1.5, longitude 2.25, altitude 3.0, accuracy 4.8, bearing 90.9, speed 0.3 and time
    // 1000 give 1.5;2.25;3.0 epu=4 hdn=90 spd=0 utc=1000.
    return location.getLatitude()
        + ";" + location.getLongitude()
        + ";" + location.getAltitude()
        + " epu=" + (int) location.getAccuracy()
        + " hdn=" + (int) location.getBearing()
        + " spd=" + (int) location.getSpeed()
        + " utc=" + location.getTime();
  }

  /**
   * Builds a new list on each call, calling each provider and settings getter once and advancing
   * the speleo generator once.
   */
  @Override
  public List<Header> createMutableHeaderList() {
    String installationId = Uri.encode(installationIdProvider.get());
    // Uri.encode passes null through, so a missing installation ID is treated as a broken
    // invariant instead of being dropped like the other headers.
    if (installationId == null) {
      throw new AssertionError("null installationId");
    }
    // Must run before the hash headers are added, because it fills md5Mac and sha1Mac on its first
    // success.
    checkMacAddress();
    List<Header> headers = new ArrayList<>();

    addIfNotNull(headers, "User-Agent", userAgent.get());
    addIfNotNull(headers, "Accept-Language",
        Locales.getAcceptLanguage(localeProvider.get()));
    addIfNotNull(headers, "Time-Zone", Times.asTimeZoneString(clock));
    addIfNotNull(headers, "X-Android-ID", androidIdProvider.get());
    addIfNotNull(headers, "X-Device-Installation-ID", installationId);
    // The same encoded installation ID is sent under both header names.
    addIfNotNull(headers, "X-Device-Vendor-ID", installationId);
    addIfNotNull(headers, "X-Device-Hash-MAC", md5Mac);
    addIfNotNull(headers, "X-Device-Hash-SHA1-MAC", sha1Mac);
    addIfNotNull(headers, "X-Subscriber-ID", getEncodedSubscriberId());
    addIfNotNull(headers, "X-Android-Serial", androidSerialProvider.get());
    addIfNotNull(headers, "Geo-Position", getHeaderString(locationProvider.get()));
    addIfNotNull(headers, "X-Anonymized-User-Token", onboardRedirectSettings.get());
    addIfNotNull(headers, "X-Device-Advertising-ID", adIdCache.get());
    addIfNotNull(headers, "X-Speleo-Trace-Id", speleoIdGenerator.next());

    return headers;
  }

  /**
   * Returns the output of {@link Telephony#getNetworkOperator} with
   * only characters in the A..Z and a..z
   * <i>ranges</i> of the ASCII charset. Other characters are replaced by
   * {@link RealSquareHeaders#UNPRINTABLE_REPLACEMENT}.
   */
  @Nullable
  @VisibleForTesting
  String sanitizeNetworkOperator() {
    String operator = telephony.getNetworkOperator();
    return Strings.sanitizeTextToAsciiLetters(operator, UNPRINTABLE_REPLACEMENT);
  }

  /**
   * Like sanitizeNetworkOperator, but for the device name, which is set by the user.
   */
  @Nullable
  @VisibleForTesting
  String sanitizeDeviceName() {
    // Remove any ascii control chars, which are invalid in header values
    String name = Strings.removeAsciiControlCharacters(persistentDeviceName.get());
    return Strings.sanitizeTextToAsciiLetters(name, UNPRINTABLE_REPLACEMENT);
  }

  /**
   * Returns the phone's current cell location as a String by formatting
   * the location into a human readable string from the associated
   * CdmaCellLocation or GsmCellLocation.
   */
  @SuppressLint("MissingPermission")
  @Nullable public String getCellLocation() {
    // Without the location permission no cell lookup is attempted and the method returns null.
    if (!SystemPermission.LOCATION.hasPermission(application)) {
      return null;
    }

    CellLocation location = telephonyManager.getCellLocation();
    if (location instanceof GsmCellLocation) {
      GsmCellLocation gsm = (GsmCellLocation) location;
      // For example, lac 12 and cid 345 yield GSM; lac=12, cid=345.
      return "GSM; lac=" + gsm.getLac() + ", cid=" + gsm.getCid();
    }
    if (location instanceof CdmaCellLocation) {
      CdmaCellLocation cdma = (CdmaCellLocation) location;
      // The fields are base station ID, latitude, longitude, system ID and network ID, in that
      // order, separated by commas.
      return "CDMA; " + cdma.getBaseStationId()
          + ", " + cdma.getBaseStationLatitude()
          + ", " + cdma.getBaseStationLongitude()
          + ", " + cdma.getSystemId()
          + ", " + cdma.getNetworkId();
    }
    // Any other cell type, or no cell location at all, yields null.
    return null;
  }

  /**
   * Returns the cached subscriber ID and queries the TelephonyManager only while nothing is cached
   * and the phone permission is held. A thrown exception, or a null ID that Uri.encode passes
   * through, leaves the cache empty, so the next call tries again.
   */
  @SuppressLint("MissingPermission")
  @Nullable
  @VisibleForTesting
  String getEncodedSubscriberId() {
    if (subscriberId == null && SystemPermission.PHONE.hasPermission(application)) {
      try {
        subscriberId = Uri.encode(telephonyManager.getSubscriberId());
      } catch (Exception e) {
        // no-op
      }
    }
    return subscriberId;
  }

  /**
   * Returns a URI-encoded SIM description of country ISO, operator, operator name and serial,
   * separated by semicolons. Once the permitted form is built, it is returned on every later call.
   * Without permission, or if any of those reads throws, a fallback ending in no_permission is
   * built once and cached. While sim is still null and the permission is held, each call tries the
   * permitted form first.
   */
  @SuppressLint("MissingPermission") String getEncodedSim() {
    if (sim != null) {
      return sim;
    }
    if (SystemPermission.PHONE.hasPermission(application)) {
      try {
        sim = Uri.encode(telephonyManager.getSimCountryIso())
            + "; " + Uri.encode(telephonyManager.getSimOperator())
            + "; " + Uri.encode(telephonyManager.getSimOperatorName(), " ")
            + "; " + Uri.encode(telephonyManager.getSimSerialNumber());
        // Drops the fallback, since the full form is returned first from now on.
        simWithoutSub = null;
        return sim;
      } catch (Exception e) {
        // no-op
      }
    }
    if (simWithoutSub != null) {
      return simWithoutSub;
    }
    // Fallback without the serial number, with the fixed text no_permission as its last field.
    simWithoutSub = Uri.encode(telephonyManager.getSimCountryIso())
        + "; " + Uri.encode(telephonyManager.getSimOperator())
        + "; " + Uri.encode(telephonyManager.getSimOperatorName(), " ")
        + "; " + "no_permission";
    return simWithoutSub;
  }

  /**
   * Computes both MAC hashes at most once, using md5Mac as the done flag. A null address leaves
   * both hashes null, so the next header build retries.
   */
  private void checkMacAddress() {
    if (md5Mac != null) {
      return;
    }

    String macAddress = macAddressProvider.getMacAddress();
    if (macAddress != null) {
      md5Mac = Strings.createMD5Hash(macAddress);
      sha1Mac = Strings.createSHA1Hash(macAddress);
    }
  }

  /**
   * Skips null values, so missing data produces no header at all rather than an empty one.
   */
  private static void addIfNotNull(List<Header> headers, String name, String value) {
    if (value != null) {
      headers.add(new Header.Builder().name(name).value(value).build());
    }
  }
}
