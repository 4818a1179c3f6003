/*
 * Opens TripPaymentViewFragment for a credit-card trip inside a plain FragmentActivity and drives
 * a charge through one processor per test. Before each test it sets the static state the screen
 * reads: context, currency format, driver, handshake settings and processor list. Three processors
 * get a loopback gateway link, and the handshake points the web-service address at an
 * ItcWebService. The AVL service is replaced by a recorder that keeps only message 14, the payment
 * line. Most tests press charge, confirm, wait on the main looper for the processor's answer
 * dialog, then split the single recorded line on '^' and check its fields against the trip.
 */
package ralleren.driver.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.alnolix.mpos.sdk.Ingenico;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import itcws.ItcWebService;
import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.classes.IngenicoSdk;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.models.CCMapKey;
import ralleren.driver.models.CCProcessingCompany;
import ralleren.driver.models.Driver;
import ralleren.driver.models.HandShakeResponse;
import ralleren.driver.models.Trip;
import ralleren.driver.services.MiniAVLService;

/** A trip's card payment, from the charge button through each processor to the payment line sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class TripPaymentViewFragmentTest {

    /** Keeps what the payment screen hands to the AVL service. */
    static class RecordingAvl extends MiniAVLService {
        /**
         * Payment lines in the order sent; sentLine requires exactly one.
         */
        final List<String> sent = new ArrayList<>();

        @Override
        public synchronized void sendMessageToServer(String message, String destination, int messageId, int ackRequired, int timeoutSeconds, int retries) {
            // Only message id 14 is kept, so other traffic from the screen can't change the count
            // that sentLine checks.
            if (messageId == 14)
                sent.add(message);
        }
    }

    /**
     * The tests get a decline with the same number ending in 2 instead of 1.
     */
    private static final String GOOD_CARD = "4111111111111111";

    private final RecordingAvl avl = new RecordingAvl();
    private FragmentActivity activity;
    private ItcWebService webService;

    @Before
    public void setUp() throws Exception {
        // Installed before the activity is built, so whatever the screen sends during a test lands
        // in this recorder.
        MainActivity.serviceObj = avl;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StaticDeclarations.GLOBAL_CONTEXT = activity;
        // A fixed US currency format keeps displayed and parsed amounts independent of the
        // machine's locale.
        StaticDeclarations.currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
        StaticDeclarations.driver = new Driver("Driver", "1234", "V55", 0, "", "", "", "", 0, "", 0, "", "", "", "", "", "", "", "", "");
        webService = new ItcWebService(0);
        // The handshake supplies the web-service URL, a MaxCCAmount of 150 and the currency
        // symbol; the 22.50 charged in these tests stays well below 150.
        HandShakeResponse.fromJSon(new JSONObject().put("ITC_WEB_SERVICE", webService.url()).put("MaxCCAmount", 150)
                .put("SDGeneralSettings", new JSONObject().put("SDUnitOfCurrency", "$")), (message, b) -> { });
        StaticDeclarations.CCProcessorList = new HashMap<>();
        // Each of these three names gets a CCMapKey with index 0; the other processors used below
        // are not in this map.
        for (String processor : new String[] { "CAW", "MJM", "JaldaTor" }) {
            CCProcessingCompany company = new CCProcessingCompany();
            company.set_ServiceLink("http://127.0.0.1:8443/gateway");
            company.set_UserName("fleet");
            company.set_AccountPassword("secret");
            company.set_MerchantId("M1");
            company.set_BankId("B1");
            StaticDeclarations.CCProcessorList.put(new CCMapKey(processor, 0), company);
        }
    }

    @After
    public void tearDown() {
        // Stops the web service each setUp started, so every test gets its own.
        webService.stop();
    }

    /**
     * Builds trip 77, confirmation C77, with the given fare plus 2.50 extras. commitNow adds the
     * fragment synchronously, so its views and static fields exist when this returns.
     */
    private TripPaymentViewFragment open(String processor, String card, double fare) {
        Trip trip = new Trip();
        trip.setServiceID(77);
        trip.setConfirmationNo("C77");
        trip.setActualFare(fare);
        trip.setActualExtras(2.50);
        trip.setPaymentMethod("Credit Card");
        trip.setCardProcessor(processor);
        trip.setCreditCardNumber(card);
        trip.setCreditCardExpiry("1229");
        TripPaymentViewFragment fragment = TripPaymentViewFragment.newInstance(trip);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, TripPaymentViewFragment.TAG).commitNow();
        return fragment;
    }

    /** The charge button, then yes on the confirmation. */
    private void charge(TripPaymentViewFragment fragment) {
        fragment.nextButton.performClick();
        // Right after the click the confirmation is the latest AlertDialog, so its positive button
        // is pressed before any other dialog can open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for the processor's answer dialog (the processors answer off the UI thread). */
    private String awaitAnswer(TripPaymentViewFragment fragment) throws InterruptedException {
        // The confirmation is remembered so it isn't taken for the answer; progress dialogs are
        // skipped too, leaving the first other dialog that is showing.
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        // 500 rounds of 20 ms give the processor about ten seconds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != confirmation && !(latest instanceof ProgressDialog) && latest.isShowing())
                return shadowOf(latest).getMessage().toString();
            Thread.sleep(20);
        }
        throw new AssertionError("no answer from the processor");
    }

    /** The one payment line sent, split into its fields. */
    private String[] sentLine() {
        assertEquals(1, avl.sent.size());
        // The -1 limit keeps trailing empty fields, so field indexes stay fixed even when the last
        // fields are blank.
        return avl.sent.get(0).split("\\^", -1);
    }

    private void assertPaid(String processor, String[] line) {
        // Field 2 is the service id, 10 the processor, 11 the confirmation number, and 12 the auth
        // code, which must match the trip's and be six characters long.
        assertEquals("77", line[2]);
        assertEquals(processor, line[10]);
        assertEquals("C77", line[11]);
        assertEquals(TripPaymentViewFragment.tripItem.getAuthCode(), line[12]);
        assertEquals(6, line[12].length());
        // 20.00 fare plus 2.50 extras gives the expected 22.50 payment.
        assertEquals(22.5, TripPaymentViewFragment.tripItem.getActualPayment(), 0.001);
    }

    @Test
    public void cawSaleIsApprovedAndReported() throws Exception {
        TripPaymentViewFragment fragment = open("CAW", GOOD_CARD, 20.00);
        charge(fragment);
        assertEquals("CreditCard Payment successful", awaitAnswer(fragment));
        assertPaid("CAW", sentLine());
        assertFalse(TripPaymentViewFragment.tripItem.getGatewayReferenceNo().isEmpty());
    }

    @Test
    public void mjmSaleIsApprovedAndReported() throws Exception {
        TripPaymentViewFragment fragment = open("MJM", GOOD_CARD, 20.00);
        charge(fragment);
        assertEquals("CreditCard Payment successful", awaitAnswer(fragment));
        String[] line = sentLine();
        assertPaid("MJM", line);
        assertEquals("Call& R-V", line[3]);
    }

    @Test
    public void declinedMjmSaleCanBeChargedAgain() throws Exception {
        TripPaymentViewFragment fragment = open("MJM", "4111111111111112", 20.00);
        charge(fragment);
        assertEquals("DECLINED", awaitAnswer(fragment));
        // The decline is dismissed before the approved number is entered; the second charge must
        // still leave exactly one line, so the decline sent nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TripPaymentViewFragment.ttfCCNumber.setText(GOOD_CARD);
        charge(fragment);
        assertEquals("CreditCard Payment successful", awaitAnswer(fragment));
        assertPaid("MJM", sentLine());
    }

    @Test
    public void authorizeSaleGoesThroughThePaymentWebService() throws Exception {
        TripPaymentViewFragment fragment = open("Authorize", GOOD_CARD, 20.00);
        charge(fragment);
        assertTrue(awaitAnswer(fragment).contains("has been approved"));
        String[] line = sentLine();
        assertPaid("Authorize", line);
        // Field 21 holds the transaction type, which differs in spelling by processor: Sale here,
        // SALE for the keyed sale below.
        assertEquals("Sale", line[21]);
    }

    @Test
    public void jaldaTorKeyedSaleIsApprovedAndReported() throws Exception {
        TripPaymentViewFragment fragment = open("JaldaTor", GOOD_CARD, 20.00);
        charge(fragment);
        // On the payment view the approval is reported without an answer dialog.
        for (int i = 0; i < 100 && avl.sent.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String[] line = sentLine();
        // The merchant-copy flag is set once the approval has been handled on this view.
        assertTrue(fragment.bMerchantCopyPrinted);
        assertPaid("JaldaTor", line);
        assertEquals("SALE", line[21]);
        // Field 20 carries the transaction id stored on the trip.
        assertEquals(TripPaymentViewFragment.tripItem.getTransactionID(), line[20]);
    }

    @Test
    public void aDeclinedTipEditKeepsTheApprovedSalesReferences() throws Exception {
        TripPaymentViewFragment fragment = open("JaldaTor", GOOD_CARD, 20.00);
        // the trip's sale was approved earlier; the gateway has no record of it, so it declines the tip edit
        TripPaymentViewFragment.tripItem.setTransactionID("900001");
        TripPaymentViewFragment.tripItem.setAuthCode("A90001");
        // Calls the tip-edit path directly with 25.00, bypassing the charge button, so the earlier
        // sale exists only as the ids set on the trip.
        fragment.SendJaldaTorTransaction("TIPEDIT", "25.00", StaticDeclarations.CCProcessorList.get(new CCMapKey("JaldaTor", 0)));
        assertTrue(awaitAnswer(fragment).contains(fragment.getResources().getString(R.string.Tip_cannot_be_deducted)));
        // OK keeps the old tip and the sale
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("900001", TripPaymentViewFragment.tripItem.getTransactionID());
        assertEquals("A90001", TripPaymentViewFragment.tripItem.getAuthCode());
    }

    @Test
    public void cmtPreAuthThenSettleIsReported() throws Exception {
        TripPaymentViewFragment fragment = open("CMT", GOOD_CARD, 20.00);
        charge(fragment);
        assertEquals("CreditCard Payment successful", awaitAnswer(fragment));
        assertPaid("CMT", sentLine());
    }

    @Test
    public void vantivSaleGoesThroughThePaymentWebService() throws Exception {
        TripPaymentViewFragment fragment = open("Vantiv", GOOD_CARD, 20.00);
        charge(fragment);
        assertTrue(awaitAnswer(fragment).contains("has been approved"));
        assertPaid("Vantiv", sentLine());
    }

    @Test
    public void cardReaderSaleIsApprovedAndReported() throws Exception {
        // The reader SDK is initialized, given credentials and logged in; the login flag is read
        // only after the main looper has been idled.
        Ingenico.getInstance().initialize(activity, "127.0.0.1", "key", "1.0");
        StaticDeclarations.ingenicoSdk = new IngenicoSdk(activity);
        IngenicoSdk.userName = "fleet";
        IngenicoSdk.userPassword = "secret";
        StaticDeclarations.ingenicoSdk.ingenico.device().initialize(activity);
        StaticDeclarations.ingenicoSdk.doLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StaticDeclarations.ingenicoSdk.isIngenicoLogin);
        StaticDeclarations.isIngenicoConnected = true;

        // No processor and no card number: the reader's swipe button drives the sale, and its
        // answer dialog is already showing after a single idle.
        TripPaymentViewFragment fragment = open("", "", 20.00);
        fragment.btnIngenicoSwipe.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CreditCard Payment successful", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The payment line names the reader as its processor.
        assertPaid("Ingenico", sentLine());
    }

    @Test
    public void declinedCardSendsNothingAndAllowsRetry() throws Exception {
        TripPaymentViewFragment fragment = open("CAW", "4111111111111112", 20.00);
        charge(fragment);
        assertTrue(awaitAnswer(fragment).startsWith("Declined"));
        // A decline leaves no line, keeps the charge button enabled and the auth code empty, so
        // the driver can charge again.
        assertTrue(avl.sent.isEmpty());
        assertTrue(fragment.nextButton.isEnabled());
        assertEquals("", TripPaymentViewFragment.tripItem.getAuthCode());
    }

    @Test
    public void emptyAmountIsRefusedBeforeAnyProcessor() {
        TripPaymentViewFragment fragment = open("CAW", GOOD_CARD, 0.0);
        // A fare of 0 with blank extras leaves no amount; the toast is shown after idling and
        // nothing is sent to any processor.
        fragment.extrasVal.setText("");
        charge(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.EntervalidAmount), ShadowToast.getTextOfLatestToast());
        assertTrue(avl.sent.isEmpty());
    }

    @Test
    public void audioJackSwipeFillsTheCardFields() {
        // Turns the audio-jack reader setting on, and the system property supplies the track the
        // swipe reads; swiperController is cleared so the fragment starts without a swiper.
        AppSharedPreferences.setSettings(activity, java.util.Collections.singletonMap("SETTINGS_VANTIV_AJR_CHECKBOX", true));
        System.setProperty("bbpos.standin.track", ";5454545454545454=28071010000000000000?");
        StaticDeclarations.swiperController = null;
        TripPaymentViewFragment fragment = open("Vantiv", "", 20.00);
        shadowOf(Looper.getMainLooper()).idle();
        Button swipe = fragment.getView().findViewById(R.id.pay_swiper);
        assertTrue(swipe.isEnabled());
        swipe.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // From the track 5454545454545454=2807..., the number shows its first six and last four
        // digits, and expiry 2807 (YYMM) becomes 0728 (MMYY) on screen and on the trip.
        assertEquals("545454******5454", TripPaymentViewFragment.ttfCCNumber.getText().toString());
        assertEquals("0728", TripPaymentViewFragment.ttfCCExpiry.getText().toString());
        assertEquals("0728", TripPaymentViewFragment.tripItem.getCreditCardExpiry());
        // Cleared so the track doesn't carry into later tests in the same JVM.
        System.clearProperty("bbpos.standin.track");
    }
}
