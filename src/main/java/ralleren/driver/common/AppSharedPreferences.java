/*
 * Persists and reads back driver login details, push-token registration, server endpoints, typed
 * key-value settings and the last connected card reader through Android SharedPreferences. Each
 * method opens its preference file afresh (DRIVERPREF, GCMPREF, SETTINGSPREF, the default
 * preferences or the reader file) and stores it in the static cabDispatchSharedPreferences field,
 * so that field only ever reflects the file used last. Writes go through apply(), which updates
 * memory at once and disk asynchronously. The endpoint methods move values between preferences and
 * the static fields of AppConstants. The driver methods catch exceptions and route a message to
 * the given ExceptionListener, or to LocalExceptions when none is given.
 */
package ralleren.driver.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.google.firebase.iid.FirebaseInstanceId;
import com.roam.roamreaderunifiedapi.constants.CommunicationType;
import com.roam.roamreaderunifiedapi.constants.DeviceType;
import com.roam.roamreaderunifiedapi.data.Device;

import ralleren.driver.R;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.interfaces.RegisterGCMListener;
import ralleren.driver.models.Driver;

import java.util.ArrayList;
import java.util.Map;

public class AppSharedPreferences {

    /**
     * Reassigned by almost every method below. Reading it directly gives whichever preference file
     * was opened most recently, and calls on different threads can overwrite it.
     */
    public static SharedPreferences cabDispatchSharedPreferences;

    public static Driver getDriverFromSharedPreferences(Context context, ExceptionListener
            exceptionListener) {

        // Stays null when DRIVERNUMBER is absent or an exception is caught. A stored driver with
        // no vehicle entry gets the literal text "null", not a null reference.
        Driver driver = null;
        try {
            cabDispatchSharedPreferences = context.getSharedPreferences("DRIVERPREF", Context.MODE_PRIVATE);
            if (cabDispatchSharedPreferences.contains("DRIVERNUMBER")) {
                driver = new Driver();
                driver.setDriverNumber(cabDispatchSharedPreferences.getString("DRIVERNUMBER", "null"));
                driver.setVehicleNumber(cabDispatchSharedPreferences.getString("VEHICLENUMBER", "null"));
            }
        } catch (Exception e) {
            String exceptionMessage = "[Exception in AppSharedPreferences:getDriverFromSharedPreferences]" +
                    " \n[" + e.getLocalizedMessage() + "]";

            // When a listener is supplied the message goes to it, otherwise to LocalExceptions.
            // The false flag is passed unchanged either way.
            if (exceptionListener != null) {
                exceptionListener.callBackExceptionListener(exceptionMessage, false);
            } else {
                new LocalExceptions().LogException(context, exceptionMessage, false);
            }
            e.printStackTrace();
        }
        return driver;
    }

    /**
     * Uses separate TEMP keys, so these values never replace the DRIVERNUMBER and VEHICLENUMBER
     * entries that getDriverFromSharedPreferences reads.
     */
    public static void setTemporaryDriverDetails(Context context, String driverNumber, String vehicleNumber,
                                                 ExceptionListener exceptionListener) {

        SharedPreferences.Editor editor;
        try {
            cabDispatchSharedPreferences = context.getSharedPreferences("DRIVERPREF", Context.MODE_PRIVATE);
            editor = cabDispatchSharedPreferences.edit();
            editor.putString("DRIVERNUMBERTEMP", driverNumber);
            editor.putString("VEHICLENUMBERTEMP", vehicleNumber);
            editor.apply();
        } catch (Exception e) {
            String exceptionMessage = "[Exception in  AppSharedPreferences:setTemporaryDriverDetails]\n" +
                    "[" + e.getLocalizedMessage() + "]";

            if (exceptionListener != null) {
                exceptionListener.callBackExceptionListener(exceptionMessage, false);
            } else {
                new LocalExceptions().LogException(context, exceptionMessage, false);
            }
            e.printStackTrace();
        }
    }

    /**
     * Returns a two-element list with the driver number at index 0 and the vehicle number at index
     * 1. Returns null when DRIVERNUMBERTEMP is absent or reading fails.
     */
    public static ArrayList<String> getTemporaryDriverDetails(Context context, ExceptionListener exceptionListener) {
        ArrayList<String> temporaryDriverDetails = null;
        try {
            cabDispatchSharedPreferences = context.getSharedPreferences("DRIVERPREF", Context.MODE_PRIVATE);
            if (cabDispatchSharedPreferences.contains("DRIVERNUMBERTEMP")) {
                temporaryDriverDetails = new ArrayList<>();
                temporaryDriverDetails.add(cabDispatchSharedPreferences.getString("DRIVERNUMBERTEMP", "null"));
                temporaryDriverDetails.add(cabDispatchSharedPreferences.getString("VEHICLENUMBERTEMP", "null"));

            }
        } catch (Exception e) {
            String exceptionMessage = "[Exception in AppSharedPreferences:getTemporaryDriverDetails]" +
                    " \n[" + e.getLocalizedMessage() + "]";

            if (exceptionListener != null) {
                exceptionListener.callBackExceptionListener(exceptionMessage, false);
            } else {
                new LocalExceptions().LogException(context, exceptionMessage, false);
            }
            e.printStackTrace();
        }
        return temporaryDriverDetails;
    }

    /**
     * Driver number, vehicle number and PIN go through one editor and one apply. A null driver
     * throws NullPointerException, which is caught and reported instead of propagating.
     */
    public static void setDriverToSharedPreferences(Context context, Driver driver, ExceptionListener exceptionListener, String pinNumber) {

        SharedPreferences.Editor editor;
        try {
            cabDispatchSharedPreferences = context.getSharedPreferences("DRIVERPREF",
                    Context.MODE_PRIVATE);
            editor = cabDispatchSharedPreferences.edit();
            editor.putString("DRIVERNUMBER", driver.getDriverNumber());
            editor.putString("VEHICLENUMBER", driver.getVehicleNumber());
            editor.putString("LOGINPIN", pinNumber);
            editor.apply();
        } catch (Exception e) {
            String exceptionMessage = "[Exception in AppSharedPreferences:setDriverToSharedPreferences]" + " \n" + "[" + e.getLocalizedMessage() + "]";
            if (exceptionListener != null) {
                exceptionListener.callBackExceptionListener(exceptionMessage, false);

            } else {
                new LocalExceptions().LogException(context, exceptionMessage, false);
            }
            e.printStackTrace();
        }

    }

    public static void clearDriverFromSharedPreferences(Context context, ExceptionListener exceptionListener) {

        try {
            cabDispatchSharedPreferences = context.getSharedPreferences("DRIVERPREF",
                    Context.MODE_PRIVATE);
            // clear() removes every key in DRIVERPREF, including the TEMP entries and LOGINPIN.
            cabDispatchSharedPreferences.edit().clear().apply();
        } catch (Exception e) {
            String exceptionMessage = "[Exception in AppSharedPreferences:clearDriverFromSharedPreferences]" + " \n" + "[" + e.getLocalizedMessage() + "]";
            if (exceptionListener != null) {
                exceptionListener.callBackExceptionListener(exceptionMessage, false);

            } else {
                new LocalExceptions().LogException(context, exceptionMessage, false);
            }
            e.printStackTrace();
        }

    }

    /**
     * Fetches the Firebase token on a background thread, saves it in GCMPREF with the app version
     * code, then reports back on the main thread in onPostExecute.
     */
    public static void registerGCMInBackground(final String senderID, final Context context, final ExceptionListener exceptionListener, final RegisterGCMListener registerGCMListener) {

        cabDispatchSharedPreferences = context.getSharedPreferences("GCMPREF",
                Context.MODE_PRIVATE);
        final SharedPreferences gcmSharedPreferences = cabDispatchSharedPreferences;
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... v) {
                String ms;
                try {
                    // Also publishes the token in the static StaticDeclarations.GCM_REG_ID, so
                    // other code can read it without opening preferences.
                    StaticDeclarations.GCM_REG_ID = FirebaseInstanceId.getInstance().getToken();
                    ms = "Device registered\nID = " + StaticDeclarations.GCM_REG_ID;

                    /*Persisting the details*/
                    SharedPreferences.Editor editor = gcmSharedPreferences.edit();
                    editor.putString("GCM_REG_ID", StaticDeclarations.GCM_REG_ID);
                    editor.putInt("APP_VERSION_CODE", StaticFunctions.getAppVersionCode());
                    // A new token is marked false here. The catch path below writes true for the
                    // same flag.
                    editor.putBoolean("GCMIdSentToBackend", false);
                    editor.apply();
                }
                catch (Exception ex) {
                    ms = "Error :" + ex.getMessage();

                    String exceptionMessage = "[Exception in AppSharedPreferences:registerGCMInBackground]"
                            + " \n[" + ex.getLocalizedMessage() + "]";
                    // There is no LocalExceptions fallback here, unlike the driver methods. With a
                    // null listener the failure shows only in the returned message.
                    if (exceptionListener != null) {
                        exceptionListener.callBackExceptionListener(exceptionMessage, false);
                    }

                    SharedPreferences.Editor editor = gcmSharedPreferences.edit();
                    editor.putBoolean("GCMIdSentToBackend", true);
                    editor.apply();
                }

                return ms;
            }

            @Override
            protected void onPostExecute(String msg) {
                // The listener fires only when the message contains the deviceregistered string
                // resource. Success detection therefore depends on that resource's text appearing
                // in the "Device registered" message built above; an "Error :" message never
                // matches.
                if (msg.contains(context.getString(R.string.deviceregistered))) {
                    if (registerGCMListener != null) {
                        registerGCMListener.GCMRegistrationResponseReceived();
                    }
                }
            }

        }.execute(null, null, null);
    }

    /**
     * Returns Integer.MIN_VALUE when registerGCMInBackground has never saved APP_VERSION_CODE,
     * which lets callers compare the result with the current version code.
     */
    public static int getRegisteredVersionCode(Context context) {

        cabDispatchSharedPreferences = context.getSharedPreferences("GCMPREF",
                Context.MODE_PRIVATE);
        return cabDispatchSharedPreferences.getInt("APP_VERSION_CODE", Integer.MIN_VALUE);
    }

    /**
     * Falls back to an empty string when no token has been saved.
     */
    public static String getRegisteredGCMToken(Context context) {

        cabDispatchSharedPreferences = context.getSharedPreferences("GCMPREF",
                Context.MODE_PRIVATE);
        return cabDispatchSharedPreferences.getString("GCM_REG_ID", "");

    }

    /**
     * Loads the primary socket host and port into AppConstants. The port is kept as text and
     * parsed with Integer.valueOf, so a stored value that is not numeric throws
     * NumberFormatException to the caller.
     */
    public static void getPrimarySDHSIP(Context context) {
        cabDispatchSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        AppConstants.SDHS_IP = cabDispatchSharedPreferences.getString("PRIMARYSDHSIP", "sdhs.dispatch.example");
        AppConstants.SDHS_PORT = Integer.valueOf(cabDispatchSharedPreferences.getString("PRIMARYSDHSPORT", "2015"));

        // Persist the defaults when nothing has been stored yet
        if(AppConstants.SDHS_IP.equalsIgnoreCase("sdhs.dispatch.example")) {
            // On first run both lookups return their defaults, so SDHS_IP becomes the default host
            // and the port becomes 2015, and this call saves both. Later reads then find the keys
            // present.
            setPrimarySDHSIP(context);
        }
    }


    /**
     * Saves whatever AppConstants.SDHS_IP and SDHS_PORT hold right now, so assign them before
     * calling. The port is written as its decimal string to match how getPrimarySDHSIP reads it.
     */
    public static void setPrimarySDHSIP(Context context) {
        cabDispatchSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = cabDispatchSharedPreferences.edit();
        editor.putString("PRIMARYSDHSIP", AppConstants.SDHS_IP);
        editor.putString("PRIMARYSDHSPORT", Integer.toString(AppConstants.SDHS_PORT));
        editor.apply();
    }

    public static void getPrimarySDHSAPIUrl(Context context) {
        cabDispatchSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Both fields come from the single PRIMARYSERVERIP key with the same default, so they
        // match after this call.
        AppConstants.SDHS_API_IP = cabDispatchSharedPreferences.getString("PRIMARYSERVERIP", "http://sdhsapi.dispatch.example/api");
        AppConstants.SDHS_API_URL = cabDispatchSharedPreferences.getString("PRIMARYSERVERIP", "http://sdhsapi.dispatch.example/api");

        if(AppConstants.SDHS_API_IP.equalsIgnoreCase("http://sdhsapi.dispatch.example/api")) {
            setPrimarySDHSAPIUrl(context);
        }
    }

    /**
     * Writes only SDHS_API_IP. The next getPrimarySDHSAPIUrl then copies that stored value into
     * both SDHS_API_IP and SDHS_API_URL.
     */
    public static void setPrimarySDHSAPIUrl(Context context) {
        cabDispatchSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = cabDispatchSharedPreferences.edit();
        editor.putString("PRIMARYSERVERIP", AppConstants.SDHS_API_IP);
        editor.apply();
    }

    /**
     * SharedPreferences has no double type, so each coordinate is stored as its raw 64-bit pattern
     * in a long. getDouble reverses the conversion.
     */
    public static void setGPSLatLong(Context context, Double lat, Double longn) {
        cabDispatchSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = cabDispatchSharedPreferences.edit();
        editor.putLong("GPSLAT", Double.doubleToRawLongBits(lat));
        editor.putLong("GPSLONG", Double.doubleToRawLongBits(longn));
        editor.apply();
    }

    public static String getString(Context context, String strName, String strDefaultVal) {
        cabDispatchSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return cabDispatchSharedPreferences.getString(strName, strDefaultVal);
    }

    public static void setString(Context context, String strName, String strVal) {
        cabDispatchSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = cabDispatchSharedPreferences.edit();
        editor.putString(strName, strVal);
        editor.apply();
    }

    public static Integer getInteger(Context context, String strName, Integer iDefaultVal) {
        cabDispatchSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The boxed default is unboxed for getInt, so a null default throws. A key stored with
        // another type makes getInt throw ClassCastException.
        return cabDispatchSharedPreferences.getInt(strName, iDefaultVal);
    }

    public static void setInteger(Context context, String strName, Integer iVal) {
        cabDispatchSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = cabDispatchSharedPreferences.edit();
        editor.putInt(strName, iVal);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String strName, boolean bDefaultVal) {
        cabDispatchSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return cabDispatchSharedPreferences.getBoolean(strName, bDefaultVal);
    }

    public static void setBoolean(Context context, String strName, boolean bVal) {
        cabDispatchSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = cabDispatchSharedPreferences.edit();
        editor.putBoolean(strName, bVal);
        editor.apply();
    }

    /**
     * Overwrites the four secondary endpoint keys with empty strings instead of removing them, so
     * getString returns the stored blank rather than a caller's default. It also switches
     * secondary mode and the break theme off.
     */
    public static void resetSecondaryAppModeSettings(Context context) {

        setString(context, "SECONDARYSDHSIP", "");
        setString(context, "SECONDARYSDHSPORT", "");
        setString(context, "SECONDARYSERVERIP", "");
        setString(context, "SECONDARYCOMPANYNAME", "");
        // The static flag is changed first and then saved, so memory and storage agree afterwards.
        StaticDeclarations.isSecondaryAppMode = false;
        setBoolean(context, "IS_SECONDARY_APP_MODE", StaticDeclarations.isSecondaryAppMode);
        setBoolean(context, "IS_BREAK_THEME", false);
    }

    @NonNull
    public static Double getDouble(Context context, String strName, Double dbDefaultVal) {
        cabDispatchSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Example: a default of 1.5 is turned into its bit pattern only to serve as the getLong
        // fallback, and when the key is missing longBitsToDouble turns it back into exactly 1.5. A
        // key written by setString or setInteger makes getLong throw.
        return Double.longBitsToDouble(cabDispatchSharedPreferences.getLong(
                strName,
                Double.doubleToRawLongBits(dbDefaultVal)));
    }

    public static void setDouble(Context context, String strName, Double dbVal) {
        cabDispatchSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = cabDispatchSharedPreferences.edit();
        editor.putLong(strName, Double.doubleToRawLongBits(dbVal));
        editor.apply();
    }

    public static Map<String, ?> getSettings(Context context) {
        // SETTINGSPREF is a file of its own, apart from the default preferences used by getBoolean
        // and setBoolean, so the two sets of keys never mix.
        cabDispatchSharedPreferences = context.getSharedPreferences("SETTINGSPREF", Context.MODE_PRIVATE);
        return cabDispatchSharedPreferences.getAll();
    }

    @NonNull
    public static boolean getSetting(Context context, String strName, boolean bDefaultVal) {
        cabDispatchSharedPreferences = context.getSharedPreferences("SETTINGSPREF", Context.MODE_PRIVATE);
        return cabDispatchSharedPreferences.getBoolean(strName, bDefaultVal);
    }

    public static void setSettings(Context context, Map<String, Boolean> mapSettings) {
        cabDispatchSharedPreferences = context.getSharedPreferences("SETTINGSPREF", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = cabDispatchSharedPreferences.edit();
        // All entries are written in a single apply. Keys already stored but absent from the map
        // are kept, and a null Boolean value throws when unboxed for putBoolean.
        for (Map.Entry<String, Boolean> entry : mapSettings.entrySet()) {
            editor.putBoolean(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    @NonNull
    public static Long getLong(Context context, String strName, Long lDefaultVal) {
        cabDispatchSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // This shares the default store with getDouble, which also uses long slots. A key written
        // by setDouble therefore reads here as its raw bit pattern, not as the number.
        return cabDispatchSharedPreferences.getLong(strName, lDefaultVal);
    }

    public static void setLong(Context context, String strName, Long lVal) {
        cabDispatchSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = cabDispatchSharedPreferences.edit();
        editor.putLong(strName, lVal);
        editor.apply();
    }

    public static void saveIngenicoDeviceInfo(Context context, Device mLastConnectedDevice) {
        try {
            SharedPreferences ingenicoBluetoothInfo = context.getSharedPreferences("ingenico_bluetooth_device", Context.MODE_PRIVATE);
            // Names that start with "RP75" are saved with one type string and every other name
            // with the second. The whole chain is built before apply, so any exception, such as a
            // device with no name, is printed and nothing is saved.
            ingenicoBluetoothInfo.edit()
                    .putString("DEVICE_TPYE", mLastConnectedDevice.getName().startsWith("RP75") ? "RP750x" : "RP450c")
                    .putString("DEVICE_NAME", mLastConnectedDevice.getName())
                    .putString("DEVICE_ID", mLastConnectedDevice.getIdentifier())
                    .putString("DEVICE_COMM_TYPE", mLastConnectedDevice.getConnectionType().name())
                    .apply();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static Device getBluetoothDeviceInfo(Context context) {
        try {
            SharedPreferences ingenicoBluetoothInfo = context.getSharedPreferences("ingenico_bluetooth_device", Context.MODE_PRIVATE);
            // Keys are read with the same spelling used when saving, "DEVICE_TPYE" included, so
            // both sides must change together.
            String deviceTPye = ingenicoBluetoothInfo.getString("DEVICE_TPYE", "");
            String deviceName = ingenicoBluetoothInfo.getString("DEVICE_NAME", "");
            String deviceID = ingenicoBluetoothInfo.getString("DEVICE_ID", "");
            String deviceCommType = ingenicoBluetoothInfo.getString("DEVICE_COMM_TYPE", "Bluetooth");

            // With nothing stored, type, name and id are blank and the communication type falls
            // back to "Bluetooth". Null is returned only when an exception is thrown.
            return new Device(DeviceType.getEnum(deviceTPye), CommunicationType.getEnum(deviceCommType), deviceName, deviceID );
        }catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void clearIngenicoDeviceInfo(Context context) {
        try {
            SharedPreferences ingenicoBluetoothInfo = context.getSharedPreferences("ingenico_bluetooth_device", Context.MODE_PRIVATE);
            // Removes all four reader keys, so the next getBluetoothDeviceInfo falls back to its
            // defaults.
            ingenicoBluetoothInfo.edit().clear().apply();
        }catch(Exception e) {e.printStackTrace();}
    }

}
