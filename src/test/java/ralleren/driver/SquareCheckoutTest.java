package ralleren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.squareup.MortarLoggedIn;
import com.squareup.api.ApiValidationLoggedInComponent;
import com.squareup.payment.Transaction;
import com.squareup.queue.QueueService;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.NonX2CardReaderContextParent;
import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.main.ApiMainActivity;

import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.fragments.TripPaymentViewFragment;
import ralleren.driver.models.Trip;
import ralleren.driver.start.StartScript;
import sdkbackend.SdkBackend;
import shadow.com.squareup.mortar.AppContextWrapper;

/** A trip charged by card through the payment SDK's checkout, from the trip's payment screen. */
@RunWith(RobolectricTestRunner.class)
public class SquareCheckoutTest {

    private final SdkBackend backend;

    public SquareCheckoutTest() throws Exception {
        backend = DriverApp.squareBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aSquareTripIsChargedByCardThroughTheSdkCheckout() throws Exception {
        Activity main = openCheckout();
        // the sale is the trip's fare, and the checkout's select-method screen shows it
        assertEquals(2000L, (long) transaction().getAmountDue().amount);
        assertEquals("$20.00", ((TextView) main.findViewById(R.id.select_method_transaction_total)).getText().toString());
        // with the device's R12 flag on (the fleet's account takes R12 readers), the prompt asks for the paired reader's card
        assertEquals(main.getString(R.string.payment_prompt_all_options),
                ((TextView) main.findViewById(R.id.swipe_insert_tap_prompt)).getText().toString());
        // a card is swiped on the paired reader: the backend authorizes it, and the buyer has the receipt sent by e-mail
        StartScript.swipe("4111111111111111");
        waitFor(() -> main.findViewById(R.id.email_receipt_field) != null);
        ((TextView) main.findViewById(R.id.email_receipt_field)).setText("rider@example.com");
        main.findViewById(R.id.email_send_button).performClick();
        waitFor(() -> main.findViewById(R.id.new_sale_button).getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // clicks closer together are one
        main.findViewById(R.id.new_sale_button).performClick();
        waitFor(main::isFinishing);
        // the SDK's checkout result reaches the driver, whose payment line carries the card and its authorization
        Shadows.shadowOf(app.activity).receiveResult(requestIntent, Shadows.shadowOf(main).getResultCode(),
                Shadows.shadowOf(main).getResultIntent());
        waitFor(() -> app.server.payments.containsKey(serviceId));
        String[] line = app.server.payments.get(serviceId);
        assertEquals("************1111 VISA Square", line[8] + " " + line[9] + " " + line[10]);
        assertTrue(line[12].matches("\\d{6}"));   // the backend's authorization code
        // the SDK's task queue captures the bill (its transaction) at the backend
        runQueueService();
        waitFor(() -> backend.billCompleted(line[20]));
        // and, started again, sends the e-mailed receipt of the card's payment
        runQueueService();
        waitFor(() -> !backend.sentReceipts().isEmpty());
        assertTrue(backend.sentReceipts().get(0).matches("email-receipt of payment tender-\\S+ to rider@example.com"));
        leave(main);
    }

    @Test
    public void aDeclinedCardShowsTheDeclineAndNoPaymentLine() throws Exception {
        Activity main = openCheckout();
        StartScript.swipe("4111111111111112");   // fails the Luhn check: the backend declines it
        waitFor(() -> main.findViewById(R.id.glyph_title) != null
                && "Card declined".equals(((TextView) main.findViewById(R.id.glyph_title)).getText().toString()));
        assertFalse(main.isFinishing());
        assertFalse(app.server.payments.containsKey(serviceId));
        leave(main);
    }

    @Test
    public void theBuyerCancelsTheCheckout() throws Exception {
        Activity main = openCheckout();
        main.findViewById(R.id.select_payment_up_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        // the SDK's result reaches the driver's callback as CANCELED
        Shadows.shadowOf(app.activity).receiveResult(requestIntent, Shadows.shadowOf(main).getResultCode(),
                Shadows.shadowOf(main).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("Checkout canceled", ShadowToast.getTextOfLatestToast());
        leave(main);
    }

    @Test
    public void aSecondCheckoutsResultReachesTheDriverOnce() throws Exception {
        Activity main = openCheckout();
        main.findViewById(R.id.select_payment_up_button).performClick();
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(app.activity).receiveResult(requestIntent, Shadows.shadowOf(main).getResultCode(),
                Shadows.shadowOf(main).getResultIntent());
        ShadowLooper.idleMainLooper();
        // the driver charges the trip again and the buyer cancels that checkout too: one toast, not one per checkout so far
        int toasts = ShadowToast.shownToastCount();
        app.fragment(TripPaymentViewFragment.TAG).getView().findViewById(ralleren.driver.R.id.pay_next).performClick();
        app.waitFor(() -> Shadows.shadowOf(app.activity).peekNextStartedActivity() != null);
        Shadows.shadowOf(app.activity).receiveResult(Shadows.shadowOf(app.activity).getNextStartedActivity(),
                Shadows.shadowOf(main).getResultCode(), Shadows.shadowOf(main).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        leave(main);
    }

    private DriverApp app;
    private Intent requestIntent;
    private String serviceId;

    /** Logs in with the Square fleet, pays a trip by Square and opens the SDK's main activity for it. */
    private Activity openCheckout() throws Exception {
        app = DriverApp.start("101", server -> {
            server.squareKey = backend.key;
            server.squareLocation = backend.location;
        });
        DriverApp.pointTheSdkAt(backend);
        // the device has given the app what card payments need
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        app.logIn();
        app.waitFor(() -> "Square Connected".equals(ShadowToast.getTextOfLatestToast()));
        pairReader();

        Trip trip = new Trip();
        serviceId = app.server.trips.keySet().iterator().next();
        trip.setServiceID(Integer.parseInt(serviceId));
        trip.setConfirmationNo("C" + trip.getServiceID());
        trip.setActualFare(20.00);
        trip.setPaymentMethod("Credit Card");
        trip.setCardProcessor("Square");
        app.waitFor(() -> StaticDeclarations.currencyFormat != null);   // the driver's settings (its currency) are in
        TripPaymentViewFragment fragment = TripPaymentViewFragment.newInstance(trip);
        app.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, TripPaymentViewFragment.TAG).commitNow();
        StaticDeclarations.GLOBAL_CONTEXT = app.activity;
        fragment.getView().findViewById(ralleren.driver.R.id.pay_next).performClick();

        // the SDK's request activity validates the charge and hands it to its main activity
        app.waitFor(() -> Shadows.shadowOf(app.activity).peekNextStartedActivity() != null);
        requestIntent = Shadows.shadowOf(app.activity).getNextStartedActivity();
        Activity request = open(requestIntent);
        app.waitFor(() -> request.isFinishing());
        Intent mainIntent = Shadows.shadowOf(request).getNextStartedActivity();
        assertEquals(ApiMainActivity.class.getName(), mainIntent.getComponent().getClassName());
        Activity main = open(mainIntent);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The simulated Bluetooth reader is paired as the reader settings pair it, and is ready with its secure session. */
    private void pairReader() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice reader = StartScript.pairReader(app.activity, "00:11:22:33:44:55", "Reader 4455");
        CardReaderHub hub = Components.component(AppContextWrapper.appContext(), NonX2CardReaderContextParent.class).cardReaderHub();
        app.waitFor(() -> { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); return reader.getBondState() == BluetoothDevice.BOND_BONDED; });
        StartScript.announceBond(app.activity, reader);
        app.waitFor(() -> { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return hub.getCardReaders().stream().anyMatch(r -> r.getCardReaderInfo().hasSecureSession()); });
    }

    private static Transaction transaction() {
        return MortarLoggedIn.getLoggedInComponent(ApiValidationLoggedInComponent.class).transaction();
    }

    /** The checkout is left: its activity ends and the SDK's sale is dropped. */
    private void leave(Activity main) {
        ShadowLooper.idleMainLooper();   // runs what the last click posted (the click debouncer's re-enable)
        main.finish();
        transaction().reset();
        app.stop();
    }

    /** Runs the SDK's task queue service, which the app has asked to start, as one service. */
    private static void runQueueService() {
        Intent started, queue = null;
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(QueueService.class.getName())) queue = started;
        }
        Robolectric.buildService(QueueService.class, queue).create().startCommand(0, 1);
    }

    /** Runs the main looper, its clock going on, until the condition holds (20 s at most). */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Creates the activity an intent names, as started for a result by this app. */
    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        org.robolectric.android.controller.ActivityController<? extends Activity> c =
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        Shadows.shadowOf(c.get()).setCallingPackage(RuntimeEnvironment.getApplication().getPackageName());
        return c.setup().get();
    }
}
