package ralleren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Map;

import ralleren.driver.common.AppConstants;
import ralleren.driver.fragments.TripDetailsFragment;

/** The jobs the start reaches through overlays, dialogs and the dispatch stand-in's cases. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** A bid offer is bid on from the overlay and wins the trip; the next offer shows in the overlay again. */
    @Test
    public void aBidFromTheOverlayWinsTheTripAndLaterOffersStillShow() throws Exception {
        DriverApp app = DriverApp.loggedIn();
        String bid = app.server.command("offer 101 bid").replace("sent ", "");
        app.waitFor(() -> overlayView(R.id.acceptBtn) != null);
        assertEquals(app.activity.getString(R.string.bid), ((Button) overlayView(R.id.acceptBtn)).getText().toString());
        overlayView(R.id.acceptBtn).performClick();
        app.waitFor(() -> "101".equals(app.server.trips.get(bid).get("DevID")) && overlayView(R.id.acceptBtn) == null);

        app.server.command("offer 101");
        app.waitFor(() -> overlayView(R.id.acceptBtn) != null);
        assertEquals(app.activity.getString(R.string.accept), ((Button) overlayView(R.id.acceptBtn)).getText().toString());
        app.stop();
    }

    /** A long press on the message field lists the canned messages; one picked goes into the field. */
    @Test
    public void aLongPressPicksACannedMessage() throws Exception {
        DriverApp app = DriverApp.loggedIn();
        app.click(R.id.messagesTab);
        app.view(R.id.MESSAGE_TEXT).performLongClick();
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        app.waitFor(() -> items.getAdapter().getCount() == 4);
        items.performItemClick(null, 2, 2);
        app.waitFor(() -> "Running late".equals(((EditText) app.view(R.id.MESSAGE_TEXT)).getText().toString()));
        app.stop();
    }

    /** A fleet that runs the softmeter: a picked-up trip shows the meter overlay; its extras go to the server. */
    @Test
    public void theSoftmeterOverlaySendsTheFareBreakdown() throws Exception {
        DriverApp app = DriverApp.start("101", server -> {
            server.command("softmeter on");
            server.trips.values().iterator().next().put("TripStatus", "PICKEDUP");
        });
        app.logIn();
        Map<String, String> trip = app.server.trips.values().iterator().next();
        openFirstTrip(app);
        app.waitFor(() -> overlayView(R.id.custom_extras_ll) != null && "Hired".equals(((TextView) overlayView(R.id.meterState_Floating)).getText().toString()));
        overlayView(R.id.custom_extras_ll).performClick();
        Dialog extras = ShadowDialog.getLatestDialog();
        ListView list = ((android.app.AlertDialog) extras).getListView();
        app.waitFor(() -> list.getAdapter().getCount() == 3);
        list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox).performClick();   // Toll 5.00
        ((android.app.AlertDialog) extras).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitFor(() -> "5.00".equals(trip.get("TollFee")));
        assertEquals("5.00", ((TextView) overlayView(R.id.extrasValue)).getText().toString());
        app.stop();
    }

    /** A trip paid in cash: the dispatcher's payment taken for its payment line drops it on the trip screen. */
    @Test
    public void aPaidTripIsDroppedWhenThePaymentIsTaken() throws Exception {
        DriverApp app = DriverApp.start("101");
        atThePickUp(app);
        app.logIn();
        String id = toThePaymentScreen(app);
        app.type(R.id.pay_fare, "20.00");
        app.click(R.id.pay_cash);
        app.click(R.id.pay_next);
        app.waitFor(() -> app.server.payments.containsKey(id));
        app.activity.onBackPressed();
        app.waitFor(() -> app.fragment(TripDetailsFragment.TAG) != null && app.fragment(TripDetailsFragment.TAG).isResumed());
        assertEquals("sent payment of trip " + id, app.server.command("paid " + id));
        app.waitFor(() -> "DROPPED".equals(app.server.trips.get(id).get("TripStatus")));
        assertEquals(app.activity.getString(R.string.button_trip_print_receipt), ((Button) app.view(R.id.TRIP_DETAILS_TRIP_ACTION_BUTTON)).getText().toString());
        app.stop();
    }

    /** A typed Visa card the fleet maps to MJM-CAR: the MJM sale is approved and its payment line names MJM-CAR. */
    @Test
    public void aCardMappedToMjmCarIsSoldThroughMjm() throws Exception {
        DriverApp app = DriverApp.start("101", server -> server.command("cardmap VISA MJM-CAR"));
        String[] line = chargeTypedCard(app, "4111111111111111");
        assertEquals("************1111 VISA MJM-CAR", line[8] + " " + line[9] + " " + line[10]);
        assertTrue(line[12].matches("\\d{6}"));   // the MJM gateway's approval code
        app.stop();
    }

    /** A keyed card on a trip no gateway authorized goes to JaldaTor as a sale, and the sale is approved. */
    @Test
    public void aKeyedJaldaTorCardOnANewTripGoesAsASale() throws Exception {
        DriverApp app = DriverApp.start("101", server -> server.command("cardmap AMEX JaldaTor"));
        String[] line = chargeTypedCard(app, "378282246310005");
        assertEquals("AMEX JaldaTor SALE", line[9] + " " + line[10] + " " + line[21]);
        assertTrue(line[12].matches("\\d{6}"));   // the gateway's approval code
        app.stop();
    }

    /** On a dispatch address with "atsleo" in it, a trip in route to its pick-up shows the stand receipt. */
    @Test
    public void aTripInRouteShowsTheStandReceipt() throws Exception {
        DriverApp app = DriverApp.start("101", server -> {
            server.command("standreceipt on");
            server.trips.values().iterator().next().put("TripStatus", "IRTPU");
        });
        app.logIn();
        String address = AppConstants.SDHS_IP;
        AppConstants.SDHS_IP = "dispatch.atsleo.test";   // as the settings name it (the start resolves such a name here)
        openFirstTrip(app);
        AppConstants.SDHS_IP = address;
        Dialog receipt = ShadowDialog.getLatestDialog();
        assertTrue(receipt.isShowing());
        assertEquals("Stand-in Cabs", ((TextView) receipt.findViewById(R.id.tv_company_value)).getText().toString());
        assertEquals(View.VISIBLE, app.view(R.id.TripDetails_Stand_Receipt_Button).getVisibility());
        app.stop();
    }

    /** Booking into the stand of the zone the car is in, away from it, asks first; Yes books in. */
    @Test
    public void theStandBookInDialogBooksOnYes() throws Exception {
        DriverApp app = DriverApp.start("101");
        atThePickUp(app);
        app.logIn();
        app.click(R.id.zoneTab);
        RecyclerView zones = (RecyclerView) app.view(R.id.ZONE_RECYCLERVIEW);
        app.waitFor(() -> zones.getAdapter().getItemCount() == 3 && zones.findViewHolderForAdapterPosition(0) != null
                && ralleren.driver.fragments.ZoneFragment.AvlZone.equals("Downtown"));
        zones.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_stand).performClick();
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        Button book = ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.activity.getString(R.string.yes), book.getText().toString());
        book.performClick();
        app.waitFor(() -> app.server.zones.get(0).queue.contains("101"));
        app.stop();
    }

    /** A GPS fix at the first trip's pick-up, downtown. */
    private static void atThePickUp(DriverApp app) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7130);
        fix.setLongitude(-74.0050);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Opens the first trip and takes it through in route, at location and picked up to its payment screen; its id. */
    private static String toThePaymentScreen(DriverApp app) throws InterruptedException {
        String id = app.server.trips.keySet().iterator().next();
        openFirstTrip(app);
        for (String status : new String[]{"IRTPU", "ATLOCATION", "PICKEDUP"}) {   // in route, at location, picked up
            app.click(R.id.TRIP_DETAILS_TRIP_ACTION_BUTTON);
            app.waitFor(() -> status.equals(app.server.trips.get(id).get("TripStatus")));
        }
        app.click(R.id.TRIP_DETAILS_TRIP_ACTION_BUTTON);   // complete trip: the payment screen
        app.waitFor(() -> app.view(R.id.pay_next) != null);
        return id;
    }

    /** Logs in, takes the first trip to its payment screen, charges 17.50 to the typed card and gives the payment line. */
    private static String[] chargeTypedCard(DriverApp app, String card) throws Exception {
        atThePickUp(app);
        app.logIn();
        String id = toThePaymentScreen(app);
        app.type(R.id.pay_fare, "17.50");
        app.click(R.id.pay_credit);
        app.type(R.id.pay_cc_number, card);
        app.type(R.id.pay_cc_expiry, "1230");
        app.click(R.id.pay_next);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();   // charge
        app.waitFor(() -> app.server.payments.containsKey(id));
        return app.server.payments.get(id);
    }

    /** Opens the server's first trip (Ann Rider's) from the trip list. */
    private static void openFirstTrip(DriverApp app) throws InterruptedException {
        app.click(R.id.tripsTab);
        RecyclerView list = (RecyclerView) app.view(R.id.FRAGMENT_TRIP_LIST_LIST_VIEW);
        app.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.custName)).getText().toString().equals("Ann Rider")) row.performClick();
        }
        app.waitFor(() -> app.fragment(TripDetailsFragment.TAG) != null && app.fragment(TripDetailsFragment.TAG).isResumed());
    }

    /** A view in one of the windows the app added itself (the offer and softmeter overlays). */
    private static View overlayView(int id) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View w : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            View v = w.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }
}
