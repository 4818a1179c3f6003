/*
 * Keeps one manager per context and a static list of the receivers registered through it.
 * Unregistering a receiver it never registered, or unregistering one a second time, returns
 * quietly instead of reaching the platform.
 */
package ralleren.driver.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Registers the app's own receivers on a context (not exported) and unregisters only those it registered. */
public class ReceiverManager {

    private static final List<BroadcastReceiver> receivers = new ArrayList<>();
    private static ReceiverManager ref;
    private final Context context;

    private ReceiverManager(Context context) {
        this.context = context;
    }

    public static synchronized ReceiverManager init(Context context) {
        // A call with a different context replaces the manager, but the static receiver list
        // carries over.
        if (ref == null || ref.context != context) ref = new ReceiverManager(context);
        return ref;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        synchronized (receivers) {
            receivers.add(receiver);
        }
        ContextCompat.registerReceiver(context, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            // Only a receiver still in the list reaches the context; remove drops one occurrence
            // per call.
            if (!receivers.remove(receiver)) return;
        }
        context.unregisterReceiver(receiver);
    }
}
