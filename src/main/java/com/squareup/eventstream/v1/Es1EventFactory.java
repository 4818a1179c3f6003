/*
 * Builds V1 Event protos from EventStreamEvents by combining per-event data with fixed
 * application, OS, session and device details that are gathered once by the static create method.
 * Each create call stamps a DateTime, which gets an ordinal for same-millisecond events, and a
 * fresh UUID. It then adds the subject and a Source built from the mutable CurrentState and the
 * current display size, and serializes raw data together with the common properties. The
 * DisplayMetrics and Device.Builder are reused across calls, which is why building the Source is
 * synchronized.
 */
package com.squareup.eventstream.v1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import com.squareup.eventstream.BaseEventstream;
import com.squareup.eventstream.EventFactory;
import com.squareup.eventstream.JsonSerializer;
import com.squareup.protos.common.location.Coordinates;
import com.squareup.protos.common.time.DateTime;
import com.squareup.protos.eventstream.v1.Application;
import com.squareup.protos.eventstream.v1.Data;
import com.squareup.protos.eventstream.v1.Device;
import com.squareup.protos.eventstream.v1.Event;
import com.squareup.protos.eventstream.v1.EventMetadata;
import com.squareup.protos.eventstream.v1.OperatingSystem;
import com.squareup.protos.eventstream.v1.Session;
import com.squareup.protos.eventstream.v1.Sim;
import com.squareup.protos.eventstream.v1.Source;

import java.util.Locale;
import java.util.UUID;

/**
 * The default implementation of EventFactory. Produces V1 Event data according to event parameters and the Session
 * object passed in. Raw data is serialized by the {@link JsonSerializer} passed in to the constructor.
 */
class Es1EventFactory implements EventFactory<Event, EventStreamEvent, EventStream.CurrentState> {
  private final String userAgent;
  private final DateTimeFactory dates;
  /**
   * Refilled from the display on every createSource call; if that read fails, the values from the
   * last successful read are kept.
   */
  private final DisplayMetrics displayMetrics;
  private final Application application;
  private final OperatingSystem os;
  private final Session session;
  private final EventStream.CurrentState current;
  /**
   * Holds the fixed device fields set in create(Context, ...); language, orientation, screen size
   * and advertising id are overwritten on each event.
   */
  private final Device.Builder deviceBuilder;
  private final Display display;
  private final JsonSerializer jsonSerializer;

  Es1EventFactory(JsonSerializer jsonSerializer, String userAgent, Application application, Display display,
      OperatingSystem os, Session session, Device.Builder deviceBuilder) {
    this.dates = new DateTimeFactory();
    this.displayMetrics = new DisplayMetrics();

    current = new EventStream.CurrentState();
    this.jsonSerializer = jsonSerializer;
    this.userAgent = userAgent;

    this.application = application;
    this.display = display;
    this.os = os;
    this.session = session;
    this.deviceBuilder = deviceBuilder;
  }

  @Override public Event create(EventStreamEvent evt, long timeMillis) {
    // An override timestamp is used as is, so it gets no ordinal from the DateTimeFactory.
    DateTime recordTimestamp = evt.overrideTimestamp != null ? evt.overrideTimestamp : dates.forMillis(timeMillis);

    Event.Builder builder = create(evt.name.loggingName, evt.value, recordTimestamp);
    // A per-event subject wins over the shared one in CurrentState.
    builder.subject(evt.overrideSubject != null ? evt.overrideSubject : current.subject);
    builder.source(createSource(current.location, current.locale, current.advertisingId));

    // raw_data always holds the serialized output, and whether common properties are merged into
    // it depends on hasRawData.
    Data data = new Data.Builder() //
        .raw_data(serializeRawData(evt)) //
        .raw_bytes(evt.rawBytes) //
        .build();
    builder.data(data);

    return builder.build();
  }

  /**
   * Creates a JSON serialized instance of the common properties map for an event. This is currently the only host-app
   * extension supported.
   */
  private String serializeRawData(EventStreamEvent evt) {
    return jsonSerializer.serializeRawData(evt, current.getCommonProperties(), hasRawData(evt));
  }

  /** If an Event has not explicitly opted out of Common properties, Common properties should be merged in. */
  private boolean hasRawData(EventStreamEvent evt) {
    // NoRawData events, such as those from EventStream.log, make this return false.
    return !(evt instanceof EventStream.NoRawData);
  }

  /** Create event builder with event name, value, start time, and the Session, which may be recycled. */
  private Event.Builder create(final String name, final String value,
      final DateTime recordTimestamp) {
    EventMetadata meta = new EventMetadata.Builder() //
        .recorded_timestamp(recordTimestamp) //
        .uuid(UUID.randomUUID().toString()) //
        .library_name("android/eventstream") //
        .library_version("unspecified") //
        .build();

    final Event.Builder evt = new Event.Builder() //
        .event_name(name) //
        .event_value(value) //
        .event_metadata(meta) //
        .session(session);

    return evt;
  }

  /**
   * Creates a event stream source for android-specific entities such as the package version, device information, and
   * location information. Only called from {@link #create(EventStreamEvent, long)}.
   *
   * @param location from device or null
   * @return non-null android source with null fields entirely dependent on prescence of other args
   */
  private synchronized Source createSource(Location location, Locale locale, String advertisingId) {
    // display.getMetrics() can throw on some devices; the known failures are ignored.
    try {
      // Only two known failures are swallowed; any other ClassCastException is rethrown.
      display.getMetrics(displayMetrics);
    } catch (ClassCastException e) {
      if ("int[] cannot be cast to android.app.ActivityThread$ActivityClientRecord".equals(e.getMessage())) {
        // Ignore it and continue with the current displayMetrics.
      } else {
        throw e;
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      // Ignore.
    }

    // With a null locale, the language and country from an earlier event stay on the shared
    // builder.
    if (locale != null) {
      deviceBuilder.language(locale.getLanguage()).locale_country_code(locale.getCountry());
    }

    // The advertising id is set even when null, so clearing it in CurrentState also clears it on
    // later events.
    deviceBuilder.orientation(orientation(displayMetrics))
        .screen_width(displayMetrics.widthPixels)
        .screen_height(displayMetrics.heightPixels)
        .advertising_id(advertisingId);
    return new Source.Builder() //
        .application(application) //
        .coordinates(Es1EventFactory.createCoordinates(location)) //
        .device(deviceBuilder.build()) //
        .os(os) //
        .user_agent(userAgent) //
        .build();
  }

  private static Coordinates createCoordinates(Location location) {
    Coordinates coordinates = null;
    if (location != null) {
      // Float accuracy, bearing and speed are widened to double to match the Coordinates fields.
      coordinates = new Coordinates.Builder() //
          .altitude(location.getAltitude()) //
          .geographic_accuracy((double) location.getAccuracy()) //
          .latitude(location.getLatitude()) //
          .longitude(location.getLongitude()) //
          .heading((double) location.getBearing()) //
          .speed((double) location.getSpeed()) //
          .build();
    }
    return coordinates;
  }

  private static String orientation(DisplayMetrics displayMetrics) {
    String orientation;
    // Example: 1080x1920 gives "portrait", 1920x1080 gives "landscape" and equal sides give
    // "square".
    if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
      orientation = "portrait";
    } else if (displayMetrics.heightPixels < displayMetrics.widthPixels) {
      orientation = "landscape";
    } else {
      orientation = "square";
    }
    return orientation;
  }

  @Override public EventStream.CurrentState state() {
    return current;
  }

  static Es1EventFactory create(Context context, String applicationType, BaseEventstream.BuildType buildType,
      JsonSerializer jsonSerializer, String appVersionName, String appVersionCode, String appBuildId,
      String installationId, String userAgent, String sessionToken) {
    // Everything read here is fixed for the life of the factory; only the display is queried again
    // for each event.
    Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

    Application.Version version = new Application.Version.Builder() //
        .version_name(appVersionName) //
        .version_code(appVersionCode) //
        .build_id(appBuildId) //
        .build();
    Application application = new Application.Builder() //
        .build_type(buildType.value) //
        .version(version) //
        .type(applicationType) //
        .build();

    OperatingSystem operatingSystem = new OperatingSystem.Builder().type("ANDROID").version(Build.VERSION.RELEASE) //
        .build();

    // The session start time is taken when the factory is built, and the same Session is attached
    // to every event.
    Session session = new Session.Builder() //
        .token(sessionToken) //
        .start_time_millis(System.currentTimeMillis()) //
        .build();

    final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    // ANDROID_ID is read from secure settings without any permission check.
    @SuppressLint("HardwareIds") //
    String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    Device.Builder device = new Device.Builder() //
        .android_id(android_id) //
        .brand(Build.BRAND).installation_id(installationId) //
        .manufacturer(Build.MANUFACTURER) //
        .model(Build.MODEL) //
        .network_carrier(networkOperator(telephonyManager)) //
        .sim(createSim(context, telephonyManager));
    return new Es1EventFactory(jsonSerializer, userAgent, application, defaultDisplay, operatingSystem, session,
        device);
  }

  /**
   * Creates the sim information; the serial number is only read when {@code context} holds the
   * READ_PHONE_STATE permission.
   */
  static Sim createSim(Context context, final TelephonyManager tel) {
    // The permission is checked here so the overload below can be driven directly with a flag.
    boolean readPhoneStatePermission =
        ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE")
            == PackageManager.PERMISSION_GRANTED;
    return createSim(tel, readPhoneStatePermission);
  }

  @SuppressLint("MissingPermission")
  @VisibleForTesting static Sim createSim(final TelephonyManager tel,
      boolean readPhoneStatePermission) {
    String networkOperator = tel.getNetworkOperator();
    if (networkOperator != null && !networkOperator.isEmpty()) {
      try {
        Sim.Builder sim = new Sim.Builder();
        // The first three digits are the MCC and the rest are the MNC; "31026" gives mcc 310 and
        // mnc 26.
        int mcc = Integer.parseInt(networkOperator.substring(0, 3));
        int mnc = Integer.parseInt(networkOperator.substring(3)); // While the mnc should be 2-3 digits the mcc should always be 3
        String simSerialNumber = null;
        if (readPhoneStatePermission) {
          try {
            // Failures while reading the serial are stored as text in the serial field rather than
            // dropping the whole Sim.
            simSerialNumber = tel.getSimSerialNumber();
          } catch (Exception e) {
            // Keep the error message to help debug if this occurs
            simSerialNumber = "error getting sim serial: " + e.getMessage();
          }
        }
        sim.country_iso(tel.getSimCountryIso()) //
            .mcc(mcc) //
            .mnc(mnc) //
            .operator_name(tel.getSimOperatorName()) //
            .serial_number(simSerialNumber); //
        return sim.build();
      } catch (NumberFormatException ignored) {
      }
    }
    return null;
  }

  static String networkOperator(final TelephonyManager telephonyManager) {
    // CDMA phones report no carrier name; an empty name is also turned into null.
    if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
      return null;
    }
    String networkOperatorName = telephonyManager.getNetworkOperatorName();
    if (networkOperatorName == null || networkOperatorName.isEmpty()) {
      networkOperatorName = null;
    }
    return networkOperatorName;
  }
}
