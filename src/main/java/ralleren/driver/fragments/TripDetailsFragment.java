/*
 * Shows one trip's details to the driver and moves the trip through its statuses: accepted, in
 * route, at location, call-out, no-show request, picked up and dropped. The trip lives in a static
 * field that newInstance sets and onResume refreshes from TripListFragment's shared list.
 * setValues then renders it, and each action method either reruns setValues or updates the same
 * widgets by hand. Clicks reach onClick, which picks the next step from the current status; most
 * steps first compare the last saved GPS point with the pickup or drop point and read per-action
 * flag characters from the handshake settings before posting the new status through
 * MainActivity.postTripStatus. Server replies come back in callbackResponseReceived on the UI
 * thread, while a soft meter shared through Trip.softmeter and a static floating overlay carry
 * fare, distance and time during the ride.
 */
package ralleren.driver.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import ralleren.driver.FloatingImage;
import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.adapters.ExtrasListAdapter;
import ralleren.driver.classes.ExtrasItem;
import ralleren.driver.common.AppConstants;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticClasses.TripStatus;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.dialogs.TripReceiptAfterPaymentDialogFragment;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.models.Trip;
import ralleren.driver.services.MiniAVLService;
import ralleren.driver.utils.network.HttpVolleyRequests;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FRAGMENT SHOWN WHEN USER CLICK ON ANY TRIP ROW FROM TRIP LIST FRAGMENT
 */
public class TripDetailsFragment extends Fragment implements CallbackResponseListener, ExceptionListener, View.OnClickListener {

    /**
     * Holds the same text as the literal that onResume stores in StaticDeclarations.fragmentInView
     * and that callbackResponseReceived compares against before opening the payment-received flow.
     */
    public static final String TAG = "TRIPDETAILSFRAGMENT";

    /**
     * Static, so every instance shares one meter overlay. onResume creates it only while it is
     * null, the fare callback, the extras dialog and the trip-action button drive it, and
     * onDestroy destroys it and sets it back to null.
     */
    public static FloatingImage floatingImage;

    /**
     * Used both as the request code for the Maps navigation intents and for the RECORD_AUDIO
     * permission request. onRequestPermissionsResult tests only this value before starting the
     * driver-to-customer call, so the two uses share one code.
     */
    private static final int GOOGLE_MAP_REQ_CODE = 100;

    /**
     * Set back to false at the start of every onStart.
     */
    public boolean isTripUpdate = false;

    /**
     * Static handle to the instance made by the latest newInstance call. onResume passes it to
     * FloatingImage and performPickUpCustomer passes it to meterOnClickEvent, so those calls reach
     * the most recently created fragment.
     */
    public static TripDetailsFragment fragment;

    //TRIP DETAIL UI WIDGETS
    private TextView tvConfirmationNumber, tvServiceID, tvCustomerName, tvCustomerPhone, tvPickUpAddress, tvDropOffAddress, tvTripDateTime, tv_puRemarks, tv_doRemarks;
    private TextView tvTripDetailFare, tvTripDetailDistance, tvTripDetailOtherInfo, tvTripDetailItem_Amb_Text, tvTripDetail_Item_ParaTransit_Text,
            tvTripDetailPUUnit, tvTripDetailPUPOI, tvTripDetailDOUnit, tvTripDetailDOPOI, tvTripDetailPaymentType,
            tvTripDetailFundingSource, tvTripDetailCopayValue;
    /**
     * The two navigate widgets are image views used as buttons. tripDetail_Status shows the status
     * icon; setValues chooses it, and each action method also sets it directly.
     */
    private ImageView ivTripDetailItemAirport, ivTripDetailItemAmb, ivTripDetailItemParaTransit, btnPickUpNavigate, btnDropOffNavigate, tripDetail_Status;
    /**
     * btnStandReceipt is not wired in setOnClickListeners; setValues gives it its own listener.
     */
    private Button btnCallOut, btnNoShow, btnStandReceipt;
    /**
     * TripDetails_ViewLayout starts hidden in initializeUXVariables and is shown once setValues
     * has filled it; rlTripDetail is also the parent that receipt views get added to.
     */
    private RelativeLayout TripDetails_ViewLayout, rlTripDetail;
    /**
     * These rows are made visible at the top of every setValues call and then hidden again
     * according to the handshake settings and the trip's status.
     */
    private LinearLayout llTripDetailNoShow,layout_serviceID,layout_Copay,layout_estimates,layout_fundingSource,layout_Payment_type,
    llTripDetailCallOut;

    /**
     * Public. Its label is read by the long-click and image listeners in setValues: they open the
     * passenger dialog only while the label reads the pick-up text.
     */
    public Button btnTripActions;

    /**
     * Set by performChargeRide just before the payment view replaces this fragment. onDestroyView
     * then skips the slider refresh for that one teardown and clears the flag.
     */
    private boolean toPaymentView = false;

    /**
     * current Trip object to set values
     **/
    static Trip tripItem;
    /**
     * Created in initializeUXVariables with this fragment as both the response listener and the
     * exception listener, so its replies arrive in callbackResponseReceived. onStop cancels its
     * tagged requests.
     */
    private HttpVolleyRequests httpRequest;

    /**
     * The main activity's coordinator layout, found in initializeUXVariables. Snackbars for server
     * replies and the D2C call are anchored to it.
     */
    private CoordinatorLayout coordinatorLayout;

    /**
     * Created lazily on the first standAssignmentReceipt call and reused after that; every call
     * refills its texts and listeners.
     */
    private Dialog standAssignmentReceiptDialog;

    /**
     * Fetched again from the AVL service on each send in onStart and onStop.
     */
    private Messenger messenger;

    /**
     * @param trip for using in fragment
     * @return A new instance of fragment TripDetailsFragment.
     */
    public static TripDetailsFragment newInstance(Trip trip) {
        // Both the instance and the trip go into static fields, so a second newInstance call
        // replaces the trip that every live instance reads.
        fragment = new TripDetailsFragment();
        tripItem = trip;
        return fragment;
    }

    /**
     * Rebuilds the screen each time it becomes visible. First it wires the soft meter for this
     * trip. Then it syncs the trip with the shared list and leaves the screen when the trip is
     * missing, cancelled or a no-show. For a picked-up trip it restores the pickup point and
     * odometer and picks the class-of-service rate. Any exception in the outer block is logged
     * through callBackExceptionListener and not rethrown.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The inner try keeps a failure in the soft-meter setup from skipping the trip sync
            // that follows.
            try {
                // Meters are keyed by the service ID as a string. An empty map, or a map with no
                // entry for this ID, leaves Trip.softmeter null, and then none of the meter wiring
                // below runs.
                if(Trip.softMeterTripList.size()>0){
                    Trip.softmeter = Trip.softMeterTripList.get(String.valueOf(tripItem.getServiceID()));
                } else {
                    Trip.softmeter = null;
                }
                if (Trip.softmeter != null) {
                    // Overlay handling is skipped for finished trips: no-show, cancelled and
                    // dropped.
                    if (!tripItem.getTripRequestStatus().equals(TripStatus.NOSHOW.toString()) &&
                            !tripItem.getTripRequestStatus().equals(TripStatus.CANCELLED.toString()) &&
                            !tripItem.getTripRequestStatus().equals(TripStatus.DROPPED.toString())) {
                        // The overlay is created only when the stored auto-start preference is
                        // empty or "true" in any case, no overlay exists yet, and the handshake
                        // setting allows auto-start. It receives the static fragment, the meter,
                        // the trip and the trip's initial extra.
                        if ((StaticDeclarations.SoftmeterAutoStartup.equalsIgnoreCase("") || StaticDeclarations.SoftmeterAutoStartup.equalsIgnoreCase("true")) && floatingImage == null &&
                                StaticDeclarations.handShakeResponse.getSDGeneralSettings().isSoftmeterAutoStartup()) {
                            floatingImage = new FloatingImage(fragment, Trip.softmeter, tripItem, TripDetailsFragment.tripItem.initialExtra);
                        }
                        // A picked-up trip puts an existing overlay into its hired state on every
                        // resume.
                        if (floatingImage != null && tripItem.getTripRequestStatus().equals(TripStatus.PICKEDUP.toString())) {
                            floatingImage.hired();
                        } else if (tripItem.getTripRequestStatus().equals(TripStatus.DROPPED.toString())) {
                            floatingImage.meterOff();
                        }

                    }
                    // The callback body is posted to the UI thread through the activity stored in
                    // ACTIVITY_GLOBAL_CONTEXT, because it writes to overlay text views. onStart
                    // sets that activity.
                    Trip.softmeter.setFareUpdateCallback((key, newFare, distance, estimatedTime) -> StaticDeclarations.ACTIVITY_GLOBAL_CONTEXT.runOnUiThread(() -> {
                        try {
                            // The key check drops updates that belong to any other trip's meter;
                            // on a mismatch nothing changes.
                            if (tripItem != null && String.valueOf(tripItem.getServiceID()).equals(key)) {
                                // The shared Trip statics and this trip's actual fare hold the
                                // latest reading whether or not an overlay exists.
                                Trip.Distance = distance;
                                Trip.tripTotalTime = estimatedTime;
                                tripItem.setActualFare(newFare);

                                // A flat-fare trip shows the fixed soft-meter fare. Any other trip
                                // shows the live fare with two decimals, for example 12.5 becomes
                                // "12.50".
                                if (tripItem.chargeFlatFare) {
                                    Trip.MeterFare = Trip.flatFare_softMeter;
                                } else {
                                    Trip.MeterFare = String.format(Locale.US, "%.2f", newFare);
                                }
                                if (floatingImage != null) {
                                    // The distance unit setting picks the suffix.
                                    // "estimated_Distance" or "mile", in any case, gives miles and
                                    // anything else gives kilometres, so a distance of 3.5 shows
                                    // as "3.50Mi" or "3.50Km". Time always ends in "min".
                                    if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfDistance().equalsIgnoreCase
                                            ("estimated_Distance") ||
                                            StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfDistance().equalsIgnoreCase
                                                    ("mile")) {
                                        floatingImage.softMeterDistance.setText(String.format(Locale.US, "%.2f", distance) + "Mi");
                                        floatingImage.softMeterTime.setText(String.format(Locale.US, "%.2f", estimatedTime) + "min");
                                    } else {
                                        floatingImage.softMeterDistance.setText(String.format(Locale.US, "%.2f", distance) + "Km");
                                        floatingImage.softMeterTime.setText(String.format(Locale.US, "%.2f", estimatedTime) + "min");
                                    }
                                }
                                if (floatingImage != null) {
                                    // The overlay also receives the raw numbers, separate from the
                                    // two labels set just above.
                                    floatingImage.updateFareInfo(newFare, distance, estimatedTime);
                                }
                                // Update SharedPreferences for this trip
                                Gson gson = new Gson();
                                // The meter is serialised with Gson and written under the trip key
                                // after every update, so the preferences always hold that trip's
                                // latest meter state.
                                String json = gson.toJson(Trip.softmeter);
                                StaticDeclarations.softmeterPref.edit().putString(key, json).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When the shared approval flag is false, it is set back to true and the no-show
            // button is enabled again, so this runs once for each time the flag goes false.
            if (!StaticDeclarations.IS_NOSHOW_APPROVED) {
                StaticDeclarations.IS_NOSHOW_APPROVED = true;
                btnNoShow.setEnabled(true);
            }
            boolean isTripFound = false;
            // Replaces the held trip with the list's object that has the same service ID, so the
            // screen shows the latest server state. A null list leaves isTripFound false, and the
            // check below then closes the screen.
            if (TripListFragment.tripArrayListOriginal != null) {
                for (int i = 0; i < TripListFragment.tripArrayListOriginal.size(); i++) {
                    if (tripItem.getServiceID().equals(TripListFragment.tripArrayListOriginal.get(i).getServiceID())) {
                        isTripFound = true;
                        tripItem = TripListFragment.tripArrayListOriginal.get(i);
                        // A trip that has become a no-show closes the screen at once, before the
                        // not-found and cancelled check runs.
                        if (tripItem.getTripRequestStatus().equalsIgnoreCase(TripStatus.NOSHOW.toString())) {
                            getActivity().onBackPressed();
                            return;
                        }
                    }
                }
            }
            // isAdded guards getActivity and getString below, which need an attached fragment.
            if (isAdded()) {
                if (!isTripFound || tripItem.getTripRequestStatus().equalsIgnoreCase(TripStatus.CANCELLED.toString())) {
                    getActivity().onBackPressed();
                    return;
                }
                // Sets the activity title and records this screen as the one in view;
                // callbackResponseReceived checks that marker.
                MainActivity.mainActivity.setTitle(getString(R.string.fragment_trip_detail));
                StaticDeclarations.fragmentInView = "TRIPDETAILSFRAGMENT";

                // For a picked-up trip a stored pickup record wins: its point becomes both the
                // requested and the actual pickup, and its odometer becomes the pickup reading.
                // With no record, the last saved GPS point and odometer are used and written as
                // the record, so later resumes read the same values. The drop odometer is set to
                // 0.0 either way.
                if (tripItem.getTripRequestStatus().equalsIgnoreCase(TripStatus.PICKEDUP.toString())) {

                    // Each preference read falls back to 0.0 when the value is missing.
                    Double savedLat = AppSharedPreferences.getDouble(getContext(), "GPSLAT", 0.0);
                    Double savedLong = AppSharedPreferences.getDouble(getContext(), "GPSLONG", 0.0);
                    Double odomoterMeter = AppSharedPreferences.getDouble(getActivity(), "ODOMETERVALUE", 0.0);
                    Map<String, Double> hashMap = StaticDeclarations.dbHandler.getPUData(tripItem.getServiceID());
                    if (hashMap.containsKey("PU_LAT")) {
                        tripItem.setReqPickupLatitude(hashMap.get("PU_LAT"));
                        tripItem.setReqPickupLongitude(hashMap.get("PU_LONG"));
                        tripItem.setActualPickupLatitude(hashMap.get("PU_LAT"));
                        tripItem.setActualPickupLongitude(hashMap.get("PU_LONG"));
                        tripItem.setPUOdometer(hashMap.get("PU_ODO_METER"));
                        tripItem.setDOOdometer(0.0);
                    } else {
                        tripItem.setReqPickupLatitude(savedLat);
                        tripItem.setReqPickupLongitude(savedLong);
                        tripItem.setActualPickupLatitude(savedLat);
                        tripItem.setActualPickupLongitude(savedLong);
                        tripItem.setPUOdometer(odomoterMeter);
                        tripItem.setDOOdometer(0.0);
                        // The record also stores the current soft-meter fare next to the odometer
                        // and point.
                        StaticDeclarations.dbHandler.addPUData(tripItem.getServiceID(), odomoterMeter, savedLat, savedLong, StaticDeclarations.softMeterFare);
                    }

                    // The loop does not break, so if several rates share the class-of-service ID
                    // the last one is kept. With no match, the previous currentClassOfService
                    // stays in place.
                    for (int index=0;index<StaticDeclarations.classOfServiceRates.size();index++) {
                        if (StaticDeclarations.classOfServiceRates.get(index).getiClassofServiceID() ==
                                tripItem.getClassOfServiceID()) { // Pick the rate item matching this trip's class of service
                            StaticDeclarations.currentClassOfService = StaticDeclarations.classOfServiceRates.get(index);
                        }
                    }

                }

            }
        } catch (Exception ex) {
        	callBackExceptionListener ("[Exception in TripDetailsFragment:onResume] \n[" + ex.getLocalizedMessage() + "]", false);
        }
    }

    /**
     * Sets isTripUpdate back to false and publishes this activity as the global activity context.
     * When MainActivity has a service object, it sends the AVL service a message that carries this
     * fragment. onStop sends the matching message with the other code.
     */
    @Override
    public void onStart() {
        isTripUpdate = false;
        super.onStart();
        try{
            // The fare callback and the no-show timer post their work to this activity, so it has
            // to be set before either can fire.
            StaticDeclarations.ACTIVITY_GLOBAL_CONTEXT = getActivity();

            if (MainActivity.serviceObj != null) {
                messenger = MainActivity.getAvlService().getAvlMessenger();
                Message message = Message.obtain();
                // register this fragment as the service's current context
                message.what = 200002;
                message.obj = this;

                // Messenger.send can throw RemoteException; here it is caught with everything else
                // and logged.
                messenger.send(message);
            }
        }catch (Exception e){
        	callBackExceptionListener ("[Exception in TripDetailsFragment:onStart] \n[" + e.getLocalizedMessage() + "]", false);
        	e.printStackTrace();
        }
    }

    /**
     * Cancels this fragment's tagged HTTP requests first, then sends the AVL service the message
     * that undoes onStart's registration. Only RemoteException is caught here.
     */
    @Override
    public void onStop() {
        try {
            httpRequest.cancelRequestsOfTag();
            if (MainActivity.serviceObj != null) {
                messenger = MainActivity.getAvlService().getAvlMessenger();
                Message message = Message.obtain();
                // revert the service's current context
                message.what = 200003;
                message.obj = this;

                messenger.send(message);
            }
        } catch (RemoteException e) {
        	callBackExceptionListener ("[Exception in TripDetailsFragment:onStop] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
        super.onStop();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation and view lookup happen here; onViewCreated fills in the trip values once
        // all fields are bound.
        View v = inflater.inflate(R.layout.fragment_trip_detail, container, false);
        initializeUXVariables(v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Renders the static trip, as set by newInstance or by an earlier resume.
        setValues(tripItem);
    }

    /**
     * set onclick listeners on all buttons used in fragment
     */
    private void setOnClickListeners() {
        // setValues sets the stand-receipt, long-click and image listeners on its own; this method
        // covers only the buttons that onClick handles.
        btnPickUpNavigate.setOnClickListener(this);
        btnDropOffNavigate.setOnClickListener(this);
        btnCallOut.setOnClickListener(this);
        btnNoShow.setOnClickListener(this);
        btnTripActions.setOnClickListener(this);
    }


    /**
     * initialize all UI variables to work
     *
     * @param view to initialize
     */
    private void initializeUXVariables(View view) {
        RelativeLayout tripDetailFragViewLayout = view.findViewById(R.id.fragment_trip_detail_rLayout);
        tvConfirmationNumber = view.findViewById(R.id.TripDetails_ConfirmationNoValue);
        tvServiceID = view.findViewById(R.id.TripDetails_ServiceIDValue);
        tvCustomerName = view.findViewById(R.id.TripDetails_CustomerName);
        tvCustomerPhone = view.findViewById(R.id.TripDetails_CustomerPhone);
        tv_puRemarks = view.findViewById(R.id.pu_remarks);
        tv_doRemarks = view.findViewById(R.id.do_remarks);
        tvPickUpAddress = view.findViewById(R.id.TripDetails_PickUpAddress);
        tvDropOffAddress = view.findViewById(R.id.TripDetails_DropOffAddress);
        tvTripDetailPaymentType =  view.findViewById(R.id.TripDetails_PaymentType);
        tvTripDetailFundingSource =  view.findViewById(R.id.TripDetails_fundingSource);
        tvTripDetailCopayValue =  view.findViewById(R.id.TripDetail_CopayValue);
        tvTripDateTime = view.findViewById(R.id.TripDetails_PU_time);
        tvTripDetailFare = view.findViewById(R.id.tripdetail_fare);
        tvTripDetailDistance = view.findViewById(R.id.tripdetail_distance);
        tvTripDetailOtherInfo = view.findViewById(R.id.TripDetail_otherInfo);
        tvTripDetailPUPOI = view.findViewById(R.id.tripdetail_pu_poi);
        tvTripDetailPUUnit = view.findViewById(R.id.tripdetail_pu_unit);
        tvTripDetailDOUnit = view.findViewById(R.id.tripdetail_do_unit);
        tvTripDetailDOPOI = view.findViewById(R.id.tripdetail_do_poi);
        tvTripDetail_Item_ParaTransit_Text = view.findViewById(R.id.TRIPDETAIL_ITEM_PARATRANSIT_TEXT);
        tvTripDetailItem_Amb_Text = view.findViewById(R.id.TRIPDETAIL_ITEM_AMB_TEXT);
        ivTripDetailItemAirport = view.findViewById(R.id.TRIPDETAIL_ITEM_AIRPORT_IV);
        ivTripDetailItemAmb = view.findViewById(R.id.TRIPDETAIL_ITEM_AMB_IV);
        ivTripDetailItemParaTransit = view.findViewById(R.id.TRIPDETAIL_ITEM_PARATRANSIT_IV);
        llTripDetailNoShow = view.findViewById(R.id.tripdetail_ll_nosohw);
        llTripDetailCallOut = view.findViewById(R.id.tripdetail_ll_callout);
        layout_serviceID = view.findViewById(R.id.layout_serviceID);
        layout_Copay = view.findViewById(R.id.layout_Copay);
        layout_estimates = view.findViewById(R.id.layout_estimates);
        layout_fundingSource = view.findViewById(R.id.layout_fundingSource);
        layout_Payment_type = view.findViewById(R.id.layout_Payment_type);
        rlTripDetail = view.findViewById(R.id.tripdetail_layout);
        btnPickUpNavigate = view.findViewById(R.id.TripDetails_PickUpNavigate_Button);
        btnDropOffNavigate = view.findViewById(R.id.TripDetails_DropOffNavigate_Button);
        tripDetail_Status = view.findViewById(R.id.TripDetails_status);
        btnCallOut = view.findViewById(R.id.TripDetails_CallOut_Button);
        btnNoShow = view.findViewById(R.id.TripDetails_NoShow_Button);
        btnStandReceipt  = view.findViewById(R.id.TripDetails_Stand_Receipt_Button);
        btnTripActions = view.findViewById(R.id.TRIP_DETAILS_TRIP_ACTION_BUTTON);

        // httpRequest is created here, so onStop and every method that posts depend on
        // onCreateView having run.
        httpRequest = new HttpVolleyRequests(getActivity(), this, this);

        // Looked up in the activity's layout, not in this fragment's view.
        coordinatorLayout = getActivity().findViewById(R.id.MAIN_VIEW_COORDINATOR_LAYOUT);
        TripDetails_ViewLayout = view.findViewById(R.id.TripDetails_ViewLayout);
        // The detail block stays hidden until setValues fills it.
        TripDetails_ViewLayout.setVisibility(View.GONE);
        tvServiceID.setVisibility(View.VISIBLE);
        // Secondary app mode uses a flat colour; otherwise the list-item drawable is the
        // background.
        if (StaticDeclarations.isSecondaryAppMode) {
            tripDetailFragViewLayout.setBackgroundColor(getResources().getColor(R.color.secondary_app_transparent_color));
        } else {
            tripDetailFragViewLayout.setBackgroundResource(R.drawable.list_item_background);
        }
    }

    /**
     * set server response values to different UI elements
     *
     * @param tripItem object reference to set values with.
     */
    public void setValues(Trip tripItem) {

        // A null trip leaves the screen unchanged. Otherwise every widget is first made visible
        // and then hidden or relabelled by the settings and the status. This lets repeat calls,
        // after a passenger edit, a server reply or a payment, start from the same baseline.
        if (tripItem != null) {
            // Writes the static field, so the trip passed in becomes the one that every other
            // method works on.
            this.tripItem = tripItem;

            llTripDetailNoShow.setVisibility(View.VISIBLE);

            tvTripDetailPUPOI.setVisibility(View.VISIBLE);
            tvConfirmationNumber.setVisibility(View.VISIBLE);
            tvServiceID.setVisibility(View.VISIBLE);
            tvCustomerName.setVisibility(View.VISIBLE);
            tvCustomerPhone.setVisibility(View.VISIBLE);
            tvPickUpAddress.setVisibility(View.VISIBLE);
            tv_puRemarks.setVisibility(View.VISIBLE);
            tv_doRemarks.setVisibility(View.VISIBLE);
            tvDropOffAddress.setVisibility(View.VISIBLE);
            tvTripDateTime.setVisibility(View.VISIBLE);
            tvTripDetailPaymentType.setVisibility(View.VISIBLE);
            tvTripDetailCopayValue.setVisibility(View.VISIBLE);
            tvTripDetailFare.setVisibility(View.VISIBLE);
            tvTripDetailDistance.setVisibility(View.VISIBLE);
            tvTripDetailOtherInfo.setVisibility(View.VISIBLE);
            tvTripDetailPUPOI.setVisibility(View.VISIBLE);
            tvTripDetailPUUnit.setVisibility(View.VISIBLE);
            tvTripDetailDOUnit.setVisibility(View.VISIBLE);
            tvTripDetailDOPOI.setVisibility(View.VISIBLE);
            tvTripDetail_Item_ParaTransit_Text.setVisibility(View.VISIBLE);
            tvTripDetailItem_Amb_Text.setVisibility(View.VISIBLE);
            ivTripDetailItemAirport.setVisibility(View.VISIBLE);
            ivTripDetailItemAmb.setVisibility(View.VISIBLE);
            ivTripDetailItemParaTransit.setVisibility(View.VISIBLE);
            btnPickUpNavigate.setVisibility(View.VISIBLE);
            btnDropOffNavigate.setVisibility(View.VISIBLE);
            tripDetail_Status.setVisibility(View.VISIBLE);
            btnCallOut.setVisibility(View.VISIBLE);
            btnNoShow.setVisibility(View.VISIBLE);
            btnTripActions.setVisibility(View.VISIBLE);
            TripDetails_ViewLayout.setVisibility(View.VISIBLE);

            llTripDetailNoShow.setVisibility(View.VISIBLE);
            llTripDetailCallOut.setVisibility(View.VISIBLE);
            layout_serviceID.setVisibility(View.VISIBLE);
            layout_estimates.setVisibility(View.VISIBLE);
            layout_Copay.setVisibility(View.VISIBLE);
            layout_fundingSource.setVisibility(View.VISIBLE);
            layout_Payment_type.setVisibility(View.VISIBLE);
            rlTripDetail.setVisibility(View.VISIBLE);

            // The stand-receipt button is offered only when the configured server address contains
            // "atsleo" and the trip is in route or at location. An HLOT pickup zone shows the
            // offer dialog instead. For other zones the receipt dialog opens at once when the
            // detail-receipt setting is on. In every other case the button is hidden.
            if ((AppConstants.SDHS_IP.contains("atsleo")
                    || "fleet".equals("ats"))
                    && (tripItem.getTripRequestStatus().equalsIgnoreCase(TripStatus.IRTPU.toString()) ||
                            tripItem.getTripRequestStatus().equalsIgnoreCase(TripStatus.ATLOCATION.toString()))) {
                if (tripItem.getPZONE().equalsIgnoreCase("HLOT")) {
                    showHlotAlertDialog();
                } else {
                    if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().isSDShowDetailStandReceipt()) {
                        btnStandReceipt.setVisibility(View.VISIBLE);
                        standAssignmentReceipt(this.tripItem);
                    }
                }
            } else {
                btnStandReceipt.setVisibility(View.GONE);
            }
            // Empty POI names hide their labels. Both getters must return non-null, because
            // equalsIgnoreCase is called on the result.
            if (tripItem.getPickupPOIName().equalsIgnoreCase("")) {
                tvTripDetailPUPOI.setVisibility(View.GONE);
            }
            if (tripItem.getDropPOIName().equalsIgnoreCase("")) {
                tvTripDetailDOPOI.setVisibility(View.GONE);
            }
            // Each handshake setting below hides its row; every row was made visible above.
            if(!StaticDeclarations.handShakeResponse.getSDGeneralSettings().isSDShowPUDateTimeOnTripDetail()){
                tvTripDateTime.setVisibility(View.GONE);
            }
            if(!StaticDeclarations.handShakeResponse.getSDGeneralSettings().isSDShowServiceID()){
                layout_serviceID.setVisibility(View.GONE);
            }
            // The estimated-cost row shows only when the trip's funding source appears in the
            // configured list, tested with contains.
            if(!StaticDeclarations.handShakeResponse.getSDGeneralSettings().getShowEstdCostOnSDByFundingSource().contains
                    (tripItem.getFundingSource())){
                layout_estimates.setVisibility(View.GONE);
            }
            // The copay row depends on the trip's own flag, not on a handshake setting.
            if(!tripItem.bCopayAllowed()){
                layout_Copay.setVisibility(View.GONE);
            }
            if(!StaticDeclarations.handShakeResponse.getSDGeneralSettings().isShowSDFundingSourceOnTripDetail()){
                layout_fundingSource.setVisibility(View.GONE);
            }
            if(!StaticDeclarations.handShakeResponse.getSDGeneralSettings().isShowSDPaymentTypeOnTripDetail()){
                layout_Payment_type.setVisibility(View.GONE);
            }
            // One setting hides both apartment labels together.
            if(!StaticDeclarations.handShakeResponse.getSDGeneralSettings().isShowSDApartmentOnTripDetail()){
                tvTripDetailPUUnit.setVisibility(View.GONE);
                tvTripDetailDOUnit.setVisibility(View.GONE);
            }
            // A drop-off address made only of spaces counts as empty, and the "Will tell driver"
            // hint is shown instead.
            if(tripItem.getDOLocation().trim().isEmpty()){
                tvDropOffAddress.setText("");
                tvDropOffAddress.setHint("Will tell driver");
            }else{
                tvDropOffAddress.setText(tripItem.getDOLocation());
            }
            tvConfirmationNumber.setText(tripItem.getConfirmationNo());
            tvServiceID.setText(tripItem.getServiceID().toString());
            tvCustomerName.setText(tripItem.getPUPerson());
            tvCustomerPhone.setText(tripItem.getCallBackPhone());
            tv_puRemarks.setText(tripItem.getPickRemarks());
            tv_doRemarks.setText(tripItem.getDropRemarks());
            tvPickUpAddress.setText(tripItem.getPULocation());
            tvTripDetailFundingSource.setText(String.valueOf(tripItem.getFundingSource()));
            tvTripDetailCopayValue.setText(String.valueOf(tripItem.getCopay()));
            // The "Unit#" prefix is added even when the apartment number is empty; only the
            // apartment setting hides these labels.
            tvTripDetailPUUnit.setText("Unit#" + tripItem.getPickupApartmentNo());
            tvTripDetailDOUnit.setText("Unit#" + tripItem.getDropoffApartmentNo());
            tvTripDetailPUPOI.setText(tripItem.getPickupPOIName());
            tvTripDetailDOPOI.setText(tripItem.getDropPOIName());
            tvTripDetailPaymentType.setText(tripItem.getPaymentMethod());

            //LISTENER TO SHOW THE PASSENGER INFORMATION DIALOG
            btnTripActions.setOnLongClickListener(view -> {
                if (btnTripActions.getText().toString()
                        .equalsIgnoreCase(getString(R.string.button_trip_pick_up))) {
                    showPassengerInfoDialog();
                }
                return true;
            });

            //PRINT STAND RECEIPT ON CLICK
            btnStandReceipt.setOnClickListener(view -> {
                // Reads the static trip when the click happens. A zone of HLOT, in any case, never
                // produces a stand receipt.
                if (!TripDetailsFragment.tripItem.getPZONE().equalsIgnoreCase("HLOT")) {
                    standAssignmentReceipt(TripDetailsFragment.tripItem);
                }
            });

            //LISTENER TO SHOW THE PASSENGER INFORMATION DIALOG
            ivTripDetailItemAmb.setOnClickListener(view -> {
                if (btnTripActions.getText().toString()
                        .equalsIgnoreCase(getString(R.string.button_trip_pick_up))) {
                    showPassengerInfoDialog();
                }
            });

            //LISTENER TO SHOW THE PASSENGER INFORMATION DIALOG
            ivTripDetailItemParaTransit.setOnClickListener(view -> {
                if (btnTripActions.getText().toString()
                        .equalsIgnoreCase(getString(R.string.button_trip_pick_up))) {
                    showPassengerInfoDialog();
                }
            });

            //SET AMB AND WHEEL CHAIR VALUES AND PICTURES
            if(tripItem.getNoOfPassengers() !=0) {
                ivTripDetailItemAmb.setImageResource(R.drawable.ambulatory_2);
                tvTripDetailItem_Amb_Text.setText(String.format("%d", tripItem.getNoOfPassengers()));
            }
            if(tripItem.getNoOfWheelChairs() !=0) {
                ivTripDetailItemParaTransit.setImageResource(R.drawable.paratransit_2);
                tvTripDetail_Item_ParaTransit_Text.setText(String.format("%d", tripItem.getNoOfWheelChairs()));
            }
            // The airport icon appears when either address contains "airport" in any case, for
            // example "Intl Airport Rd".
            if(tripItem.getPULocation().toLowerCase().contains("airport") || tripItem.getDOLocation().toLowerCase().contains("airport")) {
                ivTripDetailItemAirport.setImageResource(R.drawable.airport_2b);
            }
            tvTripDetailFare.setText(StaticFunctions.formatCurrency(tripItem.getEstimatedCost()));
            String unit = StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfDistance();
            // The unit text is appended exactly as configured, so "5.2" and "mile" give "5.2mile".
            tvTripDetailDistance.setText(tripItem.getEstimatedDistance() + unit);
            tvTripDetailOtherInfo.setText(tripItem.getOtherDetail());
            // The pickup time uses the shared timeFormat; standAssignmentReceipt uses the same
            // format for its time line.
            Date date = tripItem.getPUDateTime();

            String time = StaticDeclarations.timeFormat.format(date);
            tvTripDateTime.setText(time);

            // valueOf needs the status string to match an enum constant name exactly, case
            // included. Any other value throws IllegalArgumentException, and setValues has no
            // catch for it.
            StaticClasses.TripStatus enum_TripStatus = StaticClasses.TripStatus.valueOf(tripItem.getTripRequestStatus());
            // Each case sets the status icon, the action-button label that the passenger-dialog
            // listeners compare against, and which call-out and no-show controls show. Statuses
            // with no case keep the baseline set above.
            switch (enum_TripStatus) {
                case ACCEPTED:
                    tripDetail_Status.setImageResource(R.drawable.status_waiting);
                    btnTripActions.setText(R.string.button_trip_irtpu);
                    btnCallOut.setText(getResources().getString(R.string.trip_detail_button_d2c));
                    llTripDetailNoShow.setVisibility(View.GONE);
                    break;
                case IRTPU:

                    btnCallOut.setText(getResources().getString(R.string.trip_detail_button_d2c));
                    tripDetail_Status.setImageResource(R.drawable.status_irtpu);
                    btnTripActions.setText(R.string.button_trip_at_location);
                    llTripDetailNoShow.setVisibility(View.GONE);
                    break;
                case CALLOUT:
                    btnCallOut.setText(getResources().getString(R.string.trip_detail_button_d2c));
                    llTripDetailNoShow.setVisibility(View.VISIBLE);
                    tripDetail_Status.setImageResource(R.drawable.status_call_out);
                    btnTripActions.setText(R.string.button_trip_pick_up);
                    break;
                case NOSHOWREQ:
                    btnCallOut.setText(getResources().getString(R.string.trip_detail_button_d2c));
                    llTripDetailNoShow.setVisibility(View.VISIBLE);
                    // A pending no-show request keeps its row visible but disables the button;
                    // performNoShowReq's timer or a server reply enables it again.
                    btnNoShow.setEnabled(false);
                    tripDetail_Status.setImageResource(R.drawable.status_no_show_req);
                    btnTripActions.setText(R.string.button_trip_pick_up);
                    break;
                case PICKEDUP:
                    llTripDetailCallOut.setVisibility(View.GONE);
                    llTripDetailNoShow.setVisibility(View.GONE);
                    tripDetail_Status.setImageResource(R.drawable.status_pickedup);
                    btnTripActions.setText(R.string.button_trip_complete_trip);
                    // For node type "pu", in any case, the action button shows the picked-up label
                    // and is disabled.
                    if (tripItem.getNodeType().equalsIgnoreCase("pu")) {
                        btnTripActions.setText(R.string.button_trip_picked_up);
                        btnTripActions.setEnabled(false);
                    }
                    break;
                case ATLOCATION:
                    btnCallOut.setText(getResources().getString(R.string.trip_detail_button_callout));
                    tripDetail_Status.setImageResource(R.drawable.status_at_location);
                    btnTripActions.setText(R.string.button_trip_pick_up);

                    break;
                // A dropped trip disables everything except the action button, which is relabelled
                // to print the receipt.
                case DROPPED:
                    llTripDetailCallOut.setVisibility(View.GONE);
                    llTripDetailNoShow.setVisibility(View.GONE);
                    btnPickUpNavigate.setEnabled(false);
                    btnTripActions.setEnabled(true);
                    btnCallOut.setEnabled(false);
                    btnDropOffNavigate.setEnabled(false);
                    btnNoShow.setEnabled(false);
                    tripDetail_Status.setImageResource(R.drawable.status_done);
                    btnTripActions.setText(R.string.button_trip_print_receipt);
                    break;
                case NOSHOW:
                    btnCallOut.setText(getResources().getString(R.string.trip_detail_button_d2c));
                    btnNoShow.setEnabled(false);
                    tripDetail_Status.setImageResource(R.drawable.status_no_show_approve);
                    btnTripActions.setText(R.string.button_trip_pick_up);

                    break;
                // A cancelled trip pops the back stack right after labelling, as onResume also
                // does.
                case CANCELLED:
                    btnCallOut.setText(getResources().getString(R.string.trip_detail_button_noshow));
                    btnNoShow.setEnabled(false);
                    btnCallOut.setEnabled(false);
                    tripDetail_Status.setImageResource(R.drawable.status_cancel);
                    btnTripActions.setText(R.string.button_trip_pick_up);
                    getActivity().onBackPressed();
                    break;
            }
            TripDetails_ViewLayout.setVisibility(View.VISIBLE);
            setOnClickListeners();
            // Node type "do" is checked after the switch and overrides it: every action is
            // disabled, except that a picked-up trip gets back the action button as complete-trip
            // plus drop-off navigation, and a dropped trip gets back only the action button.
            if (tripItem.getNodeType().equalsIgnoreCase("do")) {
                llTripDetailCallOut.setVisibility(View.GONE);
                llTripDetailNoShow.setVisibility(View.GONE);
                btnPickUpNavigate.setEnabled(false);
                btnTripActions.setEnabled(false);
                btnDropOffNavigate.setEnabled(false);

                if (tripItem.getTripRequestStatus().equals(TripStatus.PICKEDUP.toString())) {
                    btnTripActions.setEnabled(true);
                    btnDropOffNavigate.setEnabled(true);
                    btnTripActions.setText(R.string.button_trip_complete_trip);
                } else if (tripItem.getTripRequestStatus().equals(TripStatus.DROPPED.toString())) {
                    btnTripActions.setEnabled(true);
                }
            }
        }
    }

    /**
     * Shows the HLOT offer with the trip's other-detail text. The title depends on whether
     * ZoneFragment.AvlZone equals "PLOT" in any case. The message view is centred after show(),
     * because the alert's message view can only be found once the dialog is built.
     */
    private void showHlotAlertDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setIcon(R.drawable.alert);

        if(ZoneFragment.AvlZone.equalsIgnoreCase("PLOT")){
            dialog.setTitle("Pink Stand to H.Lot Offer");
        }else{
            dialog.setTitle("Green Zone to H.Lot Offer");
        }

        dialog.setMessage(tripItem.getOtherDetail()).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = dialog.show();
        TextView messageText = alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    /**
     * show dialog when user long click on dialog to see passengerCount and wheelChair count
     */
    public void showPassengerInfoDialog () {
        // Edits the passenger and wheelchair counts in a dialog. The counts live only in the two
        // text views until OK writes them to the trip and reruns setValues; Cancel discards them.
        // The buttons cap both counts at 9, stop passengers from going below 1 by decrement and
        // wheelchairs below 0, and push the other count along so wheelchairs do not pass
        // passengers.
        try {
            // Built on GLOBAL_CONTEXT, not on this fragment's activity.
            Dialog dialog = new Dialog(StaticDeclarations.GLOBAL_CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_passenger_count);
            LinearLayout layout = dialog.findViewById(R.id.passenger_info_dialog_layout);
            // Secondary app mode uses the theme colour; otherwise the settings drawable is the
            // background.
            if (StaticDeclarations.isSecondaryAppMode) {
                layout.setBackgroundColor(getResources().getColor(R.color.secondary_app_theme_color));
            } else {
                layout.setBackgroundResource(R.drawable.settings_layout);
            }
            TextView tvPassengerCount = dialog.findViewById(R.id.tv_passnger_count);
            TextView tv_wheel_chair_count = dialog.findViewById(R.id.tv_wheel_chair_count);
            // With no trip, both text views keep their layout text and the parses below depend on
            // it.
            if (tripItem != null) {
                tvPassengerCount.setText(String.valueOf(tripItem.getNoOfPassengers()));
                tv_wheel_chair_count.setText(tripItem.getNoOfWheelChairs().toString());
            }

            Button btnAddPassenger = dialog.findViewById(R.id.btn_add_passenger);
            Button btnRemovePassenger = dialog.findViewById(R.id.btn_remove_passenger);
            Button btnAddWheelChair = dialog.findViewById(R.id.btn_add_wheel_chair);
            Button btnRemoveWheelChair = dialog.findViewById(R.id.btn_remove_wheel_chair);

            Button passengerInfoBtnOk = dialog.findViewById(R.id.passengerInfoBtnOk);
            Button passengerInfobtnBtnCancel = dialog.findViewById(R.id.passengerInfobtnBtnCancel);
            dialog.show();

            btnAddPassenger.setOnClickListener(view -> {
                // Each tap adds one up to 9, so 8 becomes 9 and a further tap does nothing.
                if (Integer.parseInt(tvPassengerCount.getText().toString()) < 9) {
                    tvPassengerCount.setText(String.format(Locale.US, "%d"
                            , Integer.parseInt(tvPassengerCount.getText().toString()) + 1));
                }
            });

            btnRemovePassenger.setOnClickListener(view -> {
                // When passengers equal wheelchairs, a wheelchair is removed first so wheelchairs
                // cannot end above passengers. The passenger count then drops only while above 1,
                // so 1 and 1 becomes 1 passenger and 0 wheelchairs.
                if (Integer.parseInt(tvPassengerCount.getText().toString()) ==
                        Integer.parseInt(tv_wheel_chair_count.getText().toString()) &&
                        Integer.parseInt(tvPassengerCount.getText().toString()) > 0) {
                    tv_wheel_chair_count.setText(String.format(Locale.US, "%d"
                            , Integer.parseInt(tv_wheel_chair_count.getText().toString()) - 1));
                }
                if (Integer.parseInt(tvPassengerCount.getText().toString()) > 1) {
                    tvPassengerCount.setText(String.format(Locale.US, "%d"
                            , Integer.parseInt(tvPassengerCount.getText().toString()) - 1));
                }
            });

            btnAddWheelChair.setOnClickListener(view -> {
                // Adding a wheelchair while the counts are equal adds a passenger too, so 2 and 2
                // becomes 3 and 3. Wheelchairs are capped at 9.
                if (Integer.parseInt(tv_wheel_chair_count.getText().toString()) < 9) {
                    if (Integer.parseInt(tvPassengerCount.getText().toString()) ==
                            Integer.parseInt(tv_wheel_chair_count.getText().toString())) {
                        tvPassengerCount.setText(String.format(Locale.US, "%d"
                                , Integer.parseInt(tvPassengerCount.getText().toString()) + 1));
                    }
                    tv_wheel_chair_count.setText(String.format(Locale.US, "%d"
                            , Integer.parseInt(tv_wheel_chair_count.getText().toString()) + 1));
                }
            });

            btnRemoveWheelChair.setOnClickListener(view -> {
                // Removing a wheelchair never changes the passenger count and stops at 0.
                if (Integer.parseInt(tv_wheel_chair_count.getText().toString()) > 0) {
                    tv_wheel_chair_count.setText(String.format(Locale.US, "%d"
                            , Integer.parseInt(tv_wheel_chair_count.getText().toString()) - 1));
                }
            });

            // Writes both counts to the trip and re-renders through setValues; nothing is posted
            // to the server here.
            passengerInfoBtnOk.setOnClickListener(view -> {
                try {
                    dialog.dismiss();
                    if (tripItem != null) {
                        tripItem.setNoOfPassengers(Integer.parseInt(tvPassengerCount.getText().toString()));
                        tripItem.setNoOfWheelChairs(Integer.parseInt(tv_wheel_chair_count.getText().toString()));
                        setValues(tripItem);
                    }
                } catch (Exception ex) {
                	ex.printStackTrace();
                }
            });

            passengerInfobtnBtnCancel.setOnClickListener(view -> {
                dialog.dismiss();
            });
        } catch (Exception e) {
        	callBackExceptionListener ("[Exception in TripDetailsFragment:showPassengerInfoDialog] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
    }

    /**
     * Fills in and shows the stand receipt for the given trip: pickup date and time, zone,
     * vehicle, company, estimated cost, receipt text, and a CODE_128 barcode of vehicle, zone and
     * receipt joined by hyphens, such as "V12-PLOT-R77". setValues and the receipt button both
     * call it.
     */
    private void standAssignmentReceipt(Trip trip) {
        if(standAssignmentReceiptDialog == null) {
            standAssignmentReceiptDialog = new Dialog(getActivity());
            standAssignmentReceiptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            standAssignmentReceiptDialog.setContentView(R.layout.dialog_stand_assignment_receipt);
            standAssignmentReceiptDialog.setCancelable(true);
        }
        // Always true after the block above. Because the dialog is reused, every call looks up its
        // views and sets their texts and the close listener again.
        if (standAssignmentReceiptDialog != null) {
            TextView tvDate = standAssignmentReceiptDialog.findViewById(R.id.tvDate);
            TextView tvTime = standAssignmentReceiptDialog.findViewById(R.id.tvTime);
            TextView tvStandName = standAssignmentReceiptDialog.findViewById(R.id.tv_stand_name_Value);
            TextView tvVehicle = standAssignmentReceiptDialog.findViewById(R.id.tv_vehicle_value);
            TextView tvCompany = standAssignmentReceiptDialog.findViewById(R.id.tv_company_value);
            TextView tvPayment = standAssignmentReceiptDialog.findViewById(R.id.tv_payment_value);
            TextView tvReceipt = standAssignmentReceiptDialog.findViewById(R.id.tv_receipt_value);
            TextView tvSerialNo = standAssignmentReceiptDialog.findViewById(R.id.tv_serial_no_value);
            TextView tvBarCodeNumber = standAssignmentReceiptDialog.findViewById(R.id.tvBarCodeNumber);
            ImageView imgClose = standAssignmentReceiptDialog.findViewById(R.id.img_close);
            ImageView imgBarCode = standAssignmentReceiptDialog.findViewById(R.id.imgBarCode);

            TextView tvTripSimpleMsg = standAssignmentReceiptDialog.findViewById(R.id.tvTripSimpleMsg);

            LinearLayout llTripDetailReceipt = standAssignmentReceiptDialog.findViewById(R.id.llTripDetailReceipt);

            // With the detail-receipt setting on, the simple message is hidden and the detail
            // block shown. With it off, only the detail block is hidden, and the simple message
            // keeps its layout visibility.
            if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().isSDShowDetailStandReceipt()) {
                tvTripSimpleMsg.setVisibility(View.GONE);
                llTripDetailReceipt.setVisibility(View.VISIBLE);
            } else {
                llTripDetailReceipt.setVisibility(View.GONE);
            }

            // Date and time come from the pickup time, using the stand-assignment date format and
            // the shared time format.
            Date date = trip.getPUDateTime();
            String dateOnly = StaticDeclarations.dateFormatForStandAssignment.format(date);
            String timeOnly = StaticDeclarations.timeFormat.format(date);
            tvDate.setText(dateOnly);
            tvTime.setText(timeOnly);

            tvStandName.setText(trip.getPZONE());
            tvVehicle.setText(StaticDeclarations.driver.getVehicleNumber());
            tvCompany.setText(StaticDeclarations.handShakeResponse.getCOMPANYNAME());
            tvPayment.setText(StaticFunctions.formatCurrency(trip.getEstimatedCost()));
            tvReceipt.setText(trip.getOtherDetail());

            // Built from the vehicle number, the zone and the receipt text set just above, so it
            // has to come after tvReceipt.setText.
            tvBarCodeNumber.setText(StaticDeclarations.driver.getVehicleNumber() + "-"
                    + trip.getPZONE() + "-" + tvReceipt.getText().toString());
            tvSerialNo.setText("00000000");
            // The barcode encodes the same text that tvBarCodeNumber shows.
            drawBarCodeBitMap(imgBarCode, tvBarCodeNumber.getText().toString());
            imgClose.setOnClickListener(view12 -> {
                standAssignmentReceiptDialog.dismiss(); //Close the dialog pop up.
            });

            standAssignmentReceiptDialog.show();
            // The receipt is shown first and then closed again if any advanced-message dialog held
            // by MainActivity is on screen. The cast requires the host activity to be
            // MainActivity.
            for (Dialog dialog : ((MainActivity) getActivity()).listOfAdvancedMessages) {
                if (dialog.isShowing()){
                    standAssignmentReceiptDialog.dismiss();
                    break;
                }
            }
        }
    }

    /**
     * draw BitMap on any image view by encoding text
     * @param imgBarCode image view where bitmap is drawn
     * @param text text encoded into the bar code
     */
    private void drawBarCodeBitMap(ImageView imgBarCode, String text) {
        try {
            // Fixed 800 by 150 pixel bitmap. An encoding failure is printed and leaves the image
            // view as it was.
            int width = 800;
            int height = 150;
            imgBarCode.setImageBitmap(StaticFunctions.encodeAsBitmap(text, BarcodeFormat.CODE_128, width, height));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles each server reply on the UI thread according to its API token; status is the outcome
     * code the HTTP layer passes in. A JSONException in any branch is logged through
     * callBackExceptionListener.
     */
    @Override
    public void callbackResponseReceived(int msgToken, final JSONObject response, int status) {
        getActivity().runOnUiThread(() -> {
            try {
                if (msgToken == StaticClasses.APIs.SEND_TRIP_EMAIL_TO_CUSTOMER) {
                    try{
                        // Reads the email and phone number from the payment view's static
                        // instance, and each one that is not empty gets its own toast. Any failure
                        // here, including a missing instance, is printed and ignored.
                        if(!TripPaymentViewFragment.paymentViewFragment.email.isEmpty()){
                            StaticFunctions.showToast(getActivity(), getResources().getString(R.string.Email_Sent),Toast.LENGTH_LONG);
                        }
                        if(!TripPaymentViewFragment.paymentViewFragment.cellNumber.isEmpty()){
                            StaticFunctions.showToast(getActivity(), getResources().getString(R.string.msg_Sent),Toast.LENGTH_LONG);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (msgToken == StaticClasses.APIs.CALLOUT_REQUEST) {
                    try{
                        // runOnUiThread runs the action at once when already on the UI thread, as
                        // it is here.
                        getActivity().runOnUiThread(() -> {
                            AlertDialog.Builder alertDialog = new
                                    AlertDialog.Builder(getActivity());
                            try {
                                // If responseMessage is missing, the JSONException stops the chain
                                // after the icon and title, and the alert is shown without a
                                // message or button.
                                alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("CallOut Response")
                                        .setMessage(response.getString("responseMessage"))
                                        .setPositiveButton(getResources().getString(R.string.ok),
                                                (dialog, which) -> {

                                                });
                            } catch (JSONException e) {
                            	e.printStackTrace();
                            }
                            alertDialog.create().show();
                        });
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                } else if (msgToken == StaticClasses.APIs.POST_UPDATE_TRIP_STATUS) {
                    // Status 2 carries a no-show decision for a service ID. Other positive
                    // statuses need no change to the screen. Status 0 or below shows the server's
                    // responseMessage in a snackbar.
                    if (status > 0) {
                        if (status == 2) {
                            String serviceID = response.getString("ServiceID");
                            boolean isNoShowRequestApproved = response.getBoolean("IsApproved");
                            // Replies for any other trip are ignored. Approval marks the trip a
                            // no-show, disables its actions and finishes the shared meter.
                            // Rejection puts it back to call-out, enables the buttons and
                            // re-renders.
                            if (tripItem.getServiceID().toString().equalsIgnoreCase(serviceID)) {
                                if (isNoShowRequestApproved) {
                                    tripItem.setTripRequestStatus(TripStatus.NOSHOW.toString());
                                    tripDetail_Status.setImageResource(R.drawable.status_no_show_approve);
                                    btnTripActions.setEnabled(false);
                                    btnCallOut.setEnabled(false);
                                    btnNoShow.setEnabled(false);
                                    if (Trip.softmeter != null) {
                                        Trip.softmeter.finish();
                                    }
                                } else {
                                    tripItem.setTripRequestStatus(TripStatus.CALLOUT.toString());
                                    tripDetail_Status.setImageResource(R.drawable.status_call_out);
                                    btnTripActions.setEnabled(true);
                                    btnCallOut.setEnabled(true);
                                    btnNoShow.setEnabled(true);
                                    setValues(tripItem);
                                }

                                // The alert adds the trip's confirmation number to the server
                                // message.
                                AlertDialog.Builder alertDialog = new
                                        AlertDialog.Builder(getActivity());
                                alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle("NoShow Alert")
                                        .setMessage(response.getString("Message") + "\nfor trip "
                                                + tripItem.getConfirmationNo())
                                        .setPositiveButton(getResources().getString(R.string.ok),
                                                (dialog, which) -> {
                                                    dialog.dismiss();
                                                    // After an approval, the screen closes only once the
                                                    // driver acknowledges the alert, which cannot be
                                                    // cancelled.
                                                    if (isNoShowRequestApproved) {
                                                        getActivity().onBackPressed();
                                                    }
                                                }).setCancelable(false);
                                alertDialog.create().show();
                            }
                        } else if (response.getString("TripStatus").contains(TripStatus.PICKEDUP.toString())) {
                            // no action needed for this status
                        } else if (response.getString("TripStatus").contains(TripStatus.DROPPED.toString())) {
                            // no action needed for this status
                        } else if (response.getString("TripStatus").contains(TripStatus.ATLOCATION.toString())) {
                            // no action needed for this status
                        } else if (response.getString("TripStatus").contains(TripStatus.IRTPU.toString())) {
                            // no action needed for this status
                        }
                    } else {
                        StaticFunctions.createSnackBar(coordinatorLayout, response.getString("responseMessage"),
                                "DISMISS", Snackbar.LENGTH_SHORT, true);
                    }
                } else if (msgToken == StaticClasses.APIs.GET_TRIP_DETAIL) {
                    // The reply is parsed against the shared list. The screen re-renders when the
                    // service IDs match, or when the held trip is already dropped even if the IDs
                    // differ.
                    Trip mTrip = Trip.fromJson(response, null, TripListFragment.tripArrayListOriginal);
                    if (tripItem.getServiceID().toString().equalsIgnoreCase(mTrip.getServiceID().toString())) {
                        setValues(mTrip);
                    } else if (tripItem.getTripRequestStatus().equalsIgnoreCase(TripStatus.DROPPED.toString())) {
                        setValues(mTrip);
                    }
                } else if (msgToken == StaticClasses.APIs.CLEAR_TRIP) {
                    // The screen closes and the shared meter finishes only when the removed
                    // trip is this one.
                    String serviceID = response.getString("ServiceID");
                    if (tripItem.getServiceID().toString().equalsIgnoreCase(serviceID)) {
                        if (Trip.softmeter != null) {
                            Trip.softmeter.finish();
                        }
                        getActivity().onBackPressed();
                    }
                    // The server message is shown for every clear reply, including replies for
                    // other trips.
                    StaticFunctions.createSnackBar(coordinatorLayout, response.getString("responseMessage"),
                            "DISMISS", Snackbar.LENGTH_SHORT, false);
                }
                // Checked outside the chain above. It opens the payment-received flow only while
                // onResume's marker says this screen is in view.
                if (msgToken == 19 && status == 2) {
                    if (StaticDeclarations.fragmentInView.equalsIgnoreCase("TRIPDETAILSFRAGMENT")) {
                        openPaymentRecievedDialog(response);
                    }
                }
            } catch (JSONException e) {
            	callBackExceptionListener ("[Exception in TripDetailsFragment:callbackResponseReceived] \n[" + e.getLocalizedMessage() + "]", false);
                e.printStackTrace();
            }
        });
    }

    /**
     * Marks the trip dropped and copies card, gateway and amount fields from the reply. It then
     * posts the status, adds the receipt view to the detail layout and re-renders. A missing key
     * or a number that cannot be parsed stops the sequence at that field and is logged.
     */
    private void openPaymentRecievedDialog(JSONObject response) {
        try {
            tripItem.setTripRequestStatus(StaticClasses.TripStatus.DROPPED.toString());
            tripItem.setCreditCardNumber(response.getString("Credit_Card_Number"));
            tripItem.setCCGateway(response.getString("CCGateway"));
            tripItem.setTransactionID(response.getString("TransactionID"));
            tripItem.setAuthCode(response.getString("AuthCode"));
            tripItem.setCardType(response.getString("CardType"));
            tripItem.setGatewayReferenceNo(response.getString("GatewayReferenceNo"));
            tripItem.setPromotionCode(response.getString("PromoCode"));
            // Empty amount strings count as "0.00", so a Tip of "" gives 0.0 and "3.5" gives 3.5.
            tripItem.setActualTotal(Double.parseDouble(response.getString("ActualTotalAmount").isEmpty() ?
                    "0.00" : response.getString("ActualTotalAmount")));
            tripItem.setActualExtras(Double.parseDouble(response.getString("Extra").isEmpty() ?
                    "0.00" : response.getString("Extra")));
            tripItem.setActualTip(Double.parseDouble(response.getString("Tip").isEmpty() ?
                    "0.00" : response.getString("Tip")));
            tripItem.setActualFare(Double.parseDouble(response.getString("Fare").isEmpty() ?
                    "0.00" : response.getString("Fare")));
            tripItem.setPromotionAmount(Double.parseDouble(response.getString("Disc").isEmpty() ?
                    "0.00" : response.getString("Disc")));
            tripItem.setActualPayment(Double.parseDouble(response.getString("ActualPaidAmount").isEmpty() ?
                    "0.00" : response.getString("ActualPaidAmount")));
            // The actual distance is parsed from the estimated-distance string, so that string
            // must hold a plain number.
            tripItem.setActualDistance(Double.parseDouble(tripItem.getEstimatedDistance()));
            ((MainActivity) getActivity()).postTripStatus(tripItem, true);
            TripReceiptAfterPaymentDialogFragment tripReceiptAfterPaymentDialogFragment =
                    new TripReceiptAfterPaymentDialogFragment(getActivity(), getContext(), tripItem);
            // Each payment reply adds a new receipt view to rlTripDetail.
            rlTripDetail.addView(tripReceiptAfterPaymentDialogFragment);
            setValues(tripItem);
        } catch (Exception ex) {
        	callBackExceptionListener ("[Exception in TripDetailsFragment:openPaymentRecievedDialog] \n[" + ex.getLocalizedMessage() + "]", false);
            ex.printStackTrace();
        }
    }

    /**
     * Logs through LocalExceptions and always passes stopApp as false, whatever the caller asked
     * for.
     */
    @Override
    public void callBackExceptionListener(String message, boolean stopApp) {
    	new LocalExceptions().LogException(getActivity(), message, false);
    }

    /**
     * @param v from which onclick callback come.
     */
    @Override
    public void onClick(View v) {
        // Handles the four buttons wired in setOnClickListeners. The action button's behaviour
        // comes from the trip status, not from its label.
        switch (v.getId()) {
            case R.id.TripDetails_DropOffNavigate_Button:
                // Navigation uses a google.navigation query of latitude and longitude, limited to
                // the Maps package. startActivityForResult throws ActivityNotFoundException if
                // nothing on the device handles the intent.
                Uri dropOffUri = Uri.parse("google.navigation:q="+tripItem.getReqDropLatitude()+","+tripItem.getReqDropLongitude());
                Intent dropOffMapIntent = new Intent(android.content.Intent.ACTION_VIEW,dropOffUri);
                dropOffMapIntent.setPackage("com.google.android.apps.maps");
                startActivityForResult(dropOffMapIntent, GOOGLE_MAP_REQ_CODE);
                break;
            case R.id.TRIP_DETAILS_TRIP_ACTION_BUTTON:
                // Statuses with no case here, such as NOSHOW and CANCELLED, make the button do
                // nothing. Unknown strings throw, as in setValues.
                StaticClasses.TripStatus tripStatus = StaticClasses.TripStatus.valueOf(tripItem.getTripRequestStatus());
                switch (tripStatus) {
                    case ACCEPTED:
                        inRouteToPickUp();
                        break;
                    case IRTPU:
                        // A trip paid through a method starting with "Call", or a funding source
                        // containing "CALL", with no balance left, prompts for a card swipe.
                        // atLocation runs right after showing the prompt, whether or not the
                        // driver answers it.
                        if ((tripItem.getPaymentMethod().startsWith("Call") || tripItem.getFundingSource().contains("CALL")) && tripItem.getMJMBalance() <= 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle(getResources().getString(R.string.Attention)).setMessage(getResources().getString(R.string.Please_scan))
                                    .setPositiveButton(getResources().getString(R.string.SWIPE), (d, w) -> {
                                        try {
                                            // The swipe starts only when the Ingenico setting is
                                            // on and its SDK is both logged in and connected. The
                                            // read goes through a new payment-view instance made
                                            // for this trip.
                                            if (AppSharedPreferences.getSetting(getActivity(), "SETTINGS_INGENICO_CHECKBOX", false)) {
                                                if (StaticDeclarations.ingenicoSdk.isIngenicoLogin && StaticDeclarations.isIngenicoConnected) {
                                                    StaticDeclarations.ingenicoSdk.onLoadingStart("Swipe card");
                                                    TripPaymentViewFragment.newInstance(tripItem).ingenicoReadMagneticCardData(tripItem, "0");
                                                }
                                            }
                                            d.dismiss();
                                        } catch (Exception e) {
                                        	e.printStackTrace();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                        atLocation(false);
                        break;
                    case ATLOCATION:
                    case CALLOUT:
                    case NOSHOWREQ:
                        pickUpCustomer();
                        break;
                    case PICKEDUP:
                        if (floatingImage != null) {
                            // With the restrict setting on, a picked-up trip cannot be completed
                            // here while the overlay exists, and a toast tells the driver to stop
                            // the meter. Otherwise the overlay's time-off button is clicked and
                            // the meter flow takes over. chargeRide runs only when there is no
                            // overlay.
                            if(StaticDeclarations.handShakeResponse.getSDGeneralSettings().isRestrictSoftDropIfMeterConnected()) {
                                if (tripItem.getTripRequestStatus().toString().equals(TripStatus.PICKEDUP.toString())) {
                                    StaticFunctions.showToast(getActivity(), "Please Perform Time Off from Meter", Toast.LENGTH_LONG);
                                    return;
                                }
                            }
                            floatingImage.timeOffBtn.performClick();
                            break;
                        } else
                            chargeRide();
                        break;
                    case DROPPED:
                        printReceipt();
                        break;
                }
                break;

            case R.id.TripDetails_CallOut_Button:

                // D2C is offered in the call-out, no-show-request, accepted and in-route states
                // and needs RECORD_AUDIO. Without that permission, it is requested and
                // onRequestPermissionsResult starts the call once granted. An at-location trip
                // sends a call-out request instead.
                if (tripItem.getTripRequestStatus().equalsIgnoreCase(TripStatus.CALLOUT.toString())
                        || tripItem.getTripRequestStatus().equalsIgnoreCase(TripStatus.NOSHOWREQ.toString())
                        || tripItem.getTripRequestStatus().equalsIgnoreCase(TripStatus.ACCEPTED.toString())
                        || tripItem.getTripRequestStatus().equalsIgnoreCase(TripStatus.IRTPU.toString())) {
                    if (StaticFunctions.isPermissionAvailable(getContext(), "android.permission.RECORD_AUDIO")) {
                        performD2C();
                    } else {
                        requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, GOOGLE_MAP_REQ_CODE);
                    }
                } else if (tripItem.getTripRequestStatus().equalsIgnoreCase(TripStatus.ATLOCATION.toString())
                        || tripItem.getTripRequestStatus().equalsIgnoreCase(TripStatus.IRTPU.toString())) {
                    callOutRequest();
                }
                break;
            case R.id.TripDetails_NoShow_Button:
                // A no-show can be requested from any status except picked up, no-show and no-show
                // requested.
                if (!tripItem.getTripRequestStatus().equals(TripStatus.PICKEDUP.toString()) &&
                        !tripItem.getTripRequestStatus().equals(TripStatus.NOSHOW.toString()) &&
                        !tripItem.getTripRequestStatus().equals(TripStatus.NOSHOWREQ.toString())) {
                    NoShowReq();
                }
                break;
            case R.id.TripDetails_PickUpNavigate_Button:
                Uri pickUpUri = Uri.parse("google.navigation:q="+tripItem.getReqPickupLatitude()+","+tripItem.getReqPickupLongitude());
                Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW,pickUpUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivityForResult(mapIntent, GOOGLE_MAP_REQ_CODE);
                break;
        }
    }

    /**
     * Adds a new receipt view to the detail layout on every call; earlier ones are not removed
     * here.
     */
    private void printReceipt() {
        TripReceiptAfterPaymentDialogFragment tripReceiptAfterPaymentDialogFragment =
                new TripReceiptAfterPaymentDialogFragment(getActivity(),getContext(),tripItem);
        rlTripDetail.addView(tripReceiptAfterPaymentDialogFragment);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {

        // Matches the request made by the call-out button, which reuses GOOGLE_MAP_REQ_CODE. Only
        // the first result is checked, because only one permission is asked for.
        if (requestCode == GOOGLE_MAP_REQ_CODE) {
            // Check if the record audio permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                performD2C();
            }
        }

    }

    private void performD2C() {
        // Places the call through StaticDeclarations.portSip when its dispatcher reports SIP
        // online, passing the customer's D2C phone, reference ID and name; otherwise a toast is
        // shown. Either way the status icon switches to waiting and a D2C history record is
        // posted.
        if (StaticDeclarations.portSip != null && StaticDeclarations.portSip.cabDispatch.isSipOnline()) {
            StaticDeclarations.portSip.driverToCustomerCall(this, coordinatorLayout,
                    this.tripItem.getCustomerPhoneForD2C(),
                    this.tripItem.getMARSRefID(),
                    this.tripItem.getPUPerson());
        } else {
            Toast.makeText(getContext(), "Sip not registered", Toast.LENGTH_SHORT).show();
        }
        tripDetail_Status.setImageResource(R.drawable.status_waiting);

        Map<String, String> stringHashMap = new HashMap<String, String>();
        // The history record carries a timestamp tag, the device number and the confirmation
        // number.
        stringHashMap.put("MsgTag", StaticFunctions.getDateTime());
        stringHashMap.put("DeviceNum", StaticFunctions.getDeviceID(getActivity()));
        stringHashMap.put("ConfirmationNo", tripItem.getConfirmationNo());
        httpRequest.postHttp(StaticClasses.APIs.POST_D2C_HISTORY_OUTLOAD, stringHashMap, false, 0);
    }


    private void callOutRequest() {
        // Distance from the last saved GPS point to the requested pickup point, with 0.0 used for
        // missing saved coordinates.
        double distanceInMeters = StaticFunctions.getDistanceMeters(
                AppSharedPreferences.getDouble(getContext(), "GPSLAT", 0.0),
                AppSharedPreferences.getDouble(getContext(), "GPSLONG", 0.0),
                tripItem.getReqPickupLatitude(), tripItem.getReqPickupLongitude());

        String atLocationMsg = getResources().getString(R.string.trip_detail_location_msg);
        String notAtLocationText = getResources().getString(R.string.trip_detail_not_at_location_hard_settings);


        // Every action check follows one pattern. Within getAllowableStandDistance the action goes
        // ahead. Farther away, this action's character in getNotAllowActionIfAway (index 2 for
        // call-out) decides: anything but "0" with GPS on blocks with a not-at-location message,
        // while "0", or GPS off, lets it proceed after a warning. For example, with 100 m allowed,
        // 250 m away and index 2 set to "1", the action is blocked.
        if (distanceInMeters < StaticDeclarations.handShakeResponse.getAllowableStandDistance()) {
            performCallOutRequest();
        } else if (!StaticDeclarations.handShakeResponse.getSDGeneralSettings().getNotAllowActionIfAway().
                toUpperCase().substring(2, 3).equals("0")
                && (MiniAVLService.isGPSEnabled())) {
            // The same index in getMessageTypeIfActionNotAllowed picks a dialog for "1" and a
            // toast for anything else. Both strings need at least three characters, or substring
            // throws.
            if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getMessageTypeIfActionNotAllowed().
                    toUpperCase().substring(2, 3).equals("1")) {
                AlertDialog.Builder alertDialog = new
                        AlertDialog.Builder(getContext());
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.trip_detail_not_atlocation_dialog_title))
                        .setMessage(notAtLocationText)
                        .setNegativeButton(getString(R.string.ok), (dialog1, which) -> {
                        });
                alertDialog.create().show();
            } else {
                StaticFunctions.showToast(getContext(), notAtLocationText, Toast.LENGTH_LONG);
            }
        } else {
            // In the warning branch, "1" asks for confirmation and only Yes sends the request.
            // Otherwise the request goes out at once and a toast follows.
            if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getMessageTypeIfActionNotAllowed().
                    toUpperCase().substring(2, 3).equals("1")) {
                AlertDialog.Builder alertDialog = new
                        AlertDialog.Builder(getContext());
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.trip_detail_not_atlocation_dialog_title))
                        .setMessage(atLocationMsg + "\n" + getString(R.string.trip_detail_ask_trip_action))
                        .setPositiveButton(getString(R.string.yes), (dialog1, which) -> {
                            performCallOutRequest();
                        }).setNegativeButton(getString(R.string.no), (dialog1, which) -> {
                });
                alertDialog.create().show();
            } else {
                performCallOutRequest();
                StaticFunctions.showToast(getContext(), atLocationMsg, Toast.LENGTH_LONG);
            }
        }

    }

    private void sendCallOutRequestToServer() {
        String companyName;
            // An asterisk company name longer than one character is used in place of the handshake
            // company name.
            companyName = StaticDeclarations.handShakeResponse.getSDGeneralSettings().getAsteriskCompanyName().length() > 1 ?
                    StaticDeclarations.handShakeResponse.getSDGeneralSettings().getAsteriskCompanyName() :
                    StaticDeclarations.handShakeResponse.getCOMPANYNAME();
        // Dashes are stripped, so "555-123-4567" becomes "5551234567"; an empty result is replaced
        // by a fixed placeholder.
        String phoneNumber = tripItem.getCustomerPhoneForD2C().replace("-", "");
        if (phoneNumber.equalsIgnoreCase("")) {
            phoneNumber = "000000000";
        }
        Map<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("MsgTag", StaticFunctions.getDateTime());
        stringHashMap.put("DeviceNum", StaticFunctions.getDeviceID(getActivity()));

        // Spaces are removed before the name goes into the query string, so "City Cab" becomes
        // "CityCab".
        companyName = companyName.replaceAll(" ", "");

        // Centralized asterisk callout URL
        StaticDeclarations.CALLOUT_REQUEST_URL =
                StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDCentralizedAsteriskService()
                        + "?phone_number=" + phoneNumber
                        + "&sdhs_url=sdhs.fleet.example"
                        + "&trip_service_id="+ String.valueOf(tripItem.getServiceID())
                        + "&device_imei="+ StaticFunctions.getDeviceID(getActivity())
                        + "&company_name="+ companyName;

        // This map carries only the tag and device number. The call-out parameters are placed in
        // CALLOUT_REQUEST_URL just above, and the reply arrives as CALLOUT_REQUEST in
        // callbackResponseReceived.
        httpRequest.postHttp(StaticClasses.APIs.CALLOUT_REQUEST, stringHashMap, false, 0);
    }

    private void performCallOutRequest() {
        // With the centralized asterisk service on, the call-out is requested from that service
        // and the trip status is not changed here. Otherwise the status switches to call-out
        // locally and is posted.
        if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().isSDEnableCentralizedAsteriskService()) {
            sendCallOutRequestToServer();
        } else {
            sendPostTripStatus();
        }
    }

    final void sendPostTripStatus() {
        // The trip and widgets change before the post, so the screen shows call-out without
        // waiting for the server. The stand-receipt button is hidden and the drop odometer set to
        // 0.0.
        tripItem.setTripRequestStatus(StaticClasses.TripStatus.CALLOUT.toString());
        tripDetail_Status.setImageResource(R.drawable.status_call_out);
        btnCallOut.setText(getResources().getString(R.string.trip_detail_button_d2c));
        btnTripActions.setText(getString(R.string.button_trip_pick_up));
        btnStandReceipt.setVisibility(View.GONE);
        tripItem.setDOOdometer(0.0);
        ((MainActivity) getActivity()).postTripStatus(tripItem, false);
    }

    private void NoShowReq() {
        // Same distance check as callOutRequest, using index 1 of both setting strings.
        double distanceInMeters = StaticFunctions.getDistanceMeters(
                AppSharedPreferences.getDouble(getContext(), "GPSLAT", 0.0),
                AppSharedPreferences.getDouble(getContext(), "GPSLONG", 0.0),
                tripItem.getReqPickupLatitude(), tripItem.getReqPickupLongitude());
        if (distanceInMeters < StaticDeclarations.handShakeResponse.getAllowableStandDistance()) {
            performNoShowReq();
        } else if (!StaticDeclarations.handShakeResponse.getSDGeneralSettings().getNotAllowActionIfAway().
                toUpperCase().substring(1, 2).equals("0")
                && (MiniAVLService.isGPSEnabled())) {
            String notAtLocationText = getResources().getString(R.string.trip_detail_not_at_location_hard_settings);
            if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getMessageTypeIfActionNotAllowed().
                    toUpperCase().substring(1, 2).equals("1")) {
                AlertDialog.Builder alertDialog = new
                        AlertDialog.Builder(getContext());
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert).
                        setTitle(getString(R.string.trip_detail_not_atlocation_dialog_title))
                        .setMessage(notAtLocationText)
                        .setNegativeButton(getString(R.string.ok), (dialog1, which) -> {
                        });
                alertDialog.create().show();
            } else {
                StaticFunctions.showToast(getContext(), notAtLocationText, Toast.LENGTH_LONG);
            }
        } else {
            String atLocationMsg = getResources().getString(R.string.trip_detail_location_msg);
            if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getMessageTypeIfActionNotAllowed().
                    toUpperCase().substring(1, 2).equals("1")) {
                AlertDialog.Builder alertDialog = new
                        AlertDialog.Builder(getContext());
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.trip_detail_not_atlocation_dialog_title))
                        .setMessage(atLocationMsg + "\n" + getString(R.string.trip_detail_ask_trip_action))
                        .setPositiveButton(getString(R.string.yes), (dialog1, which) -> {
                            performNoShowReq();
                        }).setNegativeButton(getString(R.string.no), (dialog1, which) -> {
                });
                alertDialog.create().show();
            } else {
                performNoShowReq();
                StaticFunctions.showToast(getContext(), atLocationMsg, Toast.LENGTH_LONG);
            }
        }

    }

    /**
     * Marks the trip as no-show requested, posts it, disables the no-show button and starts a
     * one-shot timer. If the trip is still no-show requested when the timer fires, the screen goes
     * back to call-out and the button is enabled. An approval or rejection reply in the meantime
     * changes the status, so the revert is skipped.
     */
    private void performNoShowReq(){
        tripDetail_Status.setImageResource(R.drawable.status_no_show_req);
        tripItem.setTripRequestStatus(StaticClasses.TripStatus.NOSHOWREQ.toString());
        btnTripActions.setText(getString(R.string.button_trip_pick_up));
        btnStandReceipt.setVisibility(View.GONE);
        this.tripItem.setDOOdometer(0.0);
        MainActivity.mainActivity.postTripStatus(this.tripItem, false);
        StaticFunctions.showToast(getContext(), "No Show Requested", Toast.LENGTH_SHORT);

        btnNoShow.setEnabled(false);
        TimerTask noShowTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the UI changes are posted to the
                // stored activity.
                StaticDeclarations.ACTIVITY_GLOBAL_CONTEXT.runOnUiThread(() -> {
                if (tripItem.getTripRequestStatus().equals(StaticClasses.TripStatus.NOSHOWREQ.toString())) {
                    try {
                        TripDetailsFragment.this.tripItem.setTripRequestStatus(StaticClasses.TripStatus.CALLOUT.toString());
                        tripDetail_Status.setImageResource(R.drawable.status_call_out);
                        btnCallOut.setText(getResources().getString(R.string.trip_detail_button_d2c));
                        TripDetailsFragment.this.tripItem.setDOOdometer(0.0);
                        btnNoShow.setEnabled(true);
                    } catch (Exception ex) {
                    	ex.printStackTrace();
                    }
                }
                });
            }
        };
        Timer tim = new Timer();
        // The delay is getRapidActionDelayTime() times 6 times 1000 milliseconds, so a value of 10
        // gives 60000 ms, one minute.
        tim.schedule(noShowTimerTask, StaticDeclarations.handShakeResponse.getRapidActionDelayTime() * 6 * 1000);
    }

    public void inRouteToPickUp() {
        // Sets in route locally, relabels the action button to at-location and posts; no distance
        // check applies to this step.
        tripDetail_Status.setImageResource(R.drawable.status_irtpu);
        tripItem.setTripRequestStatus(TripStatus.IRTPU.toString());
        btnTripActions.setText(getString(R.string.button_trip_at_location));
        tripItem.setDOOdometer(0.0);
        ((MainActivity) getActivity()).postTripStatus(tripItem, false);
    }

    private void pickUpCustomer() {

        // Without a last location from the AVL service, pickup is refused and a calibrating dialog
        // is shown.
        if(MainActivity.getAvlService().getLastLocation() == null) {
            new AlertDialog.Builder(getContext())
                    .setIcon(android.R.drawable.ic_dialog_alert).setTitle("GPS is calibrating")
                    .setMessage("Please Wait while GPS is under Collaboration")
                    .setPositiveButton(getString(R.string.ok), (dialog1, which) -> {
                    }).create().show();
        } else {
            double distanceInMeters = StaticFunctions.getDistanceMeters(
                    AppSharedPreferences.getDouble(getContext(), "GPSLAT", 0.0),
                    AppSharedPreferences.getDouble(getContext(), "GPSLONG", 0.0),
                    tripItem.getReqPickupLatitude(), tripItem.getReqPickupLongitude());

            // Same distance check as callOutRequest, using index 0 of both setting strings.
            if (distanceInMeters < StaticDeclarations.handShakeResponse.getAllowableStandDistance()) {
                performPickUpCustomer();
            } else if (!StaticDeclarations.handShakeResponse.getSDGeneralSettings().getNotAllowActionIfAway().
                    toUpperCase().substring(0, 1).equals("0")
                    && (MiniAVLService.isGPSEnabled())) {
                String notAtLocationText = getResources().getString(R.string.trip_detail_not_at_location_hard_settings);
                if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getMessageTypeIfActionNotAllowed().
                        toUpperCase().substring(0, 1).equals("1")) {
                    AlertDialog.Builder alertDialog = new
                            AlertDialog.Builder(getContext());
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert).
                            setTitle(getString(R.string.trip_detail_not_atlocation_dialog_title))
                            .setMessage(notAtLocationText)
                            .setNegativeButton(getString(R.string.ok), (dialog1, which) -> {
                            });
                    alertDialog.create().show();
                } else {
                    StaticFunctions.showToast(getContext(), notAtLocationText, Toast.LENGTH_LONG);
                }
            } else {
                String atLocationMsg = getResources().getString(R.string.trip_detail_location_msg);
                if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getMessageTypeIfActionNotAllowed().
                        toUpperCase().substring(0, 1).equals("1")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.trip_detail_not_atlocation_dialog_title))
                            .setMessage(atLocationMsg + "\n" + getString(R.string.trip_detail_ask_trip_action))
                            .setPositiveButton(getString(R.string.yes), (dialog1, which) -> {
                                performPickUpCustomer();
                            }).setNegativeButton(getString(R.string.no), (dialog1, which) -> {
                    });
                    alertDialog.create().show();
                } else {
                    performPickUpCustomer();
                    StaticFunctions.showToast(getContext(), atLocationMsg, Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * Records the pickup. The first pickup writes the saved GPS point, odometer and soft-meter
     * fare as the trip's pickup record. Later pickups reuse that record, so they keep the original
     * point and odometer. Unlike onResume, the requested pickup point is not changed here.
     */
    final void performPickUpCustomer() {
        Double savedLat = AppSharedPreferences.getDouble(getContext(), "GPSLAT", 0.0);
        Double savedLong = AppSharedPreferences.getDouble(getContext(), "GPSLONG", 0.0);
        Double odomoterMeter = AppSharedPreferences.getDouble(getActivity(), "ODOMETERVALUE", 0.0);
        Map<String, Double> hashMap = StaticDeclarations.dbHandler.getPUData(tripItem.getServiceID());
        if (!hashMap.containsKey("PU_LAT")) {
            StaticDeclarations.dbHandler.addPUData(tripItem.getServiceID(), odomoterMeter, savedLat, savedLong,
                    StaticDeclarations.softMeterFare);

            tripItem.setPUOdometer(odomoterMeter);
            tripItem.setDOOdometer(0.0);
                tripItem.setActualPickupLatitude(savedLat);
                tripItem.setActualPickupLongitude(savedLong);
        } else {

                tripItem.setActualPickupLatitude(hashMap.get("PU_LAT"));
                tripItem.setActualPickupLongitude(hashMap.get("PU_LONG"));
            tripItem.setPUOdometer(hashMap.get("PU_ODO_METER"));
            tripItem.setDOOdometer(0.0);
        }
        // Status and widgets change locally before postTripStatus at the end.
        tripItem.setTripRequestStatus(TripStatus.PICKEDUP.toString());
        tripDetail_Status.setImageResource(R.drawable.status_pickedup);
        llTripDetailCallOut.setVisibility(View.GONE);
        llTripDetailNoShow.setVisibility(View.GONE);
        btnTripActions.setText(getString(R.string.button_trip_complete_trip));
        // Starts the meter through the overlay and passes the static fragment.
        if (floatingImage != null) {
            floatingImage.meterOnClickEvent(fragment);
        }

        // For node type "pu", every action on this node is disabled and the linked drop node is
        // marked picked up. setValues then lets that "do" node complete the trip.
        if (tripItem.getNodeType().equalsIgnoreCase("pu")) {
            btnPickUpNavigate.setEnabled(false);
            btnTripActions.setEnabled(false);
            btnCallOut.setEnabled(false);
            btnNoShow.setEnabled(false);
            tripItem.getDropNode().setTripRequestStatus(StaticClasses.TripStatus.PICKEDUP.toString());
        }

        // Same last-match rate selection as in onResume.
        for (int index=0;index<StaticDeclarations.classOfServiceRates.size();index++) {
            if (StaticDeclarations.classOfServiceRates.get(index).getiClassofServiceID() == tripItem.getClassOfServiceID()) { // Pick the rate item matching this trip's class of service
                StaticDeclarations.currentClassOfService = StaticDeclarations.classOfServiceRates.get(index);
            }
        }

        MainActivity.mainActivity.postTripStatus(tripItem, false);
    }

    public void chargeRide() {

        // Distance stays 0.0 when either drop coordinate is 0.0. That is below any positive
        // allowable distance, so a trip with no drop point goes straight to payment.
        double distanceInMeters = 0.0;

        if(tripItem.getReqDropLatitude()!= 0.0 && tripItem.getReqDropLongitude()!= 0.0){
            distanceInMeters = StaticFunctions.getDistanceMeters(
                    AppSharedPreferences.getDouble(getContext(), "GPSLAT", 0.0),
                    AppSharedPreferences.getDouble(getContext(), "GPSLONG", 0.0),
                    tripItem.getReqDropLatitude(), tripItem.getReqDropLongitude());
        }

        if (distanceInMeters < StaticDeclarations.handShakeResponse.getAllowableStandDistance()) {
            performChargeRide();
        } else if (!StaticDeclarations.handShakeResponse.getSDGeneralSettings().getNotAllowActionIfAway()
                .toUpperCase().substring(5, 6).equals("0")
                && (MiniAVLService.isGPSEnabled())) {
            String notAtLocationText = getResources().getString(R.string.trip_detail_not_at_location_hard_settings);
            if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getMessageTypeIfActionNotAllowed().
                    toUpperCase().substring(5, 6).equals("1")) {
                AlertDialog.Builder alertDialog = new
                        AlertDialog.Builder(getContext());
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert).
                        setTitle(getString(R.string.trip_detail_not_atlocation_dialog_title))
                        .setMessage(notAtLocationText)
                        .setNegativeButton(getString(R.string.ok), (dialog1, which) -> {
                        });
                alertDialog.create().show();
            } else {
                StaticFunctions.showToast(getContext(), notAtLocationText, Toast.LENGTH_LONG);
            }
        } else {
            // This action uses its own complete-trip warning text, not the shared at-location
            // message.
            String atLocationMsg = getResources().getString(R.string.trip_detail_location_msg_complete_trip);
            if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getMessageTypeIfActionNotAllowed().
                    toUpperCase().substring(5, 6).equals("1")) {
                AlertDialog.Builder alertDialog = new
                        AlertDialog.Builder(getContext());
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.trip_detail_not_atlocation_dialog_title))
                        .setMessage(atLocationMsg + "\n" + getString(R.string.trip_detail_ask_trip_action))
                        .setPositiveButton(getString(R.string.yes), (dialog1, which) -> {
                            performChargeRide();
                        }).setNegativeButton(getString(R.string.no), (dialog1, which) -> {
                });
                alertDialog.create().show();
            } else {
                performChargeRide();
                StaticFunctions.showToast(getContext(), atLocationMsg, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Hides the call-out row, records the drop odometer from preferences, and puts the payment
     * view in place of this fragment on the back stack. commitAllowingStateLoss lets the swap
     * happen even after state has been saved. toPaymentView makes onDestroyView skip the slider
     * refresh for this swap.
     */
    public void performChargeRide() {
    	llTripDetailCallOut.setVisibility(View.GONE);

        toPaymentView = true;
        tripItem.setDOOdometer(AppSharedPreferences.getDouble(getActivity(), "ODOMETERVALUE", 0.0));

        getFragmentManager().beginTransaction()
                .replace(R.id.content, TripPaymentViewFragment.newInstance(tripItem), TripPaymentViewFragment.TAG)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * onClick passes false. true skips the distance check, marks the trip at location and
     * schedules chargeRide on a java.util.Timer 1000 ms later. For a pickup arrival, the check
     * matches callOutRequest with index 3 of both setting strings.
     */
    public void atLocation(Boolean isDestination) {
            double distanceInMeters = StaticFunctions.getDistanceMeters(
                    AppSharedPreferences.getDouble(getContext(), "GPSLAT", 0.0),
                    AppSharedPreferences.getDouble(getContext(), "GPSLONG", 0.0),
                    tripItem.getReqPickupLatitude(), tripItem.getReqPickupLongitude());

            if (distanceInMeters < StaticDeclarations.handShakeResponse.getAllowableStandDistance() || isDestination) {
                performAtLocation();
                if (isDestination) {
                    new java.util.Timer().schedule(
                            new java.util.TimerTask() {
                                @Override
                                public void run() {
                                    chargeRide();
                                }
                            },
                            1000
                    );
                }
            } else if (!StaticDeclarations.handShakeResponse.getSDGeneralSettings().getNotAllowActionIfAway().
                    toUpperCase().substring(3, 4).equals("0")
                    && (MiniAVLService.isGPSEnabled())) {
                String notAtLocationText = getResources().getString(R.string.trip_detail_not_at_location_hard_settings);
                if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getMessageTypeIfActionNotAllowed().
                        toUpperCase().substring(3, 4).equals("1")) {
                    AlertDialog.Builder alertDialog = new
                            AlertDialog.Builder(getContext());
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert).
                            setTitle(getString(R.string.trip_detail_not_atlocation_dialog_title))
                            .setMessage(notAtLocationText)
                            .setNegativeButton(getString(R.string.ok), (dialog1, which) -> {
                            });
                    alertDialog.create().show();
                } else {
                    StaticFunctions.showToast(getContext(), notAtLocationText, Toast.LENGTH_LONG);
                }
            } else {
                String atLocationMsg = getResources().getString(R.string.trip_detail_location_msg);
                if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getMessageTypeIfActionNotAllowed().
                        toUpperCase().substring(3, 4).equals("1")) {
                    AlertDialog.Builder alertDialog = new
                            AlertDialog.Builder(getContext());
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.trip_detail_not_atlocation_dialog_title))
                            .setMessage(atLocationMsg + "\n" + getString(R.string.trip_detail_ask_trip_action))
                            .setPositiveButton(getString(R.string.yes), (dialog1, which) -> {
                                performAtLocation();
                            }).setNegativeButton(getString(R.string.no), (dialog1, which) -> {
                    });
                    alertDialog.create().show();
                } else {
                    performAtLocation();
                    StaticFunctions.showToast(getContext(), atLocationMsg, Toast.LENGTH_LONG);
                }
            }
    }

    private void performAtLocation() {
        // Makes the no-show row available, relabels call-out, hides the stand-receipt button, sets
        // the drop odometer to 0.0 and posts the status.
        tripItem.setTripRequestStatus(StaticClasses.TripStatus.ATLOCATION.toString());
        btnTripActions.setText(getString(R.string.button_trip_pick_up));
        btnStandReceipt.setVisibility(View.GONE);
        llTripDetailNoShow.setVisibility(View.VISIBLE);
        btnCallOut.setText(getResources().getString(R.string.trip_detail_button_callout));
        tripItem.setDOOdometer(0.0);
        ((MainActivity) getActivity()).postTripStatus(tripItem, false);
    }

    /**
     * Lets the driver tick the extras in StaticDeclarations.extrasItems through ExtrasListAdapter.
     * Done goes through every item, sets or clears the matching trip fee, adjusts the overlay's
     * extras total by the change in each item's added price, refreshes the overlay label and then
     * posts the fee breakdown. Cancel and item taps do nothing in the dialog itself.
     */
    public void showExtrasDialog() {
        ExtrasListAdapter adapter = new ExtrasListAdapter(getActivity(), tripItem, StaticDeclarations.extrasItems);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Check Required Extras")
                .setPositiveButton("Done", (dialog, which) -> {

                    for (ExtrasItem item : StaticDeclarations.extrasItems) {
                        if (item.isChecked) {
                            // Only the first name match among Toll, Airport, Snow and Dispatch is
                            // applied. An item whose name matches none still changes the overlay
                            // total.
                            if (item._name.contains("Toll")) {
                                tripItem.tollAmount = item._price;
                            } else if (item._name.contains("Airport")) {
                                tripItem.airportFee = item._price;
                            } else if (item._name.contains("Snow")) {
                                tripItem.snowEmergency = item._price;
                            } else if (item._name.contains("Dispatch")) {
                                tripItem.dispatchFee = item._price;
                            }

                            // Replaces the item's previous share of the total. A total of 5.00
                            // with an old price of 0 and a price of 2.50 gives 7.50, and pressing
                            // Done again with the same tick keeps 7.50. The overlay must exist,
                            // since floatingImage is read without a null check.
                            floatingImage.extrasVal.setText(String.format(Locale.US, "%.2f", ((Float.parseFloat(floatingImage.extrasVal.getText().toString().trim()) - item.old_price) + item._price)));
                            item.old_price = item._price;
                            item.isAdded = true;
                        } else{
                            if (item._name.contains("Toll")) {
                                tripItem.tollAmount = 0.0;
                            } else if (item._name.contains("Airport")) {
                                tripItem.airportFee = 0.0;
                            } else if (item._name.contains("Snow")) {
                                tripItem.snowEmergency = 0.0;
                            } else if (item._name.contains("Dispatch")) {
                                tripItem.dispatchFee = 0.0;
                            }

                            // Only an item added earlier is taken off, so 7.50 minus 2.50 goes
                            // back to 5.00, and its stored price resets to 0.0.
                            if(item.isAdded) {
                                floatingImage.extrasVal.setText(String.format(Locale.US, "%.2f", ((Float.parseFloat(floatingImage.extrasVal.getText().toString().trim()) - item.old_price))));
                                item.old_price = 0.0;
                                item.isAdded = false;
                            }
                        }
                        // Runs once per item inside the loop and gives the same label each time.
                        // Meter on and timed off shows "Time Off", meter on shows "Hired", and
                        // meter off shows "For Hire".
                        if(floatingImage != null && Trip.softmeter != null) {
                            if (Trip.softmeter.isSoftMeterMON) {
                                if (Trip.softmeter.isSoftMeterTimedOFF) {
                                    floatingImage.updateFloatingGUI("Time Off");
                                }else{
                                    floatingImage.updateFloatingGUI("Hired");
                                }
                            }else{
                                floatingImage.updateFloatingGUI("For Hire");
                            }
                        }
                    }
                    // Posted once after the loop, with the fees as they stand after every item has
                    // been applied.
                    sendFareBreakdown(tripItem);
                })
                .setNegativeButton("Cancel", (dialog, which) -> {

                })
                .setAdapter(adapter, (dialog, i) -> {

                })
                .setCancelable(false)
                .show();
        // Clearing these window flags after show lets the dialog's views take focus and bring up
        // the soft keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }


    public void sendFareBreakdown(Trip trip) {
        try{
            // Posts the four named fees and the trip's actual extras with two decimals, so 2.5
            // becomes "2.50", keyed by service ID. Locale.US keeps a dot as the decimal separator.
            Map<String, String> stringHashMap = new HashMap<>();
            stringHashMap.put("MsgTag", StaticFunctions.getDateTime());
            stringHashMap.put("DeviceNum", StaticFunctions.getDeviceID(getActivity()));
            stringHashMap.put("TripNumber", trip.getServiceID().toString());
            stringHashMap.put("TollFee", String.format(Locale.US, "%.2f", trip.tollAmount));
            stringHashMap.put("AirportFee", String.format(Locale.US, "%.2f", trip.airportFee));
            stringHashMap.put("DispatchFee", String.format(Locale.US, "%.2f", trip.dispatchFee));
            stringHashMap.put("SnowEmergencyFee", String.format(Locale.US, "%.2f", trip.snowEmergency));
            stringHashMap.put("Extras", String.format(Locale.US, "%.2f", trip.getActualExtras()));
            httpRequest.postHttp(StaticClasses.APIs.UPDATE_FARE_BREAKDOWN, stringHashMap, false, 0);
        }catch (Exception ex){
        	callBackExceptionListener ("[Exception in TripListFragment:SDUpdateFareBreakdown] \n[" + ex.getLocalizedMessage() + "]", false);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Unless the fragment is leaving for payment, the slider pager's adapter is told its data
        // changed. Errors there are only printed.
        if (!toPaymentView) {
            try {
                if (SliderFragment.mPager!=null){
                    SliderFragment.mPager.getAdapter().notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reset so the next teardown refreshes the pager again.
        toPaymentView = false;
    }


    @Override
    public void onDestroy() {
        try {
            // floatingImage is static, so destroying any instance removes the shared overlay and
            // marks the shared meter as not on.
            if (floatingImage != null) {
                floatingImage.destroy();
                floatingImage = null;
                if (Trip.softmeter != null) {
                    Trip.softmeter.isSoftMeterMON = false;
                }
            }
            super.onDestroy();
        } catch (Exception ex) {
        	callBackExceptionListener ("[Exception in TripListFragment:onDestroy] \n[" + ex.getLocalizedMessage() + "]", false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
