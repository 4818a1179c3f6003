/*
 * Drives trip handling end to end against the test server, whose trips map holds rows keyed by
 * service id with DevID and TripStatus fields. Each test starts the app as driver 101, possibly
 * adjusting the server's trips first, logs in, and opens a trip's details through openFirstTrip.
 * The first test takes an accepted trip in route. The second sends a refused no-show broadcast
 * while the list is showing. The third places a call over a local SIP server and checks the call
 * screen.
 */
package ralleren.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.fragments.TripDetailsFragment;
import ralleren.driver.voip.ScreenAV;
import ralleren.driver.voip.StartAVActivityService;

@RunWith(RobolectricTestRunner.class)
public class TripTest {

    /** An accepted trip from the list: its details screen posts "in route" to the server. */
    @Test
    public void aTripGoesInRouteFromItsDetails() throws Exception {
        // The lambda changes the server's trips before app.logIn(), so the list loads with the
        // driver's trips already ACCEPTED.
        DriverApp app = DriverApp.start("101", server -> {
            // equals is called on each trip's DevID, so every trip in the server map needs a
            // DevID.
            for (Map<String, String> trip : server.trips.values())
                if (trip.get("DevID").equals("101")) trip.put("TripStatus", "ACCEPTED");
        });
        app.logIn();
        openFirstTrip(app);

        Button action = (Button) app.view(R.id.TRIP_DETAILS_TRIP_ACTION_BUTTON);
        // Before the click the button offers the step after ACCEPTED, in route.
        assertEquals(app.activity.getString(R.string.button_trip_irtpu), action.getText().toString());
        action.performClick();
        // Any trip reaching IRTPU satisfies the wait. The label is checked only after it, once the
        // server holds the new status.
        app.waitFor(() -> app.server.trips.values().stream().anyMatch(t -> "IRTPU".equals(t.get("TripStatus"))));
        // The same Button object updates its own label in place to the next step.
        assertEquals(app.activity.getString(R.string.button_trip_at_location), action.getText().toString());
        app.stop();
    }

    /** Back from a trip's details, a refused no-show reaches the list once: one details screen opens, not two. */
    @Test
    public void backFromDetailsARefusedNoShowOpensTheTripOnce() throws Exception {
        DriverApp app = DriverApp.start("101");
        app.logIn();
        openFirstTrip(app);
        app.activity.onBackPressed();
        // Waiting for the details fragment to be gone and the list view to be present makes the
        // broadcast arrive while the list is showing.
        app.waitFor(() -> app.fragment(TripDetailsFragment.TAG) == null && app.view(R.id.FRAGMENT_TRIP_LIST_LIST_VIEW) != null);

        // Picks the first trip assigned to 101 in the map's iteration order.
        String serviceId = app.server.trips.entrySet().stream().filter(t -> t.getValue().get("DevID").equals("101")).findFirst().get().getKey();
        // setPackage keeps the broadcast inside the app, and IsApproved false makes this the
        // refused case.
        app.activity.sendBroadcast(new Intent("NoShowRequest").setPackage(app.activity.getPackageName())
                .putExtra("ServiceID", serviceId).putExtra("Message", "No show refused").putExtra("IsApproved", false));
        app.waitFor(() -> app.fragment(TripDetailsFragment.TAG) != null);
        // A single back-stack entry means details opened once. Two would mean the refusal was
        // handled twice.
        assertEquals(1, app.activity.getSupportFragmentManager().getBackStackEntryCount());
        app.stop();
    }

    /** With the SIP extension on, Call out on the accepted trip (the server's first, with the rider's phone) calls the rider. */
    @Test
    public void callOutFromAnAcceptedTripReachesTheCallScreen() throws Exception {
        // The SIP server listens on port 5060 on its own thread until closed at the end.
        sipserver.SipServer sip = new sipserver.SipServer(5060);
        new Thread(sip).start();
        DriverApp app = DriverApp.start("101", server -> server.asteriskExtension = true);
        app.logIn();
        CabDispatch cab = (CabDispatch) app.activity.getApplication();
        // The trip is opened only after the app reports itself online to SIP.
        app.waitFor(cab::isSipOnline);
        openFirstTrip(app);

        app.click(R.id.TripDetails_CallOut_Button);
        Intent service;
        // Services the app started earlier are consumed and skipped, up to the first
        // StartAVActivityService intent.
        do service = shadowOf(cab).getNextStartedService();
        while (!service.getComponent().getClassName().equals(StartAVActivityService.class.getName()));
        // Robolectric doesn't run started services on its own, so this one is created and given a
        // start command by hand. The call activity it starts is then built from the next started
        // activity intent.
        Robolectric.buildService(StartAVActivityService.class, service).create().startCommand(0, 1);
        ScreenAV screen = Robolectric.buildActivity(ScreenAV.class, shadowOf(cab).getNextStartedActivity()).setup().get();
        assertEquals("Ann Rider", ((TextView) screen.findViewById(R.id.caller_contact_name)).getText().toString());
        app.waitFor(() -> cab.callConnected == 1);
        // StaticDeclarations.portSip is static and outlives the test, so the extension is
        // unregistered before the server closes and the port is released.
        StaticDeclarations.portSip.unRegisterSipExtension();
        sip.close();
        app.stop();
    }

    /** Opens the trips tab and the first of the driver's two trips, and waits for its details screen. */
    private static void openFirstTrip(DriverApp app) throws Exception {
        app.click(R.id.tripsTab);
        RecyclerView list = (RecyclerView) app.view(R.id.FRAGMENT_TRIP_LIST_LIST_VIEW);
        // Waits for two rows and a bound first row, since findViewHolderForAdapterPosition gives
        // null before binding.
        app.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.waitFor(() -> app.fragment(TripDetailsFragment.TAG) != null && app.fragment(TripDetailsFragment.TAG).isResumed());
    }
}
