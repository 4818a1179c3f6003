/*
 * Shows a refreshable list of zones with their stands, fares and vehicle counts, and handles zone
 * booking replies for the driver. Zone data comes from an HTTP request whose reply reaches
 * callbackResponseReceived, which rebuilds zoneList (shared with the adapter) and a parallel
 * fareList of split strings that fareSort reorders and turns back into zoneList. A Timer sends the
 * request again at the configured interval while the tab is visible, and the swipe gesture does
 * the same on demand. Booking replies fill public static fields with the booked zone, stand and
 * ranks, plus the row indexes used to scroll to the booked zone. The AVL service messenger
 * receives a message carrying this fragment on start and another on stop.
 */
package ralleren.driver.fragments;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.adapters.ZoneListItemAdapter;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.models.Trip;
import ralleren.driver.models.Zone;
import ralleren.driver.utils.network.HttpVolleyRequests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ZoneFragment extends Fragment implements View.OnClickListener, ExceptionListener, CallbackResponseListener {
    /**
     * Static, so these values outlive any single view or instance. selectedBookedZone and
     * selectedBookedStand are indexes into zoneList, with -1 meaning no match; DRZRank above zero
     * makes the booking reply match rows against DRZBookedZone instead of AvlZone.
     */
    public static boolean isAutoZoneBooking = false;
    public static int selectedBookedZone = -1;
    public static int DRZRank = 0;
    public static int avlZoneRank = 0;
    public static int selectedBookedStand = -1;
    public static String AvlZone = "";
    public static String DRZBookedZone = "";
    public static String BookedStand = "";
    public static String StandRank = "";
    /**
     * Shared instance returned by newInstance and getInstance; it is created once and reused
     * afterwards.
     */
    private static ZoneFragment zoneFragment;
    /**
     * Taken from the AVL service in onStart and onStop, and passed to zoneBookIn when auto
     * booking.
     */
    public static Messenger messenger;
    public Button btnFareVeh;
    public Button btnAutoZone;
    SwipeRefreshLayout zoneSwipeRefreshLayout;
    private LinearLayoutManager linearLayoutManagerRecyclerView;
    /**
     * Replaced with a new Timer in onDestroyView, because autoRefresh schedules on it again for
     * each new view.
     */
    private Timer timer = new Timer();
    /**
     * True means fareSort orders rows by their numeric field in descending order; false means by
     * the first field as text.
     */
    private boolean fareClicked = false;
    private TextView tvNoZoneToDisplay;
    private RecyclerView zoneRecyclerView;
    private ZoneListItemAdapter zoneListItemAdapter;
    private ArrayList<Zone> zoneList;
    private ArrayList<Zone> temporaryZoneList;
    private HttpVolleyRequests httpRequest;
    private CoordinatorLayout coordinatorLayout;
    /**
     * fareArray holds each row's Zone.toString(), and fareList holds those strings split on
     * apostrophes. fareSort reads fields 0 to 5 back from them.
     */
    private String[] fareArray;
    private ArrayList<String[]> fareList;
    /**
     * Set from the visibility hint; the timer task fetches only while this is true.
     */
    boolean refreshEnabled = false;

    /**
     * Returns the shared instance and applies the bundle only when it is non-null, so earlier
     * arguments stay in place when null is passed.
     */
    public static ZoneFragment newInstance(Bundle bundle) {
        if (zoneFragment == null)
            zoneFragment = new ZoneFragment();
        if (bundle != null)
            zoneFragment.setArguments(bundle);
        return zoneFragment;
    }

    public static ZoneFragment getInstance() {
        if (zoneFragment == null)
            zoneFragment = new ZoneFragment();

        return zoneFragment;
    }

    /**
     * Sends message code 200002 with this fragment as its object to the AVL service messenger,
     * only when the service object exists. A RemoteException is logged through
     * callBackExceptionListener.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (MainActivity.serviceObj != null) {
                messenger = MainActivity.getAvlService().getAvlMessenger();
                Message message = Message.obtain();
                message.what = 200002;
                message.obj = ZoneFragment.this;
                messenger.send(message);
            }

        } catch (RemoteException e) {
            String msg = "[Exception in ZoneFragment:onStart] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(msg, false);
            e.printStackTrace();
        }
    }

    /**
     * Fetches fresh zones and scrolls to the booked row, or to the top when there is none. The
     * adapter and layout manager were set in onViewCreated, which runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        postFetchZoneListRequest();
        zoneListItemAdapter.notifyDataSetChanged();
        if (selectedBookedZone > -1) {
            linearLayoutManagerRecyclerView.scrollToPositionWithOffset(selectedBookedZone, 0);

        } else {
            linearLayoutManagerRecyclerView.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Sends message code 200003 with this fragment before the fragment stops, on the same path
     * that onStart uses.
     */
    @Override
    public void onStop() {

        try {
            if (MainActivity.serviceObj != null) {
                messenger = MainActivity.getAvlService().getAvlMessenger();
                Message message = Message.obtain();
                message.what = 200003;
                message.obj = ZoneFragment.this;
                messenger.send(message);
            }

        } catch (RemoteException e) {
            String msg = "[Exception in ZoneFragment:onStop] \n[" + e.getLocalizedMessage() + "]";
            callBackExceptionListener(msg, false);

            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * The cast requires the host to be MainActivity.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            ((MainActivity) getActivity()).setTitle(getString(R.string.fragment_zones));
            refreshEnabled = true;

        } else
            refreshEnabled = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initializeUXVariables(view);
        // Each tap flips between the two sort orders and their button backgrounds, then fareSort
        // reorders the rows that are currently loaded.
        btnFareVeh.setOnClickListener(v -> {
            if (fareClicked) {
                fareClicked = false;
                btnFareVeh.setBackgroundResource(R.drawable.primary_button_grey);
            } else {
                fareClicked = true;
                btnFareVeh.setBackgroundResource(R.drawable.primary_button_green);
            }
            fareSort();
        });
        zoneSwipeRefreshLayout.performClick();
    }

    private void initializeUXVariables(View view) {
        // This fragment serves as both the exception listener and the response listener, so
        // replies come back to callbackResponseReceived.
        httpRequest = new HttpVolleyRequests(getActivity(), this, this);
        coordinatorLayout = getActivity().findViewById(R.id.MAIN_VIEW_COORDINATOR_LAYOUT);
        tvNoZoneToDisplay = view.findViewById(R.id.tv_noZoneToDisplay);
        zoneRecyclerView = view.findViewById(R.id.ZONE_RECYCLERVIEW);
        zoneSwipeRefreshLayout = view.findViewById(R.id.FRAGMENT_ZONE_LIST_SWIPE_REFERESH_LAYOUT);
        btnFareVeh = view.findViewById(R.id.btn_fare_vehicle);
        btnAutoZone = view.findViewById(R.id.btn_auto_zone);
        btnAutoZone.setOnClickListener(this);
        zoneList = new ArrayList<>();
        temporaryZoneList = new ArrayList<>();
        fareList = new ArrayList<>();
        // The adapter holds this same zoneList, so later clear and add calls followed by
        // notifyDataSetChanged update the screen without a new adapter.
        zoneListItemAdapter = new ZoneListItemAdapter(getActivity(), zoneList);
        zoneRecyclerView.setAdapter(zoneListItemAdapter);
        // The cast assumes the layout gives the RecyclerView a LinearLayoutManager; scrolling to
        // the booked row depends on it.
        linearLayoutManagerRecyclerView = (LinearLayoutManager) zoneRecyclerView.getLayoutManager();
        zoneSwipeRefreshLayout.setOnRefreshListener(() -> {
            postFetchZoneListRequest();
            zoneSwipeRefreshLayout.setRefreshing(true);
        });
        autoRefresh();
    }

    /**
     * Schedules a task on the Timer's background thread at a fixed rate with no initial delay,
     * using the configured wall refresh setting times 1000 as the period in milliseconds (for
     * example, 30 gives 30000 ms). Each tick runs only when a driver is set and refreshEnabled is
     * true, and it switches to the UI thread before touching views. A period that is not positive
     * or fails to convert makes scheduling throw, and the catch leaves the list without automatic
     * refresh.
     */
    private void autoRefresh() {
        try {
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (StaticDeclarations.driver != null && refreshEnabled) {
                        getActivity().runOnUiThread(() -> {
                            zoneSwipeRefreshLayout.setRefreshing(true);

                            postFetchZoneListRequest();
                        });
                    }
                }
            }, 0, Long.valueOf(StaticDeclarations.handShakeResponse.getSDGeneralSettings().getWallRefreshTimer()) * 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timer.purge();
        timer.cancel();
        // a cancelled timer cannot be rescheduled when the view is created again
        timer = new Timer();
    }

    /**
     * Sends an empty parameter map; the reply arrives asynchronously in callbackResponseReceived
     * under SDGetZoneFareTable.
     */
    final void postFetchZoneListRequest() {
        HashMap<String, String> params = new HashMap<>();
        httpRequest.postHttp(StaticClasses.APIs.SDGetZoneFareTable, params, false, 0);
    }

    /**
     * Sorts fareList in place and rebuilds zoneList from it in the new order. The up arrow and
     * yellow text mark the numeric sort, while the text sort restores the plain label and white
     * text.
     */
    private void fareSort() {

        try {
            btnFareVeh.setTextColor(Color.YELLOW);
            btnFareVeh.setText("\u2191" + getResources().getString(R.string.zone_fare_vehicle));
            if (fareClicked) {
                // Parses field 2 of each row as an int and orders larger values first; for
                // example, 5, 12 and 7 become 12, 7 and 5. A value that fails to parse throws
                // before zoneList is cleared, so the rows on screen stay unchanged.
                Collections.sort(fareList, (s1, s2) -> {


                    int value1 = Integer.parseInt(s1[2].trim());
                    int value2 = Integer.parseInt(s2[2].trim());

                    if (value2 == value1) //descending order
                        return 0;
                    else if (value2 > value1)
                        return 1;
                    else if (value2 < value1)
                        return -1;
                    return 0;

                });
            } else {
                // Compares the trimmed first field as text in ascending, case-sensitive order.
                Collections.sort(fareList, (s1, s2) -> s1[0].trim().compareTo(s2[0].trim()));

                btnFareVeh.setText(getResources().getString(R.string.zone_fare_vehicle));
                btnFareVeh.setTextColor(Color.WHITE);
            }
            // Fields 4 and 5 must parse as doubles. A failure partway through leaves zoneList
            // holding only the rows built so far, and the catch then shows a Toast.
            zoneList.clear();
            for (int i = 0; i < fareList.size(); i++) {
                Zone zone;
                zone = new Zone(fareList.get(i)[0], fareList.get(i)[1], fareList.get(i)[2], fareList.get(i)[3], Double.parseDouble(fareList.get(i)[4]), Double.parseDouble(fareList.get(i)[5]));
                zoneList.add(i, zone);
            }
            zoneListItemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "[Exception in sorting fare taxi in zone list][fareSort][" + e.getLocalizedMessage() + "]", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Auto booking runs only when the settings allow booking in the auto zone. It clears the
     * selected row indexes, marks isAutoZoneBooking, turns the button green, shows a progress
     * dialog and sends the booking through zoneBookIn.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_auto_zone) {
            if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().isAllow_Book_In_AZ()) {
                final ProgressDialog progress;


                progress = new ProgressDialog(getContext());
                progress.setMessage(getResources().getString(R.string.AutoBookinProg));
                progress.show();

                isAutoZoneBooking = true;
                selectedBookedZone = -1;
                selectedBookedStand = -1;
                btnAutoZone.setBackgroundResource(R.drawable.primary_button_green);
                // shutdown does not cancel the delayed task: it still runs after 3 seconds,
                // refreshes the adapter and dismisses the dialog, and the worker thread then ends.
                ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
                Runnable task = () -> getActivity().runOnUiThread(() -> {
                    zoneListItemAdapter.notifyDataSetChanged();
                    progress.dismiss();
                });
                worker.schedule(task, 3, TimeUnit.SECONDS);
                worker.shutdown();
                StaticFunctions.zoneBookIn(getContext(), messenger, "Zone", "998", "1");

            } else
                Toast.makeText(getActivity(), getResources().getString(R.string.AutoZonebookindisabled), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Logs the message through LocalExceptions with its own flag set to false.
     */
    @Override
    public void callBackExceptionListener(String errorMessage, boolean showMessage) {
        new LocalExceptions().LogException(getActivity(), errorMessage, false);
    }

    /**
     * Replies are handled only while a driver is set, and always on the UI thread. Only a
     * responseIs_type above zero is processed; success is required for either API branch, and
     * otherwise any responseMessage is shown in a Snackbar.
     */
    @Override
    public void callbackResponseReceived(final int apiNameCallCode, final JSONObject jsonResponse, final int responseIs_type) {
        if (StaticDeclarations.driver != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (responseIs_type > 0)
                        try {
                            if (jsonResponse.has("ResponseCode") && jsonResponse.getInt("ResponseCode") == StaticClasses.ResponseCode.SUCCESS) {

                                if (apiNameCallCode == StaticClasses.APIs.SDGetZoneFareTable) {
                                    // An empty SDZonesList clears the rows, stops the spinner
                                    // and shows the empty-text view.
                                    if (jsonResponse.getJSONArray("SDZonesList").length() > 0) {
                                        // The rows arrive in server order; a fareSort order picked
                                        // earlier is not applied again here.
                                        zoneList.clear();
                                        fareList.clear();
                                        fareArray = new String[jsonResponse.getJSONArray("SDZonesList").length()];
                                        zoneSwipeRefreshLayout.setRefreshing(false);
                                        tvNoZoneToDisplay.setVisibility(View.GONE);

                                        for (int i = 0; i < jsonResponse.getJSONArray("SDZonesList").length(); i++) {
                                            Zone zone = new Zone();

                                            zone.setZoneName(jsonResponse.getJSONArray("SDZonesList").getJSONObject(i).getString("Zone"));
                                            zone.setStandName(jsonResponse.getJSONArray("SDZonesList").getJSONObject(i).getString("Stand"));
                                            zone.setZoneFare(jsonResponse.getJSONArray("SDZonesList").getJSONObject(i).getString("Fares"));
                                            zone.setZoneVehicle(jsonResponse.getJSONArray("SDZonesList").getJSONObject(i).getString("Taxis"));
                                            zone.setZoneLatitude(jsonResponse.getJSONArray("SDZonesList").getJSONObject(i).optDouble("Stand_Latitude", 0));
                                            zone.setZoneLongitude(jsonResponse.getJSONArray("SDZonesList").getJSONObject(i).optDouble("Stand_Longitude", 0));

                                            zoneList.add(zone);
                                            // Each row's toString is stored at the same index, so
                                            // fareList lines up with zoneList row by row.
                                            fareArray[i] = zone.toString();
                                        }
                                        for (String eachZoneArray : fareArray) {
                                            fareList.add(eachZoneArray.split("'"));
                                        }
                                        zoneListItemAdapter.notifyDataSetChanged();
                                        // Keeps the booked zone in view after each refresh, using
                                        // the index set by the last booking reply.
                                        if (selectedBookedZone > -1) {
                                            linearLayoutManagerRecyclerView.scrollToPositionWithOffset(selectedBookedZone, 0);

                                        } else {
                                            linearLayoutManagerRecyclerView.scrollToPositionWithOffset(0, 0);
                                        }
                                    } else {
                                        zoneList.clear();
                                        fareList.clear();
                                        zoneSwipeRefreshLayout.setRefreshing(false);
                                        tvNoZoneToDisplay.setVisibility(View.VISIBLE);
                                        zoneListItemAdapter.notifyDataSetChanged();
                                    }
                                } else if (apiNameCallCode == StaticClasses.APIs.ZONE_BOOKIN_RESPONSE) {
                                    try {
                                        // Indexes are cleared first, so a reply whose zone or
                                        // stand matches no row leaves them at -1 and the list
                                        // scrolls to the top.
                                        selectedBookedZone = -1;
                                        selectedBookedStand = -1;
                                        if (!isAutoZoneBooking)
                                            btnAutoZone.setBackgroundResource(R.drawable.primary_button_grey);
                                        DRZBookedZone = jsonResponse.getString("DRZBOOKEDZONE");
                                        BookedStand = jsonResponse.getString("BOOKEDSTAND");
                                        AvlZone = jsonResponse.getString("AVLZONE");
                                        avlZoneRank = jsonResponse.getInt("AVLZONERANK");
                                        DRZRank = jsonResponse.getInt("DRZRank");
                                        StandRank = jsonResponse.getString("STANDRANK");
                                        if (!jsonResponse.getString("responseMessage").trim().isEmpty()) {
                                            // The message is spoken once if any in-progress trip
                                            // is neither picked up nor at location, and it is not
                                            // spoken when responseIs_type is 2. The Toast shows
                                            // either way.
                                            if (responseIs_type != 2)
                                                for (Trip trip : StaticDeclarations.inProgressTripList) {
                                                    if (!trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.PICKEDUP.toString()) && !trip.getTripRequestStatus().equalsIgnoreCase(StaticClasses.TripStatus.ATLOCATION.toString())) {
                                                        StaticFunctions.appTextToSpeech(jsonResponse.getString("responseMessage"));
                                                        break;
                                                    }
                                                }


                                            Toast.makeText(getContext(), jsonResponse.getString("responseMessage"), Toast.LENGTH_SHORT).show();
                                        }

                                        // The loop does not stop at the first match, so when names
                                        // repeat, the last matching row (compared
                                        // case-insensitively) becomes selectedBookedZone. The
                                        // stand search below works the same way.
                                        for (int i = 0; i < zoneList.size(); i++) {
                                            if (zoneList.get(i).getZoneName().equalsIgnoreCase(((DRZRank > 0) ? DRZBookedZone : AvlZone))) {
                                                selectedBookedZone = i;
                                            }
                                        }

                                        for (int i = 0; i < zoneList.size(); i++)
                                            if (zoneList.get(i).getStandName().equalsIgnoreCase(BookedStand)) {
                                                selectedBookedStand = i;
                                            }
                                        zoneListItemAdapter.notifyDataSetChanged();
                                        if (selectedBookedZone > -1) {
                                            linearLayoutManagerRecyclerView.scrollToPositionWithOffset(selectedBookedZone, 0);

                                        } else {
                                            linearLayoutManagerRecyclerView.scrollToPositionWithOffset(0, 0);
                                        }

                                        ((MainActivity) getActivity()).updateStatusScreenValues();
                                        // Asks for the zone table again so the row counts reflect
                                        // the booking. Missing reply fields throw from getString
                                        // or getInt before this point, and the catch logs the
                                        // error.
                                        postFetchZoneListRequest();

                                    } catch (Exception e) {
                                        String msg = "[Exception in ZoneFragment:BookingZone] \n[" + e.getLocalizedMessage() + "]";
                                        callBackExceptionListener(msg, false);
                                        e.printStackTrace();
                                    }
                                }
                            } else if (jsonResponse.has("responseMessage")) {
                                // Failed replies show their message to the driver; replies that
                                // are not successful and carry no responseMessage are dropped
                                // without notice.
                                StaticFunctions.createSnackBar(coordinatorLayout, jsonResponse.getString("responseMessage"), "DISMISS", Snackbar.LENGTH_SHORT, true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            });
        }
    }
}
