// Stand-in for the card-reader SDK's facade (the real one fronts a native core, a Bluetooth/audio-jack
// reader and the payment host). Here the reader is simulated on this machine: a search finds one
// reader, which connects when initialized and reads the card number held in the system property
// "ingenico.standin.card" (a test Visa number by default). The host is the one given to initialize():
// login and transactions answer only when it points at this machine (127.0.0.1 / localhost).
// Results reach the callbacks on the main thread, with the SDK's codes (0 = success).
package com.alnolix.mpos.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alnolix.mpos.sdk.callbacks.BatteryLevelCallback;
import com.alnolix.mpos.sdk.callbacks.CheckDeviceSetupCallback;
import com.alnolix.mpos.sdk.callbacks.CheckFirmwareUpdateCallback;
import com.alnolix.mpos.sdk.callbacks.DeviceSetupCallback;
import com.alnolix.mpos.sdk.callbacks.EmailReceiptCallback;
import com.alnolix.mpos.sdk.callbacks.LoginCallback;
import com.alnolix.mpos.sdk.callbacks.LogoffCallback;
import com.alnolix.mpos.sdk.callbacks.ReadMagneticCardDataCallback;
import com.alnolix.mpos.sdk.callbacks.UpdateFirmwareCallback;
import com.alnolix.mpos.sdk.callbacks.UpdateTransactionCallback;
import com.alnolix.mpos.sdk.constants.FirmwareUpdateAction;
import com.alnolix.mpos.sdk.data.FirmwareInfo;
import com.alnolix.mpos.sdk.data.MagneticCardData;
import com.alnolix.mpos.sdk.data.UserProfile;
import com.roam.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.roam.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.roam.roamreaderunifiedapi.callback.SearchListener;
import com.roam.roamreaderunifiedapi.constants.CommunicationType;
import com.roam.roamreaderunifiedapi.constants.DeviceType;
import com.roam.roamreaderunifiedapi.data.Device;

import java.util.ArrayList;
import java.util.List;

import gateway.GatewayRule;

public class Ingenico {

    public static final int CONNECTION_ERROR = 1002;
    public static final int INVALID_CREDENTIALS = 2013;
    public static final int DEVICE_NOT_CONNECTED = 4901;

    private static final Ingenico instance = new Ingenico();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final DeviceApi device = new DeviceApi();
    private final UserApi user = new UserApi();
    private final Payment payment = new Payment();
    private String host;
    private boolean loggedIn;

    public static Ingenico getInstance() {
        return instance;
    }

    /**
     * Only the hostname is kept; the context, API key and client version are ignored, and nothing
     * is contacted until a login or transaction checks the host.
     */
    public void initialize(Context context, String hostname, String apiKey, String clientVersion) {
        this.host = hostname;
    }

    /**
     * Logging is ignored in this stub.
     */
    public void setLogging(boolean logging) {
    }

    public void release() {
        loggedIn = false;
        device.connected = false;
    }

    public DeviceApi device() {
        return device;
    }

    public UserApi user() {
        return user;
    }

    public Payment payment() {
        return payment;
    }

    // hostReachable, ready, cardOnReader and post serve the stand-in NativeHelper.
    public boolean hostReachable() {
        return GatewayRule.pointsAtThisMachine(host);
    }

    public boolean ready() {
        return loggedIn && device.connected;
    }

    public static String cardOnReader() {
        return System.getProperty("ingenico.standin.card", "4111111111111111");
    }

    public void post(Runnable r) {
        main.post(r);
    }

    public class DeviceApi {

        private final List<DeviceStatusHandler> handlers = new ArrayList<>();
        private final Device reader = new Device(DeviceType.RP450c, CommunicationType.Bluetooth, "RP450c-standin", "00:00:00:00:00:01");
        private DeviceType type = DeviceType.RP450c;
        private boolean connected;

        public void setDeviceTypes(List<DeviceType> types) {
            if (!types.isEmpty())
                type = types.get(0);
        }

        public void setDeviceType(DeviceType type) {
            this.type = type;
        }

        public void select(Device device) {
            type = device.getDeviceType();
        }

        /**
         * Connecting cannot fail here: the flag is set at once, and each registered handler gets
         * onConnected later on the main thread.
         */
        public void initialize(Context context) {
            connected = true;
            post(() -> {
                for (DeviceStatusHandler handler : new ArrayList<>(handlers))
                    handler.onConnected();
            });
        }

        public boolean connected() {
            return connected;
        }

        public DeviceType getType() {
            return type;
        }

        public void registerConnectionStatusUpdates(DeviceStatusHandler handler) {
            handlers.add(handler);
        }

        public void unregisterConnectionStatusUpdates(DeviceStatusHandler handler) {
            handlers.remove(handler);
        }

        /**
         * No scan runs; every search reports the one fixed reader and then completes, whatever the
         * timeout.
         */
        public void search(Context context, boolean includeBluetooth, long timeoutMillis, SearchListener listener) {
            post(() -> {
                listener.onDeviceDiscovered(reader);
                listener.onDiscoveryComplete();
            });
        }

        public void stopSearch() {
        }

        /**
         * Audio-jack pairing is always reported as unsupported.
         */
        public void requestPairing(AudioJackPairingListenerWithDevice listener) {
            post(listener::onPairNotSupported);
        }

        public void confirmPairing(boolean confirmed) {
        }

        public void setup(DeviceSetupCallback callback) {
            post(() -> callback.done(connected ? 0 : DEVICE_NOT_CONNECTED));
        }

        public void checkDeviceSetup(CheckDeviceSetupCallback callback) {
            post(() -> callback.done(connected ? 0 : DEVICE_NOT_CONNECTED, false));
        }

        public void checkFirmwareUpdate(CheckFirmwareUpdateCallback callback) {
            post(() -> callback.done(connected ? 0 : DEVICE_NOT_CONNECTED, FirmwareUpdateAction.None, new FirmwareInfo("1.0", "1.0")));
        }

        public void updateFirmware(UpdateFirmwareCallback callback) {
            post(() -> callback.done(connected ? 0 : DEVICE_NOT_CONNECTED));
        }

        /** Reads the card on the reader: its number, expiry (MMYY, two years ahead) and track 2. */
        public void readMagneticCardData(ReadMagneticCardDataCallback callback) {
            String pan = cardOnReader();
            // The expiry is always December, two years from the current year; the MMYY form is
            // made by swapping the two halves of this YYMM string.
            String yymm = String.format(java.util.Locale.US, "%02d12", (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 2) % 100);
            post(() -> callback.done(connected ? 0 : DEVICE_NOT_CONNECTED, connected ? new MagneticCardData(pan, yymm.substring(2) + yymm.substring(0, 2), pan + "=" + yymm + "101") : null));
        }

        public void getBatteryLevel(BatteryLevelCallback callback) {
            // The battery level is always 100, whether or not a reader is connected.
            post(() -> callback.done(0, 100));
        }
    }

    public class UserApi {

        public void login(String userName, String password, LoginCallback callback) {
            // Login only checks that the host points here and that both name and password are
            // non-empty; no credentials are verified.
            int code = !hostReachable() ? CONNECTION_ERROR : (userName == null || userName.isEmpty() || password == null || password.isEmpty()) ? INVALID_CREDENTIALS : 0;
            loggedIn = code == 0;
            post(() -> callback.done(code, code == 0 ? new UserProfile(userName) : null));
        }

        public void logOff(LogoffCallback callback) {
            loggedIn = false;
            post(() -> callback.done(0));
        }

        public void updateTransaction(String transactionId, String customerEmail, String clerkId, boolean a, boolean b, UpdateTransactionCallback callback) {
            post(() -> callback.done(hostReachable() ? 0 : CONNECTION_ERROR));
        }

        public void sendEmailReceipt(String email, String transactionId, EmailReceiptCallback callback) {
            post(() -> callback.done(hostReachable() ? 0 : CONNECTION_ERROR));
        }
    }
}
