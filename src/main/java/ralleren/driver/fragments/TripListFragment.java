/*
 * Shows the driver's assigned and pending trips in a RecyclerView and keeps them in step with
 * server replies and app broadcasts. Requests go out through HttpVolleyRequests.
 * callbackResponseReceived parses the replies into the static tripArrayListOriginal. sortTripList
 * then rebuilds the adapter's list from it: it orders the trips, gathers trips that share an MFST
 * value under synthetic header rows, and counts unfinished trips for the SliderFragment badge.
 * Broadcast receivers registered in onViewCreated feed trip-detail and no-show updates into the
 * same methods. One static instance is handed out by newInstance and getInstance, so the static
 * list and maps outlive any single view.
 */
package ralleren.driver.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.roam.roamreaderunifiedapi.constants.CommunicationType;

import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.adapters.TripListItemAdapter;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.comparators.ComparatorChain;
import ralleren.driver.dialogs.TripReceiptAfterPaymentDialogFragment;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.models.Stand;
import ralleren.driver.models.Trip;
import ralleren.driver.utils.network.HttpVolleyRequests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the response callback and the exception listener for its own HttpVolleyRequests
 * object, and as the row click listener for TripListItemAdapter, so server replies, errors and row
 * taps all arrive in this class.
 */
public class TripListFragment extends Fragment implements CallbackResponseListener, ExceptionListener, TripListItemAdapter.OnTripListItemClickListener {

    /**
     * Static, so every user of this class shares it and it keeps its trips across views.
     * Trip.tripArrayFromJSon and Trip.fromJson receive it when parsing, sortTripList sorts it in
     * place, and a NORECORDFOUND trip-list reply empties it. Real trip rows in arrayListForAdapter
     * are the same objects held here, so a status set on an element shows on the next adapter
     * refresh.
     */
    public static ArrayList<Trip> tripArrayListOriginal = new ArrayList<>();
    /**
     * Maps an MFST value to half the number of its trips, as filled by sortTripList. Integer
     * division applies: a group of 4 trips stores 2 and a group of 3 stores 1. Entries are only
     * added or replaced here and are never removed.
     */
    public static Map<String, Integer> manifestTripCounter = new HashMap<>();
    public static String TAG = "TRIPLISTFRAGMENT";
    /**
     * Set once in initializeUXVariables, right after the adapter is attached and before any layout
     * pass.
     */
    private static int firstVisibleInListview;
    /**
     * The single instance returned by newInstance and getInstance. It is created on the first
     * request and is not reset anywhere in this class.
     */
    private static TripListFragment fragment;
    /**
     * The list the adapter holds by reference. sortTripList clears and refills this exact object
     * with trips plus synthetic "-" header rows and ";" marker rows. If the field were reassigned,
     * the adapter would keep showing the old list.
     */
    private ArrayList<Trip> arrayListForAdapter = new ArrayList<>();
    public TripListItemAdapter tripListItemAdapter;
    private CoordinatorLayout coordinatorLayout;
    private TextView tvNoTripsToDisplay;
    private Messenger messenger;
    /**
     * Written only on the NORECORDFOUND trip-list path, where it is set to 0 and shown in the
     * badge. For a filled list the count lives in a local variable in sortTripList.
     */
    private Integer unperformedTripCount = 0;
    private HttpVolleyRequests httpRequest;
    private LinearLayoutManager linearLayoutManagerRecyclerView;
    /**
     * Maps each MFST value to whether its group is shown expanded. sortTripList adds a false entry
     * for every group it renders and returnManifestTripClick flips an entry. Manifest-detail and
     * trip-detail replies clear the whole map, so every group then renders collapsed again.
     */
    private HashMap<String, Boolean> MFView = new HashMap<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ExceptionListener exceptionListener;
    /**
     * Rebuilt by each sortTripList call as all regular trips followed by all will-call trips. The
     * row builders walk this list rather than tripArrayListOriginal.
     */
    private ArrayList<Trip> arrayListOfGroupedManifest = new ArrayList<>();
    /**
     * Stays 1 in this code, so the RecyclerView gets a LinearLayoutManager. The later cast to
     * LinearLayoutManager would also hold for a GridLayoutManager, which extends it.
     */
    private int mColumnCount = 1;
    private RelativeLayout tripListRelativeLayout;
    private CheckBox trip_list_completed_trip_filter;
    /**
     * Mirrors the completed-trip filter checkbox. When it is true, sortTripList leaves out
     * CANCELLED, DROPPED and NOSHOW trips, both from the rows and from the count.
     */
    private boolean isOnlyUnperformedTrips = false;
    /**
     * Set by swipe refresh and by onStart when it asks for the list again. The next trip-list
     * reply then skips the break dialog and resets this flag to false.
     */
    private boolean isManualRequest = false;
    private LinearLayout llStartFlagger;
    /**
     * Holds the most recently scheduled softmeter navigation task, so that a newer reply or onStop
     * can cancel it before it runs.
     */
    private TimerTask softmeterPrefClearTimerTask;
    /**
     * True when onStop cancelled a softmeter task that had not run yet. onStart then asks for the
     * list again so that the reply can schedule a fresh task.
     */
    private boolean softmeterPrefClearPending = false;
    /**
     * A single Timer thread runs every softmeter task. The task body moves to the UI thread with
     * runOnUiThread before it touches preferences or fragments.
     */
    private Timer softmeterPrefClearTimer = new Timer();

    /***
     * This method creates new instance of trip list fragment,
     * if not then present from memory
     *
     * @param bundle : information for setting holders
     * @return fragment
     */
    public static TripListFragment newInstance(Bundle bundle) {

        // Check for global instance of trip list fragment
        if (fragment == null) {
            // Created lazily. Every later call gets this same object, so state held in its fields
            // persists from one caller to the next.
            fragment = new TripListFragment();
        }

        // Set-bundle for new instance
        if (bundle != null) {
            // Replaces the arguments of the shared instance. Fragment.setArguments throws
            // IllegalStateException if the fragment is already added and its state has been saved.
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Same lazy creation as newInstance, but the arguments are never touched.
     */
    public static TripListFragment getInstance() {

        // Check for global instance of trip list fragment
        if (fragment == null) {
            fragment = new TripListFragment();
        }
        return fragment;
    }

    /**
     * Matches service IDs by exact, case-sensitive string equality and changes only the first
     * match. It refreshes the rows without re-sorting, so the trip keeps its position and its
     * group header keeps its old status until sortTripList runs again. The adapter must already
     * exist, which initializeUXVariables ensures once the view is created.
     */
    public void updateTripStatus(String serviceID, String status) {
        for (Trip trip : tripArrayListOriginal) {
            if (trip.getServiceID().toString().equals(serviceID)) {
                trip.setTripRequestStatus(status);
                break;
            }
        }
        tripListItemAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike updateTripStatus, the loop has no break, so every trip whose service ID matches
     * (ignoring case) is handled. The list is re-sorted once after the loop so that header rows
     * and the badge reflect any change.
     */
    private void NoShowRequestUpdateFromServer(String serviceID, String message, boolean isApproved) {
        //check the status of the no show requests, based on driver take action

        for (Trip trip : tripArrayListOriginal) {

            if (trip.getServiceID().toString().equalsIgnoreCase(serviceID)) {

                //BR: Request is approved, close the softmeter if it is open
                if (isApproved) {
                    // On approval the tab state is set to 1 and any open softmeter held in
                    // Trip.softmeter is finished. The trip's own status is not changed here.
                    SliderFragment.setTabsState(1);
                    if (Trip.softmeter != null) {
                        Trip.softmeter.finish();
                    }
                }
                //BR: Request is rejected, go to detail of the trip.
                else {
                    // A rejected request opens this trip's detail screen through the same path a
                    // row tap uses.
                    returnClickedTripFromTripList(trip);
                }

                // This is the the current visible fragment
                if (TripListFragment.getInstance().isVisible()) {
                    // getInstance returns this same shared object, so the enclosing check asks
                    // whether the list itself is on screen. When it is not, the dialog is skipped
                    // while the status handling above still runs.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // setCancelable(false) stops the back key and outside taps from closing the
                    // alert, so only its OK button dismisses it.
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("NoShow Alert")
                            .setMessage(message + "\n" + "for trip " + trip.getConfirmationNo())
                            .setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> dialog.dismiss()).setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }
        // Runs even when no trip matched, so the rows are always rebuilt after a no-show update.
        sortTripList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_trip_list, container, false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    // This is called immediately after onCreateView()
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initializeUXVariables must come first, because it creates httpRequest and the adapter
        // used by the requests and receiver handlers below. Both receivers are not exported, so
        // only broadcasts from this app reach them; they are unregistered in onDestroyView.
        super.onViewCreated(view, savedInstanceState);

        // initialize views
        initializeUXVariables(view);

        // Register for the trip detail response
        ContextCompat.registerReceiver(getActivity(), tripDetailReceiver, new IntentFilter("TripDetailRequest"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Register for the noshow request response
        ContextCompat.registerReceiver(getActivity(), noShowRequestReciever, new IntentFilter("NoShowRequest"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Check for a valid/null driver value
        if (StaticDeclarations.handShakeResponse != null && StaticDeclarations.driver != null) {
            // postFetchTripListRequest reads the driver and vehicle numbers from
            // StaticDeclarations.driver. Both this request and the zone request therefore wait
            // until a handshake response and a driver exist.
            postFetchTripListRequest();
        }

        //BR : check for handshake and driver while getting the zones
        if (StaticDeclarations.handShakeResponse != null && StaticDeclarations.driver != null) {
            Map<String, String> params = new HashMap<>();
            // Sent with an empty parameter map. Each reply appends stands to
            // StaticDeclarations.standList, so every recreated view sends the request again and
            // adds the stands once more.
            httpRequest.postHttp(StaticClasses.APIs.SDGetZoneFareTable, params, false, 0);
        }
    }

    /**
     * Set title once the fragment is visible
     *
     * @param isVisibleToUser status of current fragment
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the visible case sets the title, and the cast assumes the host activity is
        // MainActivity.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            ((MainActivity) getActivity()).setTitle(getString(R.string.fragment_trip_list));
    }

    /**
     * Getting all the components from layout & initialize them
     *
     * @param layoutView holds the layout view
     */
    private void initializeUXVariables(View layoutView) {
        // Instantiate http request callback
        httpRequest = new HttpVolleyRequests(getActivity(), this, this);
        // Views here come from the fragment's own layout. The coordinator layout below is looked
        // up on the activity, so snackbars appear against the activity's main view.
        tvNoTripsToDisplay = (TextView) layoutView.findViewById(R.id.tv_noTripstoDisplay);

        // get the main view coordinator layout
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.MAIN_VIEW_COORDINATOR_LAYOUT);

        //BR : The whole fragment layout
        tripListRelativeLayout = (RelativeLayout) layoutView.findViewById(R.id.triplist_layout);

        //BR : start flagger button
        llStartFlagger = (LinearLayout) layoutView.findViewById(R.id.TRIP_LIST_START_FLAGGER_LL);
        TextView tvStartFlagger = (TextView) layoutView.findViewById(R.id.trip_list_tv_startflagger);

        //BR : completed trip filter checkbox
        trip_list_completed_trip_filter = (CheckBox) layoutView.findViewById(R.id.trip_list_completed_trip_filter);
        // Toggling the filter only rebuilds rows from the trips already held; no request is sent.
        trip_list_completed_trip_filter.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isOnlyUnperformedTrips = isChecked;
            sortTripList();
        });

        //BR : onclick listener for flagger
        llStartFlagger.setOnClickListener(view -> {
            startFlaggerDialog();
        });

        //BR : check for show or hide flagger based on general settings from handshake
        if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().isSDShowFlaggerButton()) {
            tvStartFlagger.setVisibility(View.VISIBLE);
        } else {
            // Only the label's visibility follows the handshake setting. INVISIBLE keeps its space
            // in the layout, and llStartFlagger keeps its click listener either way.
            tvStartFlagger.setVisibility(View.INVISIBLE);
        }

        // layout -> swipe layout
        mSwipeRefreshLayout = (SwipeRefreshLayout) layoutView.findViewById(R.id.FRAGMENT_TRIP_LIST_SWIPE_REFERESH_LAYOUT);

        if (StaticDeclarations.isSecondaryAppMode) {
            // In secondary app mode the flagger bar gets a flat color; otherwise it uses the list
            // item background drawable.
            llStartFlagger.setBackgroundColor(getResources().getColor(R.color.secondary_app_transparent_color));
        } else {
            llStartFlagger.setBackgroundResource(R.drawable.list_item_background);
        }

        // Set the swipe refresh listener
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // The request is queued first and the flag is set right after. The reply handler reads
            // isManualRequest to skip the break dialog and then sets it back to false.
            postFetchTripListRequest();
            isManualRequest = true;
        });

        // Set the adapter
        Context context = layoutView.getContext();
        recyclerView = (RecyclerView) layoutView.findViewById(R.id.FRAGMENT_TRIP_LIST_LIST_VIEW);

        // For trip list in column
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }

        // Initialize trip list item adapter and connect to recycler view
        tripListItemAdapter = new TripListItemAdapter(context, arrayListForAdapter, this, this);
        // The adapter receives arrayListForAdapter itself, plus this fragment as both its click
        // listener and its exception listener.
        recyclerView.setAdapter(tripListItemAdapter);

        // get the pre-state of recycler view
        linearLayoutManagerRecyclerView = (LinearLayoutManager) recyclerView.getLayoutManager();
        // This runs before any layout pass, so findFirstVisibleItemPosition finds no visible row
        // and returns RecyclerView.NO_POSITION, which is -1.
        firstVisibleInListview = linearLayoutManagerRecyclerView.findFirstVisibleItemPosition();

        // Setup on scroll listener for the list view
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private static final int HIDE_THRESHOLD = 50;
            private int scrolledDistance = 0;
            private boolean layoutVisible = true;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dxScroll, int dyScroll) {
                super.onScrolled(recyclerView, dxScroll, dyScroll);
            }
        });
    }

    /**
     * BR: start flagger dialog
     */
    private void startFlaggerDialog() {

        // Builds a dialog that asks for a passenger count, prefilled with "1". The positive button
        // posts a trip built locally through MainActivity.postTripStatus. The negative button
        // either starts a card read or just closes the dialog, depending on a stored setting and
        // the reader flags.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.flagger_start));
        builder.setMessage(getString(R.string.flagger_passenger_count));
        // The custom layout is inflated without a parent because the dialog supplies one when it
        // is shown.
        View flagger_dialog = View.inflate(getActivity(), R.layout.alert_dialog_flagger, null);
        EditText edt_passenger_count = (EditText) flagger_dialog.findViewById(R.id.FLAGGER_COUNT);
        edt_passenger_count.setText("1");
        builder.setView(flagger_dialog);

        builder.setPositiveButton(getString(R.string.yes), (dax, which) -> {
            // Only the trimmed values "", "0" and "00" are turned away, with a snackbar. For an
            // entry of "3", the else branch builds a trip with NoOfPassengers set to 3.
            if (edt_passenger_count.getText().toString().trim().equalsIgnoreCase("") || (edt_passenger_count.getText().toString().trim().equalsIgnoreCase("0")) || edt_passenger_count.getText().toString().trim().equalsIgnoreCase("00")) {
                StaticFunctions.createSnackBar(coordinatorLayout, (getString(R.string.flagger_passenger_invalid)), "DISMISS", Snackbar.LENGTH_LONG, true);
            } else {
                // The trip exists only inside this call and is not added to tripArrayListOriginal
                // here. It carries service ID 9999, status PICKEDUP, the stored odometer value as
                // the pickup reading and 0.0 as the drop reading.
                Trip stopTrip = new Trip();
                stopTrip.setServiceID(9999);
                // Pickup and drop both take the last stored GPSLAT and GPSLONG values, and each
                // falls back to 0.0 when nothing is stored.
                stopTrip.setReqPickupLatitude(AppSharedPreferences.getDouble(getContext(), "GPSLAT", 0.0));
                stopTrip.setReqDropLatitude(AppSharedPreferences.getDouble(getContext(), "GPSLAT", 0.0));
                stopTrip.setReqPickupLongitude(AppSharedPreferences.getDouble(getContext(), "GPSLONG", 0.0));
                stopTrip.setReqDropLongitude(AppSharedPreferences.getDouble(getContext(), "GPSLONG", 0.0));
                stopTrip.setTripRequestStatus(StaticClasses.TripStatus.PICKEDUP.toString());
                stopTrip.setNoOfPassengers(Integer.parseInt(edt_passenger_count.getText().toString()));
                stopTrip.setPUOdometer(AppSharedPreferences.getDouble(getContext(), "ODOMETERVALUE", 0.0));
                stopTrip.setDOOdometer(0.0);
                ((MainActivity) getActivity()).postTripStatus(stopTrip, false);
                StaticFunctions.hideKeyboard(getActivity());
            }
        });

        // The label is the SWIPE string only when the stored reader checkbox setting is on and the
        // reader flags report it both connected and logged in. Otherwise the label is the plain
        // "no" string. The click handler checks the same conditions again.
        builder.setNegativeButton(
                ((AppSharedPreferences.getSetting(getActivity(), "SETTINGS_INGENICO_CHECKBOX", false)) && ((StaticDeclarations.isIngenicoConnected && StaticDeclarations.ingenicoSdk.isIngenicoLogin))) ? getResources().getString(R.string.SWIPE) : getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // With the setting off, the button only closes the dialog. With the
                        // setting on but the reader not connected or not logged in, a toast
                        // reports it and the dialog still closes.
                        if (AppSharedPreferences.getSetting(getActivity(), "SETTINGS_INGENICO_CHECKBOX", false)) {
                            if ((StaticDeclarations.isIngenicoConnected && StaticDeclarations.ingenicoSdk.isIngenicoLogin)) {
                                StaticDeclarations.ingenicoSdk.onLoadingStart("Swipe card");

                                // For an audio-jack connection the loudspeaker is switched off
                                // before the read starts.
                                if (StaticDeclarations.selectedBluetoothDevice.getConnectionType() == CommunicationType.AudioJack) {
                                    StaticFunctions.setLoudSpeaker(StaticDeclarations.mAudioManager, false);
                                }
                                // The entered passenger count goes as raw text to the card read on
                                // the shared TripPaymentViewFragment instance. It is not checked
                                // the way the positive button checks it.
                                TripPaymentViewFragment.newInstance(null).ingenicoReadMagneticCardData(null, edt_passenger_count.getText().toString());
                            } else {
                                StaticFunctions.showToast(getActivity(), "Ingenico not connected", Toast.LENGTH_LONG);
                            }

                        }
                        // The dialog is dismissed in every case, including right after a card read
                        // has started.
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * This method is called once the fragment is associated with its activity
     *
     * @param context instance is activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * This method is called when the fragment's view is destroyed; onViewCreated registers the
     * responders again for the next view
     */
    @Override
    public void onDestroyView() {
        // release the responders with the view
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The catch lets super.onDestroyView() still run.
            getActivity().unregisterReceiver(tripDetailReceiver);
            getActivity().unregisterReceiver(noShowRequestReciever);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }

    /**
     * This method is called once the fragment is ready to be displayed onto the screen
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            // Every start makes this fragment's activity the global context held in
            // StaticDeclarations.
            StaticDeclarations.GLOBAL_CONTEXT = getActivity();
            // Registration with the service happens only when the service object and its messenger
            // both exist. Otherwise the fragment starts without it and nothing is logged.
            if (MainActivity.serviceObj != null) {
                messenger = MainActivity.serviceObj.getAvlMessenger();
                if (messenger != null) {
                    Message startMsg = Message.obtain(); // Creates an new Message instance
                    // register this fragment with the service
                    startMsg.what = 200002;
                    // obj carries this fragment itself, so the handler that receives the message
                    // gets a direct reference to it.
                    startMsg.obj = this;
                    messenger.send(startMsg); // Send the Message to the Service

                }
            }
        } catch (RemoteException e) {
            callBackExceptionListener("[Exception in TripListFragment:onStart] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
        // A softmeter task cancelled in onStop is scheduled again by the next list response.
        if (softmeterPrefClearPending) {
            // The flag is cleared first. isManualRequest is set so that the reply does not also
            // open the break dialog; that reply schedules a new softmeter task when auto-start is
            // still "true".
            softmeterPrefClearPending = false;
            isManualRequest = true;
            postFetchTripListRequest();
        }
    }

    /**
     * This method is called once the fragment is no longer started
     */
    @Override
    public void onStop() {

        try {
            // Cancel any pending requests when the fragment will stop
            httpRequest.cancelRequestsOfTag();

            // Cancel a pending softmeter task; onStart requests the list again to reschedule it
            if (softmeterPrefClearTimerTask != null && softmeterPrefClearTimerTask.cancel()) {
                // TimerTask.cancel returns true only when it stops a run that has not happened
                // yet. The pending flag is therefore set only if the softmeter screen was still
                // waiting to open.
                softmeterPrefClearPending = true;
            }

            // unregister this fragment from the service
            if (MainActivity.serviceObj != null) {
                // The messenger is fetched again through MainActivity.getAvlService instead of
                // reusing the one from onStart.
                messenger = MainActivity.getAvlService().getAvlMessenger();
                Message stopMsg = Message.obtain(); // Creates an new Message instance
                // Sent with what 200003 and this fragment as obj, pairing with the 200002 message
                // that onStart sends.
                stopMsg.what = 200003;
                stopMsg.obj = this;
                messenger.send(stopMsg);
            }
        } catch (RemoteException e) {
            callBackExceptionListener("[Exception in TripListFragment:onStop] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * This method is called once the paused activity has now returned to the resumed state
     */
    @Override
    public void onResume() {

        try {
            super.onResume();
            // Redraws the rows from arrayListForAdapter as they stand, without re-sorting. Any
            // exception, including one from super.onResume, is logged rather than thrown.
            tripListItemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            callBackExceptionListener("[Exception in TripListFragment:onResume] \n[" + e.getLocalizedMessage() + "]", false);
        }
    }

    //*****************************************************************************
    //************************* GROUP DETAIL REQUEST ****************************
    //*****************************************************************************

    /**
     * This method handles manifest group trip details request
     */
    private void postFetchManifestTripDetails(String mfst) {
        // Sends a manifest-detail request only when the READ_PHONE_STATE permission check passes.
        // Otherwise it returns without a request or a log entry. The reply is handled in the
        // GET_MANIFEST_TRIP_DETAIL branch of callbackResponseReceived.
        try {

            if (StaticFunctions.isPermissionAvailable(getActivity(), "android.permission.READ_PHONE_STATE")) {
                // Create a parameter list for the request
                Map<String, String> params = new HashMap<>();
                // MsgTag carries the current date-time string from StaticFunctions, and DeviceNum
                // the device identifier.
                params.put("MsgTag", StaticFunctions.getDateTime());
                params.put("DeviceNum", StaticFunctions.getDeviceID(getActivity()));
                params.put("manifestNo", mfst);
                httpRequest.postHttp(StaticClasses.APIs.GET_MANIFEST_TRIP_DETAIL, params, false, 0);
            }

        } catch (Exception e) {
            callBackExceptionListener("[Exception in TripListFragment:postFetchManifestTripDetails] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
    }

    /**
     * This method is called to handle the trip details requests
     */
    private final BroadcastReceiver tripDetailReceiver = new BroadcastReceiver() {
        // A "trip" extra takes priority: its JSON is parsed against tripArrayListOriginal and
        // passed to TripDetailResponseReceived. Without it, a "ManifestNo" extra triggers a
        // manifest-detail request. An intent with neither extra does nothing.
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extrasBundle = intent.getExtras();
            if (extrasBundle.containsKey("trip")) {
                // The extra holds a JSON object as a string. A parse failure is logged and no
                // screen change follows.
                String tripJson = extrasBundle.getString("trip");
                try {
                    JSONObject jsonObj = new JSONObject(tripJson);
                    // Unlike the GET_TRIP_DETAIL reply path, this path neither clears MFView nor
                    // re-sorts the list.
                    Trip trip = Trip.fromJson(jsonObj, exceptionListener, tripArrayListOriginal);
                    TripDetailResponseReceived(trip);
                } catch (JSONException e) {
                    String message = "[Exception in TripListFragment:tripDetailReceiver] \n[" + e.getLocalizedMessage() + "]";
                    callBackExceptionListener(message, false);
                    e.printStackTrace();
                }
            } else if (extrasBundle.containsKey("ManifestNo")) {
                String mfstNo = extrasBundle.getString("ManifestNo");
                postFetchManifestTripDetails(mfstNo);
            }
        }
    };

    //*****************************************************************************
    //************************* UPDATE NO SHOW  REQUEST ***************************
    //*****************************************************************************

    private final BroadcastReceiver noShowRequestReciever = new BroadcastReceiver() {
        // Forwards the service ID, message and approval flag from the broadcast to
        // NoShowRequestUpdateFromServer.
        @Override
        public void onReceive(Context context, Intent intent) {

            // capture extras
            Bundle extrasBundle = intent.getExtras();
            // Bundle.getBoolean returns false for a missing "IsApproved" key, so such a broadcast
            // is handled as a rejection and opens the trip's detail screen.
            String serviceID = extrasBundle.getString("ServiceID");
            String message = extrasBundle.getString("Message");
            boolean isApproved = extrasBundle.getBoolean("IsApproved");

            NoShowRequestUpdateFromServer(serviceID, message, isApproved);

        }
    };

    //*****************************************************************************
    //************************* TRIP LIST REQUEST *********************************
    //*****************************************************************************

    /**
     * This method post fetch trip list request.
     */
    public void postFetchTripListRequest() {


        // Without the READ_PHONE_STATE permission no request is sent and only the refresh spinner
        // is stopped. Any exception, including one from an unset driver, is logged and also stops
        // the spinner.
        try {

            if (StaticFunctions.isPermissionAvailable(getActivity(), "android.permission.READ_PHONE_STATE")) {
                // Create a parameter list for the request
                Map<String, String> params = new HashMap<>();
                // The reply is routed by the GET_ASSIGNED_AND_PENDING_TRIPS request code to the
                // trip-list branch of callbackResponseReceived.
                params.put("DriverNumber", StaticDeclarations.driver.getDriverNumber());
                params.put("VehicleNumber", StaticDeclarations.driver.getVehicleNumber());
                params.put("MsgTag", StaticFunctions.getDateTime());
                params.put("DeviceNum", StaticFunctions.getDeviceID(getActivity()));
                httpRequest.postHttp(StaticClasses.APIs.GET_ASSIGNED_AND_PENDING_TRIPS, params, false, 0);
            } else
                mSwipeRefreshLayout.setRefreshing(false);

        } catch (Exception e) {
            callBackExceptionListener("[Exception in TripListFragment:postFetchTripListRequest] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * This method handles the callback exception listener
     *
     * @param message status
     */
    @Override
    public void callBackExceptionListener(String message, boolean isTextVisible) {
        // isTextVisible is not passed on; LogException always receives false along with the
        // message.
        new LocalExceptions().LogException(getActivity(), message, false);
    }

    /**
     * This method is called once an async request's callback has been received
     */
    @Override
    public void callbackResponseReceived(final int requestCode, final JSONObject jsonResponse, final int responseCode) {
        // All handling runs on the UI thread. A positive responseCode takes the success path.
        // There the body's ResponseCode must equal SUCCESS before the request code selects a
        // handler; any other body shows its responseMessage. A zero or negative responseCode takes
        // the failure path, where only NORECORDFOUND for the trip list is acted on.
        getActivity().runOnUiThread(() -> {

            try {
                // stop swipe refresh for request
                mSwipeRefreshLayout.setRefreshing(false);

                // Success case
                if (responseCode > 0) {
                    // Generic success callback
                    if (jsonResponse.has("ResponseCode") && jsonResponse.getInt("ResponseCode") == StaticClasses.ResponseCode.SUCCESS) {

                        if (requestCode == StaticClasses.APIs.GET_ASSIGNED_AND_PENDING_TRIPS) {
                            // Parsing fills the shared static list before the manifest checks and
                            // the sort read it.
                            Trip.tripArrayFromJSon(jsonResponse, exceptionListener, tripArrayListOriginal);

                            //BR : Check for manifest offer and manifest advance message update during each trip list response
                            try {
                                // These lookups sit in their own try, so a missing
                                // ManifestOfferList or AdvanceManifestUpdateList key is only
                                // printed and the list is still sorted below. getJSONArray throws
                                // when its key is missing.
                                JSONArray mainfesetoffer = jsonResponse.getJSONArray("ManifestOfferList");
                                if (mainfesetoffer.length() > 0) {
                                    // Only the first element of each array is forwarded, as a
                                    // delimited string built below, to the service's senderHandler
                                    // with what 32 or 114.
                                    MainActivity.serviceObj.senderHandler.obtainMessage(32, jsonToUdp_ManifestOffer(mainfesetoffer.getJSONObject(0))).sendToTarget();
                                }
                                JSONArray advancemsg = jsonResponse.getJSONArray("AdvanceManifestUpdateList");
                                if (advancemsg.length() > 0) {
                                    MainActivity.serviceObj.senderHandler.obtainMessage(114, jsonToUdp_AdvanceMessage(advancemsg.getJSONObject(0))).sendToTarget();
                                }

                            } catch (Exception ec) {
                                ec.printStackTrace();
                            }



                            // sortTripList must run before the break check below, because it
                            // refills StaticDeclarations.inProgressTripList, which that check
                            // reads.
                            sortTripList();
                            tvNoTripsToDisplay.setVisibility(View.GONE);

                            //BR : for automatic request with no trips in progress show the break dialog
                            if (StaticDeclarations.inProgressTripList.size() <= 0 && !isManualRequest) {
                                // The break dialog is offered only for an automatic refresh with
                                // no trip in an in-progress status, when breakState is 2 and the
                                // handshake settings enable breaks.
                                if (StaticDeclarations.breakState == 2) {

                                    //BR : show break dialog
                                    if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().isSDEnableBreak())
                                        MainActivity.mainActivity.afterLoginDialogForBreak();
                                }
                            }
                            // Reset on every successful list reply, whether or not the dialog was
                            // considered.
                            isManualRequest = false;

                            //BRK : call the softmeter if the softmeter preference is set to true
                            if (StaticDeclarations.SoftmeterAutoStartup.equalsIgnoreCase("true")) {
                                // Each reply cancels the previous task and purges it from the
                                // timer queue before scheduling a new one 3000 ms later, so only
                                // the last of several quick replies fires. With replies at 0 s and
                                // 2 s, the softmeter screen opens at 5 s.
                                if (softmeterPrefClearTimerTask != null) {
                                    softmeterPrefClearTimerTask.cancel();
                                    softmeterPrefClearTimer.purge();
                                }

                                softmeterPrefClearTimerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        // run executes on the Timer thread, so the work is posted
                                        // to the UI thread. It sets SHOW_IMPL_TABFRAGMENT to
                                        // "true" in the SOFTMETER_FLAG preferences, then replaces
                                        // R.id.content with SoftMeterTripDetailFragment and keeps
                                        // the list on the back stack.
                                        getActivity().runOnUiThread(() -> {
                                            //BR : Call the soft_meter_trip_detail_fragment to show the trip details with impl tab selected
                                            SharedPreferences.Editor prefEditor = getContext().getSharedPreferences("SOFTMETER_FLAG", Context.MODE_PRIVATE).edit();
                                            prefEditor.putString("SHOW_IMPL_TABFRAGMENT", "true");
                                            // apply writes to disk in the background, but the
                                            // in-memory preferences already hold the value when
                                            // the next fragment reads them.
                                            prefEditor.apply();
                                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                            fragmentManager.beginTransaction().replace(R.id.content, SoftMeterTripDetailFragment.newInstance(), SoftMeterTripDetailFragment.TAG).addToBackStack(null).commit();
                                        });
                                    }
                                };

                                // Delay in milliseconds; the task runs once and is not repeated.
                                softmeterPrefClearTimer.schedule(softmeterPrefClearTimerTask, 3000);

                            }
                        } else if (requestCode == StaticClasses.APIs.GET_MANIFEST_TRIP_DETAIL) {
                            // add the object to the list
                            Trip.tripArrayFromJSon(jsonResponse, exceptionListener, tripArrayListOriginal);
                            // Clearing the map collapses every group; the sort below adds each
                            // rendered group back as false.
                            MFView.clear();
                            tvNoTripsToDisplay.setVisibility(View.GONE);

                            // we can call this for all trips regardless of response
                            sortTripList();
                        } else if (requestCode == StaticClasses.APIs.GET_TRIP_DETAIL) {

                            // Check if from detail page
                            if (!StaticDeclarations.fragmentInView.equalsIgnoreCase("TRIPDETAILSFRAGMENT")) {

                                // parse the trip data
                                Trip trip = Trip.fromJson(jsonResponse, exceptionListener, tripArrayListOriginal);
                                // This branch is skipped while TRIPDETAILSFRAGMENT is the fragment
                                // in view. Otherwise the parsed trip may open its detail screen
                                // and the list is re-sorted. A trip whose MFST is longer than one
                                // character also triggers a full list request to bring in the rest
                                // of its group.
                                MFView.clear();

                                // Do Navigation to trip details
                                TripDetailResponseReceived(trip);

                                // Sort the trip list
                                sortTripList();

                                //If trip is grouped
                                if (trip.getMFST().length() > 1) {
                                    // get the other trips grouped with the recent trip
                                    postFetchTripListRequest();
                                }
                            }
                        }
                        //  Manifest No Show - Approved Driver
                        else if (requestCode == StaticClasses.APIs.POST_UPDATE_TRIP_STATUS && responseCode == 2) {
                            // Update the request change and notify the taxi driver
                            NoShowRequestUpdateFromServer(jsonResponse.getString("ServiceID"), jsonResponse.getString("Message"), jsonResponse.getBoolean("IsApproved"));
                        }
                        // trip cancelled or unassigned by the server
                        else if (requestCode == StaticClasses.APIs.CLEAR_TRIP) {
                            // Cancels or removes the trip first, then asks for the whole list
                            // again.
                            clearTripFromList(jsonResponse.getString("ServiceID"), jsonResponse.getString("Message"), jsonResponse.getString("Action"));
                            postFetchTripListRequest();
                            // The snackbar shows the reply's responseMessage and is not marked as
                            // an error.
                            StaticFunctions.createSnackBar(coordinatorLayout, jsonResponse.getString("responseMessage"), "DISMISS", Snackbar.LENGTH_SHORT, false);
                        } else {
                            try {
                                //BR : check for the zone list and add them to the declarations for displaying zones in drop down
                                if (requestCode == StaticClasses.APIs.SDGetZoneFareTable) {
                                    // Each stand is appended to StaticDeclarations.standList,
                                    // which is not cleared here, so every zones response adds its
                                    // stands again. Coordinates arrive as strings; a blank one
                                    // reads as 0.
                                    if (jsonResponse.getJSONArray("SDZonesList").length() > 0) {
                                        // A JSONException from a malformed zone entry stops the
                                        // loop at that entry, keeps the stands already added, and
                                        // is logged by the catch below.
                                        for (int i = 0; i < jsonResponse.getJSONArray("SDZonesList").length(); i++) {
                                            Stand stand = new Stand();
                                            stand.setStandName(jsonResponse.getJSONArray("SDZonesList").getJSONObject(i).getString("Stand"));
                                            stand.setStandLat(jsonResponse.getJSONArray("SDZonesList").getJSONObject(i).optDouble("Stand_Latitude", 0));
                                            stand.setStandLong(jsonResponse.getJSONArray("SDZonesList").getJSONObject(i).optDouble("Stand_Longitude", 0));
                                            StaticDeclarations.standList.add(stand);
                                        }
                                    }

                                }


                            } catch (JSONException e) {
                                callBackExceptionListener("[Exception in TripListFragment:callbackResponseReceived] \n[" + e.getLocalizedMessage() + "]", false);
                                e.printStackTrace();
                            }
                        }

                        // Received a payment from the server
                        if (requestCode == 19 && responseCode == 2) {

                            // Still on SliderFragment so open dialog for payment receipt
                            if (StaticDeclarations.fragmentInView.equalsIgnoreCase(SliderFragment.TAG)) {
                                // This test stands apart from the request-code chain above and is
                                // checked after it. The receipt opens only while SliderFragment is
                                // the fragment in view.
                                openPaymentReceivedDialog(jsonResponse);
                            }
                        }
                    } else {
                        // The HTTP code was positive but ResponseCode was not SUCCESS. The
                        // server's responseMessage is shown in a snackbar when it is present and
                        // not JSON null.
                        if (!jsonResponse.isNull("responseMessage")) {
                            // 1. Display snackbar for request
                            StaticFunctions.createSnackBar(coordinatorLayout, jsonResponse.getString("responseMessage"), "DISMISS", Snackbar.LENGTH_SHORT, true);
                        }
                    }
                }
                // Generic trip list failed callback
                else {
                    // NORECORDFOUND for the trip list empties both lists, shows the empty-state
                    // text and hides the badge with a count of 0. NORECORDFOUND for any other
                    // request code does nothing.
                    if (jsonResponse.has("ResponseCode") && jsonResponse.getInt("ResponseCode") == StaticClasses.ResponseCode.NORECORDFOUND) {
                        // clear the arrays
                        if (requestCode == StaticClasses.APIs.GET_ASSIGNED_AND_PENDING_TRIPS) {
                            // Both the static source list and the adapter's list are emptied, so a
                            // later sortTripList cannot bring the old trips back.
                            tripArrayListOriginal.clear();
                            arrayListForAdapter.clear();
                            tripListItemAdapter.notifyDataSetChanged();

                            //BR
                            tvNoTripsToDisplay.setVisibility(View.VISIBLE);


                            unperformedTripCount = 0;
                            SliderFragment.tvCountTrips.setVisibility(View.INVISIBLE);
                            SliderFragment.tvCountTrips.setText(unperformedTripCount.toString());
                            // Unlike the success path, this break check does not look at
                            // inProgressTripList, which is not refilled here.
                            if (!isManualRequest) {
                                if (StaticDeclarations.breakState == 2) {

                                    //BR : show break dialog
                                    if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().isSDEnableBreak())
                                        MainActivity.mainActivity.afterLoginDialogForBreak();
                                }
                            }
                            isManualRequest = false;
                        }
                    } else {
                        if (!jsonResponse.isNull("responseMessage")) {
                            // 1. Display snackbar for request
                            StaticFunctions.createSnackBar(coordinatorLayout, jsonResponse.getString("responseMessage"), "DISMISS", Snackbar.LENGTH_SHORT, true);
                        }
                    }
                }
            } catch (JSONException e) {
                // Only JSONException is caught here; other exceptions raised in the block are not
                // handled by this catch.
                callBackExceptionListener("[Exception in TripListFragment:callbackResponseReceived] \n[" + e.getLocalizedMessage() + "]", false);
                e.printStackTrace();
            }
        });
    }


    //BR : function to convert json to udp advance message for TRIP REQUEST
    private String  jsonToUdp_AdvanceMessage(JSONObject jsonObject) {
        // Joins seven fields with '^' in a fixed order, from MsgID to ManifestNumber. A missing
        // key makes getString throw, and the method then returns null, which becomes the message
        // object. Example: MsgID "7" and Title "Go" start the string "7^Go^".
        try {
            return jsonObject.getString("MsgID") + "^" +
                    jsonObject.getString("Title") + "^" +
                    jsonObject.getString("Text") + "^" +
                    jsonObject.getString("Btn1Text") + "^" +
                    jsonObject.getString("Btn2Text") + "^" +
                    jsonObject.getString("Btn3Text") + "^" +
                    jsonObject.getString("ManifestNumber");
        }catch(Exception ex)
        {
            return null;
        }
    }


    //BR : function to convert json to udp manifest offer for TRIP REQUEST
    private String  jsonToUdp_ManifestOffer(JSONObject jsonObject) {
        // Same pattern with ten fields joined by '~', starting with ManifestNumber and ending with
        // Validity. Any missing key yields null.
        try {
            return jsonObject.getString("ManifestNumber") + "~" +
                    jsonObject.getString("PickupZone") + "~" +
                    jsonObject.getString("DropoffZone") + "~" +
                    jsonObject.getString("RouteStartDateTime") + "~" +
                    jsonObject.getString("RouteEndDateTime") + "~" +
                    jsonObject.getString("MaxAmbulatory") + "~" +
                    jsonObject.getString("TotalNoOfTrips") + "~" +
                    jsonObject.getString("MaxWC") + "~" +
                    jsonObject.getString("TotalDistMiles") + "~" +
                    jsonObject.getString("Validity");

        }catch(Exception ex)
        {
            return null;
        }
    }




    /**
     * This method is used to trigger the payment received dialog to present receipt
     *
     * @param jsonResponse holds the received jsonresponse
     */
    private void openPaymentReceivedDialog(JSONObject jsonResponse) {

        // Walks a copy of the list. sortTripList, called inside the loop, sorts
        // tripArrayListOriginal in place, and ArrayList.sort raises the list's modification count,
        // which would make an iterator over the original throw ConcurrentModificationException.
        try {

            // Loop through the trips until we find the trip details obj
            for (Trip tripObj : new ArrayList<>(tripArrayListOriginal)) {

                // iServiceID is matched ignoring case. Each matching trip is set to DROPPED,
                // filled with the reply's payment fields, posted with postTripStatus(..., true),
                // re-sorted and shown in a receipt view.
                if (tripObj.getServiceID().toString().equalsIgnoreCase(jsonResponse.getString("iServiceID"))) {

                    // Update status of trip
                    tripObj.setTripRequestStatus(StaticClasses.TripStatus.DROPPED.toString());

                    // Parameters to display for receipt
                    tripObj.setCreditCardNumber(jsonResponse.getString("Credit_Card_Number"));
                    // Card, gateway, transaction and remark fields are copied as strings exactly
                    // as the reply gives them.
                    tripObj.setCCGateway(jsonResponse.getString("CCGateway"));
                    tripObj.setTransactionID(jsonResponse.getString("TransactionID"));
                    tripObj.setAuthCode(jsonResponse.getString("AuthCode"));
                    tripObj.setCardType(jsonResponse.getString("CardType"));
                    tripObj.setGatewayReferenceNo(jsonResponse.getString("GatewayReferenceNo"));
                    tripObj.setPromotionCode(jsonResponse.getString("PromoCode"));
                    tripObj.setDropRemarks(jsonResponse.getString("DORemarks"));
                    tripObj.setPickRemarks(jsonResponse.getString("PURemarks"));
                    // Amounts arrive as strings and are parsed with Double.parseDouble, so "12.50"
                    // becomes 12.5.
                    tripObj.setActualTotal(Double.parseDouble(jsonResponse.getString("ActualTotalAmount")));
                    tripObj.setActualExtras(Double.parseDouble(jsonResponse.getString("Extra")));
                    tripObj.setActualTip(Double.parseDouble(jsonResponse.getString("Tip")));
                    tripObj.setActualFare(Double.parseDouble(jsonResponse.getString("Fare")));
                    tripObj.setPromotionAmount(Double.parseDouble(jsonResponse.getString("Disc")));
                    tripObj.setActualPayment(Double.parseDouble(jsonResponse.getString("ActualPaidAmount")));
                    // The actual distance is copied from the trip's own estimated distance, not
                    // from the reply.
                    tripObj.setActualDistance(Double.parseDouble(tripObj.getEstimatedDistance()));

                    // Send Drop status to server for mulitple trip addressing
                    ((MainActivity) getActivity()).postTripStatus(tripObj, true);

                    // update the recycler view data
                    sortTripList();

                    // Present the receipt view trip payment received fragment
                    TripReceiptAfterPaymentDialogFragment tripRecieptDialog = new TripReceiptAfterPaymentDialogFragment(getActivity(), getContext(), tripObj);
                    // The receipt is a view added on top of the list layout, not a dialog shown
                    // through the fragment manager.
                    tripListRelativeLayout.addView(tripRecieptDialog);
                }
            }
        } catch (JSONException e) {
            callBackExceptionListener("[Exception in TripListFragment:openPaymentReceivedDialog] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
    }

    /**
     * This method clears trip form the list
     */
    private void clearTripFromList(String ServiceID, String forReason, String action) {
        // Uses an index loop so that a removal can step back. With [A, B, C] and B unassigned at
        // index 1, B is removed, i drops to 0, and the loop's increment checks C at index 1 next.
        for (int i = 0; i < tripArrayListOriginal.size(); i++) {
            if (tripArrayListOriginal.get(i).getServiceID().toString().equalsIgnoreCase(ServiceID)) {
                Trip trip = tripArrayListOriginal.get(i);
                // Trips already CANCELLED, DROPPED or NOSHOW are left alone and get no dialog. A
                // matching trip of any status still finishes an open softmeter below.
                if (!trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CANCELLED.toString()) && !trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()) && !trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOW.toString())) {
                    String title = null;

                    // Action "C" marks the trip CANCELLED in place and "U" removes it. Any other
                    // action leaves the trip unchanged and the dialog title null.
                    if (action.equalsIgnoreCase("C")) {
                        title = getResources().getString(R.string.TripCanceled);
                        trip.setTripRequestStatus(StaticClasses.TripStatus.CANCELLED.toString());
                        tripListItemAdapter.notifyDataSetChanged();
                    } else if (action.equalsIgnoreCase("U")) {
                        title = getResources().getString(R.string.TripUnAssiged);
                        // The local trip still refers to the removed object, so the dialog below
                        // can show its confirmation number.
                        tripArrayListOriginal.remove(i);
                        i--;
                    }

                    String reason = "";

                    // Splitting at the last colon keeps the colon in reason, so forReason + reason
                    // rebuilds the original text. "Removed: by office" splits into "Removed" and
                    // ": by office" and is shown as "Removed: by office".
                    if (forReason.contains(":")) {
                        reason = forReason.substring(forReason.lastIndexOf(":"));
                        forReason = forReason.substring(0, forReason.lastIndexOf(":"));
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(title)
                            .setMessage(forReason + reason + "\nConfirmation #:  " + trip.getConfirmationNo())
                            .setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> dialog.dismiss()).setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                // Runs for every matching trip, including trips skipped above because they were
                // already finished.
                if (Trip.softmeter != null) {
                    Trip.softmeter.finish();
                }
            }

        }

        // Sorted once after the loop so that removals and status changes reach the rows and the
        // badge.
        sortTripList();
    }

    /**
     * Hides the keyboard and sets the tab state before anything else. DISPATCHED trips stop there.
     * PICKEDUP and IRTPU trips open their detail screen, but only when a fragment tagged
     * SliderFragment.TAG is found in this fragment's manager. Any other status only hides the
     * empty-list text.
     */
    private void TripDetailResponseReceived(Trip trip) {

        // 1. Hide the keyboard for trip option view
        StaticFunctions.hideKeyboard(getActivity());

        // 2. Update the tab state
        SliderFragment.setTabsState(1);

        // dont' open dispatched trips
        if (trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DISPATCHED.toString())) {
            // Returns before the empty-list text is hidden, so that text keeps its current
            // visibility for DISPATCHED trips.
            return;
        }

        // hide the empty list text
        tvNoTripsToDisplay.setVisibility(View.GONE);

        // Determine if we are on the Accepted Trip Detail Fragment
        Fragment fragment = TripListFragment.this.getFragmentManager().findFragmentByTag(SliderFragment.TAG);

        // Trip is pick up so start off navigation trip detail screen
        if (trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
            // The local fragment variable shadows the static field of the same name; here it holds
            // the SliderFragment lookup result.
            if (fragment != null) {
                returnClickedTripFromTripList(trip);
            }
        }
        // Trip is in route to pick up so start off navigation trip detail screen
        else if (trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString())) {
            if (fragment != null) {
                returnClickedTripFromTripList(trip);
            }
        }
    }

    /**
     * Flips the group's expanded flag and rebuilds the rows, so expanding adds the ";" marker rows
     * and the group's trips under its header and collapsing removes them. It relies on
     * sortTripList having already put an entry for this MFST, because the unboxed get needs a
     * value.
     */
    @Override
    public void returnManifestTripClick(String mfstNumber) {
        if (MFView.get(mfstNumber)) {
            MFView.remove(mfstNumber);
            MFView.put(mfstNumber, false);
        } else {
            MFView.remove(mfstNumber);
            MFView.put(mfstNumber, true);
        }

        sortTripList();
    }

    /**
     * Replaces R.id.content with a TripDetailsFragment for the trip, tagged "TRIPDETAILSFRAGMENT"
     * and added to the back stack, only when a driver is set. That tag is the same string the
     * GET_TRIP_DETAIL branch compares with fragmentInView.
     */
    @Override
    public void returnClickedTripFromTripList(Trip sendTrip) {
        try {
            if (StaticDeclarations.driver != null) {
                getActivity().runOnUiThread(() -> getFragmentManager().beginTransaction().replace(R.id.content, TripDetailsFragment.newInstance(sendTrip), "TRIPDETAILSFRAGMENT").addToBackStack(null).commit());
            }
        } catch (Exception e) {
            callBackExceptionListener("[Exception in TripListFragment:returnClickedTripFromTripList] \n[" + e.getLocalizedMessage() + "]", false);
        }
    }

    /**
     * Rebuilds arrayListForAdapter from tripArrayListOriginal in three passes. First it sorts and
     * groups the trips into regular and will-call lists, then it splits out in-progress trips for
     * StaticDeclarations, then it emits rows. Trips sharing an MFST longer than one character
     * become one "-" header row that summarizes their status, times, distance and pay status.
     * While the group is expanded in MFView, ";" rows open and close the run of member trips. It
     * ends by setting the SliderFragment badge and notifying the adapter.
     */
    public void sortTripList() {
        try {

            // Comparator to sort time based
            Comparator<Trip> chronologicalComparator = (o1, o2) -> {
                // When both trips have a NodeStopNumber other than -1, the stop numbers decide, so
                // stop 1 sorts before stop 3. If either is -1, the node times decide.
                if (o1.NodeStopNumber != -1 && o2.NodeStopNumber != -1) {
                    return o1.NodeStopNumber.compareTo(o2.NodeStopNumber);
                } else {
                    return o1.getNodeTime().compareTo(o2.getNodeTime());
                }
            };

            // Comparator to assign priority to trip status
            Comparator<Trip> statusComparator = (o1, o2) -> Integer.valueOf(StaticClasses.TripStatus.getWeight(o1.getTripRequestStatus())).compareTo(Integer.valueOf(StaticClasses.TripStatus.getWeight(o2.getTripRequestStatus())));

            // Clear the array list adapter for trips
            arrayListForAdapter.clear();

            // Initialize the comparator chain for combined sorting
            ComparatorChain<Trip> chain = new ComparatorChain<>();
            // The status comparator, which orders by TripStatus.getWeight with lower weights
            // first, is added before the chronological one. The sort that follows runs under a
            // lock on the static list and reorders that shared list in place. The lock only holds
            // off other code that also synchronizes on this list object.
            chain.addComparator(statusComparator);
            chain.addComparator(chronologicalComparator);

            // Synchronize list access
            synchronized (tripArrayListOriginal) {

                // Sort the trips by comparison
                Collections.sort(tripArrayListOriginal, chain);

                // Create an array list for grouped manifests
                arrayListOfGroupedManifest = new ArrayList<>();


                // Loop through trip array set all already checked as false
                for (Trip trip : tripArrayListOriginal) {
                    // Clear all trips been already checked
                    trip.setAlreadyChecked(false);
                }

                // Counts unfinished trips for the badge. What counts differs between the filtered
                // builder and the show-all builder.
                Integer uncompletedTripCount = 0;

                // Segregation of willcall and regular trip
                ArrayList<Trip> regTripArrayList = new ArrayList<>();
                ArrayList<Trip> wcTripArrayList = new ArrayList<>();

                // Visits each trip once; alreadyChecked, reset for every trip just above, marks
                // trips already pulled into a group. For a trip with an MFST longer than one
                // character, later unchecked trips with the same MFST (ignoring case) are appended
                // right after it. All-regular sorted trips [A(m1), B(single), C(m1)] come out as
                // [A, C, B].
                for (int nodeIndex = 0; nodeIndex < tripArrayListOriginal.size(); nodeIndex++) {

                    // Get trip from a possible grouped manifest
                    Trip manifestTrip = tripArrayListOriginal.get(nodeIndex);

                    // Skip trips already grouped
                    if (manifestTrip.isAlreadyChecked()) {
                        // A trip already pulled into an earlier group is not added a second time.
                        continue;
                    } else {
                        manifestTrip.setAlreadyChecked(true);
                    }

                    // Add the modified trip to separate willcall and regular trip lists
                    if (manifestTrip.isWillCallRequest()) {
                        // The will-call flag alone decides which list a trip joins; its status
                        // plays no part.
                        wcTripArrayList.add(manifestTrip);
                    } else {
                        regTripArrayList.add(manifestTrip);
                    }

                    // The manifest is grouped
                    if (manifestTrip.getMFST().length() > 1) {
                        // Set true for each group and turned false by any later member that is not
                        // will-call. The first member's own will-call flag is not tested, and the
                        // value left at the end is that of the last group processed.
                        StaticDeclarations.ALL_WILL_CALL = true;
                        // Hold the count pick up event count for grouped manifest
                        int count = 1;

                        // create a new array of grouped trips quantity for proper loops
                        for (int second = nodeIndex + 1; second < tripArrayListOriginal.size(); second++) {
                            // The scan only looks forward, so group members come from later
                            // positions in the sorted list.
                            Trip recentTrip = tripArrayListOriginal.get(second);
                            if (!recentTrip.isAlreadyChecked() && manifestTrip.getMFST().equalsIgnoreCase(recentTrip.getMFST())) {
                                // count starts at 1 for the first member and grows by one for each
                                // member pulled in; manifestTripCounter stores it halved.
                                count++;
                                recentTrip.setAlreadyChecked(true);

                                // Add the modified recent trip to separate willcall and regular trip lists
                                if (recentTrip.isWillCallRequest()) {
                                    wcTripArrayList.add(recentTrip);
                                } else {
                                    // A regular member found during the scan marks the group as
                                    // not all will-call.
                                    StaticDeclarations.ALL_WILL_CALL = false;
                                    regTripArrayList.add(recentTrip);
                                }
                            }
                        }


                        // create a composite comparator to only use chronological
                        ComparatorChain<Trip> mfstChain = new ComparatorChain<>();
                        // Both lists are re-sorted as a whole by stop number or node time only,
                        // including ungrouped trips added earlier, so the status order from the
                        // first sort no longer holds for them. Trips appended after the last group
                        // keep the status-then-time order.
                        mfstChain.addComparator(chronologicalComparator);

                        // Sort the trips by time
                        Collections.sort(regTripArrayList, mfstChain);
                        // Runs once per group, so each later group sorts the lists again,
                        // including everything added since.
                        Collections.sort(wcTripArrayList, mfstChain);

                        // Put count and mfst composite into map
                        manifestTripCounter.put(manifestTrip.getMFST(), count / 2);
                    }
                }

                // Clear the mfst grouped array and fill it based wc, reg trips
                arrayListOfGroupedManifest.clear();
                // All regular trips come before all will-call trips in the rows built below.
                arrayListOfGroupedManifest.addAll(regTripArrayList);
                arrayListOfGroupedManifest.addAll(wcTripArrayList);

                // Segregate accepted and in progress trips from the others
                ArrayList<Trip> otherTripArrays = new ArrayList<>();
                ArrayList<Trip> inProgressTripArrays = new ArrayList<>();
                // Starts at 1 and becomes 2 when any in-progress trip has a status beyond
                // ACCEPTED.
                StaticDeclarations.APP_STATE = 1;

                // Walking backwards leaves inProgressTripArrays, and so inProgressTripList, in the
                // reverse of the grouped order.
                for (int index = arrayListOfGroupedManifest.size() - 1; index >= 0; index--) {

                    // Get each trip currently analyzing
                    Trip trip = arrayListOfGroupedManifest.get(index);

                    // ACCEPTED, ATLOCATION, IRTPU, PICKEDUP, NOSHOWREQ and CALLOUT count as in
                    // progress; every other status goes to otherTripArrays.
                    if (!trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ACCEPTED.toString()) &&
                            !trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) &&
                            !trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) &&
                            !trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString()) &&
                            !trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOWREQ.toString()) &&
                            !trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CALLOUT.toString())) {
                        // Finished trips and any status outside the six above, such as DISPATCHED,
                        // land here.
                        otherTripArrays.add(arrayListOfGroupedManifest.get(index));
                    } else {
                        inProgressTripArrays.add(arrayListOfGroupedManifest.get(index));

                        // A trip beyond accepted means the driver is on a trip
                        if (!trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ACCEPTED.toString())) {
                            StaticDeclarations.APP_STATE = 2;
                        }
                    }
                }

                // Hold a reference to current trips in progress
                StaticDeclarations.inProgressTripList.clear();
                // Refilled before the rows are built; the break check in callbackResponseReceived
                // reads it after this method returns.
                StaticDeclarations.inProgressTripList.addAll(inProgressTripArrays);


                //**************************************************
                // NORMALIZE THE HOLDERS FOR THE TRIPS IN TRIPLIST
                //**************************************************

                // check if showing unperformed trips only
                if (isOnlyUnperformedTrips) {

                    // Filtered builder. holderKey numbers the header and marker rows, temp is the
                    // header of the current group, and previousMFGroup holds the MFST of the last
                    // trip kept.
                    int holderKey = 0;
                    Trip temp = null;

                    // start at the first trip in list
                    Iterator<Trip> tripIterator = arrayListOfGroupedManifest.iterator();
                    String previousMFGroup = null;

                    while (tripIterator.hasNext()) {
                        Trip manifestTrip = tripIterator.next();

                        // Skip completed trips
                        if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CANCELLED.toString()) || manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()) || manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOW.toString())) {
                            // CANCELLED, DROPPED and NOSHOW trips are skipped before any row or
                            // count work, so a group whose members have all finished gets no
                            // header at all.
                            continue;
                        }

                        //BR : first trip
                        if (previousMFGroup == null) {
                            // Make a single trip
                            if (manifestTrip.getMFST().length() <= 1) {
                                // A single trip counts once and gets its own row. It also sets
                                // previousMFGroup, so later trips compare against its short MFST.
                                uncompletedTripCount++;
                                arrayListForAdapter.add(manifestTrip);
                                previousMFGroup = manifestTrip.getMFST();
                            }

                            // trip is a grouped manifest
                            else {
                                // create the temp header line to fill in for holder for headers
                                temp = new Trip("-", holderKey, manifestTrip.getMFST(), manifestTrip.getPUDateTime(), manifestTrip.getDODateTime(), manifestTrip.getPZONE(), manifestTrip.getDZONE(), manifestTrip.getMaxAmbulatorySeats(), manifestTrip.getMaxWheelChairSeats());
                                // The header copies the first member's MFST, times, zones, seat
                                // limits and shared key. Its first constructor argument, "-",
                                // marks it as a header row.
                                temp.setSharedKey(manifestTrip.getSharedKey());
                                // Initialize the map
                                if (!MFView.containsKey(manifestTrip.getMFST()))
                                    MFView.put(manifestTrip.getMFST(), false);
                                // holderKey grows before the open row, so a header and its ";"
                                // open row carry consecutive keys: 0 and 1 for the first group.
                                holderKey++;

                                // The header is added now, and the changes made to it below still
                                // show because the list holds the same object.
                                arrayListForAdapter.add(temp);

                                // if selected MFST header for grouped manifest
                                if (MFView.get(manifestTrip.getMFST())) {
                                    // add pick up
                                    Trip openTrip = new Trip(";", holderKey, manifestTrip.getMFST(), manifestTrip.getPUDateTime(), manifestTrip.getDODateTime(), manifestTrip.getPZONE(), manifestTrip.getDZONE(), manifestTrip.getMaxAmbulatorySeats(), manifestTrip.getMaxWheelChairSeats());
                                    openTrip.setSharedKey(manifestTrip.getSharedKey());
                                    // The ";" open row is added only for an expanded group and
                                    // sits between the header and the first member.
                                    arrayListForAdapter.add(openTrip);
                                }

                                // A collapsed group shows only its header; its members get no
                                // rows.
                                if (MFView.get(manifestTrip.getMFST())) {
                                    // Add the actual trip
                                    arrayListForAdapter.add(manifestTrip);
                                }
                                // ADD THE DROP OFF
                                previousMFGroup = manifestTrip.getMFST();
                                // The header status starts as DROPPED and each member can move it.
                                // Members [ACCEPTED, DROPPED] give ACCEPTED: the first takes the
                                // else branch, and the second cannot return the header to DROPPED
                                // while it is ACCEPTED. Members [DROPPED, IRTPU, ACCEPTED] give
                                // IRTPU, because once the header is IRTPU an ACCEPTED member
                                // matches no inner branch.
                                temp.setTripRequestStatus(StaticClasses.TripStatus.DROPPED.toString());
                                temp.setDODateTime(manifestTrip.getDODateTime());
                                temp.setDZONE(manifestTrip.getDZONE());
                                // Non-"DO" nodes add their estimated distance, parsed from text,
                                // to the header's value; "DO" nodes add nothing. Two pickups of
                                // 2.5 and 4.0 add 6.5.
                                if (!manifestTrip.getNodeType().equalsIgnoreCase("DO"))
                                    temp.setEstimatedDistance(String.valueOf(Double.parseDouble(temp.getEstimatedDistance()) + Double.parseDouble(manifestTrip.getEstimatedDistance())));

                                // Only grouped trips have multiple nodes we need to cascade update the status
                                if ((!manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ACCEPTED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOWREQ.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CALLOUT.toString())) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                    if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.ATLOCATION.toString());
                                    } else if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.IRTPU.toString());
                                    } else if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.PICKEDUP.toString());
                                    } else if ((manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOW.toString()) || manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()) || manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CANCELLED.toString())) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ACCEPTED.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.DROPPED.toString());
                                    }
                                } else {
                                    temp.setTripRequestStatus(StaticClasses.TripStatus.ACCEPTED.toString());
                                }

                                //BR : Check for manifest trip and make the trip as completed or drop off.
                                if (!manifestTrip.getNodeType().equalsIgnoreCase("DO")) {
                                    // Only count pickup in counter
                                    uncompletedTripCount++;
                                    // The header's pay status counts the group's non-"DO" nodes: 1
                                    // or 0 here, then plus one for each later non-"DO" member, so
                                    // PU, PU, DO, DO gives 2.
                                    temp.setTripPayStatus(1);
                                } else
                                    temp.setTripPayStatus(0);
                            }
                            continue;
                        }

                        // DROP OFF BASED ON MANIFEST ID GROUP SIZE
                        else if (manifestTrip.getMFST().equalsIgnoreCase(previousMFGroup)) {
                            // Increment counter for regular trip
                            if (manifestTrip.getMFST().length() > 1) {
                                // A grouped member gets its own row only while its group is
                                // expanded. A single trip that repeats the previous short MFST
                                // always gets a row and always counts.
                                if (MFView.get(manifestTrip.getMFST())) {
                                    // Add the actual trip
                                    arrayListForAdapter.add(manifestTrip);
                                }
                            } else {
                                arrayListForAdapter.add(manifestTrip);
                                // Increment counter for regular trip
                                uncompletedTripCount++;
                            }

                            previousMFGroup = manifestTrip.getMFST();
                            // ADD THE DROP OFF
                            if (temp != null) {
                                if (!manifestTrip.getNodeType().equalsIgnoreCase("DO"))
                                    temp.setEstimatedDistance(String.valueOf(Double.parseDouble(temp.getEstimatedDistance()) + Double.parseDouble(manifestTrip.getEstimatedDistance())));
                                // Each member moves the header's drop time and zone to its own.
                                // temp is non-null only while a group is open, because a single
                                // trip starting a new run sets it to null.
                                temp.setDODateTime(manifestTrip.getDODateTime());
                                temp.setDZONE(manifestTrip.getDZONE());
                                // Only grouped trips have multiple nodes we need to cascade update the status
                                if ((!manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ACCEPTED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOWREQ.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CALLOUT.toString())) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                    if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.ATLOCATION.toString());
                                    } else if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.IRTPU.toString());
                                    } else if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.PICKEDUP.toString());
                                    } else if ((manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOW.toString()) || manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()) || manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CANCELLED.toString())) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ACCEPTED.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.DROPPED.toString());
                                    }
                                } else {
                                    temp.setTripRequestStatus(StaticClasses.TripStatus.ACCEPTED.toString());
                                }
                                //BR : Set the count of the trip if the trip is not drop off
                                if (!manifestTrip.getNodeType().equalsIgnoreCase("DO")) {
                                    uncompletedTripCount++;
                                    temp.setTripPayStatus(temp.getTripPayStatus() + 1);
                                }

                                // Will-call members stop here and do not move the header's pickup
                                // or drop times.
                                if (manifestTrip.isWillCallRequest()) continue;

                                // The header keeps the earliest non-will-call pickup time together
                                // with that member's pickup zone.
                                if (manifestTrip.getPUDateTime().before(temp.getPUDateTime())) {
                                    temp.setPUDateTime(manifestTrip.getPUDateTime());
                                    temp.setPZONE(manifestTrip.getPZONE());
                                }

                                // If the header's drop time is still before this member's pickup
                                // time, it is pushed to that pickup time: a drop at 10:00 and a
                                // member pickup at 10:30 give 10:30.
                                if (temp.getDODateTime().before(manifestTrip.getPUDateTime())) {
                                    temp.setDODateTime(manifestTrip.getPUDateTime());
                                    temp.setDZONE(manifestTrip.getDZONE());
                                }
                            }
                        }

                        // search event of another group
                        else {
                            Trip holderTrip;

                            // A new MFST starts either a new header for a group or a ";" holder
                            // row for a single trip; the single-trip case also clears temp.
                            if (manifestTrip.getMFST().length() > 1) {
                                // Add pick up to header
                                // create the temp header line to fill in for holder for headers
                                temp = new Trip("-", holderKey, manifestTrip.getMFST(), manifestTrip.getPUDateTime(), manifestTrip.getDODateTime(), manifestTrip.getPZONE(), manifestTrip.getDZONE(), manifestTrip.getMaxAmbulatorySeats(), manifestTrip.getMaxWheelChairSeats());
                                temp.setSharedKey(manifestTrip.getSharedKey());

                                // Initialize the map
                                if (!MFView.containsKey(manifestTrip.getMFST()))
                                    MFView.put(manifestTrip.getMFST(), false);

                                // Initialize the status and drop off time and zone
                                temp.setTripRequestStatus(StaticClasses.TripStatus.DROPPED.toString());
                                temp.setDODateTime(manifestTrip.getDODateTime());
                                temp.setDZONE(manifestTrip.getDZONE());
                                if (!manifestTrip.getNodeType().equalsIgnoreCase("DO"))
                                    temp.setEstimatedDistance(String.valueOf(Double.parseDouble(temp.getEstimatedDistance()) + Double.parseDouble(manifestTrip.getEstimatedDistance())));
                                // Only grouped trips have multiple nodes we need to cascade update the status
                                if ((!manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ACCEPTED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOWREQ.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CALLOUT.toString())) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                    if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.ATLOCATION.toString());
                                    } else if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.IRTPU.toString());
                                    } else if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.PICKEDUP.toString());
                                    } else if ((manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOW.toString()) || manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()) || manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CANCELLED.toString())) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ACCEPTED.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.DROPPED.toString());
                                    }
                                } else {
                                    temp.setTripRequestStatus(StaticClasses.TripStatus.ACCEPTED.toString());
                                }

                                //BR : Set the count of the trip if the trip is not drop off
                                if (!manifestTrip.getNodeType().equalsIgnoreCase("DO")) {
                                    // Only count pickup in counter
                                    uncompletedTripCount++;
                                    temp.setTripPayStatus(1);
                                } else
                                    temp.setTripPayStatus(0);
                                holderTrip = temp;
                            } else {
                                // The holder row for a single trip is added only when the previous
                                // group was expanded, where it closes that group's run of rows.
                                holderTrip = new Trip(";", holderKey, manifestTrip.getMFST(), manifestTrip.getPUDateTime(), manifestTrip.getDODateTime(), manifestTrip.getPZONE(), manifestTrip.getDZONE(), manifestTrip.getMaxAmbulatorySeats(), manifestTrip.getMaxWheelChairSeats());
                                holderTrip.setSharedKey(manifestTrip.getSharedKey());
                                temp = null;
                            }
                            // Begin/Close MFST global node
                            holderKey++;


                            // checkpoint for last opened manifest item to add the ; header line
                            if (temp != null || (MFView.get(previousMFGroup))) {
                                // For a new group, the new header is added and, if the new group
                                // is expanded, its ";" open row follows.
                                if (temp != null) {

                                    // logic for opening and closing manifest first between groups
                                    if (previousMFGroup != null && !previousMFGroup.equalsIgnoreCase("") && MFView.get(previousMFGroup)) {
                                        // An expanded previous group first gets a ";" close row
                                        // carrying the new trip's fields and the new holderKey.
                                        Trip closeTrip = new Trip(";", holderKey, manifestTrip.getMFST(), manifestTrip.getPUDateTime(), manifestTrip.getDODateTime(), manifestTrip.getPZONE(), manifestTrip.getDZONE(), manifestTrip.getMaxAmbulatorySeats(), manifestTrip.getMaxWheelChairSeats());
                                        closeTrip.setSharedKey(manifestTrip.getSharedKey());
                                        arrayListForAdapter.add(closeTrip);

                                    }
                                    arrayListForAdapter.add(temp);

                                    //open trips for the current holder
                                    if (MFView.get(manifestTrip.getMFST())) {
                                        // Add pick up
                                        Trip openTrip = new Trip(";", holderKey, manifestTrip.getMFST(), manifestTrip.getPUDateTime(), manifestTrip.getDODateTime(), manifestTrip.getPZONE(), manifestTrip.getDZONE(), manifestTrip.getMaxAmbulatorySeats(), manifestTrip.getMaxWheelChairSeats());
                                        openTrip.setSharedKey(manifestTrip.getSharedKey());
                                        arrayListForAdapter.add(openTrip);
                                    }
                                } else {
                                    // Reached only when the previous MFST is expanded in MFView.
                                    arrayListForAdapter.add(holderTrip);
                                }
                            }


                            // add the next pick up on a nested manifest if applicable
                            if (manifestTrip.getMFST().length() > 1) {
                                // Members after the first in an expanded group are added by the
                                // same-MFST branch above; this adds the group's first member.
                                if (MFView.get(manifestTrip.getMFST())) {
                                    arrayListForAdapter.add(manifestTrip);
                                }
                            } else {
                                arrayListForAdapter.add(manifestTrip);

                                // Increment counter for regular trip
                                uncompletedTripCount++;
                            }
                            previousMFGroup = manifestTrip.getMFST();
                        }
                    }

                    // Close the last header line
                    if (previousMFGroup != null && !previousMFGroup.equalsIgnoreCase("") && MFView.get(previousMFGroup)) {
                        // After the last trip, an expanded final group gets a closing ";" row with
                        // the fixed key 50, an empty MFST, empty zones and the current time.
                        Trip closeTrip = new Trip(";", 50, "", new Date(), new Date(), "", "", 0, 0);
                        arrayListForAdapter.add(closeTrip);
                    }
                }

                // Show all trips
                else {

                    // Show-all builder: the same row layout as the filtered one, but finished
                    // trips keep their rows and count toward the badge only when they are not
                    // CANCELLED, DROPPED or NOSHOW.
                    int holderKey = 0;
                    Trip temp = null;

                    // start at the first trip in list
                    Iterator<Trip> tripIterator = arrayListOfGroupedManifest.iterator();
                    String previousMFGroup = null;

                    while (tripIterator.hasNext()) {

                        // Begin looping over current grouped list getting current trip obj
                        Trip manifestTrip = tripIterator.next();

                        // first loop
                        if (previousMFGroup == null) {
                            // Make a single trip
                            if (manifestTrip.getMFST().length() <= 1) {
                                arrayListForAdapter.add(manifestTrip);
                                // A finished single trip still gets its row but adds nothing to
                                // the count.
                                if (!manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CANCELLED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOW.toString()))
                                    uncompletedTripCount++;
                                previousMFGroup = manifestTrip.getMFST();
                            }

                            // trip is a grouped manifest
                            else {
                                // create the temp header line to fill in
                                temp = new Trip("-", holderKey, manifestTrip.getMFST(), manifestTrip.getPUDateTime(), manifestTrip.getDODateTime(), manifestTrip.getPZONE(), manifestTrip.getDZONE(), manifestTrip.getMaxAmbulatorySeats(), manifestTrip.getMaxWheelChairSeats());
                                temp.setSharedKey(manifestTrip.getSharedKey());
                                // Initialize the map
                                if (!MFView.containsKey(manifestTrip.getMFST()))
                                    MFView.put(manifestTrip.getMFST(), false);
                                holderKey++;
                                arrayListForAdapter.add(temp);
                                // Add pick up
                                if (MFView.get(manifestTrip.getMFST())) {
                                    Trip openTrip = new Trip(";", holderKey, manifestTrip.getMFST(), manifestTrip.getPUDateTime(), manifestTrip.getDODateTime(), manifestTrip.getPZONE(), manifestTrip.getDZONE(), manifestTrip.getMaxAmbulatorySeats(), manifestTrip.getMaxWheelChairSeats());
                                    openTrip.setSharedKey(manifestTrip.getSharedKey());
                                    // As in the filtered builder, an expanded group gets a ";"
                                    // open row right after its header.
                                    arrayListForAdapter.add(openTrip);
                                }

                                if (MFView.get(manifestTrip.getMFST())) {
                                    arrayListForAdapter.add(manifestTrip);
                                }
                                // ADD THE DROP OFF
                                previousMFGroup = manifestTrip.getMFST();
                                temp.setTripRequestStatus(StaticClasses.TripStatus.DROPPED.toString());
                                temp.setDODateTime(manifestTrip.getDODateTime());
                                temp.setDZONE(manifestTrip.getDZONE());
                                if (!manifestTrip.getNodeType().equalsIgnoreCase("DO"))
                                    temp.setEstimatedDistance(String.valueOf(Double.parseDouble(temp.getEstimatedDistance()) + Double.parseDouble(manifestTrip.getEstimatedDistance())));
                                // Only grouped trips have multiple nodes we need to cascade update the status
                                if ((!manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ACCEPTED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOWREQ.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CALLOUT.toString())) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                    if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.ATLOCATION.toString());
                                    } else if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.IRTPU.toString());
                                    } else if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.PICKEDUP.toString());
                                    } else if ((manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOW.toString()) || manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()) || manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CANCELLED.toString())) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ACCEPTED.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.DROPPED.toString());
                                    }
                                } else {
                                    temp.setTripRequestStatus(StaticClasses.TripStatus.ACCEPTED.toString());
                                }

                                //BR : Set the count of the trip if the trip is not drop off
                                if (!manifestTrip.getNodeType().equalsIgnoreCase("DO")) {
                                    // A pickup node counts only while it is unfinished, yet every
                                    // non-"DO" node raises the header's pay status, finished or
                                    // not.
                                    if (!manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CANCELLED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOW.toString()))
                                        uncompletedTripCount++;
                                    temp.setTripPayStatus(1);
                                } else
                                    temp.setTripPayStatus(0);
                            }
                            continue;
                        }

                        // DROP OFF BASED ON MANIFEST ID
                        else if (manifestTrip.getMFST().equalsIgnoreCase(previousMFGroup)) {
                            if (manifestTrip.getMFST().length() > 1) {
                                if (MFView.get(manifestTrip.getMFST())) {
                                    arrayListForAdapter.add(manifestTrip);
                                }
                            } else {
                                // Consecutive single trips sharing a short MFST each get a row;
                                // finished ones do not raise the count.
                                arrayListForAdapter.add(manifestTrip);
                                if (!manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CANCELLED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOW.toString()))
                                    uncompletedTripCount++;
                            }

                            previousMFGroup = manifestTrip.getMFST();
                            // ADD THE DROP OFF
                            if (temp != null) {
                                if (!manifestTrip.getNodeType().equalsIgnoreCase("DO"))
                                    temp.setEstimatedDistance(String.valueOf(Double.parseDouble(temp.getEstimatedDistance()) + Double.parseDouble(manifestTrip.getEstimatedDistance())));
                                temp.setDODateTime(manifestTrip.getDODateTime());
                                temp.setDZONE(manifestTrip.getDZONE());
                                // Only grouped trips have multiple nodes we need to cascade update the status
                                if ((!manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ACCEPTED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOWREQ.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CALLOUT.toString())) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                    if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.ATLOCATION.toString());
                                    } else if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.IRTPU.toString());
                                    } else if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.PICKEDUP.toString());
                                    } else if ((manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOW.toString()) || manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()) || manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CANCELLED.toString())) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ACCEPTED.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.DROPPED.toString());
                                    }
                                } else {
                                    temp.setTripRequestStatus(StaticClasses.TripStatus.ACCEPTED.toString());
                                }

                                //BR : Set the count of the trip if the trip is not drop off
                                if (!manifestTrip.getNodeType().equalsIgnoreCase("DO")) {
                                    if (!manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CANCELLED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOW.toString()))
                                        uncompletedTripCount++;
                                    temp.setTripPayStatus(temp.getTripPayStatus() + 1);
                                }

                                if (manifestTrip.isWillCallRequest()) continue;

                                if (manifestTrip.getPUDateTime().before(temp.getPUDateTime())) {
                                    temp.setPUDateTime(manifestTrip.getPUDateTime());
                                    temp.setPZONE(manifestTrip.getPZONE());
                                }

                                if (temp.getDODateTime().before(manifestTrip.getPUDateTime())) {
                                    temp.setDODateTime(manifestTrip.getPUDateTime());
                                    temp.setDZONE(manifestTrip.getDZONE());
                                }
                            }
                        }

                        // search event of another group
                        else {
                            Trip holderTrip;

                            if (manifestTrip.getMFST().length() > 1) {
                                // Add pick up
                                // create the temp header line to fill in
                                temp = new Trip("-", holderKey, manifestTrip.getMFST(), manifestTrip.getPUDateTime(), manifestTrip.getDODateTime(), manifestTrip.getPZONE(), manifestTrip.getDZONE(), manifestTrip.getMaxAmbulatorySeats(), manifestTrip.getMaxWheelChairSeats());
                                temp.setSharedKey(manifestTrip.getSharedKey());
                                // Initialize the map
                                if (!MFView.containsKey(manifestTrip.getMFST()))
                                    MFView.put(manifestTrip.getMFST(), false);
                                temp.setTripRequestStatus(StaticClasses.TripStatus.DROPPED.toString());
                                temp.setDODateTime(manifestTrip.getDODateTime());
                                temp.setDZONE(manifestTrip.getDZONE());
                                if (!manifestTrip.getNodeType().equalsIgnoreCase("DO"))
                                    temp.setEstimatedDistance(String.valueOf(Double.parseDouble(temp.getEstimatedDistance()) + Double.parseDouble(manifestTrip.getEstimatedDistance())));
                                // Only grouped trips have multiple nodes we need to cascade update the status
                                if ((!manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ACCEPTED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOWREQ.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CALLOUT.toString())) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) ||
                                        temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                    if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.ATLOCATION.toString());
                                    } else if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.IRTPU.toString());
                                    } else if (manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.PICKEDUP.toString());
                                    } else if ((manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOW.toString()) || manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()) || manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CANCELLED.toString())) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.IRTPU.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString()) && !temp.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ACCEPTED.toString())) {
                                        temp.setTripRequestStatus(StaticClasses.TripStatus.DROPPED.toString());
                                    }
                                } else {
                                    temp.setTripRequestStatus(StaticClasses.TripStatus.ACCEPTED.toString());
                                }

                                // Same counting rule as for a group's first member: unfinished
                                // non-"DO" nodes count, and the pay status restarts at 1 or 0 for
                                // the new header.
                                if (!manifestTrip.getNodeType().equalsIgnoreCase("DO")) {
                                    if (!manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CANCELLED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOW.toString()))
                                        uncompletedTripCount++;
                                    temp.setTripPayStatus(1);
                                } else
                                    temp.setTripPayStatus(0);
                                holderTrip = temp;
                            } else {
                                holderTrip = new Trip(";", holderKey, manifestTrip.getMFST(), manifestTrip.getPUDateTime(), manifestTrip.getDODateTime(), manifestTrip.getPZONE(), manifestTrip.getDZONE(), manifestTrip.getMaxAmbulatorySeats(), manifestTrip.getMaxWheelChairSeats());
                                holderTrip.setSharedKey(manifestTrip.getSharedKey());
                                temp = null;
                            }

                            // Begin/Close MFST global node
                            holderKey++;

                            // CHECKPOINT FOR OPEN MANIFEST ITEM
                            if (temp != null || (MFView.get(previousMFGroup))) {
                                if (temp != null) {

                                    // Just capture individuals
                                    if (previousMFGroup != null && !previousMFGroup.equalsIgnoreCase("") && MFView.get(previousMFGroup)) {
                                        Trip closeTrip = new Trip(";", holderKey, manifestTrip.getMFST(), manifestTrip.getPUDateTime(), manifestTrip.getDODateTime(), manifestTrip.getPZONE(), manifestTrip.getDZONE(), manifestTrip.getMaxAmbulatorySeats(), manifestTrip.getMaxWheelChairSeats());
                                        closeTrip.setSharedKey(manifestTrip.getSharedKey());
                                        arrayListForAdapter.add(closeTrip);

                                    }
                                    arrayListForAdapter.add(temp);

                                    if (MFView.get(manifestTrip.getMFST())) {
                                        // Add pick up
                                        Trip openTrip = new Trip(";", holderKey, manifestTrip.getMFST(), manifestTrip.getPUDateTime(), manifestTrip.getDODateTime(), manifestTrip.getPZONE(), manifestTrip.getDZONE(), manifestTrip.getMaxAmbulatorySeats(), manifestTrip.getMaxWheelChairSeats());
                                        openTrip.setSharedKey(manifestTrip.getSharedKey());
                                        arrayListForAdapter.add(openTrip);
                                    }
                                } else {

                                    arrayListForAdapter.add(holderTrip);
                                }
                            }

                            if (manifestTrip.getMFST().length() > 1) {
                                if (MFView.get(manifestTrip.getMFST())) {
                                    arrayListForAdapter.add(manifestTrip);
                                }
                            } else {
                                arrayListForAdapter.add(manifestTrip);
                                if (!manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.CANCELLED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()) && !manifestTrip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.NOSHOW.toString()))
                                    uncompletedTripCount++;
                            }

                            previousMFGroup = manifestTrip.getMFST();
                        }
                    }

                    // CHECKPOINT FOR OPEN MANIFEST ITEM AT END OF ARRAYLIST
                    if (previousMFGroup != null && !previousMFGroup.equalsIgnoreCase("") && MFView.get(previousMFGroup)) {
                        // Same closing row as in the filtered builder, added when the last group
                        // rendered is expanded.
                        Trip closeTrip = new Trip(";", 50, "", new Date(), new Date(), "", "", 0, 0);
                        arrayListForAdapter.add(closeTrip);
                    }
                }


                // Show hide the countTrip view accordingly
                if (uncompletedTripCount < 1)
                    SliderFragment.tvCountTrips.setVisibility(View.INVISIBLE);
                else
                    SliderFragment.tvCountTrips.setVisibility(View.VISIBLE);

                // Set the incompleted trip count number
                SliderFragment.tvCountTrips.setText(uncompletedTripCount.toString());

                // The list view has updated so refresh recycler view
                tripListItemAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            // Errors are logged and printed. Rows added before the failure stay in
            // arrayListForAdapter, but the badge is not updated and the adapter is not notified.
            callBackExceptionListener("[Exception in TripListFragment:sortTripList] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        try {
            // A failing super.onDestroy is logged instead of thrown.
            super.onDestroy();
        } catch (Exception e) {
            callBackExceptionListener("[Exception in TripListFragment:onDestroy] \n[" + e.getLocalizedMessage() + "]", false);
        }
    }

}
