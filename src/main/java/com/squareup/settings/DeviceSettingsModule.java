/*
 * Dagger module that exposes device-level settings, each stored under its own key in the
 * @DeviceSettings SharedPreferences. Most providers wrap a key in a typed LocalSetting (boolean,
 * string, long, enum, enum set, or a Gson-encoded collection). A few providers instead return
 * rx-preferences Preference objects over the @DeviceSettings RxSharedPreferences. The wrappers
 * read and write through the shared preferences, so separate instances built for one key see the
 * same stored value. Keys must stay distinct across providers, because two providers that name one
 * key would share a single entry.
 */
package com.squareup.settings;

import android.app.Application;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.http.useragent.DeviceNamePII;
import com.squareup.protos.multipass.common.TrustedDeviceDetails;
import com.squareup.systempermissions.SystemPermission;
import com.squareup.util.DevHardwarePrintersDisconnected;
import com.squareup.util.DevUiTestPrinter;
import com.squareup.util.NewInvoiceFeatureTutorialTipsDismissed;
import com.squareup.util.NfcReaderHasConnected;
import com.squareup.util.R12BlockingUpdateScreenDay;
import com.squareup.util.R12FirstTimeTutorialViewed;
import com.squareup.util.R12HasConnected;
import com.squareup.util.R6FirstTimeVideoViewed;
import com.squareup.util.R6HasConnected;
import com.squareup.util.SystemProperties;
import com.squareup.util.T2DeviceTourViewed;
import com.squareup.util.X2DeviceTourViewed;
import com.squareup.util.X2FeatureTourItemsSeen;

import dagger.Module;
import dagger.Provides;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Provider;

import shadow.com.google.gson.Gson;
import shadow.com.google.gson.reflect.TypeToken;

@Module public class DeviceSettingsModule {
  /**
   * Key for the persisted device id, used only by provideDeviceIdProvider.
   */
  private static final String DEVICE_ID = "device-id";
  private static final String DEVICE_NAME = "device-name";

  /**
   * Keys for the X2 comms settings; each is read and written through its own provider below.
   */
  private static final String X2COMMS_BUS_TYPE = "x2comms-bus-type";
  private static final String X2COMMS_USE_HEALTH_CHECKER = "x2comms-use-health-checker";
  private static final String X2COMMS_REMOTE_HOST = "x2comms-remote-host";

  /**
   * Built once per app scope. The installation id arrives as a Provider and is passed on
   * unresolved, so this method does not fetch it; RealDeviceIdProvider decides when to call it.
   */
  @Provides @SingleIn(AppScope.class) static DeviceIdProvider provideDeviceIdProvider(
      Application application, TelephonyManager telephonyManager,
      @InstallationId Provider<String> installationId,
      @com.squareup.settings.DeviceSettings SharedPreferences preferences,
      SystemProperties systemProperties) {
    // Gives RealDeviceIdProvider access to the value stored under the device-id key.
    StringLocalSetting deviceIdSetting = new StringLocalSetting(preferences, DEVICE_ID);
    return new RealDeviceIdProvider(application, telephonyManager, installationId, deviceIdSetting,
        systemProperties);
  }

  /**
   * Not scoped, so each injection gets a new wrapper over the same device-name key.
   */
  @Provides @DeviceNamePII
  static LocalSetting<String> provideDeviceNameSetting(
      @com.squareup.settings.DeviceSettings SharedPreferences deviceSettingsPreferences) {
    return new StringLocalSetting(deviceSettingsPreferences, DEVICE_NAME);
  }

  @Provides @Nullable @DeviceNamePII
  static String provideDeviceName(@DeviceNamePII LocalSetting<String> persistedSetting) {
    return persistedSetting.get();
  }

  /**
   * Saved {@link TrustedDeviceDetails}, keyed by string.
   */
  @Provides @AllTrustedDeviceDetails LocalSetting<LinkedHashMap<String, TrustedDeviceDetails>>
  provideDeviceDetails(final @com.squareup.settings.DeviceSettings SharedPreferences prefs,
      final Gson gson) {
    // The anonymous TypeToken subclass keeps the full generic type, so Gson can decode the stored
    // JSON back into a LinkedHashMap of TrustedDeviceDetails. A LinkedHashMap also keeps its
    // entries in insertion order.
    return GsonLocalSetting.forType(
        prefs, "saved-device-details",
        gson, new TypeToken<LinkedHashMap<String, TrustedDeviceDetails>>() {
        }.getType());
  }

  /**
   * App-scoped, so every consumer shares one EnumSetLocalSetting for the set of requested
   * permissions.
   */
  @Provides @SingleIn(AppScope.class)
  static EnumSetLocalSetting<SystemPermission> provideRequestedPermissions(
      final @com.squareup.settings.DeviceSettings SharedPreferences prefs) {
    return new EnumSetLocalSetting<>(prefs, "requestedPermissions", SystemPermission.class);
  }

  /**
   * Reads false until the flag has been written.
   */
  @Provides @DeviceSettingsInitialized static LocalSetting<Boolean> provideDeviceInitialized(
      @com.squareup.settings.DeviceSettings SharedPreferences prefs) {
    return new BooleanLocalSetting(prefs, "device-settings-initialized", false);
  }

  @Provides @X2CommsUseHealthChecker static LocalSetting<Boolean> provideX2CommsUseHealthCheckerId(
      @com.squareup.settings.DeviceSettings SharedPreferences prefs) {
    // Defaults to true, unlike every other boolean setting in this module, which defaults to
    // false.
    return new BooleanLocalSetting(prefs, X2COMMS_USE_HEALTH_CHECKER, true);
  }

  @Provides static LocalSetting<X2CommsBusType> provideX2CommsUseLocalBus(
      @com.squareup.settings.DeviceSettings SharedPreferences prefs) {
    // Has no qualifier, so it is bound by its type LocalSetting<X2CommsBusType> alone; no default
    // value is passed here.
    return new EnumLocalSetting<X2CommsBusType>(prefs, X2COMMS_BUS_TYPE, X2CommsBusType.class);
  }

  @Provides @X2CommsRemoteHost
  static LocalSetting<String> provideX2CommsRemoteHostId(
      @com.squareup.settings.DeviceSettings SharedPreferences prefs) {
    return new StringLocalSetting(prefs, X2COMMS_REMOTE_HOST);
  }

  @Provides @R6HasConnected static LocalSetting<Boolean> provideHasConnectedToR6(
      @com.squareup.settings.DeviceSettings SharedPreferences prefs) {
    return new BooleanLocalSetting(prefs, "r6-has-connected", false);
  }

  @Provides @R12HasConnected static LocalSetting<Boolean> provideR12HasConnected(
      @com.squareup.settings.DeviceSettings SharedPreferences prefs) {
    return new BooleanLocalSetting(prefs, "r12-has-connected", false);
  }

  @Provides @NfcReaderHasConnected static LocalSetting<Boolean> provideNfcReaderHasConnected(
      @com.squareup.settings.DeviceSettings SharedPreferences prefs) {
    return new BooleanLocalSetting(prefs, "nfc-reader-has-connected", false);
  }

  /**
   * The stored key is education-tour-viewed rather than a name mentioning X2. Changing it would
   * make this Preference read a different entry than the one already saved on devices.
   */
  @Provides @X2DeviceTourViewed static Preference<Boolean>
  provideX2DeviceTourViewed(final @com.squareup.settings.DeviceSettings RxSharedPreferences prefs) {
    return prefs.getBoolean("education-tour-viewed", false);
  }

  /**
   * Returns a live Preference over a string set rather than a LocalSetting; no default is passed
   * here.
   */
  @Provides @X2FeatureTourItemsSeen static Preference<Set<String>>
  provideX2FeatureTourItemsSeen(
      final @com.squareup.settings.DeviceSettings RxSharedPreferences prefs) {
    return prefs.getStringSet("x2-feature-tour-items-seen");
  }

  @Provides @T2DeviceTourViewed static Preference<Boolean>
  provideT2DeviceTourViewed(final @com.squareup.settings.DeviceSettings RxSharedPreferences prefs) {
    return prefs.getBoolean("t2-device-tour-viewed", false);
  }

  @Provides @R6FirstTimeVideoViewed static LocalSetting<Boolean> provideR6FirstTimeVideoViewed(
      @com.squareup.settings.DeviceSettings SharedPreferences prefs) {
    return new BooleanLocalSetting(prefs, "r6-ftu-video-viewed", false);
  }

  @Provides @R12FirstTimeTutorialViewed static LocalSetting<Boolean>
  provideR12FirstTimeTutorialViewed(@DeviceSettings SharedPreferences prefs) {
    return new BooleanLocalSetting(prefs, "r12-ftu-tutorial-viewed", false);
  }

  @Provides @R12BlockingUpdateScreenDay static LocalSetting<Long> provideDailyLocalSetting(
      @com.squareup.settings.DeviceSettings SharedPreferences prefs) {
    // No default value is given, unlike the boolean settings.
    return new LongLocalSetting(prefs, "r12-recent-blocking-update");
  }

  /**
   * The set of dismissed new invoice feature tutorial tips.
   */
  @Provides @NewInvoiceFeatureTutorialTipsDismissed
  static LocalSetting<LinkedHashSet<String>> provideNewInvoiceFeaturesTutorialTipsDismissed(
        final @DeviceSettings SharedPreferences prefs,
        final Gson gson) {
    // Uses the same Gson and TypeToken pattern as the trusted device map. The LinkedHashSet keeps
    // tips in the order they were dismissed and ignores duplicates.
    return GsonLocalSetting.forType(
        prefs, "new-invoice-feature-tutorial-tips-dismissed",
        gson, new TypeToken<LinkedHashSet<String>>() {}.getType());
  }

  @Provides @DevHardwarePrintersDisconnected static LocalSetting<Boolean>
  provideDevPrinterState(
      final @com.squareup.settings.DeviceSettings SharedPreferences prefs) {
    return new BooleanLocalSetting(prefs, "dev-hardware-printers-state", false);
  }

  @Provides @DevUiTestPrinter static LocalSetting<Boolean>
  provideUiPrinter(
      final @com.squareup.settings.DeviceSettings SharedPreferences prefs) {
    return new BooleanLocalSetting(prefs, "dev-ui-printer-connected", false);
  }

  /**
   * App-scoped, so one wrapper over the adIdCache key is shared by all consumers.
   */
  @Provides @SingleIn(AppScope.class) @AdId
  static LocalSetting<String> provideAdIdCache(
      @com.squareup.settings.DeviceSettings SharedPreferences prefs) {
    return new StringLocalSetting(prefs, "adIdCache");
  }

  /**
   * This and the tutorial flags after it each use their own key and read false until they are
   * written.
   */
  @Provides @FirstInvoiceTutorialViewed static LocalSetting<Boolean>
  providesFirstInvoiceTutorialViewed(@DeviceSettings SharedPreferences prefs) {
    return new BooleanLocalSetting(prefs, "first-invoice-tutorial-viewed", false);
  }

  @Provides @LoyaltyEnrollTutorialViewed static LocalSetting<Boolean>
  providesLoyaltyEnrollTutorialViewed(@DeviceSettings SharedPreferences prefs) {
    return new BooleanLocalSetting(prefs, "loyalty-enroll-tutorial-viewed", false);
  }

  @Provides
  @LoyaltyAdjustPointsTutorialViewed
  static LocalSetting<Boolean> providesLoyaltyAdjustPointsTutorialViewed(
      @DeviceSettings SharedPreferences prefs) {
    return new BooleanLocalSetting(prefs, "loyalty-adjust-points-tutorial-viewed", false);
  }

  @Provides
  @LoyaltyRedeemRewardsTutorialViewed
  static LocalSetting<Boolean> providesLoyaltyRedeemRewardsTutorialViewed(
      @DeviceSettings SharedPreferences prefs) {
    return new BooleanLocalSetting(prefs, "loyalty-redeem-rewards-tutorial-viewed", false);
  }
}
