package ralleren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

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
import com.squareup.api.ApiTransactionBootstrapScreen;
import com.squareup.api.ApiValidationLoggedInComponent;
import com.squareup.ui.main.ApiMainActivity;
import com.squareup.ui.main.PosContainer;

import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.fragments.TripPaymentViewFragment;
import ralleren.driver.models.Trip;
import sdkbackend.SdkBackend;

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
    public void aSquareTripOpensTheSdkCheckoutForTheTripsAmount() throws Exception {
        DriverApp app = DriverApp.start("101", server -> {
            server.squareKey = backend.key;
            server.squareLocation = backend.location;
        });
        DriverApp.pointTheSdkAt(backend);
        // the device has given the app what card payments need
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        app.logIn();
        app.waitFor(() -> "Square Connected".equals(ShadowToast.getTextOfLatestToast()));

        Trip trip = new Trip();
        trip.setServiceID(77);
        trip.setConfirmationNo("C77");
        trip.setActualFare(20.00);
        trip.setPaymentMethod("Credit Card");
        trip.setCardProcessor("Square");
        TripPaymentViewFragment fragment = TripPaymentViewFragment.newInstance(trip);
        app.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, TripPaymentViewFragment.TAG).commitNow();
        StaticDeclarations.GLOBAL_CONTEXT = app.activity;
        fragment.getView().findViewById(R.id.pay_next).performClick();

        // the SDK's request activity validates the charge and hands it to its main activity
        app.waitFor(() -> Shadows.shadowOf(app.activity).peekNextStartedActivity() != null);
        Activity request = open(Shadows.shadowOf(app.activity).getNextStartedActivity());
        app.waitFor(() -> request.isFinishing());
        Intent mainIntent = Shadows.shadowOf(request).getNextStartedActivity();
        assertEquals(ApiMainActivity.class.getName(), mainIntent.getComponent().getClassName());

        Activity main = open(mainIntent);
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());
        // the sale is the trip's fare, and the checkout starts from the API transaction's screen
        assertEquals(2000L, (long) MortarLoggedIn.getLoggedInComponent(ApiValidationLoggedInComponent.class)
                .transaction().getAmountDue().amount);
        java.lang.reflect.Field container = com.squareup.ui.main.MainActivity.class.getDeclaredField("mainContainer");
        container.setAccessible(true);
        assertEquals(ApiTransactionBootstrapScreen.INSTANCE,
                ((PosContainer) container.get(main)).nextHistory().blockingFirst().top());
        // the checkout is left: its activity ends and the SDK's sale is dropped
        main.finish();
        MortarLoggedIn.getLoggedInComponent(ApiValidationLoggedInComponent.class).transaction().reset();
        app.stop();
    }

    /** Creates the activity an intent names, as started for a result by this app. */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        org.robolectric.android.controller.ActivityController<? extends Activity> c =
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        Shadows.shadowOf(c.get()).setCallingPackage(RuntimeEnvironment.getApplication().getPackageName());
        return c.setup().get();
    }
}
