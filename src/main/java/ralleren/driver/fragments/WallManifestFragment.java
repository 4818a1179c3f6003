/*
 * Shows a refreshable list of manifest summaries from the server and, after the driver confirms,
 * hands the chosen manifest's number to the AVL service as a message. A fetch is started by
 * onResume, by becoming visible, by a swipe, or by a fixed-delay task. Each goes through
 * ManifestWallSummaryList, and callbackResponseReceived writes the reply into the list shared with
 * the adapter. The scheduler, the task and the current instance are static. autoRefresh runs once
 * the view is set up, points the static instance at this fragment and restarts the loop; onDestroy
 * of that held instance stops the loop.
 */
package ralleren.driver.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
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

import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.adapters.ManifestWallTripItemAdapter;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.models.WallManifestSummary;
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
 * Receives both the network replies and the item taps of its adapter.
 */
public class WallManifestFragment extends Fragment implements CallbackResponseListener, ExceptionListener, ManifestWallTripItemAdapter.OnManifestWallSummaryItemClickListner
{
	public static final String TAG = "WALLMANIFESTFRAGMENT";
	private int mColumnCount = 1;
	private HttpVolleyRequests httpRequest;
	/**
	 * Set by newInstance and by autoRefresh. The scheduled runnable depends on it being
	 * non-null.
	 */
	private static WallManifestFragment fragment;
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ManifestWallTripItemAdapter wallTripItemAdapter;
	/**
	 * The adapter holds this same list, so the code changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<WallManifestSummary> wallTripArrayList = new ArrayList<>();
	
	private CoordinatorLayout coordinatorLayout;
	
	private TextView tvNoTripsToDisplay;
	
	public WallManifestFragment()
	{
	}
	
	@SuppressWarnings ("unused")
	public static WallManifestFragment newInstance(Bundle extras)
	{
		// Overwrites the static instance, so the scheduled task targets the newest instance;
		// extras are attached only when non-null.
		fragment = new WallManifestFragment();
		
		if (extras != null)
		{
			fragment.setArguments(extras);
		}
		
		return fragment;
	}
	
	/**
	 * Returns the static field as it is, which is null before any instance is set and after
	 * onDestroy clears it.
	 */
	public static WallManifestFragment getInstance()
	{
		if (fragment != null)
		{
			return fragment;
		}
		
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		httpRequest = new HttpVolleyRequests(getActivity(), WallManifestFragment.this, WallManifestFragment.this);
		return inflater.inflate(R.layout.fragment_wall_manifest, container, false);
	}
	
	@Override
	public void onViewCreated(@androidx.annotation.NonNull View view, Bundle savedInstanceState)
	{
		initializeUXVariables(view);
	}
	
	// local ux variables initialize
	private void initializeUXVariables(View view)
	{
		// Replaces the request object made in onCreateView with one bound to this fragment as
		// listener.
		httpRequest = new HttpVolleyRequests(getActivity(), WallManifestFragment.this, WallManifestFragment.this);
		
		coordinatorLayout = getActivity().findViewById(R.id.MAIN_VIEW_COORDINATOR_LAYOUT);
		
		tvNoTripsToDisplay = view.findViewById(R.id.tv_noTripsToDisplay);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.FRAGMENT_WALL_TRIP_LIST_SWIPE_REFERESH_LAYOUT);
		
		// A swipe uses the same fetch path as the timer and the lifecycle calls.
		mSwipeRefreshLayout.setOnRefreshListener(() -> ManifestWallSummaryList());
		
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
		
		wallTripItemAdapter = new ManifestWallTripItemAdapter(wallTripArrayList, this, WallManifestFragment.this);
		recyclerView.setAdapter(wallTripItemAdapter);
		
		// If it's secondary app change the background and tvNoTripsToDisplay borderColor so it can adjust with mode :)
		if (StaticDeclarations.isSecondaryAppMode)
		{
			// In secondary mode a color resource is set as the background; otherwise the list item
			// drawable is used.
			tvNoTripsToDisplay.setBackgroundResource(R.color.secondary_app_transparent_color);
		}
		else
		{
			tvNoTripsToDisplay.setBackgroundResource(R.drawable.list_item_background);
		}
		
		// Restarts the shared refresh loop for this instance each time its view is created.
		autoRefresh();
	}
	
	@Override
	public void callbackResponseReceived(int requestCode, JSONObject response, int status)
	{
		if (requestCode == StaticClasses.APIs.GET_MANIFEST_SUMMARY_INFO)
		{
			try
			{
				// The spinner is stopped for success and failure alike, before the status is
				// checked.
				mSwipeRefreshLayout.setRefreshing(false);
				if (status > 0)
				{
					tvNoTripsToDisplay.setVisibility(View.GONE);
					// Fills the shared list from the response, and the adapter is then told to
					// redraw.
					WallManifestSummary.arrayListFromJSon(response, this, wallTripArrayList);
					wallTripItemAdapter.notifyDataSetChanged();
				}
				else
				{
					if (response.has("ResponseCode"))
					{
						int responseCode = response.getInt("ResponseCode");
						// A no-record reply empties the list and shows the empty text, then
						// returns before the snackbar below.
						if (responseCode == StaticClasses.ResponseCode.NORECORDFOUND)
						{
							tvNoTripsToDisplay.setVisibility(View.VISIBLE);
							wallTripArrayList.clear();
							wallTripItemAdapter.notifyDataSetChanged();
							return;
						}
					}
					// Other failures show the text under key responseMessage; if that key is
					// absent, getString throws JSONException, which is caught and logged.
					String responseMessage = response.getString("responseMessage");
					StaticFunctions.createSnackBar(coordinatorLayout, responseMessage, "DISMISS", Snackbar.LENGTH_SHORT, true);
				}
			}
			catch (JSONException e)
			{
				this.callBackExceptionListener("[Exception in WallManifestFragment:callbackResponseReceived]" + " \n" + "[" + e.getLocalizedMessage() + "]", false);
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			ManifestWallSummaryList();
		}
	}
	
	@Override
	public void callBackExceptionListener(String errorMessage, boolean dummy)
	{
		LocalExceptions exception = new LocalExceptions();
		exception.LogException(getActivity(), errorMessage, false);
	}
	
	// Function firing request to server for fetching ManifestWall Summary List from server
	public void ManifestWallSummaryList()
	{
		try
		{
			// Unlike the wall trips fetch, this checks this instance's own view rather than the
			// static one and needs no stored driver; without a view, nothing is sent.
			if (mSwipeRefreshLayout != null)
			{
				// Posted so the spinner change runs on the view's thread when this is called from
				// the scheduler thread.
				mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("MsgTag", StaticFunctions.getDateTime());
				// Only the timestamp tag and the device number are sent; the device id is read
				// through the activity rather than the global context.
				params.put("DeviceNum", StaticFunctions.getDeviceID(getActivity()));
				
				httpRequest.postHttp(StaticClasses.APIs.GET_MANIFEST_SUMMARY_INFO, params, false, 0);
			}
		}
		catch (Exception e)
		{
			this.callBackExceptionListener("[Exception in WallManifestFragment:ManifestWallSummaryList]" + " \n" + "[" + e.getLocalizedMessage() + "]", false);
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume()
	{
		// Fetches on every resume, before the superclass call.
		ManifestWallSummaryList();
		super.onResume();
	}
	
	@Override
	public void onDestroy()
	{
		// Only the instance the static field still holds stops the shared loop and clears the
		// fields, so the next autoRefresh builds a new executor.
		if (fragment == this)
		{
			if (futureTask != null)
			{
				futureTask.cancel(true);
				futureTask = null;
			}
			if (scheduler != null)
			{
				scheduler.shutdownNow();
				scheduler = null;
			}
			fragment = null;
		}
		super.onDestroy();
	}
	
	// call back
	@Override
	public void returnClickedManifestWallSummaryFromTripList(WallManifestSummary wallManifestSummary)
	{
		// alert box when click on wall trip list item
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.wall_alert_title));
		builder.setMessage(getString(R.string.wall_alert_message_manifest));
		
		String positiveText = getString(R.string.yes);
		builder.setPositiveButton(positiveText, (dialog, which) ->
		{
			try
			{
				// Hand the manifest number over to the AVL service
				Message msg = Message.obtain();
				// The message code and manifest number go through the service's Messenger; any
				// failure, including the RemoteException that send can throw, is caught and
				// logged.
				msg.what = 106;
				msg.obj = wallManifestSummary.getManifestNumber();
				MainActivity.getAvlService().getAvlMessenger().send(msg);
			}
			catch (Exception e)
			{
				this.callBackExceptionListener("[Exception in WallManifestFragment:returnClickedManifestWallSummaryFromTripList]" + " \n" + "[" + e.getLocalizedMessage() + "]", false);
				e.printStackTrace();
			}
		});
		String negativeText = getString(R.string.no);
		// No only closes the dialog; nothing is sent.
		builder.setNegativeButton(negativeText, (dialog, which) -> dialog.dismiss());
		
		builder.show();
	}
	
	private static ScheduledExecutorService scheduler;
	private static ScheduledFuture<?> futureTask;
	
	/**
	 * Runs on the scheduler thread and calls through the static instance, not through the instance
	 * that scheduled it.
	 */
	private static Runnable fetchWallTrips = new Runnable()
	{
		@Override
		public void run()
		{
			fragment.ManifestWallSummaryList();
		}
	};
	
	/**
	 * Points the static fragment at this instance, which the scheduled runnable calls.
	 */
	private void autoRefresh()
	{
		try
		{
			// The static field is set on the calling thread, before the scheduling work is posted
			// to the UI thread.
			fragment = this;
			getActivity().runOnUiThread(() ->
			{
				if (scheduler == null)
				{
					scheduler = Executors.newSingleThreadScheduledExecutor();
				}
				
				if (scheduler != null)
				{
					if (futureTask != null)
					{
						// Cancelling the earlier task, with interruption, keeps repeated view
						// creation from stacking refresh loops on the one thread.
						futureTask.cancel(true);
					}
					
					// The period comes from the handshake settings; a value of zero or less makes
					// scheduleWithFixedDelay throw IllegalArgumentException.
					int nWallRefeshInSeconds = Integer.valueOf(StaticDeclarations.handShakeResponse.getSDGeneralSettings().getWallRefreshTimer()).intValue();
					// The first fetch runs at once; with a setting of 30, each later fetch starts
					// 30 seconds after the previous one finishes.
					futureTask = scheduler.scheduleWithFixedDelay(fetchWallTrips, 0, nWallRefeshInSeconds, TimeUnit.SECONDS);
				}
			});
		}
		catch (Exception e)
		{
			// An exception thrown before the post is only printed, and the loop is not restarted
			// in that case.
			e.printStackTrace();
		}
	}
}
