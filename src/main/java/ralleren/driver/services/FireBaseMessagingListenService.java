/*
 * Receives Firebase Cloud Messaging callbacks for the driver app. A new token triggers
 * re-registration. Each incoming message is exposed in a static Bundle while it is handled. Its
 * data payload is passed as an Android Message to the messenger of the running service that
 * MainActivity holds. Private helpers can launch MainActivity and post an update notification with
 * Accept and Reject actions, creating a notification channel on Oreo and later.
 */
package ralleren.driver.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ralleren.driver.CabDispatch;
import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticClasses;

import java.util.Map;

public class FireBaseMessagingListenService extends FirebaseMessagingService {

    private String TAG = "FCMListenService";
    /**
     * Holds the current message's UDPMsg value and message type; it is rebuilt for every message
     * and set back to null before onMessageReceived returns, so it is non-null only during that
     * call.
     */
    public static Bundle recievedDataFromNotification = null;

    /**
     * Both notify paths use this one id, so a new update notification replaces the previous one.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;

    @Override
    public void onNewToken(String mToken) {
        Log.d(TAG, "Refreshed token received");
        // Re-registration uses the google_app_id string resource and the application context, and
        // passes null for the two trailing arguments.
        AppSharedPreferences.registerGCMInBackground(CabDispatch.getContext().getResources().getString(R.string.google_app_id), CabDispatch.getContext(), null, null);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        recievedDataFromNotification = new Bundle();
        // Stores null under UDPMsg when the data map has no such key.
        recievedDataFromNotification.putString("UDPMsg", remoteMessage.getData().get("UDPMsg"));
        recievedDataFromNotification.putString("MsgType", remoteMessage.getMessageType());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Only a non-empty data payload is forwarded; a notification-only message is just
            // logged.
            handleServerMessage(remoteMessage.getData());
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        recievedDataFromNotification = null;
    }

    /**
     * Forwards the message data to the AVL messenger of the running service.
     *
     * @param data message data
     */
    private void handleServerMessage(Map<String, String> data) {
        try {
            // When no service instance is running, the data is dropped without any log entry.
            if (MainActivity.serviceObj != null) {
                Message msg = Message.obtain();
                msg.what = 500000;
                // The receiving handler gets the raw data map as obj, under the what code 500000.
                msg.obj = data;
                MainActivity.serviceObj.getAvlMessenger().send(msg);
            }
        } catch (Exception e) {
            // Any failure, including one from Messenger.send, is logged locally and not rethrown,
            // so the message callback still completes.
            String StackTrace = "[Exception in GcmListenService:handleServerMessage] \n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(getApplicationContext(), StackTrace, false);
            e.printStackTrace();
        }
    }

    private void startActivity() {
        // Launches MainActivity only when it is not already active; FLAG_ACTIVITY_NEW_TASK is
        // required when starting an activity from a service context.
        if (!MainActivity.isActive) {
            Intent activity = new Intent(this, MainActivity.class);
            activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(activity);
        }
    }

    /**
     * Create and show an update notification with accept and reject actions.
     */
    private void sendNotification(String status, String type, String msg) {
        try {
            mNotificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            int iconId = R.mipmap.icon;
            Intent openMainActivity = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity instance to the front
            // instead of stacking a new one.
            openMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    openMainActivity, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent acceptTripIntent;
            acceptTripIntent = new Intent(this, MainActivity.class);
            acceptTripIntent.setAction("Accept");
            acceptTripIntent.putExtra("ServiceID", "0");
            acceptTripIntent.putExtra("TripOffer", "");
            PendingIntent acceptTripPendingIntent =
                    PendingIntent.getService(this, 0, acceptTripIntent, 0);

            Intent rejectTripIntent;
            rejectTripIntent = new Intent(this, MainActivity.class);
            rejectTripIntent.setAction("Reject");
            rejectTripIntent.putExtra("ServiceID", "0");
            rejectTripIntent.putExtra("TripOffer", "");
            // The two intents differ in action, so their PendingIntents stay distinct despite
            // sharing request code 0; extras do not count in intent matching.
            PendingIntent rejectTripPendingIntent =
                    PendingIntent.getService(this, 0, rejectTripIntent, 0);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this).setDefaults(
                            Notification.DEFAULT_ALL).setContentTitle("Update Received")
                            .setContentText("").setTicker("")
                            .setSmallIcon(iconId).setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(""))
                            .setContentIntent(contentIntent);

            notificationBuilder.addAction(R.drawable.ic_accept, "Accept", acceptTripPendingIntent);
            notificationBuilder.addAction(R.drawable.ic_reject, "Reject", rejectTripPendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Must equal the channel id that startMyOwnForeground creates, or the notification
                // has no valid channel on Oreo and later.
                notificationBuilder.setChannelId("ralleren.driver.notification");
                startMyOwnForeground(NOTIFICATION_ID, notificationBuilder.getNotification());
            } else
                mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

        } catch (Exception e) {
            String StackTrace = "[Exception in GcmListenService:sendNotification] \n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(getApplicationContext(), StackTrace, false);
            e.printStackTrace();
        }
    }


    /**
     * Create the notification channel and show the notification for Oreo Devices.
     *
     * @param id           notification id
     * @param notification notification to show
     */
    private void startMyOwnForeground(int id, Notification notification) {
        String NOTIFICATION_CHANNEL_ID = "ralleren.driver.notification";

        // Creating the channel again on each call does not reset an existing channel's importance;
        // an existing channel keeps the settings it was first given.
        NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, StaticClasses.NotificationConstants.channelName, NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.setLightColor(Color.BLUE);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        manager.createNotificationChannel(mChannel);
        // Despite the method name, this only posts the notification; no foreground service is
        // started.
        manager.notify(id, notification);
    }
}
