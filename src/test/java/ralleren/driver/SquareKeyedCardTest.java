/*
 * Charges a keyed card through the payment SDK's checkout, started straight from the SDK's
 * checkout manager with manual card entry allowed. Robolectric only records the activities the app
 * starts, so the test builds the SDK's request activity, then its main activity, using
 * SquareCheckoutTest.open. It fills in the card editor, takes the receipt screens through to New
 * Sale, and passes the main activity's result back to the driver activity, where the checkout
 * callback collects it. withText and click find and press views by their shown text, climbing to a
 * clickable parent when needed.
 */
package ralleren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.squareup.sdk.reader.ReaderSdk;
import com.squareup.sdk.reader.api.R;
import com.squareup.sdk.reader.checkout.AdditionalPaymentType;
import com.squareup.sdk.reader.checkout.CheckoutParameters;
import com.squareup.sdk.reader.checkout.CurrencyCode;
import com.squareup.sdk.reader.checkout.Money;
import com.squareup.sdk.reader.checkout.Tender;

import sdkbackend.SdkBackend;

/**
 * A card keyed in where the checkout parameters allow manual card entry (the driver's own do not):
 * the SDK's keyed entry screen charges it, and the receipt workflow's screens end the sale.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareKeyedCardTest {
    /**
     * A fresh backend is made for each test instance and stopped after each test.
     */
    private final SdkBackend backend;
    private DriverApp app;

    public SquareKeyedCardTest() throws Exception {
        backend = DriverApp.squareBackend();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void aKeyedCardIsChargedAndTheReceiptWorkflowEndsTheSale() throws Exception {
        app = DriverApp.start("101", server -> {
            server.squareKey = backend.key;
            server.squareLocation = backend.location;
        });
        DriverApp.pointTheSdkAt(backend);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        // The flag is written with commit() before logIn, so it is already stored when the
        // checkout later runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("global-preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("feature-flag.ReaderSdk.SHOW_NOHO_RECEIPT", true).commit();
        app.logIn();
        app.waitFor(() -> "Square Connected".equals(ShadowToast.getTextOfLatestToast()));

        List<Object> results = new ArrayList<>();
        // The callback is registered before the checkout starts, so the result delivered later
        // lands in results.
        ReaderSdk.checkoutManager().addCheckoutActivityCallback(results::add);
        ReaderSdk.checkoutManager().startCheckoutActivity(app.activity, CheckoutParameters
                .newBuilder(new Money(2000, CurrencyCode.USD))
                .additionalPaymentTypes(AdditionalPaymentType.MANUAL_CARD_ENTRY).build());
        app.waitFor(() -> Shadows.shadowOf(app.activity).peekNextStartedActivity() != null);
        // The recorded intent is kept so the final result can be sent back as the answer to this
        // same request.
        Intent requestIntent = Shadows.shadowOf(app.activity).getNextStartedActivity();
        Activity request = SquareCheckoutTest.open(requestIntent);
        app.waitFor(request::isFinishing);
        // The request activity starts the main activity and then finishes, so the main activity's
        // intent is read from the request's started activities.
        Activity main = SquareCheckoutTest.open(Shadows.shadowOf(request).getNextStartedActivity());
        ShadowLooper.idleMainLooper();

        // the select-method screen offers manual entry; the keyed card is charged
        click(withText(main, "Manual Credit Card Entry"));
        SquareCheckoutTest.waitFor(() -> main.findViewById(R.id.card_editor_pan) != null);
        ((TextView) main.findViewById(R.id.card_editor_pan)).setText("4111111111111111");
        ((TextView) main.findViewById(R.id.card_editor_expiration)).setText("1230");
        ((TextView) main.findViewById(R.id.card_editor_cvv)).setText("123");
        ((TextView) main.findViewById(R.id.card_editor_postal)).setText("94103");
        // The PAN, expiry 1230, CVV and postal code above are entered before the charge button is
        // clicked.
        click(main.findViewById(R.id.pay_card_charge_button));

        // the receipt workflow's selection screen, then its complete screen
        SquareCheckoutTest.waitFor(() -> main.findViewById(R.id.no_receipt_button) != null
                && main.findViewById(R.id.no_receipt_button).isShown());
        click(main.findViewById(R.id.no_receipt_button));
        SquareCheckoutTest.waitFor(() -> withText(main, "New Sale") != null && main.findViewById(R.id.glyph_container) != null);
        // Moves the looper clock on by a second so the New Sale click counts as a separate click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(withText(main, "New Sale"));
        SquareCheckoutTest.waitFor(main::isFinishing);

        // The main activity's result code and data are sent to the driver activity as the answer
        // to requestIntent, and that answer is what reaches the callback registered earlier.
        Shadows.shadowOf(app.activity).receiveResult(requestIntent, Shadows.shadowOf(main).getResultCode(),
                Shadows.shadowOf(main).getResultIntent());
        SquareCheckoutTest.waitFor(() -> !results.isEmpty());
        com.squareup.sdk.reader.core.Result<?, ?> result = (com.squareup.sdk.reader.core.Result<?, ?>) results.get(0);
        assertTrue(result.isSuccess());
        // Checks the first tender: the last four digits match the keyed PAN, and 2000 is the
        // amount in cents, that is $20.00 USD.
        Tender tender = ((com.squareup.sdk.reader.checkout.CheckoutResult) result.getSuccessValue()).getTenders().iterator().next();
        assertEquals("1111", tender.getCardDetails().getCard().getLastFourDigits());
        assertEquals(2000L, tender.getTotalMoney().getAmount());
        app.stop();
    }

    private static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth-first from the given view and returns the first shown TextView whose text
     * equals the given string exactly, or null. contentEquals lets styled CharSequence text match
     * too.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest clickable view holding it. */
    private static void click(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        // If the climb reaches the root without finding a clickable view, the root is clicked.
        // Idling the looper afterwards runs whatever the click posted.
        v.performClick();
        ShadowLooper.idleMainLooper();
    }
}
