/*
 * Hosts the driver app's main screen. It sets up the toolbar, the navigation drawer and the
 * fragment container, then binds to MiniAVLService and talks to it by sending android.os.Message
 * objects through the service messenger. Server results come in through callbackResponseReceived
 * and are turned into dialogs, speech, snackbars and screen changes. Session state lives mostly in
 * StaticDeclarations (driver, handShakeResponse), and the drawer, break, log-off, trip-offer and
 * soft-meter code all read it. The order is onCreate, then the service threads, then
 * onServiceConnected, which opens the login fragment; setupAppAfterLogin does nothing until
 * StaticDeclarations.driver is set. The Ingenico reader callbacks pair, connect, poll the battery
 * and rediscover the saved Bluetooth reader.
 */
package ralleren.driver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.bbpos.swiper.SwiperController;
import com.alnolix.mpos.sdk.Ingenico;
import com.google.android.material.snackbar.Snackbar;
import com.roam.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.roam.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.roam.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.roam.roamreaderunifiedapi.callback.SearchListener;
import com.roam.roamreaderunifiedapi.constants.CommunicationType;
import com.roam.roamreaderunifiedapi.constants.DeviceType;
import com.roam.roamreaderunifiedapi.data.Device;
import com.squareup.sdk.reader.core.CallbackReference;

import de.hdodenhof.circleimageview.CircleImageView;

import ralleren.driver.classes.BluetoothDeviceInfo;
import ralleren.driver.classes.DownloadFile;
import ralleren.driver.classes.EmergencyType;
import ralleren.driver.classes.Farsi;
import ralleren.driver.classes.IngenicoSdk;
import ralleren.driver.classes.PrefHelper;
import ralleren.driver.classes.SquareSdk;
import ralleren.driver.common.AppConstants;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.customviews.ScrimInsetsFrameLayout;
import ralleren.driver.database.DatabaseHandler;
import ralleren.driver.database.SoftMeterDataBaseHandler;
import ralleren.driver.dialogs.AboutDialogFragment;
import ralleren.driver.dialogs.ManifestDialogFragment;
import ralleren.driver.dialogs.PermissionsDialogFragment;
import ralleren.driver.dialogs.SettingsDialogFragment;
import ralleren.driver.dialogs.ShareDialogFragment;
import ralleren.driver.fragments.LoginFragment;
import ralleren.driver.fragments.MessageFragment;
import ralleren.driver.fragments.RegistrationFragment;
import ralleren.driver.fragments.SliderFragment;
import ralleren.driver.fragments.TripDetailsFragment;
import ralleren.driver.fragments.TripListFragment;
import ralleren.driver.fragments.TripPaymentViewFragment;
import ralleren.driver.fragments.ZoneFragment;
import ralleren.driver.interfaces.BluetoothDeviceInteractionListener;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.interfaces.DialogDismissListener;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.interfaces.PaymentFragmentCommunicator;
import ralleren.driver.models.ClassOfServiceRates;
import ralleren.driver.models.ManifestOffer;
import ralleren.driver.models.SdGeneralSettings;
import ralleren.driver.models.Trip;
import ralleren.driver.services.FireBaseMessagingListenService;
import ralleren.driver.services.MiniAVLService;
import ralleren.driver.services.ServiceFloating;
import ralleren.driver.utils.UtilsDevice;
import ralleren.driver.utils.UtilsMiscellaneous;
import ralleren.driver.utils.network.HttpVolleyRequests;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener, DialogDismissListener, ExceptionListener, CallbackResponseListener, View.OnClickListener, MessageFragment.OnMessageFragmentInteractionListener, DeviceStatusHandlerWithAudioJackDetection, SearchListener, BluetoothDeviceInteractionListener, AudioJackPairingListenerWithDevice {

    /**
     * Longest gap in milliseconds between two emergency-button taps that onClick counts as a
     * double press: taps at 1000 and 1200 ms (gap 200) send an emergency, taps 300 ms apart do
     * not.
     */
    private static final long DOUBLE_PRESS_INTERVAL = 250;
    /**
     * Break state shared process-wide because it is static: backFromBreak sets 0, goToBreak(1)
     * from the TEMP BREAK button sets 1, goToBreak(2) sets 2. changeAppTheme paints red for 1 and
     * 2, and sendBreakToBackOffice forwards the value to the service.
     */
    private static  long break_status = 0;
    public static final String TAG = "MAINACTIVITY";
    /**
     * Intent action passed to stopService in onDestroy, only when the audio-jack reader setting
     * read there is on.
     */
    public static final String INTENT_ACTION_CALL_STATE = "com.bbpos.swiper.CALL_STATE";
    /**
     * Bound service instance, set in onServiceConnected and cleared in onServiceDisconnected; most
     * senders below check it for null, and those that do not end in their catch blocks while it is
     * unset.
     */
    public static MiniAVLService serviceObj;
    /**
     * True between onStart and onStop.
     */
    public static boolean isActive;
    /**
     * Whether the screen counts as in front: onResume sets it, onStop and onUserLeaveHint clear
     * it; logOffConfirmed and the trip-detail branch of callbackResponseReceived choose their
     * paths by it.
     */
    public static boolean isAppOnFront = true;
    /**
     * Shift odometer, restored from the ODOMETERVALUE preference in setupAppAfterLogin, then
     * increased and saved back by the soft-meter task every second.
     */
    public static Double totalDistanceOdometer = 0.0;
    /**
     * Latest created instance, assigned in onCreate so other classes can reach the activity
     * statically.
     */
    public static MainActivity mainActivity;
    final int REQUESTINGALLPERMISSIONS = 11;
    final int SYSTEM_ALERT_WINDOW = 1;


    /**
     * Speech engine shared by all instances because it is static; setLocaleOnAppLevel creates it
     * once, with this activity as its init listener.
     */
    public static TextToSpeech mTTS;
    public static String sDefSystemLanguage;
    /**
     * Set true by onInit only when the engine started and the chosen language is available;
     * otherwise it keeps its previous value.
     */
    public static boolean TTS;
    private Locale appLocale;
    private Toolbar mToolbar;
    private CircleImageView mDriverImageView;
    private TextView mDriverName;
    private TextView vehicle_number_val, current_zone_val, booked_zone_val, desired_zone_val, driver_number_val, mdtID_val;
    private TextView company_name_val;
    private TextView tvBreakLabel;
    private TextView tvDriverScheduleLabel;
    private LinearLayout ll_desired_layout;
    private CoordinatorLayout mCoordinatorLayout;
    private PercentRelativeLayout mFrameLayout_AccountView;
    private FrameLayout mFrameLayout_Quit,mFrameLayout_driver_schedule, mFrameLayout_EndShift, mFrameLayout_Settings, mFrameLayout_Share_App, mFrameLayout_About, mFrameLayout_Break, mFrameLayout_Permissions;
    private View divider0, divider1, divider2, divider3, divider4, divider5;
    private DrawerLayout mDrawerLayout;
    private Drawable drawable;
    private Drawable drawable1;

    /**
     * Advanced-message dialogs still on screen: createAdvanceMessage adds each one, and pressing
     * any of its buttons removes it.
     */
    public List<Dialog> listOfAdvancedMessages = new ArrayList<>();
    public Typeface _Jameel_Noori_Nastaleeq_Kasheeda;
    /**
     * Set by logOffConfirmed when it runs while isAppOnFront is false; onResume clears it and
     * repeats the log-off one second later.
     */
    public boolean loggedOutWhileScreenOff;
    public PaymentFragmentCommunicator paymentFragmentCommunicator = null;
    public CallbackReference authorizeCallbackRef;
    public CallbackReference checkoutCallbackRef;
    public CallbackReference deAuthorizeCallbackRef;
    public CallbackReference readerSettingsCallbackRef;
    private Handler callBackHandler;
    private CallbackResponseListener callbackResponseListener;
    private CommunicationType commType;
    private Context context;
    private Device selectedDevice;
    private ArrayList<Device> allBluetoothDevices;
    private ArrayList<BluetoothDeviceInfo> availableDevices;
    private ArrayAdapter<BluetoothDeviceInfo> availableDeviceAdapter;
    private BluetoothDeviceInteractionListener bluetoothDeviceInteractionListener;
    private AlertDialog ingenicoPairConfirmationDialog;
    private Dialog bluetoothDevicesDialog;
    private ProgressBar ingenicoDeviceDiscoveryProgresssDialog;
    private androidx.appcompat.app.AlertDialog tripOfferDialog;
    /**
     * Simple dispatch dialog built by TripDetailResponseReceived; onResume dismisses it when
     * StaticDeclarations.isTripDispatchTreated is set.
     */
    private Dialog tripDispatchDialog = null;
    private Dialog breakNotificationDialog;
    private Dialog loginDialogForBreak;
    private Button btnAvailable;
    private Button btnUnAvailable;
    /**
     * Total break count from the GET_LIVE_MISC_INFO response. goToBreak or breakClickOperation
     * copies it into totalBreaksTaken the first time either one runs.
     */
    private int breakCount;
    private MediaPlayer manifestSound;
    /**
     * Volley request helper, built in onCreate with this activity for all three arguments; used
     * for the emergency post and the drawer picture.
     */
    private HttpVolleyRequests mhttpRequest;
    private Runnable tripinactivitySound;
    private Handler ingenicoBatteryHandler;
    private Runnable ingenicoBatteryRunnable;
    private OutputStreamWriter tripOutPutWriter;
    /**
     * Link kept while the storage permission request with code 104 is pending, so
     * onRequestPermissionsResult can start that download once it is granted.
     */
    private String pendingDownloadLink;
    /**
     * Current soft-meter executor. startOdoAndFareCalculation shuts down the previous one before
     * starting another, so only one task updates the fare at a time.
     */
    private ScheduledExecutorService odoAndFareWorker;
    private ExceptionListener exceptionListener;
    private float miscFont = 20.0f;
    /**
     * Message type taken from a tapped push notification. -1 means none; after forwarding,
     * onResume sets -5, and the greater-than-zero check then blocks a second send of the same
     * data.
     */
    private int fcmNotificationMessageType = -1;
    private String fcmNotificationUDPMsg = "";
    /**
     * One-shot status listener, created only when an audio-jack RP450c is chosen in the device
     * list.
     */
    private AudioJackPairingConnectionStatusHandlerImpl mAudiojackPairingDeviceStatusHandler = null;
    /**
     * Reader type passed to setupRoamSDK; onPairSucceeded and ingenicoConnectivity update it from
     * the paired or saved reader.
     */
    public DeviceType deviceType = DeviceType.RP450c;

    /**
     * Broadcast Receiver showing or hiding the "No Connectivity" label when the network state changes.
     */
    BroadcastReceiver UpdateReceiver = new BroadcastReceiver() {
        // Treats connecting the same as connected, so the label hides as soon as a network starts
        // coming up; a null active network counts as offline.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Square", "MainActivity UpdateReceiver:");
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
            if (isConnected) {
                tv_noConnectivity.setVisibility(View.GONE);
            } else {
                tv_noConnectivity.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Returns null before onServiceConnected and after onServiceDisconnected.
     */
    public static MiniAVLService getAvlService() {
        return serviceObj;
    }

    /**
     * Main Activity onCreate Method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the exceptions object is created before initialize() and before any
        // callBackExceptionListener call, because that method uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        StaticDeclarations.ACTIVITY_GLOBAL_CONTEXT = this;
        mainActivity = this;
        exceptions = new LocalExceptions();
        Log.d("Square", "MainActivity onCreate:");

        StaticDeclarations.mNotificationManager = NotificationManagerCompat.from(this);
        breakNotificationDialog = new Dialog(context);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Applies the system language before any view reads string resources, and creates the
        // speech engine if none exists yet.
        setLocaleOnAppLevel(getBaseContext().getResources().getConfiguration());
        context = this;
        exceptionListener = this;
        StaticDeclarations.globalCallBack = this;
        allBluetoothDevices = new ArrayList<>();
        availableDevices = new ArrayList<>();
        bluetoothDeviceInteractionListener = this;
        StaticDeclarations.mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Restoring the saved Bluetooth device information.
        StaticDeclarations.selectedBluetoothDevice = AppSharedPreferences.getBluetoothDeviceInfo(MainActivity.this);
        // -1 means the counter has not been seeded yet; the first goToBreak or breakClickOperation
        // copies breakCount into it.
        totalBreaksTaken = -1;
        layout_main = findViewById(R.id.layout_main);
        StaticDeclarations.bit_8Font = Typeface.createFromAsset(getAssets(), "fonts/digital-7.ttf");
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initialize();
        StaticDeclarations.dbHandler = new DatabaseHandler(this);
        StaticDeclarations.softMeterDataBaseHandler = new SoftMeterDataBaseHandler(this);
        // Sound pool with up to 10 streams; the load calls return sample ids that other code plays
        // through StaticDeclarations.
        StaticDeclarations.soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        StaticDeclarations.tripSoundMyTaxi = StaticDeclarations.soundPool.load(this, R.raw.tripoffermytaxi, 1);
        StaticDeclarations.tripSound = StaticDeclarations.soundPool.load(this, R.raw.twinkle, 1);
        StaticDeclarations.manifest = StaticDeclarations.soundPool.load(this, R.raw.manifest, 1);
        StaticDeclarations.ringer = StaticDeclarations.soundPool.load(this, R.raw.tripoffer, 1);
        manifestSound = MediaPlayer.create(this, R.raw.manifest);
        StaticDeclarations.GLOBAL_CONTEXT = this;
        // In secondary mode the AppConstants endpoints are replaced with the saved secondary
        // values, but only when a secondary IP was saved; in primary mode AppSharedPreferences
        // loads the primary endpoints.
        StaticDeclarations.isSecondaryAppMode = AppSharedPreferences.getBoolean(MainActivity.this, "IS_SECONDARY_APP_MODE", false);
        StaticDeclarations.SoftmeterAutoStartup= AppSharedPreferences.getString(MainActivity.this, "IS_SOFTMETER_AUTO_STARTUP", "");
        if (StaticDeclarations.isSecondaryAppMode) {
            String ip = AppSharedPreferences.getString(this, "SECONDARYSDHSIP", "");
            String port = AppSharedPreferences.getString(this, "SECONDARYSDHSPORT", "");
            String apiUrl = AppSharedPreferences.getString(this, "SECONDARYSERVERIP", "");
            if (!ip.isEmpty()) {
                AppConstants.SDHS_IP = ip;
                // The saved port string must parse as an integer here.
                AppConstants.SDHS_PORT = Integer.valueOf(port);
                AppConstants.SDHS_API_IP = apiUrl;
                AppConstants.SDHS_API_URL = !apiUrl.contains("http://") ? "http://" + apiUrl : apiUrl;
            }
        } else {
            AppSharedPreferences.getPrimarySDHSAPIUrl(this);
            AppSharedPreferences.getPrimarySDHSIP(this);
        }

        // Restores the red break theme after a restart. break_status becomes 1 whenever the
        // IS_BREAK_THEME flag was saved, whichever break state saved it.
        if (AppSharedPreferences.getBoolean(this, "IS_BREAK_THEME", false)==true) {
            break_status =1;
            StaticDeclarations.breakState =1;
        }
        // Message counters and the message date are restored from preferences, falling back to the
        // values already in memory.
        StaticDeclarations.messageUnreadCounter = AppSharedPreferences.getInteger(MainActivity.this, "UNREADMESSAGECOUNTER", StaticDeclarations.messageUnreadCounter);
        StaticDeclarations.messageCounter = AppSharedPreferences.getInteger(MainActivity.this, "MESSAGECOUNTER", StaticDeclarations.messageUnreadCounter);
        StaticDeclarations.messageDate = AppSharedPreferences.getString(MainActivity.this, "MESSAGEDATE", StaticDeclarations.messageDate);
        mhttpRequest = new HttpVolleyRequests(this, this, this);
        StaticFunctions.isRelease(this, this);
        // Services start only once fine location is granted; if it is not,
        // onRequestPermissionsResult starts them when that permission is later granted.
        if (StaticFunctions.isPermissionAvailable(this, Manifest.permission.ACCESS_FINE_LOCATION))
            startAllServices();


    }

    /**
     * Turns an amount string into a two-decimal string: it drops every dot, strips one leading
     * zero and puts a dot before the last two digits. "12.50" becomes "1250", then "12.50"; "0.05"
     * becomes "005", then "05", then "0.05"; "7" gives "0.07"; "" and "0" end up with no digits
     * and give "0.00".
     */
    public String getFormattedValue(String amount){
        String formattedAmount = amount;
        // Every dot is removed, so the digit count alone decides the result: "1.234" becomes
        // "1234" and then "12.34".
        if(formattedAmount.contains(".")){
            formattedAmount = formattedAmount.replace(".","");
        }
        if(formattedAmount.length() > 0) {
            // Only the first zero is removed: "00.7" becomes "007", then "07", then "0.07".
            if (formattedAmount.charAt(0) == '0') {
                String withoutLeadingZero = "";
                for (int i = 1; i < formattedAmount.length(); i++) {
                    withoutLeadingZero += formattedAmount.charAt(i);
                }
                formattedAmount = withoutLeadingZero;
            }
        }

        // One digit is padded to hundredths, two digits become the fraction, and longer strings
        // are split two digits from the end; an empty string falls to the final else.
        if(formattedAmount.length() == 1){
            formattedAmount = "0.0" + formattedAmount;
        }
        else  if(formattedAmount.length() == 2){
            formattedAmount = "0." + formattedAmount;
        }
        else if(formattedAmount.length() > 2){
             formattedAmount = formattedAmount.substring(0,formattedAmount.length()-2) + "."
                     + formattedAmount.substring(formattedAmount.length()-2,formattedAmount.length());
        }
        else{
            formattedAmount = "0.00";
        }
        return formattedAmount;
    }

    /**
     * Compares the device's identifier with the address of each bonded device on the default
     * adapter. A null device matches nothing, so the result is false.
     */
    public boolean isPaired(Device device) {
        for (BluetoothDevice bondedDevice : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            if (device != null && bondedDevice.getAddress().equals(device.getIdentifier())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the language from the new configuration on every change, then shows a short
        // toast naming the new orientation; any failure is only printed.
        try {
            super.onConfigurationChanged(newConfig);
            setLocaleOnAppLevel(newConfig);
            Log.d("Square", "MainActivity onConfigurationChanged:" );
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applying the system language to the App and initializing the TextToSpeech engine once.
     */
    private void setLocaleOnAppLevel(Configuration configuration) {
        // Keeps only the language part of the configuration locale, so a locale with a country or
        // variant becomes its bare language before it is set as the process default.
        sDefSystemLanguage = configuration.locale.getLanguage();
        appLocale = new Locale(sDefSystemLanguage);
        Locale.setDefault(appLocale);
        Configuration appConfiguration = new Configuration();
        appConfiguration.locale = appLocale;
        // Pushes the language-only configuration into the base context's resources so later string
        // lookups use it.
        getBaseContext().getResources().updateConfiguration(appConfiguration, getBaseContext().getResources().getDisplayMetrics());
        // mTTS is static, so later calls and new instances of the activity reuse the engine
        // created here.
        if (mTTS == null) {
            mTTS = new TextToSpeech(getApplicationContext(), this);
        }
    }

    /**
     * Registering the Login/LogOff/Manifest receivers and opening the Login screen.
     */
    private void openRequiredFragment(Bundle bundle) {
        // The three receivers registered here are unregistered in onDestroy. Because they are
        // marked not exported, only broadcasts sent from within the app reach them.
        try {
            ContextCompat.registerReceiver(this, logOffReciever, new IntentFilter("AutoLogOff"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, loginReciever, new IntentFilter("PerformLoginRequest"), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, manifestReceiver, new IntentFilter("ManifestOffer"), ContextCompat.RECEIVER_NOT_EXPORTED);
            // Clears the previous session's handshake and driver so the login screen starts from
            // an empty session.
            StaticDeclarations.handShakeResponse = null;
            StaticDeclarations.driver = null;
            Fragment fragment = LoginFragment.newInstance(null);
            // A non-null bundle carries the forced-login credentials from performForceLogin into
            // the new login fragment.
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            // commitAllowingStateLoss lets the transaction run even after the activity state was
            // saved, which can happen when this is reached from the service connection or a
            // broadcast.
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment, "LOGINFRAGMENT").commitAllowingStateLoss();
        } catch (Exception e) {
            final String error = "[Exception in MainActivity:openRequiredFragment] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: send code 200003 with the listener to the service, unbind, unregister
        // the receivers, release the card readers, stop the service, remove the floating image and
        // soft meter, then deauthorize Square. One failure skips the remaining steps, but
        // super.onDestroy still runs.
        try {
            Log.d("Square", "MainActivity onDestroy:" );
            Message mOutMsg = Message.obtain();
            mOutMsg.what = 200003;
            mOutMsg.obj = callbackResponseListener;
            if (serviceObj != null) {
                serviceObj.getAvlMessenger().send(mOutMsg);
            }
            StaticDeclarations.GLOBAL_CONTEXT = null;
            if (isAVLServiceBound) {
                unbindService(avlServiceConnection);
            }
            // UpdateReceiver is registered in initialize, so it is unregistered outside the inner
            // try. The other three are registered only by openRequiredFragment, hence the
            // IllegalArgumentException guard around them.
            unregisterReceiver(UpdateReceiver);
            try {
                unregisterReceiver(manifestReceiver);
                unregisterReceiver(loginReciever);
                unregisterReceiver(logOffReciever);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (StaticDeclarations.ingenicoSdk != null) {
                StaticDeclarations.ingenicoSdk.ingenicoLogOut();
                StaticDeclarations.ingenicoSdk.isSetupRoamSDKCalled = false;
                StaticDeclarations.ingenicoSdk.ingenico.device().unregisterConnectionStatusUpdates(this);
            }
            // The swiper, the call-state service and the incoming-call receiver are torn down only
            // when this reader setting is on.
            if (AppSharedPreferences.getSetting(CabDispatch.getContext(), "SETTINGS_VANTIV_AJR_CHECKBOX", false)) {
                if (StaticDeclarations.swiperController != null) {
                    // A swiper that is not idle is stopped before it is deleted, and the static
                    // reference is then cleared.
                    if (StaticDeclarations.swiperController.getSwiperControllerState() != SwiperController.SwiperControllerState.STATE_IDLE) {
                        StaticDeclarations.swiperController.stopSwiper();
                    }
                    StaticDeclarations.swiperController.deleteSwiper();
                    StaticDeclarations.swiperController = null;
                }
                stopService(new Intent(INTENT_ACTION_CALL_STATE));
                if (StaticDeclarations.incomingCallServiceReceiver != null) {
                    unregisterReceiver(StaticDeclarations.incomingCallServiceReceiver);
                    StaticDeclarations.incomingCallServiceReceiver = null;
                }
            }
            // Raises the static stop flag for the service's threads before asking the system to
            // stop the service.
            MiniAVLService.stopThreads = true;
            stopService(new Intent(this, MiniAVLService.class));
            if (TripDetailsFragment.floatingImage != null) {
                TripDetailsFragment.floatingImage.destroy();
                TripDetailsFragment.floatingImage = null;
                // The soft meter is finished only inside the floating-image branch, so it stays
                // when no floating image exists.
                if (Trip.softmeter != null) {
                    Trip.softmeter.finish();
                    Trip.softmeter = null;
                }
            }
            StaticDeclarations.squareSdk.deauthorizeSquareSDK();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private final BroadcastReceiver manifestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Shows a ManifestDialogFragment for the offer carried in the broadcast and plays the
            // manifest sound. Because the transaction is added to the back stack, Back dismisses
            // the dialog.
            Log.d("Square", "MainActivity manifestReceiver:" );
            try {
                // The offer arrives as a Serializable extra under "manifestOffer" and is handed on
                // in the fragment arguments under the same key.
                ManifestOffer manifestOffer = (ManifestOffer) intent.getSerializableExtra("manifestOffer");

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                // Create and show the dialog.
                transaction.addToBackStack(null);
                ManifestDialogFragment newFragment = ManifestDialogFragment.newInstance(null);
                Bundle args = new Bundle();
                args.putSerializable("manifestOffer", manifestOffer);
                newFragment.setArguments(args);
                newFragment.show(transaction, "manifestOffer");


                manifestSound.start();


            } catch (Exception e) {
                final String error = "[Exception in MainActivity:manifestReceiver] \n[" + e.getLocalizedMessage() + "]";
                callBackExceptionListener(error, false);
                e.printStackTrace();
            }


        }
    };

    public boolean isBluetoothEnabled() {
        // Returns false on a device with no Bluetooth adapter instead of failing.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        }
        return false;

    }

    private boolean isDiscoveryInProgress() {
        // Reports false when the device has no adapter.
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            return BluetoothAdapter.getDefaultAdapter().isDiscovering();
        }
        return false;
    }

    private void startDiscoveryForAutoConnection() {
        // Starts discovery only when Bluetooth is on, no discovery is running and a reader was
        // saved. The receiver is registered before discovery starts so that no found event is
        // missed.
        if (isBluetoothEnabled() && !isDiscoveryInProgress() && StaticDeclarations.selectedBluetoothDevice != null) {
            registerReceiver(autoConnectionDiscoveryReceiver, getBluetoothDiscoveryIntent());
            BluetoothAdapter.getDefaultAdapter().startDiscovery();

        }
    }

    private void stopDiscoveryForAutoConnection() {
        // Unregistering throws when the receiver is not registered; that exception is ignored so
        // cancelDiscovery still runs.
        try {
            unregisterReceiver(autoConnectionDiscoveryReceiver);
        } catch (Exception e) {
        }

        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();

    }

    private final BroadcastReceiver autoConnectionDiscoveryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Keeps discovery going until the saved reader appears: each finished scan stops and
            // restarts it, and the first found device whose address equals the saved identifier
            // ends the loop and connects to it.
            String action = intent.getAction();

            // When discovery has finished, restart it
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Stopping before restarting unregisters the receiver, so the restart registers it
                // once again instead of adding a second registration.
                stopDiscoveryForAutoConnection();
                startDiscoveryForAutoConnection();
            } // When discovery finds a device
            else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Connect if it is the selected reader

                if (StaticDeclarations.selectedBluetoothDevice != null) {
                    // Compares the saved reader's identifier with the hardware address of the
                    // device that was found.
                    if (StaticDeclarations.selectedBluetoothDevice.getIdentifier().equals(device.getAddress())) {
                        stopDiscoveryForAutoConnection();
                        StaticDeclarations.ingenicoSdk.connectToBluetoothReader(StaticDeclarations.selectedBluetoothDevice);
                    }
                }

            }
        }
    };

    public IntentFilter getBluetoothDiscoveryIntent() {
        // Covers the two actions autoConnectionDiscoveryReceiver handles: a device was found, and
        // discovery finished.
        IntentFilter filter = new IntentFilter();
        try {
            // Register for broadcasts when a device is discovered
            filter.addAction(BluetoothDevice.ACTION_FOUND);

            // Register for broadcasts when discovery has finished
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        } catch (Exception e) {
            final String error = "[Exception in MainActivity:getBluetoothDiscoveryIntent] \n[" + e.getLocalizedMessage() + "]";
        }
        return filter;

    }

    /**
     * Broadcast Receiver performing a forced Login with the received credentials.
     */
    private final BroadcastReceiver loginReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads driver number, vehicle number and PIN from the broadcast extras and replays
            // them as a forced login; missing extras reach performForceLogin as null.
            Log.d("Square", "MainActivity loginReciever:" );
            String driverNumber = intent.getStringExtra("driverNumber");
            String vehicleNumber = intent.getStringExtra("vehicleNumber");
            String driverPin = intent.getStringExtra("driverPin");
            performForceLogin(driverNumber, vehicleNumber, driverPin);
        }
    };


    /**
     * Broadcast Receiver performing an automatic Log Off.
     */
    private final BroadcastReceiver logOffReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Runs the UI log-off with sessionCleared false, which returns to the login screen
            // when the app is in front.
            Log.d("Square", "MainActivity logOffReciever:" );
            logOffConfirmed(false);

        }
    };
    /**
     * Connection for the bound MiniAVLService. On connect it stores the instance, opens the login
     * screen and subscribes the listener; on disconnect it clears both the instance and the bound
     * flag.
     */
    private ServiceConnection avlServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Builds the default routing table of true/false flags per request name only when none
            // exists yet, so a table loaded earlier is kept.
            if (AppConstants.SDApiMessageRouter == null) {
                try {
                    AppConstants.SDApiMessageRouter = new JSONObject("{\"register\":\"false\", \"handshake\":\"false\", \"heartbeat\":\"false\", \"avl\":\"false\", \"login\":\"false\", \"logoff\":\"false\", \"bid\":\"false\", \"callout\":\"true\", \"noshow\":\"true\", \"updatepayment\":\"true\", \"tripActions\":\"false\", \"flagger\":\"true\", \"AcceptManifest\":\"false\", \"TextMsg\":\"false\", \"getFareEst\":\"false\", \"fetchWallTrip\":\"true\", \"fetchWallManifest\":\"false\", \"exception\":\"true\", \"emergency\":\"true\", \"tripoffer\":\"false\", \"manifestoffer\":\"false\"}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // We've bound to the AVL Service, cast the IBinder and get the Service instance
            MiniAVLService.LocalBinder binder = (MiniAVLService.LocalBinder) service;
            // The binder is cast to MiniAVLService.LocalBinder, which works only for a service
            // running in the same process.
            serviceObj = binder.getServerInstance();

            if (serviceObj != null) {
                try {
                    // Subscribing to Messages on Service
                    openRequiredFragment(null);
                    // Code 200002 carries callbackResponseListener, the field onResume points at
                    // this activity; onDestroy sends the same field with code 200003.
                    Message mOutMsg = Message.obtain();
                    mOutMsg.what = 200002;
                    mOutMsg.obj = callbackResponseListener;
                    serviceObj.getAvlMessenger().send(mOutMsg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            serviceObj = null;
            isAVLServiceBound = false;
        }

        public boolean isServiceConnected() {
            return false;
        }
    };

    /**
     * Force Login Request.
     */
    private void performForceLogin(String driverNumber, String vehicleNumber, String driverPin) {
        // Packs the credentials with isForceLogin set to true and opens a new login fragment with
        // them; on this path openRequiredFragment also registers the three receivers again.
        Bundle bundle = new Bundle();
        bundle.putString("driverNumber", driverNumber);
        bundle.putString("vehicleNumber", vehicleNumber);
        bundle.putString("driverPin", driverPin);
        bundle.putBoolean("isForceLogin", true);
        openRequiredFragment(bundle);
    }

    @Override
    public void onStart() {
        // Registers this activity for Ingenico connection updates every time the screen starts;
        // onDestroy unregisters through the SDK wrapper when one exists.
        try {
            Log.d("Square", "MainActivity onStart:" );
            super.onStart();
            isActive = true;
            Ingenico.getInstance().device().registerConnectionStatusUpdates(this);
        }
        catch (Exception ex){
            final String error = "[Exception in MainActivity:onStart] \n[" + ex.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            if (ex.getLocalizedMessage() != null) {
                Log.e("CRASH", ex.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onResume() {

        // Forwards data from a tapped push notification, finishes a log-off that was deferred
        // while the screen was off, points the response listener at this activity, clears all
        // notifications and hides the keyboard.
        try {
            Log.d("Square", "MainActivity onResume:" );
            super.onResume();
            // The notification data is read once and the static slot is cleared, so resuming again
            // does not forward the same data twice.
            if (FireBaseMessagingListenService.recievedDataFromNotification != null) {
                Bundle data = FireBaseMessagingListenService.recievedDataFromNotification;
                if (data != null) {
                    if (data.containsKey("UDPMsg")) {
                        fcmNotificationUDPMsg = data.getString("UDPMsg");
                    }
                    if (data.containsKey("MsgType")) {
                        // MsgType must be numeric. A non-numeric value throws, and the outer catch
                        // logs it, which skips the rest of onResume.
                        fcmNotificationMessageType = Integer.valueOf(data.getString("MsgType"));
                    }
                }
                FireBaseMessagingListenService.recievedDataFromNotification = null;
                Handler handler = new Handler();
                MainActivity mainActivity = this;
                // After one second the type and UDP text are sent to the service as code 500000.
                // Only a positive type is sent, and setting -5 afterwards stops a repeat of the
                // same values.
                handler.postDelayed(() -> {
                    try {
                        if (mainActivity.fcmNotificationMessageType > 0) {
                            Map<String, String> msg = new HashMap<>();
                            msg.put("MsgType", Integer.toString(fcmNotificationMessageType));
                            msg.put("UDPMsg", fcmNotificationUDPMsg);
                            Message message = Message.obtain();
                            message.what = 500000;
                            message.obj = msg;
                            // getAvlService() is null until the service binds; the exception that
                            // follows is caught and printed, and the send is not retried.
                            getAvlService().getAvlMessenger().send(message);
                            mainActivity.fcmNotificationUDPMsg = "";
                            mainActivity.fcmNotificationMessageType = -5;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 1000);

            }

            isAppOnFront = true;
            // When isTripDispatchTreated was set while the screen was away, the open dispatch
            // dialog is dismissed here.
            if (StaticDeclarations.isTripDispatchTreated) {
                tripDispatchDialog.dismiss();
            }
            if (loggedOutWhileScreenOff) {
                loggedOutWhileScreenOff = false;
                // Timer runs its task on a background thread, so the log-off is posted back to the
                // UI thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> logOffConfirmed(false));
                    }
                }, 1000);
            }

            // From here on, server responses passed through callbackResponseReceived come back to
            // this instance.
            callbackResponseListener = this;
            StaticDeclarations.mNotificationManager.cancelAll();
            View v = this.getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

        } catch (Exception e) {
            final String error = "[Exception in MainActivity:onResume] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            if (e.getLocalizedMessage() != null) {
                Log.e("CRASH", e.getLocalizedMessage());
            }
        }
    }

    public void startAllServices() {
        // Starts and binds the location service, then starts the floating offers service, each
        // from its own short-lived thread.
        startAVLService();
        startOffersService();
    }

    @Override
    public void onStop() {
        try {
            // Marks the screen inactive and not in front before super.onStop, so log-offs that
            // arrive afterwards are deferred by logOffConfirmed.
            Log.d("Square", "MainActivity onStop:" );
            isActive = false;
            isAppOnFront = false;
            super.onStop();
        } catch (Exception e) {
            Log.d("Square", "MainActivity onStop: Exception "+e.getLocalizedMessage() );
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        try {
            Log.d("Square", "MainActivity onPause:" );
            super.onPause();
        } catch (Exception e) {
            Log.d("Square", "MainActivity onPause: Exception "+e.getLocalizedMessage() );
            e.printStackTrace();
        }

    }

    /**
     * Start the Floating Offers Service.
     */
    private void startOffersService() {
        // startService is issued from a new thread that ends right after the call; the method
        // itself returns at once.
        final Thread thrd = new Thread("") {
            @Override
            public void run() {
                super.run();
                Intent service = new Intent(getApplication(), ServiceFloating.class);
                startService(service);
            }
        };
        thrd.start();
    }

    /**
     * Start AVL Service.
     */
    private void startAVLService() {
        // Starts the service first so it outlives the binding, then binds with BIND_AUTO_CREATE.
        // Success sets isAVLServiceBound, which onDestroy checks before unbinding; failure is
        // reported through the exception listener.
        final Thread thrd = new Thread("") {
            @Override
            public void run() {
                super.run();
                // Binding to AVL Service for Location Detection.
                Intent intent = new Intent(getApplication(), MiniAVLService.class);
                context.startService(intent);
                if (bindService(intent, avlServiceConnection, BIND_AUTO_CREATE)) {
                    isAVLServiceBound = true;

                }
                 else {
                        callBackExceptionListener("ServiceBoundFailed in MainActivity:startAVLService", false);
                    }


                }
            };
        thrd.start();
    }

    /**
     * Container for the Main Activity Views.
     */
    private LinearLayout layout_main;
    private  Trip tripToBeUsed= null;
    /**
     * Services and Thread Related.
     */

    private boolean isAVLServiceBound = false;

    /**
     * Exposes the toolbar emergency button so other screens can show it; initialize hides it, and
     * a double press hides it again.
     */
    public ImageView getEmgButton() {
        return emgButton;
    }

    /**
     * Writes to the toolbar's own title view rather than the activity title.
     */
    public void setTitle(String title) {
        toolbarTitle.setText(title);
    }

    /**
     * Initialization of Important Views and Objects.
     */
    ImageView emgButton;
    private TextView toolbarTitle;
    private RelativeLayout navigationDrawer;
    private CoordinatorLayout coordinatorLayout;
    private TextView tv_noConnectivity;

    /**
     * Finds the views, registers UpdateReceiver, hooks up the drawer toggle and click listeners,
     * sizes the drawer and finally shows the logged-out drawer. It must run after setContentView,
     * because every lookup uses the inflated layout.
     */
    private void initialize() {
        //Setting up Toolbar with current Context, Main Activity onCreate Method.
        mToolbar = findViewById(R.id.my_toolbar);
        emgButton = mToolbar.findViewById(R.id.TOOLBAR_EMG_BUTTON);
        toolbarTitle = mToolbar.findViewById(R.id.TOOLBAR_TITLE);
        tv_noConnectivity = findViewById(R.id.tv_noConnectivity);

        coordinatorLayout = findViewById(R.id.MAIN_VIEW_COORDINATOR_LAYOUT);
        // LocalExceptions shows its messages against this coordinator layout through a static
        // field.
        LocalExceptions._coordinatorLayout = coordinatorLayout;
        IntentFilter filter = new IntentFilter();
        // Listens for the connectivity-change action that UpdateReceiver reacts to; onDestroy
        // unregisters it.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        super.registerReceiver(UpdateReceiver, filter);
        emgButton.setVisibility(View.INVISIBLE);
        emgButton.setOnClickListener(this);
        setSupportActionBar(mToolbar);
        setUpIcons();

        mDriverImageView = (CircleImageView) findViewById(R.id.navigation_drawer_user_account_picture_profile);
        mDriverName = findViewById(R.id.navigation_drawer_account_information_display_name);
        driver_number_val = findViewById(R.id.driver_number_val);
        mdtID_val = findViewById(R.id.MDT_ID_val);
        vehicle_number_val = findViewById(R.id.vehicle_number_val);
        company_name_val = findViewById(R.id.company_name_val);

        desired_zone_val = findViewById(R.id.desired_zone_val);
        ll_desired_layout = findViewById(R.id.ll_desired_zone);
        current_zone_val = findViewById(R.id.current_zone_val);
        booked_zone_val = findViewById(R.id.booked_zone_val);
        mCoordinatorLayout = findViewById(R.id.MAIN_VIEW_COORDINATOR_LAYOUT);
        mFrameLayout_AccountView = findViewById(R.id.navigation_drawer_account_view);
        navigationDrawer= findViewById(R.id.navigation_drawer);

        mFrameLayout_Quit = findViewById(R.id.navigation_drawer_items_list_linearLayout_quit);
        mFrameLayout_EndShift = findViewById(R.id.navigation_drawer_items_list_linearLayout_endshift);
        mFrameLayout_Settings = findViewById(R.id.navigation_drawer_items_list_linearLayout_settings);
        mFrameLayout_Share_App = findViewById(R.id.navigation_drawer_items_list_linearLayout_share_app);
        mFrameLayout_About = findViewById(R.id.navigation_drawer_items_list_linearLayout_about);
        tvBreakLabel = findViewById(R.id.navigation_drawer_items_textView_break);
        tvDriverScheduleLabel = findViewById(R.id.navigation_drawer_items_textView_driver_schedule);
        mFrameLayout_Break = findViewById(R.id.navigation_drawer_items_list_linearLayout_break);
        mFrameLayout_driver_schedule= findViewById(R.id.navigation_drawer_items_list_linearLayout_driver_schedule);
        mFrameLayout_Permissions = findViewById(R.id.navigation_drawer_items_list_linearLayout_persmissions);

        divider0 = findViewById(R.id.divider0);
        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        divider3 = findViewById(R.id.divider3);
        divider4 = findViewById(R.id.divider4);
        divider5 = findViewById(R.id.divider5);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ScrimInsetsFrameLayout mDrawerLinearLayout = findViewById(R.id.main_activity_navigation_drawer_rootLayout);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Slide offset is ignored so that the content does not translate.
                super.onDrawerSlide(drawerView, 0);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Opening and closing the drawer both rebuild the options menu.
                MainActivity.this.invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                MainActivity.this.invalidateOptionsMenu();
            }
        };
        // setDrawerListener replaces any earlier listener; syncState then sets the toggle icon to
        // match the drawer's current state.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        mDrawerToggle.syncState();

        // Drawer width is the smaller of (screen width minus action-bar size) and the maximum
        // width resource: a 1080 px screen with a 168 px bar and a 960 px maximum gets min(912,
        // 960) = 912 px.
        if (Build.VERSION.SDK_INT >= 11) {
            int screenWidth = UtilsDevice.getScreenWidth(MainActivity.this);
            int actionAndStatusBarHeights = UtilsMiscellaneous.getThemeAttributeDimensionSize(MainActivity.this, android.R.attr.actionBarSize);
            int maxWidth = getResources().getDimensionPixelSize(R.dimen.navigation_drawer_max_width);
            final int minWidth = Math.min(screenWidth - actionAndStatusBarHeights, maxWidth);
            mDrawerLinearLayout.getLayoutParams().width = minWidth;
        }

        //Attaching Click Listeners.
        mFrameLayout_AccountView.setOnClickListener(this);
        mFrameLayout_Quit.setOnClickListener(this);
        mFrameLayout_EndShift.setOnClickListener(this);
        mFrameLayout_Settings.setOnClickListener(this);
        mFrameLayout_Share_App.setOnClickListener(this);
        mFrameLayout_About.setOnClickListener(this);
        mFrameLayout_driver_schedule.setOnClickListener(this);
        mFrameLayout_Break.setOnClickListener(this);
        mFrameLayout_Permissions.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= 23) {
            if (!StaticFunctions.isPermissionAvailable(MainActivity.this, Manifest.permission.READ_PHONE_STATE) || !StaticFunctions.isPermissionAvailable(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION))
                mFrameLayout_Permissions.performClick(); // if the permissions are absent, open the dailog fragment automatically.
        } else
            mFrameLayout_Permissions.setVisibility(View.GONE); // if device is below Marshmallow no point in showing the Settings option to check permissions.
        // Initially, set up items to show a state without Login.
        clearNavigationDrawerItemsForLogin();

    }

    /**
     * Refreshes the zone rows from ZoneFragment's static values. An empty zone shows "N/A",
     * otherwise "zone(rank)", so zone "12" with rank "3" shows "12(3)".
     */
    public void updateStatusScreenValues() {
        try {
            if (ZoneFragment.DRZBookedZone.equalsIgnoreCase(""))
                desired_zone_val.setText("N/A");
            else
                desired_zone_val.setText(ZoneFragment.DRZBookedZone + "(" + ZoneFragment.DRZRank + ")");

            if (ZoneFragment.AvlZone.equalsIgnoreCase(""))
                current_zone_val.setText("N/A");
            else
                current_zone_val.setText(ZoneFragment.AvlZone + "(" + ZoneFragment.avlZoneRank + ")");

            // A stand rank of "" or "0" shows "NO"; any other value, such as "4", shows "YES(4)".
            if (!ZoneFragment.StandRank.equalsIgnoreCase("") && !ZoneFragment.StandRank.equalsIgnoreCase("0")) {
                booked_zone_val.setText("YES" + "(" + ZoneFragment.StandRank + ")");
            } else {
                booked_zone_val.setText("NO");
            }

            // Hides the desired-zone row when the handshake does not allow booking in it; before
            // any handshake its visibility is left unchanged.
            if (StaticDeclarations.handShakeResponse != null) {
                if (!StaticDeclarations.handShakeResponse.getbAllowBookinDRZ())
                    ll_desired_layout.setVisibility(View.GONE);
                else
                    ll_desired_layout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the server log-off only for a logged-in driver, clears the UI session with
     * sessionCleared true, then finishes and ends the process with System.exit(0), which does not
     * return.
     */
    public void quitApp() {
        try {
            if (StaticDeclarations.driver != null) {
                postLogOffRequest();
            }
            logOffConfirmed(true);
            finish();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts a 15-second Ingenico device search with this activity as listener and shows the list
     * dialog, but only when no device dialog is already showing. Results arrive in
     * onDeviceDiscovered and onDiscoveryComplete.
     */
    public void showBluetoothDevicesDialog() {
        try {
            LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View selectBluetoothDeviceFragmentView = factory.inflate(R.layout.dialog_bluetooth, null);
            if (bluetoothDevicesDialog == null || !bluetoothDevicesDialog.isShowing()) {
                StaticDeclarations.ingenicoSdk.ingenico.device().search(this, true, 15000, this);
                bluetoothDevicesDialog = new Dialog(this);
                bluetoothDevicesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                bluetoothDevicesDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
                bluetoothDevicesDialog.setContentView(selectBluetoothDeviceFragmentView);
                ingenicoDeviceDiscoveryProgresssDialog = selectBluetoothDeviceFragmentView.findViewById(R.id.fragment_select_device_progress_bar);
                ListView lvDeviceNames = selectBluetoothDeviceFragmentView.findViewById(R.id.lv_bluetooth_devices);
                // The adapter wraps availableDevices directly, and the list is not cleared here,
                // so readers found in earlier searches stay listed alongside new ones.
                availableDeviceAdapter = new ArrayAdapter<BluetoothDeviceInfo>(this, android.R.layout.simple_list_item_activated_1, android.R.id.text1, availableDevices);
                lvDeviceNames.setAdapter(availableDeviceAdapter);
                lvDeviceNames.setOnItemClickListener((adapterView, view, i, l) -> {
                    try {
                        view.setSelected(true);
                        // Row position i indexes allBluetoothDevices because onDeviceDiscovered
                        // appends to both lists together, keeping them aligned.
                        selectedDevice = allBluetoothDevices.get(i);

                        commType = selectedDevice.getConnectionType();

                        // An audio-jack RP450c is handled by a one-shot status handler that starts
                        // pairing once the jack device reports connected.
                        if ((commType == CommunicationType.AudioJack && selectedDevice.getDeviceType() == DeviceType.RP450c)) {
                            mAudiojackPairingDeviceStatusHandler = new AudioJackPairingConnectionStatusHandlerImpl();
                            Ingenico.getInstance().device().registerConnectionStatusUpdates(mAudiojackPairingDeviceStatusHandler);
                            Ingenico.getInstance().device().initialize(getApplicationContext());
                        } else {

                            // With IS_DEVICE_TYPE_450 set, a Bluetooth reader that is not bonded
                            // yet goes through pairing first; every other case connects straight
                            // away.
                            if (StaticDeclarations.IS_DEVICE_TYPE_450 && commType == CommunicationType.Bluetooth) {
                                if (!isPaired(selectedDevice)) {
                                    bluetoothDeviceInteractionListener.onPairButtonClicked();
                                } else {
                                    bluetoothDeviceInteractionListener.onDeviceSelected(selectedDevice);
                                }
                            } else {

                                bluetoothDeviceInteractionListener.onDeviceSelected(selectedDevice);
                            }
                        }
                    } catch (Exception ex) {
                        final String error = "[Exception in MainActivity:showBluetoothDevicesDialog] \n[" + ex.getLocalizedMessage() + "]";
                        callBackExceptionListener(error, false);
                        ex.printStackTrace();
                    }


                });
                bluetoothDevicesDialog.show();
            }

        } catch (Exception ex) {
            final String error = "[Exception in MainActivity:showBluetoothDevicesDialog] \n[" + ex.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            ex.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

        // Handles clicks from the emergency button, the account header and every drawer row that
        // initialize registered.
        Log.d("Square", "MainActivity onClick:" );

        if (view.getId() == R.id.TOOLBAR_EMG_BUTTON) {
            long currentTime = System.currentTimeMillis();
            // Two taps within DOUBLE_PRESS_INTERVAL send a driver emergency and hide the button.
            // lastPressTime is updated on every tap, so the gap is always measured from the tap
            // just before.
            if (currentTime - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
                //Do something when double click happened
                postEMGRequest(EmergencyType.DRIVER);
                mHasDoubleClicked = true;
                emgButton.setVisibility(View.INVISIBLE);

            } else {
                //Do something when single click happened
                mHasDoubleClicked = false;
            }
            lastPressTime = currentTime;
        } else if (view == mFrameLayout_AccountView) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // A row that is already selected only closes the drawer; any other row closes it
            // through onRowPressed and then runs its action.
            if (!view.isSelected()) { // Expecting the view to be not one of the rows of the NavigationDrawer.
                onRowPressed((FrameLayout) view);
                if (view == mFrameLayout_Quit) { // Quitting the App after confirmation.
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    builder.setIcon(R.drawable.alert);
                    builder.setTitle(getString(R.string.quit));
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.quit_confirm));
                    // Yes logs off on the server and in the UI, drops the slider pager and
                    // finishes the activity; unlike quitApp, the process keeps running.
                    builder.setPositiveButton(getString(R.string.yes), (dialog, id) -> {
                        postLogOffRequest();
                        logOffConfirmed(true);
                        SliderFragment.mPager = null;
                        moveTaskToBack(true); // Finishing App.
                        finish();


                    });
                    builder.setNegativeButton(getString(R.string.no), (dialog, id) -> {

                    });
                    androidx.appcompat.app.AlertDialog ad = builder.create();
                    ad.show();
                } else if (view == mFrameLayout_EndShift) {
                    // End shift only sends the log-off; the screen changes when the POST_LOG_OFF
                    // response reaches callbackResponseReceived.
                    postLogOffRequest();
                    // postLogOffRequest computes EndShift.
                } else if (view == mFrameLayout_Settings) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    SettingsDialogFragment.newInstance(null).show(transaction, "Settings");
                } else if (view == mFrameLayout_About) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    AboutDialogFragment.newInstance(null).show(transaction, "AboutDialog");
                } else if (view == mFrameLayout_driver_schedule) {
                    Intent intent = new Intent (context,DriverScheduleWebActivity.class);
                    startActivity(intent);
                } else if (view == mFrameLayout_Permissions) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    PermissionsDialogFragment newFragment = new PermissionsDialogFragment();
                    newFragment.show(transaction, "PermissionsDialogFragment");
                } else if (view == mFrameLayout_Share_App) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    ShareDialogFragment.newInstance(null).show(transaction, "ShareAppDialog");
                } else if (view == mFrameLayout_Break) {
                    // The break row is made visible only in setupAppAfterLogin, which needs a
                    // handshake, so the settings are available here.
                    SdGeneralSettings sdGeneralSettings = StaticDeclarations.handShakeResponse.getSDGeneralSettings();
                    // A break is refused while any trip is in progress unless the settings allow
                    // multi-trip dispatch.
                    if (!sdGeneralSettings.isAllowMultiTripDispatch() && StaticDeclarations.inProgressTripList.size() > 0) {
                        StaticFunctions.showDialog("Alert", "Break feature is not available while performing the trip", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                    } else if(sdGeneralSettings.isSDBreakActionOnSingleTap()){
                        breakClickOperation();
                    }else{
                        // Without single-tap mode a break needs two taps within 700 ms. The time
                        // is stored on every tap, so taps at 0 and 500 ms start it and taps at 0
                        // and 900 ms do not.
                        if( (System.currentTimeMillis() - breakButtonClickTime) < 700){
                            breakClickOperation();
                        }
                        breakButtonClickTime = System.currentTimeMillis();
                    }

                }
            } else {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        }
    }

    /**
     * Post Emergency Request, sent with Device Number, Driver Number, Vehicle Number, the last known location and the Emergency Type.
     */
    private void postEMGRequest(EmergencyType emergencyType) {
        // Needs a logged-in driver and the phone-state permission. Position, address and speed
        // come from the last values saved in preferences, with 0.00, "Unknown Address" and "00"
        // when nothing was saved.
        try {
            if (StaticDeclarations.driver != null) {
                if (StaticFunctions.isPermissionAvailable(MainActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("MsgTag", StaticFunctions.getDateTime());
                    params.put("DeviceNum", StaticFunctions.getDeviceID(MainActivity.this));
                    params.put("DriverNumber", StaticDeclarations.driver.getDriverNumber());
                    params.put("VehicleNumber", StaticDeclarations.driver.getVehicleNumber());
                    params.put("LATITUDE", AppSharedPreferences.getDouble(MainActivity.this, "GPSLAT", 0.00).toString());
                    params.put("LONGITUDE", AppSharedPreferences.getDouble(MainActivity.this, "GPSLONG", 0.00).toString());
                    params.put("Address", AppSharedPreferences.getString(MainActivity.this, "GPSADDRESS", "Unknown Address"));
                    params.put("Speed", AppSharedPreferences.getString(MainActivity.this, "GPSSPEED", "00"));
                    // Flag is the enum ordinal, so reordering EmergencyType changes the number the
                    // server receives.
                    params.put("Flag", String.valueOf(emergencyType.ordinal()));
                    StaticFunctions.createSnackBar(mCoordinatorLayout, getString(R.string.emergency_request), "null", Snackbar.LENGTH_LONG, false);
                    // The response comes back to callbackResponseReceived under
                    // POST_DRIVER_EMERGENCY_REQUEST.
                    mhttpRequest.postHttp(StaticClasses.APIs.POST_DRIVER_EMERGENCY_REQUEST, params, false, 0);
                } else {
                    StaticFunctions.createSnackBar(mCoordinatorLayout, getString(R.string.logoff_phone_permission), "DISMISS", Snackbar.LENGTH_LONG, false);
                }
            }


        } catch (Exception e) {
            final String error = "[Exception in MainActivity:postLogOffRequest] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();
        }
    }

    /**
     * Closing Navigation Drawer when one of the rows were pressed.
     *
     * @param view Selected Menu Item View.
     */
    private void onRowPressed(@NonNull FrameLayout view) {


        mDrawerLayout.closeDrawer(GravityCompat.START);

    }

    /**
     * Setting up Views to be shown in Navigation Drawer, Driver Information.
     */
    public void setNavigationDrawerItemsAfterLogin() {
        // Fills the drawer from the logged-in driver and the handshake, and shows the end-shift
        // and share rows with their dividers; nothing changes while no driver is set.
        try {
            if (StaticDeclarations.driver != null) {
                // Only picture URLs ending in ".jpg" or ".png" are loaded; any other value keeps
                // the default image.
                if (StaticDeclarations.driver.getvDriverPicture() != null && (StaticDeclarations.driver.getvDriverPicture().endsWith(".jpg") || StaticDeclarations.driver.getvDriverPicture().endsWith(".png"))) {
                    mhttpRequest.loadImage(StaticDeclarations.driver.getvDriverPicture(), mDriverImageView);
                }
                vehicle_number_val.setText(StaticDeclarations.driver.getVehicleNumber());
                driver_number_val.setText(StaticDeclarations.driver.getDriverNumber());
                mdtID_val.setText(StaticDeclarations.handShakeResponse.getSDGeneralSettings().getMDT_ID());
                mDriverName.setText(StaticDeclarations.driver.getDriverName());
                company_name_val.setText(StaticDeclarations.handShakeResponse.getCOMPANYNAME());
                mFrameLayout_EndShift.setVisibility(View.VISIBLE);
                mFrameLayout_Share_App.setVisibility(View.VISIBLE);
                divider4.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
                SdGeneralSettings sdGeneralSettings = StaticDeclarations.handShakeResponse.getSDGeneralSettings();

                // The misc-info row appears only when both its title and its URL are non-empty,
                // and its label takes the title.
                if(!sdGeneralSettings.getSDMiscInfoTitle().isEmpty() && !sdGeneralSettings.getSDMiscInfoPage_URL().isEmpty()){
                    divider5.setVisibility(View.VISIBLE);
                    mFrameLayout_driver_schedule.setVisibility(View.VISIBLE);
                    tvDriverScheduleLabel.setText(sdGeneralSettings.getSDMiscInfoTitle());
                }else{
                    divider5.setVisibility(View.GONE);
                    mFrameLayout_driver_schedule.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            final String error = "[Exception in MainActivity:setNavigationDrawerItemsAfterLogin] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();
        }
    }

    /**
     * Setting up the Screen after Login: Navigation Drawer, Soft Meter, Break state, Currency format, and notifying the AVL Service.
     */
    public void setupAppAfterLogin() {
        // For a set driver, this fills the drawer, opens a new trip text file and restores
        // position and odometer. It then starts the soft meter, sets the break state, builds the
        // currency formats and requests data from the service with codes 200006 and 200015.
        try {
            if (StaticDeclarations.driver != null) {
                setNavigationDrawerItemsAfterLogin();
                openTxtFileForWriting();
                SdGeneralSettings sdGeneralSettings = StaticDeclarations.handShakeResponse.getSDGeneralSettings();
                // Seeds the previous position for the first soft-meter tick, so the first distance
                // is measured from the last saved GPS fix.
                tempLat = AppSharedPreferences.getDouble(this, "GPSLAT", 0.00);
                tempLong = AppSharedPreferences.getDouble(this, "GPSLONG", 0.00);
                totalDistanceOdometer = AppSharedPreferences.getDouble(this, "ODOMETERVALUE", 0.0);
                startOdoAndFareCalculation();
                if (sdGeneralSettings.isSDEnableBreak()) {
                    mFrameLayout_Break.setVisibility(View.VISIBLE);
                    divider1.setVisibility(View.VISIBLE);
                    // With breaks enabled the driver starts in state 2. With breaks disabled,
                    // break_status is set to 1 so breakClickOperation takes its backFromBreak
                    // path, which leaves state 0 and the normal theme.
                    goToBreak(2);
                } else {
                    break_status = 1;
                    breakClickOperation();
                    divider1.setVisibility(View.GONE);
                    mFrameLayout_Break.setVisibility(View.GONE);
                }

                String currencyUnit = StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfCurrency();
                StaticDeclarations.currencyFormat = NumberFormat.getCurrencyInstance();
                // "$" is mapped to USD; any other unit goes to Currency.getInstance unchanged.
                // That call accepts only ISO 4217 codes and throws otherwise, and the catch below
                // then skips the two service messages.
                if (currencyUnit.equalsIgnoreCase("$")) {
                    currencyUnit = "USD";
                }
                StaticDeclarations.currencyFormat.setCurrency(Currency.getInstance(currencyUnit));
                StaticDeclarations.percentFormat = NumberFormat.getPercentInstance();
                Message msg = Message.obtain();
                Map<String, String> params = new HashMap<>();
                params.put("MsgTag", StaticFunctions.getDateTime());
                params.put("DeviceNum", StaticFunctions.getDeviceID(this));
                msg.what = 200006;
                msg.obj = params;
                // A null serviceObj at this point throws, and the catch below logs it.
                serviceObj.getAvlMessenger().send(msg);
                Message liveMiscInfoMsg = Message.obtain();
                Map<String, String> liveMiscInfoParams = new HashMap<>();
                liveMiscInfoParams.put("MsgTag", StaticFunctions.getDateTime());
                liveMiscInfoParams.put("DriverID", "-1");
                liveMiscInfoParams.put("DriverNo", StaticDeclarations.driver.getDriverNumber());
                liveMiscInfoParams.put("ProcID", "1");
                liveMiscInfoParams.put("DeviceNum", StaticFunctions.getDeviceID(this));
                liveMiscInfoMsg.what = 200015;
                liveMiscInfoMsg.obj = liveMiscInfoParams;
                serviceObj.getAvlMessenger().send(liveMiscInfoMsg);
            }
        } catch (Exception e) {
            final String error = "[Exception in MainActivity:setupAppAfterLogin] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();
        }
    }

    /**
     * Setting up Navigation Drawer for a "Logged Out Scenario".
     */
    public void clearNavigationDrawerItemsForLogin() {
        // Resets the driver fields to blank and hides the end-shift, share, schedule and break
        // rows with their dividers, the reverse of the post-login setup.
        try {
            mDriverImageView.setImageResource(R.drawable.driver);
            vehicle_number_val.setText("");
            driver_number_val.setText("");
            mdtID_val.setText("");
            mDriverName.setText("");
            company_name_val.setText("");
            mFrameLayout_EndShift.setVisibility(View.GONE);
            mFrameLayout_Share_App.setVisibility(View.GONE);
            mFrameLayout_driver_schedule.setVisibility(View.GONE);
            mFrameLayout_Break.setVisibility(View.GONE);
            divider5.setVisibility(View.GONE);
            divider4.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);


        } catch (Exception e) {
            final String error = "[Exception in MainActivity:clearNavigationDrawerItemsForLogin] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();
        }
    }

    /**
     * Reads a dispatcher break message on the UI thread, choosing the case by the trimmed body.
     * "2S" moves to state 2 only when multi-trip dispatch is off. Exactly "2" moves to state 2
     * and, when no trip is in progress or multi-trip is allowed, asks the driver to choose. Any
     * body not starting with "2" ends a temporary break (state 1) with an alert.
     */
    @SuppressLint("NewApi")
    public void handleSDBreakEnded(String Body) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A body that starts with "2" but neither ends in "S" nor equals "2", such as
                    // "2X", changes nothing.
                    if (Body.trim().startsWith("2")) {
                        if (Body.trim().endsWith("S")) {
                            if (!StaticDeclarations.handShakeResponse.getSDGeneralSettings().isAllowMultiTripDispatch()) {
                                break_status = 2;
                                goToBreak(2);
                            }
                        }
                        else if (Body.trim().equals("2")) {
                            break_status = 2;
                            goToBreak(2);
                            if (StaticDeclarations.inProgressTripList.size() <= 0 || StaticDeclarations.handShakeResponse.getSDGeneralSettings().isAllowMultiTripDispatch()) {
                                    afterLoginDialogForBreak();
                            }
                        }
                    } else if (break_status == 1) {
                        backFromBreak();
                        StaticFunctions.showDialog("Alert", "Break has been Ended by Dispatcher", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
            }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 is a counted break, allowed only below the daily maximum; status 2 is neither
     * counted nor limited. Both set the resume caption, red theme and saved flag, start the
     * 20-minute reminder and send code 105. With a maximum of 3, a count of 2 allows one more
     * break; a count of 3, or status 0, shows the limit toast.
     */
    public void goToBreak(int status) {
        if (totalBreaksTaken < 0) {
            totalBreaksTaken = breakCount;
        }
        SdGeneralSettings generalSettings = StaticDeclarations.handShakeResponse.getSDGeneralSettings();
        if (status == 1 && totalBreaksTaken < generalSettings.getSDMaxAllowedBreaksInOneDay()) {
            break_status = status;
            StaticDeclarations.breakState = status;
            totalBreaksTaken++;
            tvBreakLabel.setText(StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDBreakResumeButtonCaption());
            changeAppTheme();
            AppSharedPreferences.setBoolean(this, "IS_BREAK_THEME", true);
            repeatDialogNotification(generalSettings);
            sendBreakToBackOffice();
        } else if (status == 2) {
            break_status = status;
            StaticDeclarations.breakState = status;
            tvBreakLabel.setText(StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDBreakResumeButtonCaption());
            changeAppTheme();
            AppSharedPreferences.setBoolean(this, "IS_BREAK_THEME", true);
            repeatDialogNotification(generalSettings);
            sendBreakToBackOffice();
        } else {
            StaticFunctions.showToast(MainActivity.this, "You exceeded one day Break limit", Toast.LENGTH_LONG);
        }

    }


    /**
     * Toggles the break: from state 0 it opens the break-type chooser, from 1 or 2 it returns to
     * 0. totalBreaksTaken is seeded from breakCount on first use, so the "can't apply" toast
     * appears only when that count is negative.
     */
    public void breakClickOperation() {
        if (totalBreaksTaken < 0) {
            totalBreaksTaken = breakCount;
        }
        if (totalBreaksTaken >= 0) {
            if (break_status == 0) {
                dialogForBreakOrUnAvailable();

            } else if (break_status > 0) {
                backFromBreak();
            }
        } else {
            StaticFunctions.showToast(MainActivity.this, "You can't apply  break", Toast.LENGTH_LONG);
        }
    }

    /**
     * Returns to state 0: resets the caption and theme, clears the saved flag and tells the
     * service.
     */
    private void backFromBreak() {
        break_status = 0;
        StaticDeclarations.breakState = 0;
        tvBreakLabel.setText(StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDBreakButtonCaption());
        changeAppTheme();
        AppSharedPreferences.setBoolean(this, "IS_BREAK_THEME", false);
        sendBreakToBackOffice();
    }

    private void sendBreakToBackOffice() {
        // Sends code 105 with break_status boxed as an Integer; when the service is not bound,
        // nothing is sent and no retry follows.
        if (MainActivity.serviceObj != null) {
            try {
                Message startMsg = Message.obtain();
                startMsg.what = 105;
                startMsg.obj = break_status;
                serviceObj.getAvlMessenger().send(startMsg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Branches on the first permission of the request. Each branch refreshes the switches in the
     * permissions dialog, and granted fine location also starts the services. Request code 104 is
     * the storage request from the download prompts.
     */
    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
            PermissionsDialogFragment.getInstance().update_switches(StaticFunctions.isPermissionAvailable(MainActivity.this, Manifest.permission.RECORD_AUDIO), StaticFunctions.isPermissionAvailable(MainActivity.this, Manifest.permission.READ_PHONE_STATE), StaticFunctions.isPermissionAvailable(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION), Settings.canDrawOverlays(this));
        }
        if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startAllServices();
            }
            PermissionsDialogFragment.getInstance().update_switches(StaticFunctions.isPermissionAvailable(MainActivity.this, Manifest.permission.RECORD_AUDIO), StaticFunctions.isPermissionAvailable(MainActivity.this, Manifest.permission.READ_PHONE_STATE), StaticFunctions.isPermissionAvailable(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION), Settings.canDrawOverlays(this));
        }
        if (permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
            PermissionsDialogFragment.getInstance().update_switches(StaticFunctions.isPermissionAvailable(MainActivity.this, Manifest.permission.RECORD_AUDIO), StaticFunctions.isPermissionAvailable(MainActivity.this, Manifest.permission.READ_PHONE_STATE), StaticFunctions.isPermissionAvailable(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION), Settings.canDrawOverlays(this));
        }
        if (requestCode == 104 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DownloadFile asyncTask = new DownloadFile(this, this);
            // Downloads the link saved before the request, or the handshake's app link when none
            // was saved.
            asyncTask.execute(pendingDownloadLink != null ? pendingDownloadLink : StaticDeclarations.handShakeResponse.getSDAPPLINK());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Colours the action bar and drawer by break_status: 0 gives the primary or secondary theme, 1
     * and 2 give red. The slider tabs are then refreshed when a handshake and a slider exist.
     */
    public void changeAppTheme() {
        try {
            if (break_status == 0) {
                if(!StaticDeclarations.isSecondaryAppMode) {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.black_new)));
                    navigationDrawer.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawer_bg));
                }else if(StaticDeclarations.isSecondaryAppMode) {
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.secondary_app_toolbar_color));
                    navigationDrawer.setBackgroundColor(ContextCompat.getColor(context, R.color.secondary_app_theme_color));
                }
            } else if (break_status == 1 || break_status == 2) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.btn_red)));
                navigationDrawer.setBackgroundColor(ContextCompat.getColor(context, R.color.btn_red));
            }
            if (StaticDeclarations.handShakeResponse != null) {
                if (SliderFragment.getInstance() != null) {
                    SliderFragment.setTabsState(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While on a temporary break, show a notification dialog every 20 minutes.
     */
    public void repeatDialogNotification(SdGeneralSettings settings) {
        // Creates a handler and a task that reposts itself every 1_200_000 ms (20 minutes),
        // showing the break reminder while the driver stays on a temporary break. Once
        // break_status is not 1 or the count exceeds the maximum, the task stops reposting. Each
        // call replaces the breakRepeatHandler and runnable fields.
        breakRepeatHandler = new Handler();
        runnable = new Runnable() {

            @Override
            public void run() {
                if (totalBreaksTaken <= settings.getSDMaxAllowedBreaksInOneDay() && break_status == 1) {
                    // A reminder is not stacked on one that is still showing, but the next one is
                    // still scheduled.
                    if (!breakNotificationDialog.isShowing())
                        breakNotificationDialog();
                    // Repeating the Dialog after 20 minutes
                    breakRepeatHandler.postDelayed(this, 1_200_000);
                }
            }
        };
        breakRepeatHandler.postDelayed(runnable, 1_200_000);
    }


    /**
     * Builds a new non-cancelable reminder each time. Available ends the break through
     * breakClickOperation and cancels the pending reminder; Unavailable only closes the dialog, so
     * reminders continue.
     */
    public void breakNotificationDialog() {
        breakNotificationDialog = new Dialog(context);
        breakNotificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Making this Dialog Disappear the Title-Bar.
        breakNotificationDialog.setContentView(R.layout.dialog_break_button);
        breakNotificationDialog.setCancelable(false);
        LinearLayout dialogLayout = breakNotificationDialog.findViewById(R.id.break_dialog_layout);
        if(StaticDeclarations.isSecondaryAppMode) {
            dialogLayout.setBackgroundColor(getResources().getColor(R.color.secondary_app_theme_color));
        }else{
            dialogLayout.setBackgroundResource(R.drawable.settings_layout);
        }
        btnAvailable = breakNotificationDialog.findViewById(R.id.btnAvailable);
        btnUnAvailable = breakNotificationDialog.findViewById(R.id.btnUnAvailable);
        breakNotificationDialog.show();
        btnAvailable.setOnClickListener(v -> {
            breakNotificationDialog.dismiss();
            // From state 1, breakClickOperation runs backFromBreak, which sets state 0.
            breakClickOperation();
            breakRepeatHandler.removeCallbacks(runnable);
            tvBreakLabel.setText(StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDBreakButtonCaption());

        });
        btnUnAvailable.setOnClickListener(v -> {
            breakNotificationDialog.dismiss();
            tvBreakLabel.setText(StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDBreakResumeButtonCaption());
        });


    }

    /**
     * Concluding an active Shift, by posting a LogOffRequest.
     */
    @Override
    public void postLogOffRequest() {
        // Sends the log-off to the service as code 26 with the device, the primary-login flag and
        // the last position; the UI log-off waits for the POST_LOG_OFF response. Without
        // phone-state permission only a snackbar appears, but the floating image is still removed.
        try {
            if (StaticFunctions.isPermissionAvailable(this, Manifest.permission.READ_PHONE_STATE)) {
                // Raw Map, so the isPrimaryLogin value can sit beside the string values.
                Map params = new HashMap<>();
                params.put("MsgTag", StaticFunctions.getDateTime());
                params.put("DeviceNum", StaticFunctions.getDeviceID(MainActivity.this));
                params.put("isPrimaryLogin", StaticDeclarations.handShakeResponse.getSDGeneralSettings().isPrimaryLogin());
                params.put("LATITUDE", AppSharedPreferences.getDouble(MainActivity.this, "GPSLAT", 0.00).toString());
                params.put("LONGITUDE", AppSharedPreferences.getDouble(MainActivity.this, "GPSLONG", 0.00).toString());
                StaticFunctions.createSnackBar(mCoordinatorLayout, "Processing EndShift", "null", Snackbar.LENGTH_LONG, false);
                StaticDeclarations.showOneTimeAfterLoginDialog = true;

                try {
                    if (MainActivity.serviceObj != null) {
                        Message message = Message.obtain();
                        message.what = 26;
                        message.obj = params;
                        MainActivity.serviceObj.getAvlMessenger().send(message);
                    }
                } catch (RemoteException e) {
                    final String error = "[Exception in MainActivity:postLogOffRequest] \n[" + e.getLocalizedMessage() + "]";
                    callBackExceptionListener(error, false);
                    e.printStackTrace();
                }

            } else {
                StaticFunctions.createSnackBar(mCoordinatorLayout, "Log off requires Phone permissions", "DISMISS", Snackbar.LENGTH_LONG, false);
            }
            if (TripDetailsFragment.floatingImage != null) {
                TripDetailsFragment.floatingImage.destroy();
                TripDetailsFragment.floatingImage = null;
            }
        } catch (Exception e) {
            final String error = "[Exception in MainActivity:postLogOffRequest] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();
        }
    }

    /**
     * Works by setting break_status before calling breakClickOperation. Available sets 1, so
     * breakClickOperation returns to state 0; Unavailable sets 0, so it opens the break-type
     * chooser. APP_STATE is set to 1 when the dialog shows.
     */
    public void afterLoginDialogForBreak() {

        loginDialogForBreak = new Dialog(this);
        loginDialogForBreak.requestWindowFeature(Window.FEATURE_NO_TITLE); // Making this Dialog Disappear the Title-Bar.
        loginDialogForBreak.setContentView(R.layout.dialog_break_button);
        loginDialogForBreak.setCancelable(false);
        LinearLayout dialogLayout = loginDialogForBreak.findViewById(R.id.break_dialog_layout);
        if(StaticDeclarations.isSecondaryAppMode) {
            dialogLayout.setBackgroundColor(getResources().getColor(R.color.secondary_app_theme_color));
        }else{
            dialogLayout.setBackgroundResource(R.drawable.settings_layout);
        }
        btnAvailable = loginDialogForBreak.findViewById(R.id.btnAvailable);
        btnUnAvailable = loginDialogForBreak.findViewById(R.id.btnUnAvailable);
        loginDialogForBreak.show();
        StaticDeclarations.APP_STATE = 1;
        btnAvailable.setOnClickListener(v -> {
            break_status = 1;
            breakClickOperation();
            loginDialogForBreak.dismiss();
        });
        btnUnAvailable.setOnClickListener(v -> {
            break_status = 0;
            breakClickOperation();
            loginDialogForBreak.dismiss();
        });
    }

    /**
     * Replaces any open break dialog with a cancelable chooser built from the same layout. The
     * relabelled yellow button takes a counted temporary break with goToBreak(1), the other takes
     * state 2, and cancelling leaves the state as it was.
     */
    public void dialogForBreakOrUnAvailable() {
        if (loginDialogForBreak != null) {
            if (loginDialogForBreak.isShowing())
                loginDialogForBreak.dismiss();
            loginDialogForBreak = null;
        }
        loginDialogForBreak = new Dialog(this);
        loginDialogForBreak.requestWindowFeature(Window.FEATURE_NO_TITLE); // Making this Dialog Disappear the Title-Bar.
        loginDialogForBreak.setContentView(R.layout.dialog_break_button);
        loginDialogForBreak.setCancelable(true);
        LinearLayout dialogLayout = loginDialogForBreak.findViewById(R.id.break_dialog_layout);
        if(StaticDeclarations.isSecondaryAppMode) {
            dialogLayout.setBackgroundColor(getResources().getColor(R.color.secondary_app_theme_color));
        }else{
            dialogLayout.setBackgroundResource(R.drawable.settings_layout);
        }
        TextView tv_message_bold = loginDialogForBreak.findViewById(R.id.tv_message_bold);
        Button btnAvailable = loginDialogForBreak.findViewById(R.id.btnAvailable);
        Button btnUnAvailable = loginDialogForBreak.findViewById(R.id.btnUnAvailable);
        btnAvailable.setBackground(getResources().getDrawable(R.drawable.primary_button_yellow));
        btnAvailable.setText("TEMP\nBREAK");
        btnAvailable.setTextColor(getResources().getColor(R.color.black));
        tv_message_bold.setText("Please Select Break Type");
        loginDialogForBreak.show();
        btnAvailable.setOnClickListener(v -> {
            goToBreak(1);
            loginDialogForBreak.dismiss();
        });
        btnUnAvailable.setOnClickListener(v -> {
            goToBreak(2);
            loginDialogForBreak.dismiss();
        });
    }

    public void showLocationSettings() {
        // Opens the system location-source settings screen.
        Intent callGPSSettingIntent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(callGPSSettingIntent);
    }

    @Override
    public void callbackResponseReceived(int apiId, final JSONObject response, int responseCode) {
        // Work is posted to the UI thread because every branch touches views or dialogs. A
        // responseCode of 0 or less is a failure and greater than 0 a success; apiId picks the
        // branch inside each.
        runOnUiThread(() -> {
            try {
                if (responseCode <= 0) {
                    // Failures for ids 1, 17 and 18 show nothing here; any other non-handshake
                    // failure shows the API name and the server message in a snackbar.
                    if (apiId == StaticClasses.APIs.POST_HANDSHAKE) { // Handshake Call.
                        handShakeFailed(response);
                    } else if (apiId == 1 | apiId == 18 | apiId == 17) {    // DriverLogin Call, Unregister Call, Register Call.
                        if (apiId == 21) {
                            callBackExceptionListener("[Exception in SDGetClassOfServiceRates] \n[" + response.getString("responseMessage") + "]", false);
                        }
                    } else {
                        StaticFunctions.createSnackBar(mCoordinatorLayout, "[" + StaticClasses.APIs.getApiName(apiId) + "]" + response.getString("responseMessage"), "DISMISS", Snackbar.LENGTH_LONG, true);
                    }
                } else {
                    if (apiId == StaticClasses.APIs.SHOW_OVERLAY_OFFER_WINDOW) {

                        // From Android 6.0 the overlay permission is checked first; without it a
                        // toast appears and the permissions dialog opens through its drawer row.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Settings.canDrawOverlays(MainActivity.this)) {
                                StaticFunctions.refreshFloatingService(getApplicationContext());
                            }else{
                                Toast.makeText(this, "Overlay Window Permission is required for Trip Offers", Toast.LENGTH_LONG).show();
                                mFrameLayout_Permissions.performClick();
                            }
                        } else {
                            StaticFunctions.refreshFloatingService(getApplicationContext());
                        }

                    } else if (apiId == StaticClasses.APIs.POST_LOG_OFF) { // Driver Logout Call.
                        // Code 3 also clears the handshake; any code of 2 or more runs the UI
                        // log-off and shows the server message; code 1 changes nothing.
                        if (responseCode == 3)
                            StaticDeclarations.handShakeResponse = null;
                        if (responseCode >= 2) {
                            logOffConfirmed(false);
                            StaticFunctions.createSnackBar(mCoordinatorLayout,response.getString("responseMessage"), "DISMISS", Snackbar.LENGTH_LONG, false);

                        }

                    } else if (apiId == StaticClasses.APIs.INACTIVITY_REQUEST) {
                        // Only code 2 opens the inactivity prompt.
                        if (responseCode == 2) { // Inactivity Message received from Server.
                            InActivityRequest(response);
                            StaticFunctions.createSnackBar(mCoordinatorLayout, response.getString("responseMessage"), "DISMISS", Snackbar.LENGTH_LONG, false);
                        }

                    } else if (apiId == StaticClasses.APIs.POST_DRIVER_EMERGENCY_REQUEST) { // Emergency Call response.
                        // Code 2 answers with a second emergency post flagged OVERSPEED, whose
                        // response goes through this same branch.
                        if (responseCode == 1)
                            StaticFunctions.createSnackBar(mCoordinatorLayout, "Emergency Message has been Successfully Sent.", "DISMISS", Snackbar.LENGTH_LONG, false);
                        else if (responseCode == 2)
                            postEMGRequest(EmergencyType.OVERSPEED);

                    } else if (apiId == StaticClasses.APIs.NEW_APP_AVAILABLE) { // Download link received.
                        // ".apk" links are fetched by DownloadFile once storage permission is
                        // held; other links open in a viewer app and the app then quits.
                        final String link = response.getString("link");
                        final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this);
                        alert.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
                        alert.setPositiveButton("Download", (dialog, which) -> {
                            if (link.endsWith(".apk")) {
                                if (!StaticFunctions.isPermissionAvailable(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    pendingDownloadLink = link;
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);

                                } else {


                                    DownloadFile asyncTask = new DownloadFile(MainActivity.this, MainActivity.this);
                                    asyncTask.execute(link);
                                }
                            } else {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(link));
                                startActivity(i);
                                quitApp();
                            }
                        });

                        alert.setIcon(getResources().getDrawable(R.drawable.alert));
                        alert.setMessage(response.getString("responseMessage"));
                        alert.show();
                    } else if (apiId == StaticClasses.APIs.POP_UP_MESSAGE) { // Alert Call Received.
                        createPopUp(response);
                    } else if (apiId == StaticClasses.APIs.ADVANCED_MESSAGE) { // Advanced Message Call Received.
                        createAdvanceMessage(response);
                    } else if (apiId == StaticClasses.APIs.GET_CLASS_OF_SERVICE_RATES) { // Class Of Service Rates Response.
                        ClassOfServiceRates.fromJson(response, MainActivity.this);
                    } else if (apiId == StaticClasses.APIs.RECIEVE_TEXT_MESSAGE) { // Message Call Received.
                        msgReceived(response);
                    } else if (apiId == StaticClasses.APIs.GET_LIVE_MISC_INFO) {
                        // The break count is read from the first LiveMiscInfo entry; an empty
                        // array resets break_status to 0 and shows a snackbar.
                        if (response.getJSONArray("LiveMiscInfo").length() > 0)
                            breakCount = response.getJSONArray("LiveMiscInfo").getJSONObject(0).getInt("TotalBreakCounts");
                        else {
                            break_status = 0;
                            StaticFunctions.createSnackBar(coordinatorLayout, getString(R.string.breakcounts), "DISMISS", Snackbar.LENGTH_LONG, true);
                        }
                    } else if (apiId == StaticClasses.APIs.GET_TRIP_DETAIL) { // Trip Detail Response.
                        Trip trip = Trip.fromJson(response, exceptionListener,null);
                        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
                        // The offer is shown when the app is in front or the screen is not
                        // interactive; in the background with the screen on, it is not shown.
                        if (isAppOnFront || !pm.isInteractive()) {
                            StaticDeclarations.isTripDispatchTreated = false;
                                TripDetailResponseReceived(null, trip);
                        }

                      StaticFunctions.hideKeyboard(MainActivity.this);
                    }else if(apiId == StaticClasses.APIs.GET_SQUARE_AUTHCODE){ // Square authorization code received from the server.

                        // The authorization code is stored, and authorization starts only if the
                        // Square SDK is not already authorized.
                        SquareSdk.squareAuthorizationCode = response.getString("authorization_code");

                        if(!SquareSdk.authManager.getAuthorizationState().isAuthorized()){

                            StaticDeclarations.squareSdk.performSquareAuthorization();

                        }

                    }

                }

            } catch (JSONException e) {
                final String error = "[Exception in MainActivity:callbackResponseReceived] \n[" + e.getLocalizedMessage() + "]";
                callBackExceptionListener(error, false);
                e.printStackTrace();
            }
        });
    }

    /**
     * Branches on ResponseCode: -5 swaps in the registration screen, and -6 logs out a logged-in
     * driver and shows the activation dialog. A response carrying SDAPPLINK gets a download
     * prompt; anything else gets an indefinite snackbar.
     */
    private void handShakeFailed(final JSONObject response) {
        try {
            if (response.has("ResponseCode") && response.getInt("ResponseCode") == -5) {
                getSupportFragmentManager().beginTransaction().replace(R.id.content, RegistrationFragment.newInstance(null), "REGISTRATIONFRAGMENT").commit();
                StaticFunctions.createAlertDialog(this, getString(R.string.registration_required), response.getString("responseMessage"), false);
            } else if (response.has("ResponseCode") && response.getInt("ResponseCode") == -6) {
                if (StaticDeclarations.driver != null) {
                    logOffConfirmed(true);
                }
                StaticFunctions.createAlertDialog(this, getString(R.string.activation_required_title), response.getString("responseMessage"), true);
            } else if (response.has("SDAPPLINK")) {  // If the App Version is wrong, a url is sent to the phone, a prompt appears which redirects the user to the download page for the required version.
                final String link = response.getString("SDAPPLINK");
                final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this);
                // This prompt has no cancel button and cannot be dismissed, unlike the
                // NEW_APP_AVAILABLE prompt.
                alert.setPositiveButton("Download", (dialog, which) -> {
                    if (link.endsWith(".apk")) {
                        if (!StaticFunctions.isPermissionAvailable(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            pendingDownloadLink = link;
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);

                        } else {


                            DownloadFile asyncTask = new DownloadFile(MainActivity.this, MainActivity.this);
                            asyncTask.execute(link);
                        }
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(link));
                        startActivity(i);
                        quitApp();
                    }
                });

                alert.setIcon(getResources().getDrawable(R.drawable.alert));
                alert.setMessage(response.getString("responseMessage"));
                alert.setCancelable(false);
                alert.show();
            } else {
                StaticFunctions.createSnackBar(coordinatorLayout, response.getString("responseMessage"), "DISMISS", Snackbar.LENGTH_INDEFINITE, true);
            }
        } catch (Exception e) {
            final String error = "[Exception in MainActivity:callbackResponseReceived] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();
        }
    }

    /**
     * Acts only on DISPATCHED trips. It announces the offer, then shows the HTML offer when it is
     * longer than 15 characters, or the simple zone dialog otherwise. Accept and reject both post
     * the status through postTripStatus, and accept also adds the trip to TripListFragment's list.
     */
    public void TripDetailResponseReceived(ViewGroup parent, final Trip trip) {
        try {

            if (trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DISPATCHED.toString())) {
                StaticFunctions.appTextToSpeech(getResources().getString(R.string.udp_json_trip_offer_message));
                if(trip.getHtmlOffer().length() > 15) {
                    View view = getLayoutInflater().inflate(R.layout.trip_alert, null);
                    WebView webView = view.findViewById(R.id.web_view);
                    Button btnAccept = view.findViewById(R.id.btnAccept);
                    Button btnReject = view.findViewById(R.id.btnReject);

                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this
                            , R.style.AlertDialog);
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(Farsi.Convert(getResources().getString(R.string.TripOffer)))
                            .setView(view);
                    // An earlier offer still showing is dismissed, so only the newest offer stays
                    // on screen.
                    if (tripOfferDialog != null && tripOfferDialog.isShowing()) {
                        tripOfferDialog.dismiss();
                    }
                    tripOfferDialog = builder.create();
                    tripOfferDialog.setCancelable(false);
                    tripOfferDialog.setCanceledOnTouchOutside(false);
                    webView.loadData(trip.getHtmlOffer(), "text/html", "UTF-8");
                    MainActivity mainActivityReference = this;
                    btnAccept.setOnClickListener(view1 -> {
                        trip.setTripRequestStatus(StaticClasses.TripStatus.ACCEPTED.toString());
                        TripListFragment.tripArrayListOriginal.add(trip);
                        postTripStatus(trip, false);
                        StaticDeclarations.isTripDispatchTreated = false;
                        mainActivityReference.tripOfferDialog.dismiss();
                    });
                    btnReject.setOnClickListener(view1 -> {
                        trip.setTripRequestStatus(StaticClasses.TripStatus.REJECTED.toString());
                        postTripStatus(trip, false);
                        StaticDeclarations.isTripDispatchTreated = false;
                        mainActivityReference.tripOfferDialog.dismiss();
                    });
                    tripOfferDialog.show();
                } else {
                    // The simple dialog is stored in tripDispatchDialog, which onResume may
                    // dismiss.
                    tripDispatchDialog = new Dialog(this);
                    tripDispatchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    tripDispatchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    tripDispatchDialog.setContentView(R.layout.dialog_trip_detail_dispatch);
                    tripDispatchDialog.setCancelable(false);
                    Button btnAccept = tripDispatchDialog.findViewById(R.id.btnAccept);
                    Button btnReject = tripDispatchDialog.findViewById(R.id.btnCancel);
                    TextView tvPickUpZone = tripDispatchDialog.findViewById(R.id.PICK_ZONE);
                    TextView tvDropUpZone = tripDispatchDialog.findViewById(R.id.DROP_ZONE);
                    RelativeLayout rL1 = tripDispatchDialog.findViewById(R.id.rl_text_layout);
                    tvPickUpZone.setText(trip.getPZONE());
                    tvDropUpZone.setText(trip.getDZONE());
                    MainActivity mainActivityReference = this;
                    btnAccept.setOnClickListener(view1 -> {
                        trip.setTripRequestStatus(StaticClasses.TripStatus.ACCEPTED.toString());
                        TripListFragment.tripArrayListOriginal.add(trip);
                        postTripStatus(trip, false);
                        StaticDeclarations.isTripDispatchTreated = false;
                        mainActivityReference.tripDispatchDialog.dismiss();

                    });
                    btnReject.setOnClickListener(view1 -> {
                        trip.setTripRequestStatus(StaticClasses.TripStatus.REJECTED.toString());
                        postTripStatus(trip, false);
                        StaticDeclarations.isTripDispatchTreated = false;
                        mainActivityReference.tripDispatchDialog.dismiss();
                    });
                    tripDispatchDialog.show();
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handling a text message received from the server, shown as a popup or spoken depending on its flags.
     */
    private void msgReceived(JSONObject response) {
        // Counts the message, then reads the flags after the first "^": "P" shows it through
        // createPopUp, otherwise "V" speaks it. The text is cut at "~B", else at "~", then at "^".
        // For "Hi~B^PT" the flags are "PT" and the text is "Hi", and createPopUp shows a toast.
        try {
            StaticDeclarations.messageCounter++;
            // split drops trailing empty strings, so a message ending in "^" has no second part;
            // the index then throws and the catch reports it.
            if (response.getString("msg").contains("^") && response.getString("msg").split("\\^")[1].contains("P")) {
                response.put("showAsToast", response.getString("msg").split("\\^")[1]);
                String msg = response.getString("msg");
                if(msg.contains("~B")){
                    msg = msg.substring(0,msg.indexOf("~B"));
                }
                else if(msg.contains("~")){
                    msg = msg.substring(0, msg.indexOf("~"));
                }
                if(msg.contains("^")){
                    msg = msg.substring(0, msg.indexOf("^"));
                }
                response.put("msg",msg);
                createPopUp(response);

            }else if(response.getString("msg").contains("^") && response.getString("msg").split("\\^")[1].contains("V")){
                String msg = response.getString("msg");
                if(msg.contains("~B")){
                    msg = msg.substring(0,msg.indexOf("~B"));
                }
                else if(msg.contains("~")){
                    msg = msg.substring(0, msg.indexOf("~"));
                }

                if(msg.contains("^")){
                    msg = msg.substring(0, msg.indexOf("^"));
                }

                StaticFunctions.appTextToSpeech(getResources().getString(R.string.message_text_received) + " " + msg);


            }
            // Unread and total counts are saved only while MessageFragment is not visible, and the
            // slider badge shows the unread count.
            if (!MessageFragment.isVisible) {
                StaticDeclarations.messageUnreadCounter++;
                AppSharedPreferences.setInteger(MainActivity.this, "UNREADMESSAGECOUNTER", StaticDeclarations.messageUnreadCounter);
                AppSharedPreferences.setInteger(MainActivity.this, "MESSAGECOUNTER", StaticDeclarations.messageCounter);
                if (SliderFragment.tvCountMessages != null) {
                    if (SliderFragment.tvCountMessages != null) {
                        SliderFragment.tvCountMessages.setVisibility(View.VISIBLE);
                        SliderFragment.tvCountMessages.setText(String.format("%d", StaticDeclarations.messageUnreadCounter));
                    }
                }
            }
        } catch (Exception e) {
            final String error = "[Exception in MessageFragment:msgReceived] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();
        }

    }

    /**
     * Creating Alert Dialog or Toast for a Message.
     *
     * @param response Message Response.
     */
    public void createPopUp(JSONObject response) {
        // Flags in showAsToast decide the output: V also speaks the text, T shows a long toast,
        // and anything else shows an alert titled "Broadcast" when broadcast is "B", "Message"
        // otherwise. A missing key throws JSONException, which is logged.
        try {
            final String msg = response.getString("msg");
            final String toastOrDialog = response.getString("showAsToast");
            if (toastOrDialog.contains("V")) {
                StaticFunctions.appTextToSpeech(msg);
            }
            if (toastOrDialog.contains("T")) {
                StaticFunctions.showToast(MainActivity.this, msg, Toast.LENGTH_LONG);
            } else {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this);
                builder.setIcon(R.drawable.alert);
                builder.setMessage(msg);
                builder.setCancelable(true);
                builder.setPositiveButton("CLOSE", (dialog, which) -> {

                });
                if (response.getString("broadcast").equalsIgnoreCase("B")) {
                    builder.setTitle("Broadcast");
                } else {
                    builder.setTitle("Message");
                }
                androidx.appcompat.app.AlertDialog ad = builder.create();
                ad.show();
            }
        } catch (JSONException e) {
            final String error = "[Exception in MainActivity:createPopUp] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);

            e.printStackTrace();
        }
    }

    /**
     * Creating an Alert message for Advanced Message utility.
     *
     * @param response Advance Message Response.
     */
    private void createAdvanceMessage(final JSONObject response) {
        // Shows a non-cancelable dialog whose title, id, text and up to three buttons come from
        // the response. An empty field keeps the layout's default text, and a button with empty
        // text is hidden.
        try {
            final Dialog dialog = new Dialog(MainActivity.this);
           final String manifestNumber= response.getString("ManifestNumber");
            listOfAdvancedMessages.add(dialog);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_advance_message);
            dialog.setCancelable(false);
            LinearLayout dialogLayout = dialog.findViewById(R.id.advance_message_dialog_layout);
            if(StaticDeclarations.isSecondaryAppMode) {
                dialogLayout.setBackgroundColor(getResources().getColor(R.color.secondary_app_theme_color));
            }else{
                dialogLayout.setBackgroundResource(R.drawable.settings_layout);
            }
            TextView tv_adv_msg_title = dialog.findViewById(R.id.tv_adv_msg_title);
            TextView tv_adv_msg = dialog.findViewById(R.id.tv_adv_msg);
            TextView tv_adv_msg_id = dialog.findViewById(R.id.tv_adv_msg_id);
            Button btnAdv1 = dialog.findViewById(R.id.btnAdv1);
            Button btnAdv2 = dialog.findViewById(R.id.btnAdv2);
            Button btnAdv3 = dialog.findViewById(R.id.btnAdv3);
            View view1 = dialog.findViewById(R.id.view1);
            View view2 = dialog.findViewById(R.id.view2);
            // The text is spoken only when the handshake settings enable audio for the message
            // utility.
            if(StaticDeclarations.handShakeResponse.getSDGeneralSettings().isEnableAudioForMessageUtility()) {
                StaticFunctions.appTextToSpeech(response.get("Text").toString());
            }
            if(!response.get("Title").equals("")) {
                tv_adv_msg_title.setText(response.get("Title").toString());
            }
            if(!response.get("MsgID").equals("")) {
                tv_adv_msg_id.setText(response.get("MsgID").toString());
            }
            if(!response.get("Text").equals("")) {
                tv_adv_msg.setText(response.get("Text").toString());
            }
             // Buttons 1 and 2 hide their separator views along with themselves; button 3 has
             // none.
             if (!response.get("Btn1Text").equals("")) {
                 btnAdv1.setVisibility(View.VISIBLE);
                 btnAdv1.setText(response.get("Btn1Text").toString());
            }else{
                 btnAdv1.setVisibility(View.GONE);
                 view1.setVisibility(View.GONE);
             }
                 if (!response.get("Btn2Text").equals("")) {
                     btnAdv2.setVisibility(View.VISIBLE);
                     btnAdv2.setText(response.get("Btn2Text").toString());
                 }else{
                     btnAdv2.setVisibility(View.GONE);
                     view2.setVisibility(View.GONE);
                 }
            if (!response.get("Btn3Text").equals("")) {
                    btnAdv3.setVisibility(View.VISIBLE);
                    btnAdv3.setText(response.get("Btn3Text").toString());
                }else{
                btnAdv3.setVisibility(View.GONE);
            }
            dialog.show();

            MainActivity mainActivityRef = this;
            btnAdv1.setOnClickListener(v -> {
                try {
                    if (MainActivity.serviceObj != null) {
                        Message msg = Message.obtain();
                        msg.what = 115;
                        // The reply is code 115 with "messageId^buttonText^manifestNumber": id
                        // "42", button "OK" and manifest "M7" give "42^OK^M7". The id is read back
                        // from its text view.
                        msg.obj = tv_adv_msg_id.getText().toString() + "^" + btnAdv1.getText().toString()+"^"+manifestNumber;
                        serviceObj.getAvlMessenger().send(msg);
                    }
                } catch (RemoteException e) {
                    final String error = "[Exception in MAINACTIVITY:advanceMsgResponse 1] \n[" + e.getLocalizedMessage() + "]";
                    callBackExceptionListener(error, false);
                    e.printStackTrace();
                }
                mainActivityRef.listOfAdvancedMessages.remove(dialog);
                dialog.dismiss();
            });

            btnAdv2.setOnClickListener(v -> {

                try {
                    if (MainActivity.serviceObj != null) {
                        Message msg = Message.obtain();
                        msg.what = 115;
                        msg.obj = tv_adv_msg_id.getText().toString() + "^" + btnAdv2.getText().toString()+"^"+manifestNumber;
                        serviceObj.getAvlMessenger().send(msg);
                    }
                } catch (RemoteException e) {
                    final String error = "[Exception in MAINACTIVITY:advanceMsgResponse 2] \n[" + e.getLocalizedMessage() + "]";
                    callBackExceptionListener(error, false);
                    e.printStackTrace();
                }
                mainActivityRef.listOfAdvancedMessages.remove(dialog);
                dialog.dismiss();
            });
            btnAdv3.setOnClickListener(v -> {
                try {

                    if (MainActivity.serviceObj != null) {
                        Message msg = Message.obtain();
                        msg.what = 115;
                        msg.obj = tv_adv_msg_id.getText().toString() + "^" + btnAdv3.getText().toString()+"^"+manifestNumber;
                        serviceObj.getAvlMessenger().send(msg);
                    }
                } catch (RemoteException e) {

                    final String error = "[Exception in MAINACTIVITY:advanceMsgResponse 3] \n[" + e.getLocalizedMessage() + "]";
                    callBackExceptionListener(error, false);

                    e.printStackTrace();
                }
                mainActivityRef.listOfAdvancedMessages.remove(dialog);
                dialog.dismiss();
            });


        } catch (Exception e) {

            final String error = "[Exception in MainActivity:AdvanceMessage Dialog] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();

        }

    }

    /**
     * Dialog asking the driver to confirm being active; answered "n" automatically when the server's delay runs out.
     *
     * @param response InActivity Response.
     */
    private void InActivityRequest(final JSONObject response) {
        // Speaks and shows a non-cancelable prompt. Yes sends code 104 with "y" for a logged-in
        // driver; if delayForResponse seconds pass with the dialog still showing, "n" is sent and
        // the dialog closes. With "30", the automatic "n" comes 30 seconds after the prompt
        // appears.
        try {
            final String message = response.getString("responseMessage");
            final String delayForResponse = response.getJSONObject("CustomData").getString("delayForResponse");
            StaticFunctions.appTextToSpeech(message);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.ConfirmInactive));
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(message);
            MainActivity mainActivityRef = this;
            // The dialog button closes the dialog itself, so after Yes, isShowing is false when
            // the timer fires and no "n" is sent.
            builder.setPositiveButton(getString(R.string.yes), (dialog, id1) -> {
                if (StaticDeclarations.driver != null) {
                    Message msg = Message.obtain();
                    msg.what = 104;
                    msg.obj = "y";
                    try {
                        serviceObj.getAvlMessenger().send(msg);
                    } catch (RemoteException e) {
                        final String error = "[Exception in MainActivity:InActivityRequest] \n[" + e.getLocalizedMessage() + "]";
                        callBackExceptionListener(error, false);

                        e.printStackTrace();
                    }
                }
            });
            builder.setCancelable(false);
            final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();
            ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
            Runnable task = () -> mainActivityRef.runOnUiThread(() -> {
                if (alertDialog.isShowing()) {
                    Message msg = Message.obtain();
                    msg.what = 104;
                    msg.obj = "n";
                    try {
                        serviceObj.getAvlMessenger().send(msg);
                    } catch (RemoteException e) {
                        final String error = "[Exception in MainActivity:InActivityRequest] \n[" + e.getLocalizedMessage() + "]";
                        callBackExceptionListener(error, false);

                        e.printStackTrace();
                    }


                    alertDialog.dismiss();
                }
            });
            // delayForResponse must parse as a long; parsing happens after the dialog is shown, so
            // a bad value leaves the prompt without its automatic answer.
            worker.schedule(task, Long.parseLong(delayForResponse), TimeUnit.SECONDS);
            // shutdown still lets the delayed task run, since ScheduledThreadPoolExecutor by
            // default runs already scheduled tasks after shutdown; the thread ends afterwards.
            worker.shutdown();
        } catch (Exception e) {
            final String error = "[Exception in MainActivity:InActivityRequest] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();
        }
    }

    /**
     * Performing logout operation on the User Interface, by setting up appropriate Views.
     */
    private void logOffConfirmed(final boolean sessionCleared) {
        // Speaks the log-off for a logged-in driver and sets APP_STATE 0. In front, it clears the
        // driver and drawer and shows the login screen, or with sessionCleared drops the handshake
        // instead. In the background it only sets loggedOutWhileScreenOff so onResume repeats it.
        // The SIP extension and slider pager are cleared either way.
        try {
            if (StaticDeclarations.driver != null) {
                StaticFunctions.appTextToSpeech(getString(R.string.logoff_message));
            }

            StaticDeclarations.APP_STATE = 0;
            if (isAppOnFront) {

                StaticDeclarations.showMileage = true;
                emgButton.setVisibility(View.INVISIBLE);
                StaticDeclarations.driver = null;
                clearNavigationDrawerItemsForLogin();
                if (!sessionCleared) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, LoginFragment.newInstance(null), "LOGINFRAGMENT").commit();
                } else {
                    StaticDeclarations.handShakeResponse = null;
                }
            } else {
                loggedOutWhileScreenOff = true;
            }


            if (StaticDeclarations.portSip != null) {
                StaticDeclarations.portSip.unRegisterSipExtension();
            }
            SliderFragment.mPager = null;
        } catch (Exception e) {
            final String error = "[Exception in MainActivity:logOffConfirmed] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        Log.d("Square", "MainActivity onBackPressed:" );
        // Back pops from visible trip details. When the slider fragment exists but is hidden, it
        // pops from the payment view unless timeOffPressed is set, or from any screen except a
        // visible login fragment. With no slider fragment, or a visible one, Back does nothing.
        if (getSupportFragmentManager().findFragmentByTag("TRIPDETAILSFRAGMENT") != null && getSupportFragmentManager().findFragmentByTag("TRIPDETAILSFRAGMENT").isVisible()) {
            // Clears the trip-update flag on the trip-details fragment before it is popped.
            TripDetailsFragment.fragment.isTripUpdate=false;
            super.onBackPressed();
        } else if (getSupportFragmentManager().findFragmentByTag(SliderFragment.TAG) != null && (getSupportFragmentManager().findFragmentByTag(SliderFragment.TAG) == null || !getSupportFragmentManager().findFragmentByTag(SliderFragment.TAG).isVisible())) {
            if (getSupportFragmentManager().findFragmentByTag(TripPaymentViewFragment.TAG) != null && getSupportFragmentManager().findFragmentByTag(TripPaymentViewFragment.TAG).isVisible()){
                if(!TripPaymentViewFragment.timeOffPressed)
                super.onBackPressed();
                }
            else if (getSupportFragmentManager().findFragmentByTag("LOGINFRAGMENT") == null || !getSupportFragmentManager().findFragmentByTag("LOGINFRAGMENT").isVisible()) {

                super.onBackPressed();
            }
        }
    }

    //****************   SOFT METER STUFF  **********//
    private int RingerCount;
    /**
     * Running fare, increased by each charging tick and published as softMeterFare.
     */
    private double meterValue;
    /**
     * Distance and time costs are fields, so each keeps the value from the last tick that computed
     * it.
     */
    private double distanceCost;
    private double timeCost;
    private Double tempLat = 0.0, tempLong = 0.0;
    /**
     * When true, the meter charges distance only and skips time accumulation.
     */
    private boolean timeOffPressed = false;

    private long lastPressTime;
    private boolean mHasDoubleClicked = false;
    private Runnable runnable;
    private Handler breakRepeatHandler;
    /**
     * Time of the last break-row tap, used by onClick's 700 ms double-tap check.
     */
    private long breakButtonClickTime =0;

    /**
     * Every second for a logged-in driver, this adds the distance since the previous fix to the
     * odometer and trip totals, and adds one second (1/60 minute) to the trip time. Once the trip
     * exceeds the class of service's pick-up time or distance, it charges whole additional units.
     * It runs on its own executor thread and writes static fields that other screens read.
     */
    private void startOdoAndFareCalculation() {
        Handler h1 = new Handler(getMainLooper());

        if (odoAndFareWorker != null) {
            odoAndFareWorker.shutdownNow();
        }
        ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
        odoAndFareWorker = worker;
        Runnable softMeterTask = () -> {
            if (StaticDeclarations.driver != null) {
                StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfDistance();

                // getDistance measures from the previous fix; tempLat and tempLong then move to
                // the latest saved fix, so the next tick measures only the new stretch.
                Double metersTraveled = StaticFunctions.getDistance(context, tempLat, tempLong);
                tempLat = AppSharedPreferences.getDouble(context, "GPSLAT", 0.00);
                tempLong = AppSharedPreferences.getDouble(context, "GPSLONG", 0.00);


                // Total distanced covered for whole Shift.
                totalDistanceOdometer += metersTraveled;

                AppSharedPreferences.setDouble(context, "ODOMETERVALUE", totalDistanceOdometer);

                // Distance covered for current trip.
                StaticDeclarations.tripTotalDistance += metersTraveled;

                // Time covered for current trip, one second in minutes.
                StaticDeclarations.tripTotalTime += 0.01666666666666666667;


                // Extra charges start once the trip time passes getPuTime minutes or the distance
                // passes getPuMiles.
                if ((StaticDeclarations.tripTotalTime > StaticDeclarations.currentClassOfService.getPuTime()) || StaticDeclarations.tripTotalDistance > StaticDeclarations.currentClassOfService.getPuMiles()) {

                    if (StaticDeclarations.currentClassOfService.getAdditionalDistanceUnit() > 0) {
                        StaticDeclarations.accumDeltaD = StaticDeclarations.accumDeltaD + metersTraveled;
                        // Only whole units are charged: with a unit of 0.2 and a cost of 0.5, an
                        // accumulated 0.45 gives (int)(0.45 / 0.2) = 2 units, a cost of 1.0, and a
                        // remainder below of 0.45 % 0.2 = 0.05.
                        distanceCost = (int) (StaticFunctions.round(StaticDeclarations.accumDeltaD, 3) / StaticDeclarations.currentClassOfService.getAdditionalDistanceUnit()) * StaticDeclarations.currentClassOfService.getAdditionalDistanceUnitCost();
                    }

                    if(!timeOffPressed){
                        if (StaticDeclarations.currentClassOfService.getAdditionalTimeUnit() > 0) {
                            StaticDeclarations.acccumDeltaT = StaticDeclarations.acccumDeltaT + 0.01666666666666666667;
                            // Time works the same way: with a 1-minute unit, 61 ticks add about
                            // 1.017 minutes, which gives one unit and its cost.
                            timeCost = (int) (StaticFunctions.round(StaticDeclarations.acccumDeltaT, 3) / StaticDeclarations.currentClassOfService.getAdditionalTimeUnit()) * StaticDeclarations.currentClassOfService.getAdditionalTimeUnitCost();
                        }
                    }

                    if (StaticDeclarations.currentClassOfService.getAdditionalDistanceUnit() > 0) {
                        // A completed distance unit also resets the accumulated time to 0.
                        if (StaticFunctions.round(StaticDeclarations.accumDeltaD, 3) >= StaticDeclarations.currentClassOfService.getAdditionalDistanceUnit())
                            StaticDeclarations.acccumDeltaT = 0;

                        // Keeps only the part of a distance unit not yet charged.
                        StaticDeclarations.accumDeltaD = StaticFunctions.round(StaticDeclarations.accumDeltaD, 3) % StaticDeclarations.currentClassOfService.getAdditionalDistanceUnit();
                    }

                    if (!timeOffPressed) {
                        if (StaticDeclarations.currentClassOfService.getAdditionalTimeUnit() > 0) {
                            StaticDeclarations.acccumDeltaT = StaticFunctions.round(StaticDeclarations.acccumDeltaT, 3) % StaticDeclarations.currentClassOfService.getAdditionalTimeUnit();
                        }
                    }

                    if (timeOffPressed) {
                        meterValue = meterValue + distanceCost;
                    } else {
                        // Adds the higher of the distance cost and the time cost, not both.
                        meterValue = meterValue + Math.max(distanceCost, timeCost);
                    }

                }


                StaticDeclarations.softMeterFare = meterValue;
                StaticDeclarations.softMeterDistance = StaticDeclarations.tripTotalDistance;
                StaticDeclarations.softMeterTime = StaticDeclarations.tripTotalTime;
            }
        };
        worker.scheduleWithFixedDelay(softMeterTask, 0, 1, TimeUnit.SECONDS);
    }
    //****************   SOFT METER STUFF  **********//
    /**
     * Creating an empty TXT File in the cache directory and opening a writer for the trip data.
     */
    private void openTxtFileForWriting() {
        // Creates cache/CabDispatch/lastTripData<millis>.txt, closes the previous writer and opens
        // a new one on the file, so every login gets a new file with a time-based name.
        try {
            String rootPath = getCacheDir() + "/CabDispatch/";
            File root = new File(rootPath);
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(rootPath, "lastTripData" + System.currentTimeMillis() + ".txt");
            gpxfile.createNewFile();
            if (tripOutPutWriter != null) {
                try {
                    tripOutPutWriter.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            }
            FileOutputStream fOut = new FileOutputStream(gpxfile);
            tripOutPutWriter = new OutputStreamWriter(fOut);

        } catch (Exception e) {
            final String error = "[Exception in MainActivity:openTxtFileForWriting] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();
        }


    }

    @Override
    public void onInit(int status) {
        try {
            if (status == TextToSpeech.SUCCESS) {
                int language = mTTS.setLanguage(appLocale);
                mTTS.setPitch(1.2f);
                mTTS.setSpeechRate(0.9f);
                if (language == TextToSpeech.LANG_MISSING_DATA
                        || language == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e(getCallingPackage(), "Language is not available.");
                } else {
                    TTS = true;
                }
            } else {
                TTS = false;
                Log.e(getCallingPackage(), "Could not initialize TextToSpeech.");
            }
        } catch (Exception e) {
            final String error = "[Exception in MainActivity:onInit(Text to Speech)] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();
        }

    }

    private LocalExceptions exceptions;

    @Override
    public void callBackExceptionListener(String error, boolean isFatal) {
        // Hands the error to the LocalExceptions object made in onCreate.
        exceptions.LogException(this, error, isFatal);
    }

    /**
     * Initiating Service Update when incoming Server Address is different.
     */
    private void updateServerAddress() {
        // Sends code 200001 with no payload; a null service throws, and the error is reported.
        try {
            Message message = Message.obtain();
            message.what = 200001;
            serviceObj.getAvlMessenger().send(message);
        } catch (Exception e) {
            final String error = "[Exception in MainActivity:updateServerAddressAndRestartApplication] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();
        }

    }

    @Override
    public void updateServerAddressAndRestartApplication() {
        // Notifies the service, drops the handshake and returns to the login screen, so the next
        // login starts with a new handshake request.
        updateServerAddress();
        StaticDeclarations.handShakeResponse = null;
        logOffConfirmed(false);


    }

    /**
     * Sends the trip status to the service as code 11. A picked-up trip reports its actual pickup
     * coordinates; other statuses report the last saved GPS fix. Distance is the trip's actual
     * distance when actualDistance is true, otherwise the getDistance value to the requested
     * pickup; a dropped trip without actualDistance sends no Distance. A null trip sends nothing.
     */
    public void postTripStatus(final Trip trip,boolean actualDistance) {
        if(trip!=null) {
            tripToBeUsed=trip;

            Double latitude = AppSharedPreferences.getDouble(this, "GPSLAT", 0.00);
            Double longitude = AppSharedPreferences.getDouble(this, "GPSLONG", 0.00);


            final Map<String, String> params = new HashMap<>();
            params.put("MsgTag", StaticFunctions.getDateTime());
            params.put("DeviceNum", StaticFunctions.getDeviceID(this));
            params.put("ServiceID", trip.getServiceID().toString());
            params.put("TripStatus", trip.getTripRequestStatus());
            if(trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())){
                params.put("Latitude",String.valueOf(trip.getActualPickupLatitude()));
                params.put("Longitude",String.valueOf(trip.getActualPickupLongitude()));
            }
            else{
                params.put("Latitude", String.valueOf(latitude));
                params.put("Longitude", String.valueOf(longitude));
            }
            if(actualDistance){
                params.put("Distance",String.valueOf(trip.getActualDistance()));
            }
            else if(!trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()))
           params.put("Distance", StaticFunctions.getDistance(context, trip.getReqPickupLatitude(), trip.getReqPickupLongitude()).toString());
            params.put("OdometerStartValue", String.valueOf(trip.getPUOdometer()));
            params.put("OdometerEndValue", String.valueOf(trip.getDOOdometer()));
            params.put("TripPUZone", trip.getPZONE());
            params.put("DeviceLocation", AppSharedPreferences.getString(context, "GPSADDRESS", "Unknown Address"));
            params.put("DropPassengerCount", trip.getDropPassengerCount().toString());
            params.put("PassengerCount", trip.getNoOfPassengers().toString());
            params.put("WheelChairCount", trip.getNoOfWheelChairs().toString());
            // Status updates sent from here are never marked as trip-offer responses.
            params.put("IsTripOfferResponse", "false");
            try {
                final Message msg = Message.obtain();
                msg.what = 11;
                msg.obj = params;
                serviceObj.getAvlMessenger().send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onUserInteraction() {


        Log.d("Square", "MainActivity onUserInteraction:" );
        // Called by the framework on any touch, key or trackball event; it marks the app active.
        StaticDeclarations.isAppActive = true;
    }

    @Override
    public void onUserLeaveHint() {


        Log.d("Square", "MainActivity onUserLeaveHint:" );
        // Called when the user leaves with Home or a similar action, before onPause. It clears
        // isAppOnFront, so later trip offers and log-offs take their background paths.
        isAppOnFront = false;

    }

    public void paymentFragmentCommunicator(PaymentFragmentCommunicator paymentFragmentCommunicator) {
        this.paymentFragmentCommunicator = paymentFragmentCommunicator;
    }

    /**
     * Temporary breaks taken as counted by this screen; -1 until it is seeded from breakCount.
     */
    private int totalBreaksTaken;

    public void ingenicoConnectivity() {
        // Runs only when the Ingenico setting is on and no reader is connected. It creates the SDK
        // wrapper if needed, initializes the SDK, and sets up the reader library once per
        // isSetupRoamSDKCalled cycle. A saved, bonded reader is reused with its own type;
        // otherwise the saved reader is cleared and setup is called with true.
        try {
            if (!StaticDeclarations.isIngenicoConnected && AppSharedPreferences.getSetting(CabDispatch.getContext(), "SETTINGS_INGENICO_CHECKBOX", false)) {
                if (StaticDeclarations.ingenicoSdk == null)
                    StaticDeclarations.ingenicoSdk = new IngenicoSdk(StaticDeclarations.GLOBAL_CONTEXT);
                PrefHelper.set(this, "HOST_NAME", IngenicoSdk.HOSTNAME);
                Ingenico.getInstance().initialize
                        (this,
                                IngenicoSdk.HOSTNAME,
                                IngenicoSdk.API_KEY,
                                IngenicoSdk.CLIENT_VERSION);
                Ingenico.getInstance().setLogging(true);

                Device ingenicoDevice = AppSharedPreferences.getBluetoothDeviceInfo(StaticDeclarations.GLOBAL_CONTEXT);

                if (!StaticDeclarations.ingenicoSdk.isSetupRoamSDKCalled) {
                    // The saved reader is reused only when it has a non-empty name and is still
                    // bonded.
                    if (!ingenicoDevice.getName().isEmpty() && isPaired(ingenicoDevice)) {
                        StaticDeclarations.selectedBluetoothDevice = ingenicoDevice;
                        deviceType = ingenicoDevice.getDeviceType();
                        StaticDeclarations.ingenicoSdk.setupRoamSDK(CommunicationType.Bluetooth, deviceType, false);
                    } else {
                        StaticDeclarations.selectedBluetoothDevice = null;
                        AppSharedPreferences.clearIngenicoDeviceInfo(StaticDeclarations.GLOBAL_CONTEXT);
                        StaticDeclarations.ingenicoSdk.setupRoamSDK(CommunicationType.Bluetooth, deviceType, true);
                    }

                }
            }
        } catch (Exception e) {
            final String error = "[Exception in MainActivity:ingenicoConnectivity] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();
        }
    }

    @Override
    public void onPairConfirmation(String pairingCode, String deviceName, Device selectedBluetoothDevice) {
        // Shows the pairing code and device name. Yes confirms pairing on the reader, remembers
        // the device and shows a finishing message; No declines the pairing.
        StaticDeclarations.ingenicoSdk.onLoadingFinish();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_bluetooth_device_fragment_dialog_pair_confirm_title);
        builder.setMessage(String.format(getString(R.string.select_bluetooth_device_fragment_dialog_pair_confirm_msg), deviceName, pairingCode));
        builder.setPositiveButton(getString(R.string.select_bluetooth_device_fragment_dialog_pair_confirm_positive), (dialog, which) -> {
            StaticDeclarations.ingenicoSdk.ingenico.device().confirmPairing(true);
            StaticDeclarations.selectedBluetoothDevice = selectedBluetoothDevice;
            dialog.dismiss();
            StaticDeclarations.ingenicoSdk.onLoadingStart("Finishing pairing...");
        });
        builder.setNegativeButton(getString(R.string.select_bluetooth_device_fragment_dialog_pair_confirm_negative), (dialog, which) -> {
            StaticDeclarations.ingenicoSdk.ingenico.device().confirmPairing(false);
            dialog.dismiss();
        });
        ingenicoPairConfirmationDialog = builder.create();
        ingenicoPairConfirmationDialog.show();
    }

    @Override
    public void onPairSucceeded(Device selectedBluetoothDevice) {
        try {
            // Picks the device type from the name prefix: "RP75…" gives RP750x, "RP45…" gives
            // RP450c, "RP35…" gives RP350x, anything else the device's own type. It then closes
            // the list and connects.
            StaticDeclarations.ingenicoSdk.onLoadingFinish();
            if (bluetoothDevicesDialog != null)
                bluetoothDevicesDialog.dismiss();
            if (selectedBluetoothDevice.getName().startsWith("RP75")) {
                deviceType = DeviceType.RP750x;
            } else if (selectedBluetoothDevice.getName().startsWith("RP45")) {
                deviceType = DeviceType.RP450c;
            } else if (selectedBluetoothDevice.getName().startsWith("RP35")) {
                deviceType = DeviceType.RP350x;
            } else {
                deviceType = selectedBluetoothDevice.getDeviceType();
            }
            StaticFunctions.showToast(StaticDeclarations.GLOBAL_CONTEXT, "Paired", Toast.LENGTH_LONG);
            StaticDeclarations.selectedBluetoothDevice = selectedBluetoothDevice;
            StaticDeclarations.ingenicoSdk.connectToBluetoothReader(selectedBluetoothDevice);
        } catch (Exception e) {
            final String error = "[Exception in MainActivity:onPairSucceeded] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();
        }
    }

    @Override
    public void onPairNotSupported() {
        try {
            // Ends the loading indicator and tells the driver that pairing is not supported.
            StaticDeclarations.ingenicoSdk.onLoadingFinish();
            StaticFunctions.showToast(this.context, "Ingenico Pairing not supported by this device manager.", Toast.LENGTH_LONG);
        } catch (Exception e) {
            final String error = "[Exception in MainActivity:onPairNotSupported] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();
        }
    }

    @Override
    public void onPairFailed() {
        try {
            // Closes the confirmation, then connects anyway when the saved reader is already
            // bonded, or asks the driver to pick one. Resetting the setup flag lets the next
            // ingenicoConnectivity run setup again.
            StaticDeclarations.ingenicoSdk.onLoadingFinish();
            if (ingenicoPairConfirmationDialog != null && ingenicoPairConfirmationDialog.isShowing())
                ingenicoPairConfirmationDialog.dismiss();
            if (isPaired(StaticDeclarations.selectedBluetoothDevice)) {
                StaticDeclarations.ingenicoSdk.connectToBluetoothReader(StaticDeclarations.selectedBluetoothDevice);
            } else {
                StaticFunctions.showToast(this.context, "Select Ingenico device for Pairing.", Toast.LENGTH_LONG);
            }
            StaticDeclarations.ingenicoSdk.isSetupRoamSDKCalled = false;

        } catch (Exception e) {
            final String error = "[Exception in MainActivity:onPairFailed] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
            e.printStackTrace();
        }
    }

    @Override
    public void onDetectionStarted() {
        // Creates and sets up the wrapper only when the setting is on and no wrapper exists yet;
        // the toast always appears.
        if (AppSharedPreferences.getSetting(CabDispatch.getContext(), "SETTINGS_INGENICO_CHECKBOX", false)) {
            if (StaticDeclarations.ingenicoSdk == null) {
                StaticDeclarations.ingenicoSdk = new IngenicoSdk(this);
                if (!StaticDeclarations.isIngenicoConnected) {
                    StaticDeclarations.ingenicoSdk.setupRoamSDK(CommunicationType.Bluetooth, deviceType, false);
                }
            }
        }
        StaticFunctions.showToast(this.context, "Ingenico detection started", Toast.LENGTH_LONG);
    }

    @Override
    public void onDetectionStopped() {
        // Resets the setup flag so detection can be set up again.
        StaticDeclarations.ingenicoSdk.isSetupRoamSDKCalled = false;
        StaticFunctions.showToast(this.context, "Ingenico detection stopped", Toast.LENGTH_LONG);
    }

    public boolean isDeviceConnected() {
        return StaticDeclarations.isIngenicoConnected;
    }

    @Override
    public void onConnected() {
        // Marks the reader connected, closes the device dialog and schedules battery checks. For a
        // known reader it also stops auto-discovery, saves the reader, checks firmware, logs into
        // the SDK and turns the loudspeaker on.
        try {
            StaticDeclarations.isIngenicoConnected = true;
            StaticDeclarations.ingenicoSdk.onLoadingFinish();
            if (bluetoothDevicesDialog != null)
                bluetoothDevicesDialog.dismiss();
            getIngenicoBatteryLevel();
            if (StaticDeclarations.selectedBluetoothDevice != null) {
                stopDiscoveryForAutoConnection();
                StaticFunctions.showToast(StaticDeclarations.GLOBAL_CONTEXT, "Ingenico Connected", Toast.LENGTH_LONG);
                AppSharedPreferences.saveIngenicoDeviceInfo(StaticDeclarations.GLOBAL_CONTEXT, StaticDeclarations.selectedBluetoothDevice);
                StaticDeclarations.ingenicoSdk.checkFirmwareUpdate(true);
                StaticDeclarations.ingenicoSdk.doLogin();


                StaticFunctions.setLoudSpeaker(StaticDeclarations.mAudioManager,true);
            }
    }catch(Exception ex){
            final String error = "[Exception in MainActivity:onConnected] \n[" + ex.getLocalizedMessage() + "]";
            callBackExceptionListener(error, false);
    }
}

    /**
     * The first check runs 240000 ms (4 minutes) after connecting, and each run needs a connected,
     * logged-in reader. Audio-jack readers have the loudspeaker off during the read and back on in
     * the callback. It reschedules itself 4 minutes later only while the Square setting is
     * checked.
     */
    public void getIngenicoBatteryLevel() {
        ingenicoBatteryHandler = new Handler();
        MainActivity mainActivityRef = this;
        ingenicoBatteryRunnable = () -> {
            try {

                if (StaticDeclarations.isIngenicoConnected && StaticDeclarations.ingenicoSdk.isIngenicoLogin) {
                    if (StaticDeclarations.selectedBluetoothDevice.getConnectionType() == CommunicationType.AudioJack)
                        StaticFunctions.setLoudSpeaker(StaticDeclarations.mAudioManager, false);

                    StaticDeclarations.ingenicoSdk.ingenico.device().getBatteryLevel((batteryType, batteryLevel) -> {
                        StaticFunctions.showToast(mainActivityRef.context, "Battery Level :" + String.valueOf(batteryLevel), Toast.LENGTH_LONG);
                        if (StaticDeclarations.selectedBluetoothDevice.getConnectionType() == CommunicationType.AudioJack)
                            StaticFunctions.setLoudSpeaker(StaticDeclarations.mAudioManager, true);
                    });


                    if (AppSharedPreferences.getSetting(CabDispatch.getContext(), "SETTINGS_SQUARE_CHECKBOX", false))
                        mainActivityRef.ingenicoBatteryHandler.postDelayed(mainActivityRef.ingenicoBatteryRunnable, 240000);
                    else {
                        if (mainActivityRef.ingenicoBatteryRunnable != null)
                            mainActivityRef.ingenicoBatteryHandler.removeCallbacks(mainActivityRef.ingenicoBatteryRunnable);

                    }

                }
            } catch (Exception e) {
                final String error = "[Exception in MainActivity:getIngenicoBatteryLevel] \n[" + e.getLocalizedMessage() + "]";
                callBackExceptionListener(error, false);
            }
        };
        ingenicoBatteryHandler.postDelayed(ingenicoBatteryRunnable, 240000);


    }

    @Override
    public void onDisconnected() {
        // Clears the login, connection and setup flags. With a saved reader and a logged-in
        // service user, it restarts the discovery loop so the reader is reconnected when discovery
        // finds it again.
        try {
            StaticDeclarations.ingenicoSdk.isIngenicoLogin = false;
            StaticDeclarations.isIngenicoConnected = false;
            StaticDeclarations.ingenicoSdk.isSetupRoamSDKCalled = false;

            if (StaticDeclarations.selectedBluetoothDevice != null && MiniAVLService.isLoggedIn) {
                startDiscoveryForAutoConnection();
                StaticFunctions.showToast(StaticDeclarations.GLOBAL_CONTEXT, "Ingenico Disconnected", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            Toast.makeText(this, "[Exception in MainActivity:onDisconnected] \n[" + e.getLocalizedMessage() + "]", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onError(String error) {
        // Marks the reader disconnected and reruns setup with true; a failure there is printed,
        // and the toast still appears.
        StaticDeclarations.isIngenicoConnected = false;
        try {
            StaticDeclarations.ingenicoSdk.isSetupRoamSDKCalled = false;
            StaticDeclarations.ingenicoSdk.setupRoamSDK(CommunicationType.Bluetooth, deviceType, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StaticFunctions.showToast(StaticDeclarations.GLOBAL_CONTEXT, "Ingenico error", Toast.LENGTH_LONG);
    }

    @Override
    public void onDeviceDiscovered(Device device) {
        // The display name is the part after the first "-": "ABC-1234" shows "1234", "READER"
        // shows "READER". Names already listed are skipped case-insensitively, so two readers with
        // the same suffix appear only once.
        if (device != null) {
            try {
                boolean isDuplicate = false;

                BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo(device.getName().split("-").length > 1 ? device.getName().split("-")[1] : device.getName().split("-")[0], device.getConnectionType(), device.getIdentifier());
                for (BluetoothDeviceInfo info : availableDevices) {
                    if (info.getDeviceName().equalsIgnoreCase(deviceInfo.getDeviceName())) {
                        isDuplicate = true;
                        break;
                    }
                }
                if (!isDuplicate) {
                    allBluetoothDevices.add(device);
                    availableDevices.add(deviceInfo);
                    availableDeviceAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDiscoveryComplete() {
        // Hides the spinner, refreshes the list and stops the SDK search.
        ingenicoDeviceDiscoveryProgresssDialog.setVisibility(View.INVISIBLE);
        availableDeviceAdapter.notifyDataSetChanged();
        StaticDeclarations.ingenicoSdk.ingenico.device().stopSearch();
    }

    @Override
    public void onDeviceSelected(Device selectedDevice) {
        // Remembers the chosen reader, ends the auto-connection loop so it does not compete, and
        // connects directly.
        StaticDeclarations.selectedBluetoothDevice = selectedDevice;
        stopDiscoveryForAutoConnection();
        StaticDeclarations.ingenicoSdk.connectToBluetoothReader(selectedDevice);


    }

    @Override
    public void onPairButtonClicked() {
        // Starts pairing for a reader that is not bonded yet.
        pairWithDevice();
    }

    private void pairWithDevice() {
        // Shows a loading message and asks the SDK to pair; the pairing callbacks come back to
        // this activity.
        try {
            StaticDeclarations.ingenicoSdk.onLoadingStart(getString(R.string.ingenico_pairing_request));
            Ingenico.getInstance().device().requestPairing(this);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void setUpIcons() {
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * One-shot status listener for an audio-jack RP450c: each callback unregisters it. onConnected
     * starts pairing; the other two reset the setup flag and ask the driver to try again.
     */
    private class AudioJackPairingConnectionStatusHandlerImpl implements DeviceStatusHandler {

        @Override
        public void onConnected() {
            pairWithDevice();
            Ingenico.getInstance().device().unregisterConnectionStatusUpdates(this);
        }

        @Override
        public void onDisconnected() {
            StaticDeclarations.ingenicoSdk.isSetupRoamSDKCalled = false;
            StaticDeclarations.ingenicoSdk.onLoadingFinish();
            StaticFunctions.showToast(MainActivity.this.context, "Could not detect Ingenico via Audiojack. Try again.", Toast.LENGTH_LONG);
            Ingenico.getInstance().device().unregisterConnectionStatusUpdates(this);
        }

        @Override
        public void onError(String error) {
            StaticDeclarations.ingenicoSdk.isSetupRoamSDKCalled = false;
            StaticDeclarations.ingenicoSdk.onLoadingFinish();
            StaticFunctions.showToast(MainActivity.this.context, "Couldn't detect Ingenico via Audiojack. Try again.", Toast.LENGTH_LONG);
            Ingenico.getInstance().device().unregisterConnectionStatusUpdates(this);

        }
    }

}
