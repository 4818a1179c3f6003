/*
 * Holds the app's process-wide shared state as public static fields, with no methods: the
 * signed-in driver and handshake data, service rates and extras, trip offers and in-progress
 * trips, soft meter running totals, call and card reader SDK handles, and shared formatters. Any
 * class can read or overwrite any field directly, so values last for the life of the process and
 * the last writer wins. Fields without an initializer start as null, 0 or false and must be
 * assigned before use, while the lists start empty and the date formatters start ready.
 */
package ralleren.driver.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;

import androidx.core.app.NotificationManagerCompat;

import com.bbpos.swiper.SwiperController;
import com.roam.roamreaderunifiedapi.data.Device;

import ralleren.driver.FloatingImage;
import ralleren.driver.classes.ExtrasItem;
import ralleren.driver.classes.IncomingCallServiceReceiver;
import ralleren.driver.classes.IngenicoSdk;
import ralleren.driver.classes.PortSip;
import ralleren.driver.classes.SquareSdk;
import ralleren.driver.database.DatabaseHandler;
import ralleren.driver.database.SoftMeterDataBaseHandler;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.models.CCMapKey;
import ralleren.driver.models.CCMappings;
import ralleren.driver.models.CCProcessingCompany;
import ralleren.driver.models.ClassOfServiceRates;
import ralleren.driver.models.Driver;
import ralleren.driver.models.HandShakeResponse;
import ralleren.driver.models.Stand;
import ralleren.driver.models.Trip;
import ralleren.driver.models.TripOffer;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class StaticDeclarations {

    public static boolean IS_NOSHOW_APPROVED;
    /**
     * Same pattern as MRMS_DateFormat but built with the device's default locale, so its output
     * can differ from the Locale.US instance wherever that locale changes digits or text.
     */
    public static final SimpleDateFormat mrmsDateTimeFormat = new SimpleDateFormat("HHmmss MMddyyyy");

    public static  boolean showMileage=true;
    public static Driver driver = null;
    public static HandShakeResponse handShakeResponse = null;
    /**
     * Starts as an empty ClassOfServiceRates rather than null, so readers get an object even
     * before a rate is chosen.
     */
    public static ClassOfServiceRates currentClassOfService = new ClassOfServiceRates();
    public static ArrayList<ClassOfServiceRates> classOfServiceRates = new ArrayList<>();

    public static ArrayList<ExtrasItem> extrasItems = new ArrayList<>();

    public static AudioManager mAudioManager;

    public static SoundPool soundPool = null;
    public static int tripSound;
    public static int tripSoundMyTaxi;
    public static int manifest;
    public static int ringer;

    /**
     * Trip and stand lists start empty, not null, so code can iterate them before any data
     * arrives.
     */
    public static ArrayList<TripOffer> tripOfferArrayList = new ArrayList<>();
    public static ArrayList<Trip> inProgressTripList = new ArrayList<>();
    public static DatabaseHandler dbHandler;
    public static ArrayList<Stand> standList = new ArrayList<>();

    public static String GCM_REG_ID = "";
    public static Context GLOBAL_CONTEXT = null;
    public static ProgressDialog progressDialog = null;

    public static Activity ACTIVITY_GLOBAL_CONTEXT = null;
    public static PortSip portSip = null;
    public static SquareSdk squareSdk = null;

    public static CallbackResponseListener globalCallBack = null;

    public static ArrayList<String> cannedMessages = new ArrayList<>();

    public static int breakState;
    /**
     * These totals start at 0.0 and keep their values across trips until some code assigns them
     * again.
     */
    public static double tripTotalDistance = 0.0;
    public static double tripTotalTime = 0.0;

    public static double accumDeltaD = 0.0;
    public static double acccumDeltaT = 0.0;

    /**
     * Boxed Double, unlike its neighbours, so it can hold null, and unboxing a null here in
     * arithmetic throws NullPointerException.
     */
    public static Double softMeterFare = 0.0;
    public static double softMeterDistance = 0.0;
    public static double softMeterTime = 0.0;

    public static String SoftmeterAutoStartup = "";



    /** Listener for swiper state changes. */
    public static SwiperController.SwiperStateChangedListener stateChangedListener;

    /** The swiper controller. */
    public static SwiperController swiperController;

    // Call types and app state
    public static int PTT_CALL = 1;
    public static int D2C_CALL = 2;
    public static int INCOMMING_CALL = 3;
    public static int APP_STATE = 0;
    public static int SQUARE_REQ_COUNTER = 0;

    public static NotificationManagerCompat mNotificationManager = null;

    public static Typeface bit_8Font = null;
    // For Message Fragment
    public static String fragmentInView = "";
    public static int messageUnreadCounter = 0;
    public static int messageCounter = 0;
    public static String messageDate="";

    public static int swiperState = 0;

    public static boolean IS_SQUARE_SETTING_AVAILABLE = false;
    public static boolean IS_INGENICO_AUTO_SWIPE = false;
    public static boolean IS_DEVICE_TYPE_450 = false;
    public static boolean isIngenicoConnected = false;

    public static FloatingImage floatingImage = null;

    // For secondary App Checking check
    public static boolean isSecondaryAppMode = false;
    public static boolean ALL_WILL_CALL = false;

    public static boolean isAppActive = false;

    public static boolean isMeterConnected = false;

    public static boolean isTripDispatchTreated = false;

    public static boolean showOneTimeAfterLoginDialog = true;

    public static String lastRequestedBookedZone = "998";
    public static String isAutoZoneOnDevice = "0";

    public static String CALLOUT_REQUEST_URL = "";
    /**
     * Unlike CALLOUT_REQUEST_URL, which starts empty, this endpoint is fixed from the start and
     * targets Square's mobile authorization-code service.
     */
    public static String SQUARE_AUTHARIZATION_REQUEST_URL = "https://connect.squareup.com/mobile/authorization-code";

    public static SharedPreferences softmeterPref;
    /**
     * Matches exactly four dot-separated numbers, each 0 to 255 with no leading zero: values such
     * as 0, 99, 199, 249 and 255 each fit one of the five alternatives, while 256, 01 or a fifth
     * part fail, and the anchors reject any extra text before or after.
     */
    public static final String ValidIpAddressRegex
    = "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$";

    public static SoftMeterDataBaseHandler softMeterDataBaseHandler;

    /**
     * Null until assigned, so formatting with either one before setup throws NullPointerException.
     */
    public static NumberFormat percentFormat;
    public static NumberFormat currencyFormat;

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-dd-yyyy", Locale.US);
    public static SimpleDateFormat dateFormatForStandAssignment = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
    /**
     * Uses a 12-hour clock with AM/PM, while HH_mm_Formatter uses 24 hours: 14:05 becomes 02:05 PM
     * here and 14:05 there.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
    public static SimpleDateFormat mm_ss_Formatter = new SimpleDateFormat("mm:ss", Locale.US);

    /**
     * SimpleDateFormat keeps mutable state while parsing and formatting, so these shared instances
     * give correct results only when one thread uses each at a time.
     */
    public static final SimpleDateFormat CMT_DateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat HH_mm_Formatter = new SimpleDateFormat("HH:mm", Locale.US);
    public static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
    public static final SimpleDateFormat MRMS_DateFormat = new SimpleDateFormat("HHmmss MMddyyyy", Locale.US);
    public static final SimpleDateFormat HH_mm_ss_formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);

    //CC Processing company
    public static Map<CCMapKey,CCProcessingCompany> CCProcessorList;
    public static Map<CCMapKey,CCMappings> CardMappings;

    public static Device selectedBluetoothDevice;
    public static IncomingCallServiceReceiver incomingCallServiceReceiver;
    public static IngenicoSdk ingenicoSdk;
}
