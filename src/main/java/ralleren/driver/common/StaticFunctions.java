/*
 * Static helpers for the driver app, covering on-screen feedback (snackbars, toasts, dialogs and
 * one shared progress dialog), device and telephony identity, runtime permissions, distance
 * arithmetic, barcode bitmaps, timestamp strings, speech output and a book-in message to a
 * service. The class keeps no state of its own. Shared values live in StaticDeclarations (the
 * global contexts, the progress dialog, the handshake settings and the currency format), in
 * AppConstants (the cached device id and the release flag) and in AppSharedPreferences under keys
 * such as GPSLAT, GPSLONG and DEVICEID. Most methods catch their own exceptions and either log
 * them through LocalExceptions or print the stack trace, returning a fallback value.
 */
package ralleren.driver.common;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import ralleren.driver.BuildConfig;
import ralleren.driver.CabDispatch;
import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.interfaces.ExceptionListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StaticFunctions {


    /**
     * Only the action text "DISMISS" gets a click handler, which closes the bar; any other action
     * string adds no button. A null action throws inside the try and is logged rather than
     * propagated.
     */
    public static void createSnackBar(CoordinatorLayout coordinatorLayout, String title, String action, int duration, final boolean isCriticalMessage) {
        try {
            final Snackbar snackBar;
            snackBar = Snackbar.make(coordinatorLayout, title, duration);

            if (action.equals("DISMISS")) {
                snackBar.setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackBar.dismiss();
                    }
                });
                snackBar.setActionTextColor(Color.RED);
            }

            // Changing message text color
            View snackbarView = snackBar.getView();
            // Critical messages get a dark red background only when the global context is set, and
            // their action text turns cyan, overriding the red set above.
            if (isCriticalMessage) {
                if (StaticDeclarations.GLOBAL_CONTEXT != null) {
                    snackbarView.setBackgroundColor(StaticDeclarations.GLOBAL_CONTEXT.getResources().getColor(R.color.dark_red));
                }
                snackBar.setActionTextColor(Color.CYAN);
            }
            TextView mainTextView = snackbarView.findViewById(R.id.snackbar_text);
            mainTextView.setTextColor(Color.YELLOW);
            // The limit of 10 lines lets long error texts wrap instead of being cut after the
            // default line count.
            mainTextView.setMaxLines(10);

            snackBar.show();

        } catch (Exception e) {
            String strErrorLoc = "[Exception in StaticFunctions:createSnackBar] \n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(null, strErrorLoc, false);
            e.printStackTrace();
        }
    }

    /**
     * Duration is a boxed Integer, so a null duration fails on unboxing; that exception and any
     * other are caught here and only printed.
     */
    public static void showToast(Context context, String message, Integer duration) {
        try {
            Toast.makeText(context, message, duration).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The telephony getters here catch nothing, so a missing phone-state permission or a null
     * service surfaces to the caller.
     */
    public static String getTelephoneNumber(Activity activity) {
        TelephonyManager mTelephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyManager.getLine1Number();
    }

    public static String getNetworkOperatorName(Activity activity) {
        TelephonyManager mTelephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyManager.getNetworkOperatorName();
    }

    public static String getSimSerialNumber(Activity activity) {
        TelephonyManager mTelephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyManager.getSimSerialNumber();
    }

    /**
     * Does the same lookup as getTelephoneNumber, but accepts any Context rather than an Activity.
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getLine1Number();
    }

    /**
     * Reads only preferences and overwrites the static cache, even with the empty default, without
     * trying any other source.
     */
    public static String getDeviceIDToService(Context context) {
        AppConstants.DEVICE_ID = AppSharedPreferences.getString(context, "DEVICEID", "");
        return AppConstants.DEVICE_ID;
    }

    /**
     * Resolves the device id and caches it in AppConstants.DEVICE_ID. The sources are tried in
     * order: the static cache, then preferences, then the telephony id, then ANDROID_ID on Q and
     * later, or before M the Wi-Fi MAC when Wi-Fi is on and ANDROID_ID otherwise.
     */
    public static String getDeviceID(Context context) {
        if (AppConstants.DEVICE_ID.equals(""))
            AppConstants.DEVICE_ID = AppSharedPreferences.getString(context, "DEVICEID", "");

        // Besides the empty string, the literal sentinel below and the text "null" also count as
        // unresolved, so a stored fallback is retried on every call.
        if (AppConstants.DEVICE_ID.equals("") || AppConstants.DEVICE_ID.equals("123123123123123") || AppConstants.DEVICE_ID.equals("null")) {
            // With no context there is no service to query, so whatever is cached, possibly empty,
            // is returned unchanged.
            if (context == null)
                return AppConstants.DEVICE_ID;

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            try {
                // getDeviceId can throw, for instance without the phone-state permission; that
                // case is folded into null so the fallbacks below run.
                AppConstants.DEVICE_ID = telephonyManager.getDeviceId();
            } catch (Exception e) {
                AppConstants.DEVICE_ID = null;
            }


            // Only a telephony id (below) and a Wi-Fi MAC are written to preferences; an
            // ANDROID_ID result stays in the static cache and is looked up again in a new process.
            if (AppConstants.DEVICE_ID == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AppConstants.DEVICE_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } else {
                    try {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && wifiMan.isWifiEnabled()) {
                            WifiInfo wifiInf = wifiMan.getConnectionInfo();
                            AppConstants.DEVICE_ID = wifiInf.getMacAddress();
                            AppSharedPreferences.setString(context, "DEVICEID", AppConstants.DEVICE_ID);
                        } else {
                            AppConstants.DEVICE_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppConstants.DEVICE_ID = "123123123123123";
                    }
                }
            } else {
                AppSharedPreferences.setString(context, "DEVICEID", AppConstants.DEVICE_ID);
            }
        }
        return AppConstants.DEVICE_ID;
    }

    /**
     * Below API 23 the answer is always true. On later versions an overlay permission first checks
     * canDrawOverlays, and if that is false it falls through to checkSelfPermission for the same
     * name.
     */
    public static boolean isPermissionAvailable(Context context, @NonNull String permission) {
        // return false only for api version >= 23 and permission is not available else return true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (Settings.canDrawOverlays(context)) {
                    return true;
                }
            }

            int granted = ActivityCompat.checkSelfPermission(context, permission);
            if (granted != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }


    /**
     * Returns a hint only when some character lies above 0xFF, so "€" (0x20AC) yields UTF-8 while
     * "ü" (0xFC) yields null and the encoder uses its default character set.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * A false result means a request was started and the outcome arrives later under reqCode. For
     * the overlay permission this happens through a settings screen reported to onActivityResult;
     * for other permissions it goes to the permission-result callback.
     */
    public static boolean checkAndRequestPermission(Activity activity, @NonNull String permission, int reqCode, Fragment fragment) {
        // return false only for api version >= 23 and permission is not available else return true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (Settings.canDrawOverlays(activity)) {
                    return true;
                } else {
                    Intent svc = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(svc, reqCode);
                    return false;
                }
            }

            int granted = ContextCompat.checkSelfPermission(activity, permission);
            if (granted != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    // Both branches issue the same request. When a fragment is given, the request
                    // goes through it so that the result reaches that fragment rather than the
                    // activity.
                    if (fragment != null)
                        fragment.requestPermissions(new String[]{permission}, reqCode);
                    else
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, reqCode);
                } else {
                    // Request permission

                    if (fragment != null)
                        fragment.requestPermissions(new String[]{permission}, reqCode);
                    else
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, reqCode);

                }
                return false;
            }
        }

        return true;
    }

    public static String getApplicationName(Context context) {
        // labelRes is 0 when the manifest label is a literal string rather than a resource, and
        // getString(0) then throws.
        return context.getString(context.getApplicationInfo().labelRes);
    }


    public static String getRegisteredGCMToken(Context context) {
        int registeredVersion = AppSharedPreferences.getRegisteredVersionCode(context);
        int currentVersion = getAppVersionCode();
        // A token saved under a different app version code is not returned; the caller gets the
        // empty string instead.
        if (registeredVersion != currentVersion) {
            Log.i("GCM", "App version changed.");
            return "";
        }
        return AppSharedPreferences.getRegisteredGCMToken(context);
    }

    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        boolean bGooglePlayServicesAreRunning = false;
        try {
            // A null activity falls back to the shared activity context; if that is also null, the
            // availability check still runs, but no error dialog is shown.
            if (activity == null)
                activity = StaticDeclarations.ACTIVITY_GLOBAL_CONTEXT;

            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(activity);

            if (result == ConnectionResult.SUCCESS) {
                bGooglePlayServicesAreRunning = true;
            } else {
                // show dialog to update google API
                if (activity != null) {
                    // The resolution dialog uses request code 111, and the method still reports
                    // false until a later call sees SUCCESS.
                    googleAPI.getErrorDialog(activity, result, 111).show();
                }
                bGooglePlayServicesAreRunning = false;
            }
        } catch (Exception e) {
            String strErrorLoc = "[Exception in StaticFunctions:isGooglePlayServicesAvailable] \n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(null, strErrorLoc, false);
            e.printStackTrace();
            bGooglePlayServicesAreRunning = false;
        }

        return bGooglePlayServicesAreRunning;
    }


    /**
     * The dialog can be cancelled without pressing the button, in which case quitApp is not called
     * even when closing was requested.
     */
    public static void createAlertDialog(Activity parentActivity, String title, String message, boolean bIsCloseAppRequested) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(parentActivity);

        // Setting Dialog Title
        alertDialog.setIcon(R.drawable.alert);
        alertDialog.setTitle(title);
        alertDialog.setCancelable(true);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting OK Button
        alertDialog.setPositiveButton("Okay", (dialog, which) -> {
            if (bIsCloseAppRequested)
                MainActivity.mainActivity.quitApp();
        });

        // Showing Alert Message
        alertDialog.create().show();
    }


    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            // With no focused view, getCurrentFocus returns null, and the resulting exception is
            // caught, so the keyboard simply stays as it is.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the bare action only while overlay drawing is allowed; without the permission nothing
     * is broadcast. redrawFloatingService below follows the same pattern with a different action.
     */
    public static void refreshFloatingService(Context context) {
        try {
            if (isPermissionAvailable(context, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                Intent intent = new Intent();
                intent.setAction("refreshFloatingService");
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            String strErrorLoc = "[Exception in StaticFunctions:refreshFloatingService] \n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, strErrorLoc, false);
            e.printStackTrace();
        }
    }

    public static void redrawFloatingService(Context context) {
        try {
            if (isPermissionAvailable(context, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                Intent intent = new Intent();
                intent.setAction("redrawFloatingService");
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            String strErrorLoc = "[Exception in StaticFunctions:redrawFloatingService] \n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, strErrorLoc, false);
            e.printStackTrace();
        }
    }

    /**
     * Reads two hex digits per character, so "4869" gives "Hi". With an odd length the last digit
     * is ignored, so "486" gives "H". A non-hex pair is logged and the whole result becomes "".
     */
    public static String convertHexToString(String array) {
        try {
            StringBuilder output = new StringBuilder();
            StringBuilder output1 = new StringBuilder();
            for (int i = 0; i < array.length() - 1; i += 2) {
                String str = array.substring(i, i + 2);
                int t = Integer.parseInt(str, 16);
                output.append((char) t);
                output1.append(t);
            }
            return output.toString();
        } catch (Exception e) {
            String strErrorLoc = "[Exception in StaticFunctions:convertHexToString] \n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(StaticDeclarations.GLOBAL_CONTEXT, strErrorLoc, false);
            return "";
        }
    }

    /**
     * Takes the device position last stored in preferences (0,0 when none is stored) and converts
     * metres to the configured unit. For example, 3218.68 m gives 2.0 for "mile" or "miles" and
     * 3.21868 for anything else. If reading the unit throws, the undivided metre value is
     * returned.
     */
    public static Double getDistance(Context context, Double clat, Double clong) {
        Double dRetDistance = 0D;
        try {
            Double DeviceLat = AppSharedPreferences.getDouble(context, "GPSLAT", 0D);
            Double DeviceLong = AppSharedPreferences.getDouble(context, "GPSLONG", 0D);

            dRetDistance = getDistanceMeters(DeviceLat, DeviceLong, clat, clong);
            String strDistanceIn = StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfDistance();

            if (strDistanceIn.equalsIgnoreCase("miles") || strDistanceIn.equalsIgnoreCase("mile"))
                dRetDistance /= 1609.34;
            else
                dRetDistance /= 1000;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dRetDistance;
    }


    /**
     * A null coordinate fails on unboxing inside the try, so the result is 0.0 rather than an
     * exception. The float from distanceTo is widened to double.
     */
    public static Double getDistanceMeters(Double DeviceLat, Double DeviceLong, Double clat, Double clong) {
        float dRetDistance = 0;
        try {
            Location loc1 = new Location("A");
            Location loc2 = new Location("B");

            loc2.setLatitude(clat);
            loc2.setLongitude(clong);

            loc1.setLongitude(DeviceLong);
            loc1.setLatitude(DeviceLat);

            dRetDistance = loc1.distanceTo(loc2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (double) dRetDistance;
    }


    /**
     * The result is also stored in AppConstants.isReleaseBuild. If any signature matches
     * SIG_RELEASE it is true, if none match it is false, and if reading the package info fails it
     * is true after the error is reported through the callback.
     */
    public static boolean isRelease(ExceptionListener _exCallBack, Context context) {
        boolean bRetVal = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                if (signature.equals(AppConstants.SIG_RELEASE)) {
                    AppConstants.isReleaseBuild = true;
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String strErrorLoc = "[Exception in StaticFunctions:isRelease] \n[" + e.getLocalizedMessage() + "]";
            _exCallBack.callBackExceptionListener(strErrorLoc, false);
            e.printStackTrace();
            bRetVal = true;
            AppConstants.isReleaseBuild = true;
            return bRetVal;
        }
        AppConstants.isReleaseBuild = false;
        return bRetVal;
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // A null active network, which means no connectivity, returns false, as does any
            // exception.
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String formatCurrency(Double currency) {
        String sRetVal;
        sRetVal = StaticDeclarations.currencyFormat.format(currency);

        // Only the text "USD" is swapped for "$"; other currency codes produced by the shared
        // format pass through unchanged.
        if (sRetVal.contains("USD"))
            sRetVal = sRetVal.replace("USD", "$");

        return sRetVal;
    }

    public static String parseCurrency(String currency) {
        try {
            // The result is Number.toString, so a parse giving 12.5 returns "12.5", not "12.50".
            // Only a parse failure yields "0.00".
            return StaticDeclarations.currencyFormat.parse(currency).toString();
        } catch (ParseException e) {
            e.printStackTrace();
            return "0.00";
        }

    }

    /**
     * Scales by 10^places, rounds half up to a long, then scales back. For example, round(3.14159,
     * 2) becomes 314.159, then 314, then 3.14. A negative places value is rejected.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }


    public static Intent convertImplicitIntentToExplicitIntent(Intent implicitIntent, Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentServices(implicitIntent, 0);

        // Returns null unless exactly one service matches, so zero matches and ambiguous matches
        // are treated alike.
        if (resolveInfoList == null || resolveInfoList.size() != 1) {
            return null;
        }

        ResolveInfo serviceInfo = resolveInfoList.get(0);
        ComponentName component = new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name);
        // The copy keeps the action, data and extras of the implicit intent and only adds the
        // resolved component.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);

        return explicitIntent;
    }

    /**
     * Same computation as getDistanceMeters, but with primitive inputs, a float result and no
     * exception handling.
     */
    public static float calculateDistanceInMeters(double startLat, double startLong, double currentLat, double currentLong) {
        Location startPoint = new Location("point A");
        startPoint.setLatitude(startLat);
        startPoint.setLongitude(startLong);

        Location endPoint = new Location("point B");
        endPoint.setLatitude(currentLat);
        endPoint.setLongitude(currentLong);

        return startPoint.distanceTo(endPoint);
    }

    /**
     * Haversine distance in metres with an earth radius of 6377500 m, reduced by the absolute
     * value of the numeric deflection string. For example, 150 m with deflection "-20" gives 130,
     * and a deflection larger than the distance gives a negative result. A non-numeric or null
     * deflection throws.
     */
    public static double calculateDistance(Double lat1, Double lon1, Double lat2, Double lon2, String deflection) {
        Double R = 6377500.0;
        Double mLat = Math.toRadians(lat2 - lat1);
        Double mLng = Math.toRadians(lon2 - lon1);

        Double a = Math.sin(mLat / 2) * Math.sin(mLat / 2) +
                Math.cos(Math.toRadians(lat1)) *
                        Math.cos(Math.toRadians(lat2)) *
                        Math.sin(mLng / 2) * Math.sin(mLng / 2);
        Double c = 2 * Math.asin(Math.sqrt(a));

        Double d = 0D;
        Double r = 0D;
        d = R * c;   //gives distance from lat1,lon1 to lat2,lon2
                        /*Find deflection between lat1,lon1 to lat2,lon2*/
        r = d - Math.abs(Double.valueOf(deflection));
        d = r;
        return d;
    }


    public static void appTextToSpeech(String message) {
        // The sound-alerts setting defaults to true, so speech runs unless the user has turned it
        // off.
        if (AppSharedPreferences.getSetting(CabDispatch.getContext(), "SETTINGS_SOUND_ALERTS_CHECKBOX", true)) {

            if (MainActivity.sDefSystemLanguage.equalsIgnoreCase("en")) {
                // MainActivity.TTS gates the call on the engine being ready, and QUEUE_FLUSH drops
                // any speech still queued in favour of this message.
                if (MainActivity.TTS) {
                    MainActivity.mTTS.speak(message, TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                // Other languages stream audio from an online speech service. This runs on its own
                // thread because prepare() blocks while buffering. The message is URL-encoded in
                // the query.
                new Thread(new Runnable() {
                    public void run() {
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource("http://translate.google.com/translate_tts?client=t&ie=utf-8&tl=ar&q=" + URLEncoder.encode(message, "UTF-8"));
                            mediaPlayer.prepare(); // might take long! (for buffering, etc)
                            // The player releases itself once playback completes, and it is
                            // released on an IOException, so each call owns and frees its own
                            // player.
                            mediaPlayer.setOnCompletionListener(mp -> mp.release());
                            mediaPlayer.start();

                        } catch (IOException e1) {
                            e1.printStackTrace();
                            mediaPlayer.release();
                        }
                    }
                }).start();
            }
        }
    }


    @Nullable
    public static String getWifiIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                // Only interfaces whose name contains "wlan" are searched, and within them the
                // first non-loopback 4-byte (IPv4) address wins. When nothing matches, or on a
                // SocketException, the result is "" rather than null.
                if (networkInterface.getName().contains("wlan")) {
                    for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && (inetAddress.getAddress().length == 4)) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            String strErrorLoc = "[Exception in StaticFunctions:getWifiIpAddress] \n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(null, strErrorLoc, false);
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Null contents and formats the writer rejects both return null, while a WriterException from
     * encoding propagates to the caller. The bitmap takes its size from the encoded matrix.
     */
    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contents, format, width, height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            iae.printStackTrace();
            return null;
        }
        int matrixWidth = result.getWidth();
        int matrixHeight = result.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];

        for (int y = 0; y < matrixHeight; y++) {
            // Row-major layout: pixel (x, y) sits at y * matrixWidth + x. In a 3-wide matrix, (1, 2) is
            // index 7.
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

    public static void zoneBookIn(Context context, Messenger replyMessenger, String zoneID, String driverID, String estcalContacNumber) {
        // Fields are joined with '^' in this order: zone, driver, latitude, longitude, accuracy,
        // altitude, a literal 0, then the contact number twice. The coordinates fall back to 0.0
        // when no GPS values are stored.
        String queueingCrd = "";
        queueingCrd = zoneID + '^' + driverID + '^' +
                AppSharedPreferences.getDouble(context, "GPSLAT", 0D) + "^" +
                AppSharedPreferences.getDouble(context, "GPSLONG", 0D) + "^" +
                AppSharedPreferences.getString(context, "GPSACCURACY", "0.0") + "^" +
                AppSharedPreferences.getString(context, "GPSALTITUDE", "0.0") + "^" +
                "0^" + estcalContacNumber + "^" + estcalContacNumber;
        // With no messenger nothing is sent and no error is shown; a RemoteException on send is
        // reported as a long toast.
        if (replyMessenger != null) {
            try {
                Message msg = Message.obtain();
                // book-in request
                msg.what = 20;
                msg.obj = queueingCrd;
                replyMessenger.send(msg);
            } catch (RemoteException e) {
                String strErrorLoc = "[Exception in ZoneFragment:BookinRequest] \n[" + e.getLocalizedMessage() + "]";
                e.printStackTrace();
                showToast(context, strErrorLoc, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Produces month, day, four-digit year, 24-hour hour, minute, second and three-digit
     * milliseconds, all zero-padded with no separators, for 17 characters in total. Locale.US
     * keeps the digits ASCII whatever the device locale.
     */
    public static String getDateTime() {
        Calendar _calendar = Calendar.getInstance(Locale.US);
        return String.format(Locale.US, "%1$tm", _calendar)
                + String.format(Locale.US, "%1$td", _calendar)
                + String.format(Locale.US, "%1$tY", _calendar)
                + String.format(Locale.US, "%1$tH", _calendar)
                + String.format(Locale.US, "%1$tM", _calendar)
                + String.format(Locale.US, "%1$tS", _calendar)
                + String.format(Locale.US, "%03d", _calendar.get(Calendar.MILLISECOND));
    }

    public static String get_HHMMSSsss() {
        Calendar _calendar = Calendar.getInstance(Locale.US);
        // The capacity of 7 is only the starting size; the builder grows to hold the full 18
        // characters of the "MM/dd HH:mm:ss.mmm" text.
        StringBuilder sb = new StringBuilder(7);
        sb.append(String.format(Locale.US, "%1$tm", _calendar))
                .append("/")
                .append(String.format(Locale.US, "%1$td", _calendar))
                .append(" ")
                .append(String.format(Locale.US, "%1$tH", _calendar))
                .append(":")
                .append(String.format(Locale.US, "%1$tM", _calendar))
                .append(":")
                .append(String.format(Locale.US, "%1$tS", _calendar))
                .append(".")
                .append(String.format(Locale.US, "%1$tL", _calendar));
        return sb.toString();
    }

    /**
     * Every call builds a fresh writer on the application context and calls start before handing
     * it the tag and message.
     */
    public static void WriteinLogFile(String TAG, String Msg) {
        FileWriter_ITC fileWriter_itc = new FileWriter_ITC(CabDispatch.getContext());
        fileWriter_itc.start();
        fileWriter_itc.WriteinLogFile(TAG, Msg);
    }

    /**
     * Unlike createAlertDialog, this builds a framework AlertDialog on
     * StaticDeclarations.GLOBAL_CONTEXT instead of a passed activity, and the caller supplies the
     * OK handler.
     */
    public static void showDialog(String title, String msg, DialogInterface.OnClickListener onClickListener) {

        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(StaticDeclarations.GLOBAL_CONTEXT)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, onClickListener);
        alert.show();
    }

    /**
     * One progress dialog is shared app-wide: if it is already showing, only its message changes;
     * otherwise a new indeterminate, cancelable dialog replaces the stored one.
     */
    public static void onLoadingStart(String msg) {

        try {
            if (StaticDeclarations.progressDialog != null && StaticDeclarations.progressDialog.isShowing()) {
                StaticDeclarations.progressDialog.setMessage(msg);
            } else {
                StaticDeclarations.progressDialog = ProgressDialog.show(StaticDeclarations.GLOBAL_CONTEXT, null, msg, true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored dialog is dismissed but not cleared, and onLoadingStart checks isShowing, so the
     * next start creates a new dialog.
     */
    public static void onLoadingFinish() {

        try {
            if (StaticDeclarations.progressDialog != null) {
                StaticDeclarations.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * isPickup only switches the speakerphone on or off, while the audio mode is set to
     * in-communication in both cases.
     */
    public static void setLoudSpeaker(AudioManager audMgr, boolean isPickup) {

        try {
            audMgr.setSpeakerphoneOn(isPickup);
            audMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both version getters return build-time constants, so they never change while the app runs.
     */
    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }


    public static int getAppVersionCode() {
        return BuildConfig.VERSION_CODE;
    }


}
