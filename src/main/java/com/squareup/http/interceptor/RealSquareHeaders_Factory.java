/*
 * Factory for RealSquareHeaders that holds one provider for each constructor argument. get()
 * resolves some providers at once: application, MAC address provider, telephony manager,
 * telephony, device ID provider, clock, both settings and the speleo generator. It hands the rest
 * over as providers, so RealSquareHeaders reads those values each time it builds headers. create
 * and newInstance are static entry points for building the factory or the object directly.
 */
package com.squareup.http.interceptor;

import android.app.Application;
import android.location.Location;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.squareup.settings.DeviceIdProvider;
import com.squareup.settings.LocalSetting;
import com.squareup.util.Clock;

import dagger.internal.Factory;

import java.util.Locale;

import javax.inject.Provider;

public final class RealSquareHeaders_Factory implements Factory<RealSquareHeaders> {
  private final Provider<Application> applicationProvider;

  /**
   * Five Provider<String> fields share one type and differ only by their position in the
   * constructor. Swapping two of them still compiles but sends their values under the wrong header
   * names.
   */
  private final Provider<String> androidIdProvider;

  private final Provider<String> androidSerialProvider;

  private final Provider<String> installationIdProvider;

  /**
   * Resolved on each get(), unlike the string providers, so a headers object keeps one
   * MacAddressProvider for its whole lifetime.
   */
  private final Provider<MacAddressProvider> macAddressProvider;

  private final Provider<String> persistentDeviceNameProvider;

  private final Provider<String> userAgentProvider;

  private final Provider<Location> locationProvider;

  /**
   * The telephony manager and the Telephony wrapper are likewise resolved on each get() and kept
   * for the lifetime of the headers object.
   */
  private final Provider<TelephonyManager> telephonyManagerProvider;

  private final Provider<Telephony> telephonyProvider;

  private final Provider<ConnectivityManager> connectivityProvider;

  private final Provider<Locale> localeProvider;

  private final Provider<DeviceIdProvider> deviceIdProvider;

  private final Provider<Clock> clockProvider;

  /**
   * The two LocalSetting<String> providers are also told apart only by position: onboarding
   * redirect first, advertising ID second.
   */
  private final Provider<LocalSetting<String>> onboardRedirectSettingsProvider;

  private final Provider<LocalSetting<String>> adIdCacheProvider;

  private final Provider<SpeleoIdGenerator> speleoIdGeneratorProvider;

  /**
   * Stores the providers without calling any of them, so nothing is resolved until get().
   */
  public RealSquareHeaders_Factory(Provider<Application> applicationProvider,
      Provider<String> androidIdProvider, Provider<String> androidSerialProvider,
      Provider<String> installationIdProvider, Provider<MacAddressProvider> macAddressProvider,
      Provider<String> persistentDeviceNameProvider, Provider<String> userAgentProvider,
      Provider<Location> locationProvider, Provider<TelephonyManager> telephonyManagerProvider,
      Provider<Telephony> telephonyProvider, Provider<ConnectivityManager> connectivityProvider,
      Provider<Locale> localeProvider, Provider<DeviceIdProvider> deviceIdProvider,
      Provider<Clock> clockProvider,
      Provider<LocalSetting<String>> onboardRedirectSettingsProvider,
      Provider<LocalSetting<String>> adIdCacheProvider,
      Provider<SpeleoIdGenerator> speleoIdGeneratorProvider) {
    this.applicationProvider = applicationProvider;
    this.androidIdProvider = androidIdProvider;
    this.androidSerialProvider = androidSerialProvider;
    this.installationIdProvider = installationIdProvider;
    this.macAddressProvider = macAddressProvider;
    this.persistentDeviceNameProvider = persistentDeviceNameProvider;
    this.userAgentProvider = userAgentProvider;
    this.locationProvider = locationProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
    this.telephonyProvider = telephonyProvider;
    this.connectivityProvider = connectivityProvider;
    this.localeProvider = localeProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.clockProvider = clockProvider;
    this.onboardRedirectSettingsProvider = onboardRedirectSettingsProvider;
    this.adIdCacheProvider = adIdCacheProvider;
    this.speleoIdGeneratorProvider = speleoIdGeneratorProvider;
  }

  /**
   * Each call builds a new RealSquareHeaders, so the caches held in its fields (MAC hashes,
   * subscriber ID, SIM text) start empty for each instance.
   */
  @Override
  public RealSquareHeaders get() {
    // Location, locale, connectivity and the string providers are passed unresolved, so new values
    // are read for each header list.
    return newInstance(applicationProvider.get(), androidIdProvider, androidSerialProvider,
        installationIdProvider, macAddressProvider.get(), persistentDeviceNameProvider,
        userAgentProvider, locationProvider, telephonyManagerProvider.get(),
        telephonyProvider.get(), connectivityProvider, localeProvider, deviceIdProvider.get(),
        clockProvider.get(), onboardRedirectSettingsProvider.get(), adIdCacheProvider.get(),
        speleoIdGeneratorProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the arguments in the same order.
   */
  public static RealSquareHeaders_Factory create(Provider<Application> applicationProvider,
      Provider<String> androidIdProvider, Provider<String> androidSerialProvider,
      Provider<String> installationIdProvider, Provider<MacAddressProvider> macAddressProvider,
      Provider<String> persistentDeviceNameProvider, Provider<String> userAgentProvider,
      Provider<Location> locationProvider, Provider<TelephonyManager> telephonyManagerProvider,
      Provider<Telephony> telephonyProvider, Provider<ConnectivityManager> connectivityProvider,
      Provider<Locale> localeProvider, Provider<DeviceIdProvider> deviceIdProvider,
      Provider<Clock> clockProvider,
      Provider<LocalSetting<String>> onboardRedirectSettingsProvider,
      Provider<LocalSetting<String>> adIdCacheProvider,
      Provider<SpeleoIdGenerator> speleoIdGeneratorProvider) {
    return new RealSquareHeaders_Factory(applicationProvider, androidIdProvider, androidSerialProvider, installationIdProvider, macAddressProvider, persistentDeviceNameProvider, userAgentProvider, locationProvider, telephonyManagerProvider, telephonyProvider, connectivityProvider, localeProvider, deviceIdProvider, clockProvider, onboardRedirectSettingsProvider, adIdCacheProvider, speleoIdGeneratorProvider);
  }

  /**
   * Telephony and speleoIdGenerator arrive typed as Object and are cast in the constructor call,
   * so passing any other type fails with a ClassCastException when the object is built.
   */
  public static RealSquareHeaders newInstance(Application application,
      Provider<String> androidIdProvider, Provider<String> androidSerialProvider,
      Provider<String> installationIdProvider, MacAddressProvider macAddressProvider,
      Provider<String> persistentDeviceNameProvider, Provider<String> userAgentProvider,
      Provider<Location> locationProvider, TelephonyManager telephonyManager, Object telephony,
      Provider<ConnectivityManager> connectivityProvider, Provider<Locale> localeProvider,
      DeviceIdProvider deviceId, Clock clock, LocalSetting<String> onboardRedirectSettings,
      LocalSetting<String> adIdCache, Object speleoIdGenerator) {
    return new RealSquareHeaders(application, androidIdProvider, androidSerialProvider, installationIdProvider, macAddressProvider, persistentDeviceNameProvider, userAgentProvider, locationProvider, telephonyManager, (Telephony) telephony, connectivityProvider, localeProvider, deviceId, clock, onboardRedirectSettings, adIdCache, (SpeleoIdGenerator) speleoIdGenerator);
  }
}
