/*
 * Presents an incoming manifest offer and reports the driver's choice, or an automatic rejection,
 * to the AVL service. The offer arrives as the serializable "manifestOffer" argument read in
 * onCreate. onCreateView binds the views, wires the two buttons, fills the views from the offer
 * through setValues and starts a Timer sized from the offer. Either button, or the timer pressing
 * reject, goes through onClick to postManifestStatus, which packs the status with the stored GPS
 * position into a map and sends it to the AVL messenger of MainActivity.serviceObj. onDestroyView
 * cancels the timer so it cannot fire once the view is gone.
 */
package ralleren.driver.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.models.ManifestOffer;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
* Called to show the Manifest offer
* */
public class ManifestDialogFragment extends DialogFragment implements View.OnClickListener,
        CallbackResponseListener,ExceptionListener {
    private TextView tv_manifestMsg, tv_pickUPZone, tv_dropOFFZone,tv_pickUPTime,tv_pickUPDate, tv_dropOFFTime,tv_dropOFFDate,tv_tripCount,
            tv_distance,tvParaTransit,tv_amb;
    private ImageView ivParaTransit,iv_amb;
    private Button btn_accept;
    Button btn_reject;
    /**
     * Set once in onCreate; setValues tolerates null, but the timer delay and postManifestStatus
     * read it directly.
     */
    private ManifestOffer offer;
    /**
     * Created in each onCreateView and cancelled in onDestroyView; a java.util.Timer runs its task
     * on its own background thread.
     */
    private Timer timer;
    
    public ManifestDialogFragment() {
    }

    public static ManifestDialogFragment newInstance(Bundle args) {
        ManifestDialogFragment fragment = new ManifestDialogFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must pass newInstance a bundle containing "manifestOffer"; with null args
        // getArguments() returns null and this line throws.
        offer = (ManifestOffer) getArguments().getSerializable("manifestOffer");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // A button press dismisses the dialog and destroys the view, so cancelling here stops the
        // pending auto-reject from sending a second status.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_manifest, container, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Touching outside cancels the dialog without sending any status, and the timer is then
        // cancelled together with the view.
        getDialog().setCanceledOnTouchOutside(true);

        initializeUXVariables(view);
        setOnClickListeners();

        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setValues();

        // Auto-reject the offer once its timer runs out
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // The task runs off the main thread, so the click and the dismiss are posted
                    // to the UI thread; if the fragment is detached, getActivity() is null and the
                    // resulting exception is only printed.
                    getActivity().runOnUiThread(() -> {
                        btn_reject.performClick();
                        dismiss();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, offer.getTCRThreadTimer().longValue() * 1000L);
        return view;
    }

    private void setValues() {
        if (offer != null) {
            tv_manifestMsg.setText(offer.getMessage());
            tv_pickUPZone.setText(offer.getPickUpZone());
            tv_dropOFFZone.setText(offer.getDropOffZone());
            // "MMM dd" gives the abbreviated month and a two-digit day, such as "Mar 05"; the
            // times use the shared StaticDeclarations.timeFormat.
            SimpleDateFormat monthDay = new SimpleDateFormat("MMM dd");
            tv_pickUPTime.setText(StaticDeclarations.timeFormat.format(offer.getPickupDate()));
            tv_pickUPDate.setText(monthDay.format(offer.getPickupDate()));
            tv_dropOFFTime.setText(StaticDeclarations.timeFormat.format(offer.getDropoffDate()));
            tv_dropOFFDate.setText(monthDay.format(offer.getDropoffDate()));
            // The "%d" pattern accepts only integral values and renders them without grouping.
            tv_tripCount.setText(String.format("%d", offer.getTotalNoOfTrip()));
            tv_distance.setText(String.format("%d", offer.getTotalDistMile()));
            tvParaTransit.setText(String.format("%d", offer.getMaxWC()));
            tv_amb.setText(String.format("%d", offer.getMaxAmbulatory()));
            // The highlighted icon and white text appear only for non-zero counts; a zero keeps
            // the layout's default icon and text color.
            if (offer.getMaxAmbulatory() != 0) {
                iv_amb.setImageResource(R.drawable.ambulatory_2);
                tv_amb.setTextColor(Color.WHITE);
            }
            if (offer.getMaxWC() != 0) {
                ivParaTransit.setImageResource(R.drawable.paratransit_2);
                tvParaTransit.setTextColor(Color.WHITE);
            }
        }
    }

    private void setOnClickListeners() {
        btn_accept.setOnClickListener(this);
        btn_reject.setOnClickListener(this);
    }

    private void initializeUXVariables(View rootView) {
        tv_manifestMsg = (TextView) rootView.findViewById(R.id.MANIFEST_MESSAGE_TXT);
        tv_pickUPZone = (TextView) rootView.findViewById(R.id.MANIFEST_PICKUP_ZONE);
        tv_dropOFFZone = (TextView) rootView.findViewById(R.id.MANIFEST_DROPOFF_ZONE);
        tv_pickUPTime = (TextView) rootView.findViewById(R.id.MANIFEST_PICKUP_TIME);
        tv_pickUPDate = (TextView) rootView.findViewById(R.id.MANIFEST_PICKUP_DATE);
        tv_dropOFFTime = (TextView) rootView.findViewById(R.id.MANIFEST_DROPOFF_TIME);
        tv_dropOFFDate = (TextView) rootView.findViewById(R.id.MANIFEST_DROPOFF_DATE);
        tv_tripCount = (TextView) rootView.findViewById(R.id.MANIFEST_TRIP_COUNT);
        tv_distance = (TextView) rootView.findViewById(R.id.MANIFEST_DISTANCE);
        tvParaTransit = (TextView) rootView.findViewById(R.id.MANIFEST_PARATRANSIT_TEXT);
        tv_amb = (TextView) rootView.findViewById(R.id.MANIFEST_AMB_TEXT);
        iv_amb = (ImageView) rootView.findViewById(R.id.MANIFEST_AMB_IV);
        ivParaTransit = (ImageView) rootView.findViewById(R.id.MANIFEST_PARATRANSIT_IV);
        btn_accept = (Button) rootView.findViewById(R.id.MANIFEST_ACCEPT_BTN);
        btn_reject = (Button) rootView.findViewById(R.id.MANIFEST_REJECT_BTN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.MANIFEST_ACCEPT_BTN:
                // Both buttons post their status first and then dismiss, which leads to
                // onDestroyView and cancels the timer.
                postManifestStatus(StaticClasses.TripStatus.ACCEPTED.toString());
                getDialog().dismiss();
                break;
            case R.id.MANIFEST_REJECT_BTN:
                postManifestStatus(StaticClasses.TripStatus.REJECTED.toString());
                getDialog().dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the manifest status with the current position to the AVL service.
    * */
    private void postManifestStatus(String value) {
        Map<String, Object> map = new HashMap<>();
        // MsgTag carries the current date-time string from StaticFunctions.getDateTime.
        map.put("MsgTag", StaticFunctions.getDateTime());
        map.put("DeviceNum", StaticFunctions.getDeviceID(getActivity()));
        map.put("ManifestNo", offer.getManifestNumber());
        map.put("TripStatus", value);
        // Positions come from shared preferences and default to 0.0, sent as the text "0.0", when
        // no fix was stored.
        map.put("Latitude", AppSharedPreferences.getDouble(StaticDeclarations.GLOBAL_CONTEXT, "GPSLAT", 0.0).toString());
        map.put("Longitude", AppSharedPreferences.getDouble(StaticDeclarations.GLOBAL_CONTEXT, "GPSLONG", 0.0).toString());

        // Without a service object nothing is sent and nothing is logged.
        if (MainActivity.serviceObj != null) {
            try {
                Message msg = Message.obtain();
                msg.what = 33;
                msg.obj = map;
                MainActivity.serviceObj.getAvlMessenger().send(msg);
            } catch (Exception e) {
                // A failed send is logged as non-fatal through LocalExceptions and is not retried.
                callBackExceptionListener("[Exception in ManifestDialogFragment:postManifestStatus] \n[" +
                        e.getLocalizedMessage() + "]",false);
                e.printStackTrace();
            }
        }
    }
    /**
     * Just used for keeping the interface consistent. This Fragment does not use a callback, but it
     * would be more complicated to distinguish it from all other callback fragments. And this
     * way reduces repetition. This must be implemented because this class implements an interface
     * which requires this method.
     */
    @Override
    public void callbackResponseReceived(int apiId, JSONObject response, int responseCode) {
    }

    @Override
    public void callBackExceptionListener(String exceptionDescription, boolean isFatal) {
        // Logs through LocalExceptions with the host activity and passes isFatal through
        // unchanged.
        new LocalExceptions().LogException(getActivity(),exceptionDescription,isFatal);
    }
}
