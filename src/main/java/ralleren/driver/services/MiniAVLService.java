package ralleren.driver.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ralleren.driver.CabDispatch;
import ralleren.driver.classes.UdpToJson;
import ralleren.driver.common.AppConstants;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.models.CCMappings;
import ralleren.driver.models.CCProcessingCompany;
import ralleren.driver.models.HandShakeResponse;
import ralleren.driver.models.ManifestOffer;
import ralleren.driver.models.TripOffer;
import ralleren.driver.utils.network.HttpVolleyRequests;

/**
 * The driver app's link to the dispatch server (SDHS) at AppConstants.SDHS_IP:SDHS_PORT, its REST
 * API at AppConstants.SDHS_API_URL (both from the settings, AppSharedPreferences), and the
 * platform's location. Screens send Messages (what = request code) to getAvlMessenger(), register
 * with 200002 and leave with 200003 (obj = the CallbackResponseListener), and get the replies
 * through callbackResponseReceived(apiId, json, responseCode) on the main thread.
 *
 * Wire form (the code shows only the pieces: STX/EOT and '^' in AppConstants, the '^'-joined
 * replies UdpToJson reads, the '^'-joined bodies some callers build, and the server codes 32/114
 * with the driver's answers 33/115; the rest is the plainest form consistent with them):
 * a UDP packet both ways is  header STX body EOT,  header = code^deviceNum^destination.
 * A Map body goes as key=value pairs joined by '^'; a String, Integer or Long body as it is.
 * The server answers a request with the request's code. It starts these on its own:
 * 6 dispatched trip, 8 bid offer, 12 no-show decision, 13 trip cleared, 19 payment taken,
 * 27 forced log off, 32 manifest offer, 34 dispatcher's message, 36 pop-up, 103 inactivity check,
 * 111 trip offer, 114 advance message, 116 new app version; a push (500000) carries the same
 * MsgType and UDPMsg. Replies of requests go to the listeners with responseCode 1 on success and
 * 0 on failure; what the server starts on its own goes with 2 where the screens look for it
 * (no-show decision, payment, position status, inactivity; log off 2, forced log off 3).
 * The codes 20000x below are served by the REST API through HttpVolleyRequests.
 */
public class MiniAVLService extends Service implements CallbackResponseListener, ExceptionListener, LocationListener {

    public static boolean isLoggedIn = false;
    /** Set before stopping the service: the receiver, the reports and FileWriter_ITC end. */
    public static boolean stopThreads = false;

    /** Request code to the StaticClasses.APIs id it is sent to over HTTP. */
    private static final int[][] HTTP_REQUESTS = {
            {200004, StaticClasses.APIs.GET_MESSAGE_HISTORY}, {200005, StaticClasses.APIs.GET_CANNED_MESSAGES}, {200006, StaticClasses.APIs.GET_CLASS_OF_SERVICE_RATES}, {200007, StaticClasses.APIs.UPDATE_VEHICLE_MILEAGE}, {200008, StaticClasses.APIs.SEND_APP_INVITATION}, {200015, StaticClasses.APIs.GET_LIVE_MISC_INFO}};

    private final ArrayList<CallbackResponseListener> listeners = new ArrayList<>();
    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread networkThread;
    private Handler networkHandler;
    private DatagramSocket socket;
    private UdpToJson udpToJson;
    private HttpVolleyRequests httpRequests;
    private Location lastLocation;

    /** Takes a message of the server: what = its code, obj = its body. */
    public Handler senderHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null)
                serverMessage(msg.what, msg.obj.toString());
        }
    };

    private final Messenger avlMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            request(msg);
        }
    });

    private final Runnable positionReport = new Runnable() {
        @Override
        public void run() {
            if (stopThreads)
                return;
            Context c = MiniAVLService.this;
            sendMessageToServer(AppSharedPreferences.getDouble(c, "GPSLAT", 0.0) + "^" + AppSharedPreferences.getDouble(c, "GPSLONG", 0.0)
                    + "^" + AppSharedPreferences.getString(c, "GPSACCURACY", "0.0") + "^" + AppSharedPreferences.getString(c, "GPSALTITUDE", "0.0"),
                    "SDHS", 7, 0, 0, 0);
            networkHandler.postDelayed(this, StaticDeclarations.handShakeResponse != null ? StaticDeclarations.handShakeResponse.getGPSATLEASTFORPING() : 10000);
        }
    };

    /** 68: a heartbeat every minute, so that the server keeps the address it pushes to. */
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            if (stopThreads)
                return;
            sendMessageToServer("", "SDHS", 68, 0, 0, 0);
            networkHandler.postDelayed(this, 60000);
        }
    };

    public class LocalBinder extends Binder {
        public MiniAVLService getServerInstance() {
            return MiniAVLService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        stopThreads = false;
        udpToJson = new UdpToJson(this);
        httpRequests = new HttpVolleyRequests(this, this, this);
        networkThread = new HandlerThread("AVL network");
        networkThread.start();
        networkHandler = new Handler(networkThread.getLooper());
        readServerAddress();
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(1000);
        } catch (Exception e) {
            callBackExceptionListener("[Exception in MiniAVLService:onCreate] \n[" + e.getLocalizedMessage() + "]", false);
        }
        final DatagramSocket receiving = socket;
        new Thread(() -> receive(receiving), "AVL receiver").start();
        try {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            callBackExceptionListener("[Exception in MiniAVLService:requestLocationUpdates] \n[" + e.getLocalizedMessage() + "]", false);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopThreads = true;
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        networkThread.quit();
        if (socket != null)
            socket.close();
        super.onDestroy();
    }

    public Messenger getAvlMessenger() {
        return avlMessenger;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public static boolean isGPSEnabled() {
        LocationManager locationManager = (LocationManager) CabDispatch.getContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** The card processors and the card-type mappings of the fleet, for the payment screen. */
    public void fetchCCProcessorsList() {
        httpRequests.postHttp(StaticClasses.APIs.GET_CREDIT_CARD_PROCESSING_COMPANY, deviceParams(), false, 0);
        httpRequests.postHttp(StaticClasses.APIs.GET_CREDIT_CARD_MAPPINGS, deviceParams(), false, 0);
    }

    /**
     * Sends one packet to the server. With ackRequired other than 0 the packet is sent again, up
     * to retries times, timeoutSeconds apart, until a packet with the same code comes back.
     */
    public void sendMessageToServer(String message, String destination, int messageId, int ackRequired, int timeoutSeconds, int retries) {
        final String header = messageId + "^" + StaticFunctions.getDeviceID(this) + "^" + destination;
        final byte[] packet = (header + AppConstants.BODY_SEPARATOR + message + AppConstants.EOT).getBytes(StandardCharsets.UTF_8);
        transmit(packet, messageId, ackRequired != 0 ? retries : 0, timeoutSeconds, System.currentTimeMillis());
    }

    private final Map<Integer, Long> lastReceived = new HashMap<>();

    private void transmit(final byte[] packet, final int messageId, final int retries, final int timeoutSeconds, final long sentAt) {
        final DatagramSocket sending = socket;
        networkHandler.post(() -> {
            try {
                sending.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(AppConstants.SDHS_IP), AppConstants.SDHS_PORT));
            } catch (Exception e) {
                callBackExceptionListener("[Exception in MiniAVLService:sendMessageToServer] \n[" + e.getLocalizedMessage() + "]", false);
            }
            if (retries > 0)
                networkHandler.postDelayed(() -> {
                    Long received;
                    synchronized (lastReceived) {
                        received = lastReceived.get(messageId);
                    }
                    if (received == null || received < sentAt)
                        transmit(packet, messageId, retries - 1, timeoutSeconds, sentAt);
                }, timeoutSeconds * 1000L);
        });
    }

    private void receive(DatagramSocket receiving) {
        byte[] buffer = new byte[AppConstants.MAX_RECEIVE_BUFFER_SIZE];
        while (!stopThreads && receiving != null && !receiving.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                receiving.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                int bodyStart = text.indexOf(AppConstants.BODY_SEPARATOR);
                if (bodyStart < 0)
                    continue;
                int end = text.indexOf(AppConstants.EOT);
                int code = Integer.parseInt(text.substring(0, bodyStart).split("\\" + AppConstants.COL_SEPARATOR)[0]);
                synchronized (lastReceived) {
                    lastReceived.put(code, System.currentTimeMillis());
                }
                senderHandler.obtainMessage(code, text.substring(bodyStart + 1, end < 0 ? text.length() : end)).sendToTarget();
            } catch (SocketTimeoutException e) {
                // wakes up once a second to see stopThreads
            } catch (Exception e) {
                if (!receiving.isClosed())
                    callBackExceptionListener("[Exception in MiniAVLService:receive] \n[" + e.getLocalizedMessage() + "]", false);
            }
        }
    }

    /** The server address from the settings (the settings dialog writes them). */
    private void readServerAddress() {
        AppSharedPreferences.getPrimarySDHSIP(this);
        AppSharedPreferences.getPrimarySDHSAPIUrl(this);
    }

    private Map<String, String> deviceParams() {
        Map<String, String> params = new HashMap<>();
        params.put("MsgTag", StaticFunctions.getDateTime());
        params.put("DeviceNum", StaticFunctions.getDeviceID(this));
        return params;
    }

    private void request(Message msg) {
        if (msg.what == 200002) {
            if (msg.obj instanceof CallbackResponseListener && !listeners.contains(msg.obj))
                listeners.add((CallbackResponseListener) msg.obj);
            return;
        } else if (msg.what == 200003) {
            listeners.remove(msg.obj);
            return;
        } else if (msg.what == 200001) {
            readServerAddress();
            return;
        } else if (msg.what == 500000) {
            Map<?, ?> data = (Map<?, ?>) msg.obj;
            if (data.get("MsgType") != null)
                senderHandler.obtainMessage(Integer.parseInt(data.get("MsgType").toString()), data.get("UDPMsg")).sendToTarget();
            return;
        } else if (msg.what == 7) {
            networkHandler.removeCallbacks(positionReport);
            networkHandler.postDelayed(positionReport, msg.obj instanceof Long ? (Long) msg.obj : 0L);
            return;
        } else if (msg.what == 68) {
            networkHandler.removeCallbacks(heartbeat);
            networkHandler.post(heartbeat);
            return;
        }
        for (int[] http : HTTP_REQUESTS) {
            if (http[0] == msg.what) {
                Map<String, String> params = new HashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) msg.obj).entrySet())
                    params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                httpRequests.postHttp(http[1], params, false, 0);
                return;
            }
        }
        sendMessageToServer(body(msg.obj), "SDHS", msg.what, 0, 0, 0);
    }

    private static String body(Object obj) {
        if (!(obj instanceof Map))
            return obj == null ? "" : obj.toString();
        StringBuilder body = new StringBuilder();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
            if (body.length() > 0)
                body.append(AppConstants.COL_SEPARATOR);
            body.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return body.toString();
    }

    /** A message of the server, read through UdpToJson and handed to the listeners. */
    private void serverMessage(int code, String body) {
        JSONObject json;
        switch (code) {
            case 1:
                json = udpToJson.translateHandShakeResponse(body);
                if (json.optInt("ResponseCode") == StaticClasses.ResponseCode.SUCCESS) {
                    // The UDP reply lacks the general settings: they come from the REST API it names.
                    HandShakeResponse.fromJSon(json, this);
                    httpRequests.postHttp(StaticClasses.APIs.GET_FETCH_GENERAL_SETTINGS, deviceParams(), false, 0);
                } else
                    notifyListeners(StaticClasses.APIs.POST_HANDSHAKE, json, 0);
                break;
            case 38:
                reply(StaticClasses.APIs.POST_REGISTER, udpToJson.translateRegisterResponse(body));
                break;
            case 5:
                json = udpToJson.translateLoginResponse(body, AppSharedPreferences.getTemporaryDriverDetails(this, this));
                isLoggedIn = json.optInt("ResponseCode") == StaticClasses.ResponseCode.SUCCESS;
                reply(StaticClasses.APIs.POST_LOGIN, json);
                break;
            case 7:
                notifyListeners(StaticClasses.APIs.ZONE_BOOKIN_RESPONSE, udpToJson.translateAvlResponse(body), 2);
                break;
            case 11:
                reply(StaticClasses.APIs.POST_UPDATE_TRIP_STATUS, udpToJson.translateTripDetailResponse(body));
                break;
            case 20:
                reply(StaticClasses.APIs.ZONE_BOOKIN_RESPONSE, udpToJson.translateBookInResponse(body));
                break;
            case 26:
            case 27:
                json = udpToJson.translateLogOffResponse(body);
                boolean loggedOff = json.optInt("ResponseCode") == StaticClasses.ResponseCode.SUCCESS;
                if (loggedOff) {
                    isLoggedIn = false;
                    networkHandler.removeCallbacks(positionReport);
                }
                notifyListeners(StaticClasses.APIs.POST_LOG_OFF, json, loggedOff ? (code == 26 ? 2 : 3) : 0);
                break;
            case 6:
                reply(StaticClasses.APIs.GET_TRIP_DETAIL, udpToJson.translateTripDetailResponse(body));
                break;
            case 8:
            case 111:
                json = code == 8 ? udpToJson.translateBidOfferResponse(body) : udpToJson.translateTripOfferResponse(body);
                if (json.optInt("ResponseCode") == StaticClasses.ResponseCode.SUCCESS) {
                    TripOffer.tripFromJson(this, json, code == 8);
                    notifyListeners(StaticClasses.APIs.SHOW_OVERLAY_OFFER_WINDOW, json, 1);
                }
                break;
            case 12:
                notifyListeners(StaticClasses.APIs.POST_UPDATE_TRIP_STATUS, udpToJson.translateNoShowResponse(body), 2);
                break;
            case 13:
                reply(StaticClasses.APIs.CLEAR_TRIP, udpToJson.translateClearTripResponse(body));
                break;
            case 19:
                json = udpToJson.translatePaymentResponse(body);
                notifyListeners(19, json, json.optInt("ResponseCode") == StaticClasses.ResponseCode.SUCCESS ? 2 : 0);
                break;
            case 32:
                json = udpToJson.translateManifestResponse(body);
                if (json.optInt("ResponseCode") == StaticClasses.ResponseCode.SUCCESS)
                    sendBroadcast(new Intent("ManifestOffer").setPackage(getPackageName())
                            .putExtra("manifestOffer", ManifestOffer.manifestFromJson(this, json)));
                break;
            case 34:
                reply(StaticClasses.APIs.RECIEVE_TEXT_MESSAGE, udpToJson.translateTextMessageResponse(body));
                break;
            case 36:
                reply(StaticClasses.APIs.POP_UP_MESSAGE, udpToJson.translatePopUpMessageResponse(body));
                break;
            case 103:
                notifyListeners(StaticClasses.APIs.INACTIVITY_REQUEST, udpToJson.translateInactivityResponse(body), 2);
                break;
            case 114:
                reply(StaticClasses.APIs.ADVANCED_MESSAGE, udpToJson.translateAdvanceMessageResponse(body));
                break;
            case 116:
                reply(StaticClasses.APIs.NEW_APP_AVAILABLE, udpToJson.translateNewAppResponse(body));
                break;
            default:
                break;
        }
    }

    private void reply(int apiId, JSONObject json) {
        notifyListeners(apiId, json, json.optInt("ResponseCode") == StaticClasses.ResponseCode.SUCCESS ? 1 : 0);
    }

    private void notifyListeners(final int apiId, final JSONObject json, final int responseCode) {
        mainHandler.post(() -> {
            for (CallbackResponseListener listener : new ArrayList<>(listeners))
                listener.callbackResponseReceived(apiId, json, responseCode);
        });
    }

    /** The REST replies: the general settings and card processors are kept, the rest go to the screens. */
    @Override
    public void callbackResponseReceived(int apiId, JSONObject response, int responseCode) {
        if (apiId == StaticClasses.APIs.GET_FETCH_GENERAL_SETTINGS) {
            if (responseCode > 0)
                HandShakeResponse.fromJSon(response, this);
            notifyListeners(StaticClasses.APIs.POST_HANDSHAKE, response, responseCode > 0 ? 2 : 0);
        } else if (apiId == StaticClasses.APIs.GET_CREDIT_CARD_PROCESSING_COMPANY) {
            if (responseCode > 0)
                CCProcessingCompany.fromJson(response, this);
        } else if (apiId == StaticClasses.APIs.GET_CREDIT_CARD_MAPPINGS) {
            if (responseCode > 0)
                CCMappings.fromJson(response, this);
        } else
            notifyListeners(apiId, response, responseCode);
    }

    @Override
    public void callBackExceptionListener(final String error, final boolean isFatal) {
        // the network threads report here too: the log shows a toast, which needs the main thread
        mainHandler.post(() -> new LocalExceptions().LogException(this, error, isFatal));
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        AppSharedPreferences.setGPSLatLong(this, location.getLatitude(), location.getLongitude());
        AppSharedPreferences.setString(this, "GPSACCURACY", String.valueOf(location.getAccuracy()));
        AppSharedPreferences.setString(this, "GPSALTITUDE", String.valueOf(location.getAltitude()));
        AppSharedPreferences.setString(this, "GPSSPEED", String.valueOf(location.getSpeed()));
    }
}
