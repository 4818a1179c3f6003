package ralleren.driver.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ralleren.driver.R;
import ralleren.driver.adapters.OfferAdapter;
import ralleren.driver.classes.ReceiverManager;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticDeclarations;

/**
 * A simple {@link Service} subclass.
 */
public class ServiceFloating extends Service {
    private WindowManager windowManager;
    private View mainLayout;
    private OfferAdapter mAdapter;

    private RelativeLayout softmeterUI;
    private RecyclerView recyclerView;

    public ServiceFloating() {
        // Required empty public constructor
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. The service works only through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The refresh receiver is registered once, here; destroy() unregisters it.
            ReceiverManager.init(this).registerReceiver(receiver, new IntentFilter("refreshFloatingService"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the overlay view and unregisters the refresh receiver.
     */
    public void destroy() {
        try {
            if (mainLayout != null) {
                windowManager.removeView(mainLayout);
                mainLayout = null;
            }
            ReceiverManager.init(this).unregisterReceiver(receiver);
            // This calls the superclass onDestroy, not this class's onDestroy, so the service
            // keeps running.
            super.onDestroy();
        } catch (Exception e) {
            String StackTrace = "[Exception in ServiceFloating:destroy] \n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(getApplicationContext(), StackTrace, false);
            e.printStackTrace();
        }
    }

    /**
     * Removes the overlay view when the service is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unlike destroy(), this leaves mainLayout set.
            if (mainLayout != null) {
                windowManager.removeView(mainLayout);
            }
            ReceiverManager.init(this).unregisterReceiver(receiver);
        } catch (Exception e) {
            String StackTrace = "[Exception in ServiceFloating:onDestroy] \n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(getApplicationContext(), StackTrace, false);
            e.printStackTrace();
        }
    }

    /**
     * Refresh Overlay Window UI.
     */
    public void refreshOverlayWindow() {
        // The current overlay is removed; the refresh receiver stays registered for the next offers
        // (destroy() would unregister it, and no later offer would show).
        if (mainLayout != null) {
            windowManager.removeView(mainLayout);
            mainLayout = null;
        }

        // With no offers, no overlay is added, so a refresh then only removes the old one.
        if (!StaticDeclarations.tripOfferArrayList.isEmpty()) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);


            mainLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.trip_offers_list, null, true);
            softmeterUI = mainLayout.findViewById(R.id.offer_layout);

            recyclerView = mainLayout.findViewById(R.id.list);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);
            mAdapter = new OfferAdapter(StaticDeclarations.tripOfferArrayList, R.layout.trip_offer_row, getApplicationContext());
            recyclerView.setAdapter(mAdapter);

            // The overlay window type needs the overlay permission. FLAG_NOT_FOCUSABLE keeps key input
            // and touches outside the overlay going to the windows behind it.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            params.gravity = Gravity.TOP | Gravity.START;

            //Initially view will be added to top-left corner
            params.x = 0;
            // The overlay is placed 100 px down from the top edge.
            params.y = 100;

            windowManager.addView(mainLayout, params);

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the system kills and restarts the service, no overlay is shown until the next
        // refresh broadcast.
        return START_STICKY;
    }

    //Broadcast receiver to refresh the offer overlay.
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshOverlayWindow();
        }
    };

}
