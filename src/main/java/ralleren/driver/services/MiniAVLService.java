package ralleren.driver.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;

import ralleren.driver.interfaces.CallbackResponseListener;

/**
 * The driver app's link to the dispatch server. Screens send it Messages (what = request code)
 * through getAvlMessenger(), register with 200002 and leave with 200003, and get the replies
 * through CallbackResponseListener.callbackResponseReceived on the main thread.
 */
public class MiniAVLService extends Service {

    public static boolean isLoggedIn = false;
    public static boolean stopThreads = false;

    private static MiniAVLService instance;

    private final ArrayList<CallbackResponseListener> listeners = new ArrayList<>();
    private final IBinder binder = new LocalBinder();
    private Location lastLocation;

    /** Takes what = a server message code, obj = its body, as if it came from the server. */
    public Handler senderHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private final Messenger avlMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200002 && msg.obj instanceof CallbackResponseListener) {
                if (!listeners.contains(msg.obj))
                    listeners.add((CallbackResponseListener) msg.obj);
            } else if (msg.what == 200003) {
                listeners.remove(msg.obj);
            }
        }
    });

    public class LocalBinder extends Binder {
        public MiniAVLService getServerInstance() {
            return MiniAVLService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        stopThreads = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public Messenger getAvlMessenger() {
        return avlMessenger;
    }

    public void sendMessageToServer(String message, String destination, int messageId, int ackRequired, int timeoutSeconds, int retries) {
    }

    public void fetchCCProcessorsList() {
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public static boolean isGPSEnabled() {
        return instance != null && instance.lastLocation != null;
    }
}
