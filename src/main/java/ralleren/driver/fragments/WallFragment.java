/*
 * Shows the driver a refreshable list of wall trips fetched from the server and lets the driver
 * accept one through a confirmation dialog. A fetch is started by onResume, by becoming visible,
 * by a swipe, or by a fixed-delay task on a single-thread scheduler. Each of these goes through
 * postFetchWallTripListRequest, and its reply reaches callbackResponseReceived, which fills the
 * list shared with the adapter and updates a trip counter in SliderFragment. The scheduler, its
 * task and the current instance are static, so all instances share one refresh loop, and that loop
 * always targets the instance held in the static field. When the instance still held there is
 * destroyed, it stops the loop and clears that field.
 */
package ralleren.driver.fragments;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import ralleren.driver.R;
import ralleren.driver.adapters.WallTripItemAdapter;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.models.WallTrip;
import ralleren.driver.utils.network.HttpVolleyRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Wall Trips Screen
 */
public class WallFragment extends Fragment implements CallbackResponseListener, ExceptionListener, WallTripItemAdapter.OnWallTripItemClickListner
{
	public static final String TAG = "WALLFRAGMENT";
	/**
	 * Fixed at 1 in the code shown, so initializeUXVariables always picks the linear layout
	 * manager.
	 */
	private int mColumnCount = 1;
	/**
	 * Created in onCreateView and again in initializeUXVariables; the second object, bound to this
	 * fragment as response and exception listener, replaces the first and is the one used for
	 * requests.
	 */
	HttpVolleyRequests httpRequest;
	/**
	 * Holds the instance from the last newInstance call or the last created view, until that
	 * instance is destroyed. autoRefresh creates a bare one if none exists. The scheduled task
	 * always works through this instance.
	 */
	private static WallFragment fragment;
	
	SwipeRefreshLayout mSwipeRefreshLayout;
	WallTripItemAdapter wallTripItemAdapter;
	/**
	 * The adapter holds this same list, so the code changes it in place and then calls
	 * notifyDataSetChanged instead of replacing it.
	 */
	ArrayList<WallTrip> wallTripArrayList = new ArrayList<>();
	
	private CoordinatorLayout coordinatorLayout;
	
	TextView tvNoTripsToDisplay;
	
	public WallFragment()
	{
	}
	
	@SuppressWarnings ("unused")
	public static WallFragment newInstance(Bundle extras)
	{
		// Overwrites the static instance, so the scheduled task targets the newest instance even
		// before its view exists; extras are attached only when non-null.
		fragment = new WallFragment();
		
		if (extras != null)
		{
			fragment.setArguments(extras);
		}
		
		return fragment;
	}
	
	/**
	 * Returns the static instance as it is: null before newInstance, initializeUXVariables or
	 * autoRefresh has run, and null again after onDestroy clears it.
	 */
	public static WallFragment getInstance()
	{
		if (fragment != null)
		{
			return fragment;
		}
		
		return null;
	}
	
	public static void autoRefresh()
	{
		try
		{
			// A bare instance made here has no view, so its mSwipeRefreshLayout is null and the
			// scheduled fetches send nothing until initializeUXVariables puts a real instance in
			// its place.
			if (fragment == null)
			{
				fragment = new WallFragment();
			}
			
			// Scheduling is posted to the UI thread of the globally stored activity; an exception
			// thrown before the post is only printed.
			StaticDeclarations.ACTIVITY_GLOBAL_CONTEXT.runOnUiThread(() -> activateAutoRefresh());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared by every instance: one executor thread and at most one live periodic task, both set
	 * back to null by onDestroy of the held instance.
	 */
	private static ScheduledExecutorService scheduler;
	private static ScheduledFuture<?> futureTask;
	
	/**
	 * Runs on the scheduler thread, not the UI thread, and calls through the static instance
	 * rather than through the instance that started the schedule.
	 */
	private static Runnable fetchWallTrips = new Runnable()
	{
		@Override
		public void run()
		{
			fragment.postFetchWallTripListRequest();
		}
	};
	
	private static void activateAutoRefresh()
	{
		if (scheduler == null)
		{
			scheduler = Executors.newSingleThreadScheduledExecutor();
		}
		
		if (scheduler != null)
		{
			if (futureTask != null)
			{
				// Cancelling the earlier task, with interruption, before scheduling again keeps
				// repeated calls from stacking several refresh loops on the one thread.
				futureTask.cancel(true);
			}
			
			// The period comes from the handshake settings; a value of zero or less makes
			// scheduleWithFixedDelay throw IllegalArgumentException.
			int nWallRefeshInSeconds = Integer.valueOf(StaticDeclarations.handShakeResponse.getSDGeneralSettings().getWallRefreshTimer()).intValue();
			// An initial delay of 0 runs the first fetch at once; with a setting of 30, each later
			// fetch starts 30 seconds after the previous run ends, so a slow run pushes the next
			// one back.
			futureTask = scheduler.scheduleWithFixedDelay(fetchWallTrips, 0, nWallRefeshInSeconds, TimeUnit.SECONDS);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		httpRequest = new HttpVolleyRequests(getActivity(), WallFragment.this, WallFragment.this);
		return inflater.inflate(R.layout.fragment_wall, container, false);
	}
	
	@Override
	public void onViewCreated(@androidx.annotation.NonNull View view, Bundle savedInstanceState)
	{
		initializeUXVariables(view);
	}
	
	// local ux variables initialize
	private void initializeUXVariables(View view)
	{
		httpRequest = new HttpVolleyRequests(getActivity(), WallFragment.this, WallFragment.this);
		
		tvNoTripsToDisplay = view.findViewById(R.id.tv_noTripsToDisplay);
		
		// The snackbar anchor is looked up in the hosting activity, not in this fragment's own
		// view.
		coordinatorLayout = getActivity().findViewById(R.id.MAIN_VIEW_COORDINATOR_LAYOUT);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.FRAGMENT_WALL_TRIP_LIST_SWIPE_REFERESH_LAYOUT);
		
		// A swipe uses the same fetch path as the timer and the lifecycle calls.
		mSwipeRefreshLayout.setOnRefreshListener(() -> postFetchWallTripListRequest());
		
		Context context = view.getContext();
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.FRAGMENT_WALL_TRIP_LIST_LIST_VIEW);
		if (mColumnCount <= 1)
		{
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
		}
		else
		{
			recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
		}
		
		// The adapter gets the shared list and this fragment as its click listener, so item taps
		// come back to returnClickedWallTripFromTripList.
		wallTripItemAdapter = new WallTripItemAdapter(wallTripArrayList, this, WallFragment.this);
		recyclerView.setAdapter(wallTripItemAdapter);
		
		// If it's secondary app change the background and tvNoTripsToDisplay borderColor so it can adjust with mode :)
		
		if (StaticDeclarations.isSecondaryAppMode)
		{
			tvNoTripsToDisplay.setBackgroundColor(context.getResources().getColor(R.color.secondary_app_transparent_color));
		}
		else
		{
			tvNoTripsToDisplay.setBackgroundResource(R.drawable.list_item_background);
		}
		
		// Assigned before autoRefresh so the scheduled task calls this instance, which has a view,
		// and autoRefresh does not create a bare one.
		fragment = this;
		autoRefresh();
	}
	
	// calback handing from server call
	@Override
	public void callbackResponseReceived(int requestCode, JSONObject response, int status)
	{
		// Called when volley request call back success or failure
		if (requestCode == StaticClasses.APIs.GET_SPECIALIZED_WALL_TRIPS)
		{
			try
			{
				// The spinner is stopped for success and failure alike, before the status is
				// checked.
				mSwipeRefreshLayout.setRefreshing(false);
				if (status > 0)
				{
					tvNoTripsToDisplay.setVisibility(View.GONE);
					// Fills wallTripArrayList from the response; the adapter shares that list,
					// hence the notify call that follows.
					WallTrip.arrayListFromJSon(response, this, wallTripArrayList);
					wallTripItemAdapter.notifyDataSetChanged();
					
					try
					{
						WallFragment wallFragment =   WallFragment.this;
						
						// Sets the counter through a UI-thread action: three trips show the text
						// 3, and an empty list hides the counter.
						getActivity().runOnUiThread(() ->
						{
							if(wallFragment.wallTripArrayList.size() > 0)
							{
								SliderFragment.tvCountWallTrips.setVisibility(View.VISIBLE);
								SliderFragment.tvCountWallTrips.setText(String.valueOf(wallFragment.wallTripArrayList.size()));
							}
							else
							{
								SliderFragment.tvCountWallTrips.setVisibility(View.GONE);
							}
						});

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					if (response.has("ResponseCode"))
					{
						int responseCode = response.getInt("ResponseCode");
						// A no-record reply empties the list, shows the empty text, hides the
						// counter and returns before the snackbar below.
						if (responseCode == StaticClasses.ResponseCode.NORECORDFOUND)
						{
							tvNoTripsToDisplay.setVisibility(View.VISIBLE);
							wallTripArrayList.clear();
							wallTripItemAdapter.notifyDataSetChanged();
							SliderFragment.tvCountWallTrips.setVisibility(View.GONE);
							return;
						}
					}
					// Any other failure shows the server text under key responseMessage, whose
					// case differs from ResponseCode; if that key is absent, getString throws
					// JSONException, which is caught and logged below.
					String responseMessage = response.getString("responseMessage");
					StaticFunctions.createSnackBar(coordinatorLayout, responseMessage, "DISMISS", Snackbar.LENGTH_SHORT, true);
				}
			}
			catch (JSONException e)
			{
				this.callBackExceptionListener("[Exception in WallFragment:callbackResponseReceived]" + " \n" + "[" + e.getLocalizedMessage() + "]", false);
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible starts an immediate fetch on top of the scheduled ones.
		if (isVisibleToUser)
		{
			postFetchWallTripListRequest();
		}
	}
	
	@Override
	public void callBackExceptionListener(String errorMessage, boolean dummy)
	{
		LocalExceptions exception = new LocalExceptions();
		// Logs through LocalExceptions with the hosting activity; the boolean argument is not used
		// here.
		exception.LogException(getActivity(), errorMessage, false);
	}
	
	// Function firing request to server for fetching Wall Trips List from server
	public void postFetchWallTripListRequest()
	{
		try
		{
			// The checks go through the static instance: without its view, or with no stored
			// driver, nothing is sent and the spinner is left alone; a null static instance
			// throws, and the catch below handles it.
			if (fragment.mSwipeRefreshLayout != null && StaticDeclarations.driver != null)
			{
				// Posted so that setRefreshing runs on the view's thread even when this is called
				// from the scheduler thread; the field is checked again when the post runs.
				fragment.mSwipeRefreshLayout.post(() ->
				{
					if(fragment.mSwipeRefreshLayout != null)
					{
						fragment.mSwipeRefreshLayout.setRefreshing(true);
					}
				});
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("VehicleNumber", StaticDeclarations.driver.getVehicleNumber());
				params.put("MsgTag", StaticFunctions.getDateTime());
				params.put("DeviceNum", StaticFunctions.getDeviceID(StaticDeclarations.GLOBAL_CONTEXT));
				// Position comes from shared preferences, and each coordinate defaults to 0.0,
				// which is sent as the text 0.0.
				Double lat = AppSharedPreferences.getDouble(StaticDeclarations.GLOBAL_CONTEXT, "GPSLAT", 0.0);
				Double longitude = AppSharedPreferences.getDouble(StaticDeclarations.GLOBAL_CONTEXT, "GPSLONG", 0.0);
				params.put("Latitude", lat.toString());
				params.put("Longitude", longitude.toString());
				
				// The reply reaches callbackResponseReceived under this same request code.
				httpRequest.postHttp(StaticClasses.APIs.GET_SPECIALIZED_WALL_TRIPS, params, false, 0);
			}
		}
		catch (Exception e)
		{
			this.callBackExceptionListener("[Exception in WallFragment:postFetchWallTripListRequest]" + " \n" + "[" + e.getLocalizedMessage() + "]", false);
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume()
	{
		// Fetches on every resume, before the superclass call.
		postFetchWallTripListRequest ();
		super.onResume();
	}
	
	// call back
	@Override
	public void returnClickedWallTripFromTripList(WallTrip clickedTrip)
	{
		// alert box when click on wall trip list item
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.wall_alert_title));
			
			builder.setMessage(getString(R.string.wall_alert_message));
			String positiveText = getString(R.string.yes);
			builder.setPositiveButton(positiveText, (dialog, which) ->
			{
				// With no stored driver, or without READ_PHONE_STATE granted, Yes closes the
				// dialog and nothing is sent.
				if (StaticDeclarations.driver != null && StaticFunctions.isPermissionAvailable(getActivity(), Manifest.permission.READ_PHONE_STATE))
				{
					// Phone permission is active
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("MsgTag", StaticFunctions.getDateTime());
					params.put("DeviceNum", StaticFunctions.getDeviceID(StaticDeclarations.GLOBAL_CONTEXT));
					params.put("ServiceID", clickedTrip.getServiceID());
					// Marks the tapped trip as accepted from the wall; the odometer fields below
					// are sent as fixed strings.
					params.put("TripStatus", StaticClasses.TripStatus.ACCEPTED.toString());
					
					Double lat = AppSharedPreferences.getDouble(StaticDeclarations.GLOBAL_CONTEXT, "GPSLAT", 0.0);
					Double longitude = AppSharedPreferences.getDouble(StaticDeclarations.GLOBAL_CONTEXT, "GPSLONG", 0.0);
					params.put("Latitude", lat.toString());
					params.put("Longitude", longitude.toString());
					// Distance is worked out from the stored coordinates read just above.
					params.put("Distance", StaticFunctions.getDistance(StaticDeclarations.GLOBAL_CONTEXT, lat, longitude).toString());
					params.put("OdometerStartValue", "000");
					params.put("OdometerEndValue", "000");
					params.put("IsTripOfferResponse", "false");
					params.put("IsWallAcceptance", "true");
					
					// callbackResponseReceived handles only GET_SPECIALIZED_WALL_TRIPS, so this
					// reply is not handled in this fragment.
					httpRequest.postHttp(StaticClasses.APIs.POST_UPDATE_TRIP_STATUS, params, false, 0);
				}
			});
			String negativeText = getString(R.string.no);
			builder.setNegativeButton(negativeText, (dialog, which) ->
			{
				dialog.dismiss();
			});
			
			builder.show();
		}
		catch (Exception e)
		{
			this.callBackExceptionListener("[Exception in WallFragment:returnClickedWallTripFromTripList]" + " \n" + "[" + e.getLocalizedMessage() + "]", false);
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Only the instance the static field still holds stops the shared loop, so destroying an
		// older instance leaves the newer one's refresh running.
		if (fragment == this)
		{
			if (futureTask != null)
			{
				futureTask.cancel(true);
				futureTask = null;
			}
			if (scheduler != null)
			{
				// shutdownNow ends the executor thread; setting both fields to null lets the next
				// activateAutoRefresh build new ones.
				scheduler.shutdownNow();
				scheduler = null;
			}
			fragment = null;
		}
		super.onDestroy();
	}
}
