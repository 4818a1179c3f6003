/*
 * Wraps the Square Reader SDK to authorize the device, open reader settings, run card checkouts
 * and deauthorize. The constructor stores the SDK's authorization, reader and checkout managers in
 * static fields, so ReaderSdk.initialize has to run before any instance is built. Authorization
 * uses squareAuthorizationCode when it is set; otherwise it posts locationCode to the server
 * through retrieveAuthorizationCode. Outcomes arrive through callbacks registered on the managers.
 * A successful checkout hands the transaction id, last four card digits, authorization code and
 * brand name to the PaymentFragmentCommunicator.
 */
package ralleren.driver.classes;

import android.app.Application;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.squareup.sdk.reader.ReaderSdk;
import com.squareup.sdk.reader.authorization.AuthorizationManager;
import com.squareup.sdk.reader.authorization.AuthorizeCallback;
import com.squareup.sdk.reader.authorization.AuthorizeErrorCode;
import com.squareup.sdk.reader.authorization.DeauthorizeCallback;
import com.squareup.sdk.reader.authorization.DeauthorizeErrorCode;
import com.squareup.sdk.reader.authorization.Location;
import com.squareup.sdk.reader.checkout.CheckoutActivityCallback;
import com.squareup.sdk.reader.checkout.CheckoutErrorCode;
import com.squareup.sdk.reader.checkout.CheckoutManager;
import com.squareup.sdk.reader.checkout.CheckoutParameters;
import com.squareup.sdk.reader.checkout.CheckoutResult;
import com.squareup.sdk.reader.checkout.CurrencyCode;
import com.squareup.sdk.reader.checkout.Money;
import com.squareup.sdk.reader.checkout.Tender;
import com.squareup.sdk.reader.core.CallbackReference;
import com.squareup.sdk.reader.core.Result;
import com.squareup.sdk.reader.core.ResultError;
import com.squareup.sdk.reader.hardware.ReaderManager;
import com.squareup.sdk.reader.hardware.ReaderSettingsActivityCallback;
import com.squareup.sdk.reader.hardware.ReaderSettingsErrorCode;

import ralleren.driver.CabDispatch;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.interfaces.PaymentFragmentCommunicator;
import ralleren.driver.utils.network.HttpVolleyRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SquareSdk implements ExceptionListener {

    /**
     * Static, so all instances share them; each constructor call overwrites them with the managers
     * ReaderSdk returns at that moment.
     */
    public static AuthorizationManager authManager;
    public static CheckoutManager checkoutManager;
    public static ReaderManager readerManager;
    public static boolean isSquareEnabled = false;
    public static String locationCode = "";
    private PaymentFragmentCommunicator communicator;
    /**
     * When blank after trimming, performSquareAuthorization asks the server for a code instead of
     * authorizing directly.
     */
    public static String squareAuthorizationCode = "";
    /**
     * Kept so deauthorizeSquareSDK can clear every registered callback and stop further results
     * reaching this object.
     */
    public CallbackReference authorizeCallbackRef;
    public CallbackReference checkoutCallbackRef;
    public CallbackReference readerSettingsCallbackRef;
    public CallbackReference deauthorizeCallbackRef;
    public static String bearerCode = "";

    /**
     * onCheckoutResult calls passData on this receiver without a null check, so it must be set
     * before a checkout can succeed.
     */
    public void paymentFragmentCommunicator(PaymentFragmentCommunicator paymentFragmentCommunicator) {
        this.communicator = paymentFragmentCommunicator;
    }

    /**
     * Reads the managers from ReaderSdk, so initialize must already have been called with the
     * Application.
     */
    public SquareSdk() {
        authManager = ReaderSdk.authorizationManager();
        readerManager = ReaderSdk.readerManager();
        checkoutManager = ReaderSdk.checkoutManager();
    }

    public static void initialize(Application application) {
        ReaderSdk.initialize(application);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void performSquareAuthorization() {
        // Both callbacks are registered before authorize is called so its result is delivered to
        // onAuthorizeResult. When the device is already authorized, registering them is all this
        // method does.
        authorizeCallbackRef = authManager.addAuthorizeCallback(result -> onAuthorizeResult(result));
        deauthorizeCallbackRef = authManager.addDeauthorizeCallback(result -> onDeauthorizeResult(result));
        if (!authManager.getAuthorizationState().isAuthorized()) {
            // A code of only spaces counts as blank, so "  " leads to a server request rather than
            // an authorize call.
            if (!squareAuthorizationCode.trim().equalsIgnoreCase(""))
                authManager.authorize(squareAuthorizationCode);
            else
                retrieveAuthorizationCode();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void deauthorizeSquareSDK() {
        // Deauthorizes only when the SDK state allows it, but the callbacks are cleared in either
        // case.
        if (authManager != null && authManager.getAuthorizationState().canDeauthorize())
            authManager.deauthorize();
        if (authorizeCallbackRef != null)
            authorizeCallbackRef.clear();
        if (checkoutCallbackRef != null)
            checkoutCallbackRef.clear();
        if (readerSettingsCallbackRef != null)
            readerSettingsCallbackRef.clear();
        if (deauthorizeCallbackRef != null)
            deauthorizeCallbackRef.clear();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startReaderSettings() {

        // Creates the shared instance if it is missing; the constructor also refreshes the static
        // managers used below.
        if (StaticDeclarations.squareSdk == null)
            StaticDeclarations.squareSdk = new SquareSdk();
        // When not authorized and no authorization is running, authorization starts and the
        // settings screen is not opened, so the caller has to call again. While authorization is
        // in progress, the screen opens anyway.
        if (!authManager.getAuthorizationState().isAuthorized() && !authManager.getAuthorizationState().isAuthorizationInProgress()) {
            performSquareAuthorization();
        } else {
            readerManager.startReaderSettingsActivity(StaticDeclarations.GLOBAL_CONTEXT);

            // Results from the settings screen go to onReaderSettingsResult.
            readerSettingsCallbackRef = readerManager.addReaderSettingsActivityCallback(result ->
                    onReaderSettingsResult(result));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void performPaymentViaSquare(long amount, String driver, String vehicle) {
        if (authManager.getAuthorizationState().isAuthorized()) {
            // The callback is registered before the checkout screen starts so that its result is
            // received; the previous checkout's callback is cleared so each result is handled once.
            if (checkoutCallbackRef != null)
                checkoutCallbackRef.clear();
            checkoutCallbackRef = checkoutManager.addCheckoutActivityCallback(result -> onCheckoutResult(result));
            // The Money amount is in the currency's smallest unit, so 1250 with US dollars means
            // $12.50; the currency comes from CurrencyCode.current().
            CheckoutParameters.Builder paramsBuilder = CheckoutParameters.newBuilder(new Money(amount, CurrencyCode.current()));
            // For example, driver "12" and vehicle "7" give the note "Driver No:12 - Vehicle
            // No:7".
            paramsBuilder.note("Driver No:" + driver + " - Vehicle No:" + vehicle);
            checkoutManager.startCheckoutActivity(StaticDeclarations.GLOBAL_CONTEXT, paramsBuilder.build());
        } else {
            // Only starts authorization; the payment is not retried afterwards, so the caller must
            // call again.
            if (!authManager.getAuthorizationState().isAuthorized())
                performSquareAuthorization();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void onAuthorizeResult(Result<Location, ResultError<AuthorizeErrorCode>> result) {
        if (result.isSuccess()) {
            StaticFunctions.showToast(StaticDeclarations.GLOBAL_CONTEXT, "Square Connected", Toast.LENGTH_LONG);
        } else {
            ResultError<AuthorizeErrorCode> error = result.getError();
            // Only NO_NETWORK and USAGE_ERROR show the SDK's message; other error codes pass
            // silently.
            switch (error.getCode()) {
                case NO_NETWORK:
                    StaticFunctions.showToast(StaticDeclarations.GLOBAL_CONTEXT, error.getMessage(), Toast.LENGTH_LONG);
                    break;
                case USAGE_ERROR:
                    String debuggingMessage = error.getMessage();
                    StaticFunctions.showToast(StaticDeclarations.GLOBAL_CONTEXT, error.getMessage(), Toast.LENGTH_LONG);
                    break;
                default:
                    break;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void onCheckoutResult(Result<CheckoutResult, ResultError<CheckoutErrorCode>> result) {

        if (result.isSuccess()) {
            CheckoutResult checkoutResult = result.getSuccessValue();
            Set<Tender> tenderSet = checkoutResult.getTenders();
            // The tender set is copied into a list so its first element can be read by index;
            // which tender comes first depends on the set's iteration order.
            List<Tender> list = new ArrayList<Tender>();
            List<Tender> tenders = list;
            for (Tender t : tenderSet) {
                tenders.add(t);
            }
            String lastfourDigits = "";
            String cardType = "";
            String cardTransactionid = checkoutResult.getTransactionClientId();
            String authCode = "";
            // An empty tender list or a null anywhere in the card-detail chain throws here and is
            // caught. Values assigned before the throw are kept: if the receipt details fail,
            // lastfourDigits is already set while authCode and cardType stay "".
            try {
                lastfourDigits = tenders.get(0).getCardDetails().getCard().getLastFourDigits();
                authCode = tenders.get(0).getCardDetails().getCardReceiptDetails().getAuthorizationCode();
                // Maps the brand to an upper-case name without separators. DISCOVER_DINERS and
                // DISCOVER both become "DISCOVER", and a brand not listed leaves cardType as "".
                switch (tenders.get(0).getCardDetails().getCard().getBrand()) {
                    case AMERICAN_EXPRESS:
                        cardType = "AMERICANEXPRESS";
                        break;
                    case DISCOVER_DINERS:
                        cardType = "DISCOVER";
                        break;
                    case INTERAC:
                        cardType = "INTERAC";
                        break;
                    case JCB:
                        cardType = "JCB";
                        break;
                    case CHINA_UNIONPAY:
                        cardType = "CHINAUNIONPAY";
                        break;
                    case OTHER_BRAND:
                        cardType = "OTHER";
                        break;
                    case SQUARE_GIFT_CARD:
                        cardType = "SQUAREGIFTCARD";
                        break;
                    case DISCOVER:
                        cardType = "DISCOVER";
                        break;
                    case MASTERCARD:
                        cardType = "MASTERCARD";
                        break;
                    case VISA:
                        cardType = "VISA";
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("transactionId", checkoutResult.getTransactionClientId());
                jsonObject.put("authCode", authCode);
                jsonObject.put("cardNum", lastfourDigits);
                jsonObject.put("cardType", cardType);
                jsonObject.put("totalAmount", checkoutResult.getTotalMoney().getAmount());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // cardTransactionid is the transaction client id; any card field that could not be
            // read arrives as "".
            communicator.passData(cardTransactionid, lastfourDigits, authCode, cardType);

        } else {
            ResultError<CheckoutErrorCode> error = result.getError();
            switch (error.getCode()) {
                // Only re-authorizes when needed; the checkout is not restarted.
                case SDK_NOT_AUTHORIZED:
                    if (!authManager.getAuthorizationState().isAuthorized())
                        performSquareAuthorization();
                    break;
                case CANCELED:
                    StaticFunctions.showToast(StaticDeclarations.GLOBAL_CONTEXT, "Checkout canceled", Toast.LENGTH_LONG);
                    break;
                default:
                    break;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void onReaderSettingsResult(Result<Void, ResultError<ReaderSettingsErrorCode>> result) {
        // A successful return from the settings screen needs no action.
        if (result.isError()) {
            ResultError<ReaderSettingsErrorCode> error = result.getError();
            switch (error.getCode()) {
                // Same handling as in onCheckoutResult: authorization starts, and the settings
                // screen is not reopened.
                case SDK_NOT_AUTHORIZED:
                    if (!authManager.getAuthorizationState().isAuthorized())
                        performSquareAuthorization();
                    break;
                case USAGE_ERROR:
                    StaticFunctions.showToast(StaticDeclarations.GLOBAL_CONTEXT, error.getMessage(), Toast.LENGTH_LONG);
                    break;
                default:
                    break;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void onDeauthorizeResult(Result<Void, ResultError<DeauthorizeErrorCode>> result) {
        // Success needs no action; every failure shows the SDK's message.
        if (result.isSuccess()) {
        } else {
            ResultError<DeauthorizeErrorCode> error = result.getError();
            StaticFunctions.showToast(StaticDeclarations.GLOBAL_CONTEXT, error.getMessage(), Toast.LENGTH_LONG);
        }

    }

    /**
     * Registered as the exception listener of the authorization-code request, but does nothing
     * with the message or the showToUser flag.
     */
    @Override
    public void callBackExceptionListener(String exception, boolean showToUser) {

    }

    // Requests a Square authorization code for the current location from the server
    public void retrieveAuthorizationCode() {
        // Skips the request when the device is already authorized, so repeated calls do not fetch
        // a new code.
        if (!authManager.getAuthorizationState().isAuthorized()) {
            Map<String, String> params = new HashMap<String, String>();
            // locationCode is sent as location_id and is "" until set elsewhere.
            params.put("location_id", locationCode);
            // Tagged with the application, not the activity: the login screen cancels the activity's
            // requests when it stops, which is just after the login that asks for this code.
            HttpVolleyRequests httpVolleyRequests = new HttpVolleyRequests(CabDispatch.getContext(), StaticDeclarations.globalCallBack, this);
            // The server's response goes to StaticDeclarations.globalCallBack, not to this class;
            // this object only serves as the exception listener.
            httpVolleyRequests.postHttp(StaticClasses.APIs.GET_SQUARE_AUTHCODE, params, false, 3);
        }
    }


}
