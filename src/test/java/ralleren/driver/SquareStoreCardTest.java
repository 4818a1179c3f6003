package ralleren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import com.squareup.sdk.reader.ReaderSdk;
import com.squareup.sdk.reader.checkout.Card;
import com.squareup.sdk.reader.core.Result;
import com.squareup.sdk.reader.core.ResultError;
import com.squareup.sdk.reader.crm.StoreCustomerCardErrorCode;
import com.squareup.ui.ApiActivity;
import com.squareup.ui.BaseXableEditText;
import com.squareup.ui.crm.cards.CustomerSaveCardScreen;
import com.squareup.ui.crm.cards.SaveCardCustomerEmailScreen;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.main.ApiMainActivity;
import com.squareup.ui.main.MainActivity;
import com.squareup.ui.main.PosContainer;

import ralleren.driver.classes.SquareSdk;
import sdkbackend.SdkBackend;

/**
 * Saving a customer's card through the payment SDK the driver's Square login authorized: the SDK's store-card request
 * (CustomerCardManager) starts its API activity, which finds the customer at the backend and hands over to the SDK's
 * card screens, where a keyed card is saved at the backend and comes back to the callback; the buyer cancelling, a
 * customer the backend doesn't know and a request before the SDK's authorization come back to the callback as error
 * codes.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareStoreCardTest {

    private final SdkBackend backend;
    private final List<Result<Card, ResultError<StoreCustomerCardErrorCode>>> results = new ArrayList<>();
    private DriverApp app;
    private Intent request;

    public SquareStoreCardTest() throws Exception {
        backend = DriverApp.squareBackend();
    }

    @After
    public void stop() throws Exception {
        if (app != null) {
            // what the last click posted runs, as the platform would run it (the click debouncer re-enables itself)
            ShadowLooper.idleMainLooper();
            // the activity's end deauthorizes the SDK, so the next test's login authorizes it anew
            app.controller.destroy();
            app.waitFor(() -> !SquareSdk.authManager.getAuthorizationState().isAuthorized());
            app.stop();
        }
        backend.stop();
    }

    @Test
    public void aKeyedCardIsSavedForTheCustomer() throws Exception {
        Activity sdk = openCardScreen();
        keyCardAndEmail(sdk);
        // the card is saved at the backend, and the SDK's callback gets it
        app.waitFor(() -> sdk.findViewById(R.id.crm_save_card_done_button).isShown());
        sdk.findViewById(R.id.crm_save_card_done_button).performClick();
        answer(sdk);
        assertEquals("1111", results.get(0).getSuccessValue().getLastFourDigits());
        assertEquals(Card.Brand.VISA, results.get(0).getSuccessValue().getBrand());
    }

    @Test
    public void aSaveTheBackendRefusesAndTheBuyerCancellingReachTheCallback() throws Exception {
        Activity sdk = openCardScreen();
        // the customer is deleted elsewhere while the buyer keys the card: the backend refuses to save it
        backend.removeCustomer("customer-1");
        keyCardAndEmail(sdk);
        app.waitFor(() -> sdk.findViewById(R.id.crm_save_card_ok_button).isShown());
        assertEquals("No such customer", ((TextView) sdk.findViewById(R.id.crm_save_card_message)).getText().toString());
        // the buyer goes back from the refusal, then leaves the email and card screens
        sdk.findViewById(R.id.crm_save_card_ok_button).performClick();
        ShadowLooper.idleMainLooper();
        sdk.onBackPressed();
        ShadowLooper.idleMainLooper();
        sdk.onBackPressed();
        answer(sdk);
        assertEquals(StoreCustomerCardErrorCode.CANCELED, results.get(0).getError().getCode());
    }

    @Test
    public void aCustomerTheBackendDoesNotKnowReachesTheCallback() throws Exception {
        logIn();
        // the API activity answers the driver's activity, and the SDK's callback hears of it
        ShadowActivity api = Shadows.shadowOf(startStoreCard("customer-9").get());
        assertEquals(Activity.RESULT_CANCELED, api.getResultCode());
        Shadows.shadowOf(app.activity).receiveResult(request, api.getResultCode(), api.getResultIntent());
        app.waitFor(() -> !results.isEmpty());
        assertFalse(results.get(0).isSuccess());
        assertEquals(StoreCustomerCardErrorCode.INVALID_CUSTOMER_ID, results.get(0).getError().getCode());
    }

    @Test
    public void beforeTheSquareLoginTheSdksErrorReachesTheCallback() throws Exception {
        // the driver has not logged in with the Square fleet: the SDK was never authorized
        app = DriverApp.start("101", server -> { });
        DriverApp.pointTheSdkAt(backend);
        ReaderSdk.customerCardManager().addStoreCardActivityCallback(results::add);
        ShadowActivity api = Shadows.shadowOf(startStoreCard("customer-1").get());
        Shadows.shadowOf(app.activity).receiveResult(request, api.getResultCode(), api.getResultIntent());
        app.waitFor(() -> !results.isEmpty());
        assertEquals(StoreCustomerCardErrorCode.SDK_NOT_AUTHORIZED, results.get(0).getError().getCode());
    }

    /** Logs the driver in with the Square fleet: the SDK authorized at the backend, its customer management on. */
    private void logIn() throws Exception {
        app = DriverApp.start("101", server -> {
            server.squareKey = backend.key;
            server.squareLocation = backend.location;
        });
        DriverApp.pointTheSdkAt(backend);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        RuntimeEnvironment.getApplication().getSharedPreferences("global-preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("feature-flag.ReaderSdk.CUSTOMER_MANAGEMENT_MOBILE", true).commit();
        app.logIn();
        app.waitFor(() -> "Square Connected".equals(ShadowToast.getTextOfLatestToast()));
        ReaderSdk.customerCardManager().addStoreCardActivityCallback(results::add);
    }

    /** Asks for a customer's card: the API activity finds the customer and hands over to the SDK's card entry screen. */
    private Activity openCardScreen() throws Exception {
        logIn();
        backend.addCustomer("customer-1", "Ada Lovelace");
        Intent main = Shadows.shadowOf(startStoreCard("customer-1").get()).getNextStartedActivity();
        assertEquals("customer-1", main.getStringExtra("com.squareup.pos.CUSTOMER_ID"));
        Activity sdk = Robolectric.buildActivity(ApiMainActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(CustomerSaveCardScreen.class, top(sdk).getClass());
        return sdk;
    }

    /** The buyer keys a card and the cardholder's name, then the customer's email, which starts the save. */
    private void keyCardAndEmail(Activity sdk) throws Exception {
        type(sdk, R.id.card_editor_pan, "4111111111111111");
        type(sdk, R.id.card_editor_expiration, "12/30");
        type(sdk, R.id.card_editor_cvv, "123");
        type(sdk, R.id.crm_first_name_field, "Ada");
        type(sdk, R.id.crm_last_name_field, "Lovelace");
        ((ViewGroup) sdk.findViewById(R.id.stable_action_bar)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(SaveCardCustomerEmailScreen.class, top(sdk).getClass());
        type(sdk, R.id.crm_cardonfile_email, "ada@example.com");
        sdk.findViewById(R.id.crm_cardonfile_next_button).performClick();
    }

    /** The SDK's main activity ends, its answer goes to the driver's activity, and the SDK's callback hears of it. */
    private void answer(Activity sdk) throws Exception {
        app.waitFor(() -> sdk.isFinishing());
        Shadows.shadowOf(app.activity).receiveResult(request, Shadows.shadowOf(sdk).getResultCode(), Shadows.shadowOf(sdk).getResultIntent());
        app.waitFor(() -> !results.isEmpty());
    }

    private static void type(Activity activity, int id, String text) {
        android.view.View field = activity.findViewById(id);
        (field instanceof BaseXableEditText ? ((BaseXableEditText<?>) field).getEditText() : (TextView) field).setText(text);
    }

    /** The top screen of the SDK main activity's history. */
    private static Object top(Activity main) throws Exception {
        java.lang.reflect.Field container = MainActivity.class.getDeclaredField("mainContainer");
        container.setAccessible(true);
        return ((PosContainer) container.get(main)).nextHistory().blockingFirst().top();
    }

    /** Asks the SDK to store a card for the customer and runs the API activity that request starts, until it finishes. */
    private ActivityController<ApiActivity> startStoreCard(String customerId) throws Exception {
        ReaderSdk.customerCardManager().startStoreCardActivity(app.activity, customerId);
        app.waitFor(() -> Shadows.shadowOf(app.activity).peekNextStartedActivityForResult() != null);
        request = Shadows.shadowOf(app.activity).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(app.activity).getNextStartedActivity();
        // started for a result by the driver's activity, as the platform tells it
        ActivityController<ApiActivity> sdk = Robolectric.buildActivity(ApiActivity.class, request);
        Shadows.shadowOf(sdk.get()).setCallingActivity(app.activity.getComponentName());
        Shadows.shadowOf(sdk.get()).setCallingPackage(app.activity.getPackageName());
        sdk.setup();
        app.waitFor(() -> sdk.get().isFinishing());
        return sdk;
    }
}
