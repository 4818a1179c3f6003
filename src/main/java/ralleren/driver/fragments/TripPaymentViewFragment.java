package ralleren.driver.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alnolix.mpos.sdk.callbacks.ApplicationSelectionCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionCallback;
import com.alnolix.mpos.sdk.request.CreditSaleTransactionRequest;
import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.bbpos.swiper.SwiperController;
import com.belberen.sdk.HostResponse;
import com.belberen.sdk.Transaction;
import com.belberen.sdk.TransactionType;
import com.jaldator.library.transact.processtransaction.ProcessTransactionRequest;
import com.roam.roamreaderunifiedapi.data.ApplicationIdentifier;

import ralleren.driver.CabDispatch;
import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.classes.IngenicoSdk;
import ralleren.driver.classes.StateChangeListener;
import ralleren.driver.classes.TransactUtil;
import ralleren.driver.classes.Utils;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.creditcard.mjm.CallingMJM_CreditCard;
import ralleren.driver.creditcard.mjm.MJM_CreditCardResponse;
import ralleren.driver.creditcard.mjm.MJM_Sale;
import ralleren.driver.dialogs.TripReceiptAfterPaymentDialogFragment;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.interfaces.PaymentFragmentCommunicator;
import ralleren.driver.models.CCMapKey;
import ralleren.driver.models.CCMappings;
import ralleren.driver.models.CCProcessingCompany;
import ralleren.driver.models.Trip;
import ralleren.driver.utils.network.HttpVolleyRequests;
import ralleren.driver.webhandler.CallingWS;
import ralleren.driver.webhandler.WS_Response;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The payment screen of a trip: fare, extras, promo, discount, pre-auth, tip and total; cash, voucher
 * or card. A card sale goes to the processor the trip names (Trip.getCardProcessor(), else the one
 * mapped to the card's type for the trip's affiliate), and an approved payment is reported to the
 * server through MiniAVLService before the receipt.
 */
public class TripPaymentViewFragment extends Fragment implements View.OnClickListener, PaymentFragmentCommunicator {

    public static final String TAG = "TRIPPAYMENTVIEWFRAGMENT";

    public static Trip tripItem;
    /** The tip already charged, restored when a tip edit is not charged. */
    public static String OldTip = "";
    public static boolean TIP_EDIT_CALLED = false;
    public static boolean timeOffPressed = false;
    public static TripPaymentViewFragment paymentViewFragment;
    public static EditText ttfCCNumber;
    public static EditText ttfCCExpiry;
    private static Button btnSwiper;

    Button btnIngenicoSwipe, creditBtn, cashBtn, voucherBtn, nextButton;
    EditText fareVal, extrasVal, promoVal, discountVal, preAuthVal, tipVal, totalVal;
    private LinearLayout cardLayout;

    String title = "";
    double total_fare = 0.0;
    /** The amount held by the pre-auth. */
    String holdAmount = "0.00";
    double tip = 0.0;
    /** 2 when the trip was already paid as the screen opened: no second receipt prompt then. */
    int isNewTrip = 0;
    boolean bMerchantCopyPrinted = false;
    boolean bPreAuthOnPaymentView = false;
    boolean EnableTwoStepPaymentProcessingforCredit = false;
    /** Where the receipt was sent, read by TripDetailsFragment when the server confirms. */
    public String email = "";
    public String cellNumber = "";
    private CCProcessingCompany ccProcessingCompany;

    public static TripPaymentViewFragment newInstance(Trip trip) {
        TripPaymentViewFragment fragment = new TripPaymentViewFragment();
        if (trip != null)
            tripItem = trip;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_payment_view, container, false);
        paymentViewFragment = this;
        fareVal = view.findViewById(R.id.pay_fare);
        extrasVal = view.findViewById(R.id.pay_extras);
        promoVal = view.findViewById(R.id.pay_promo);
        discountVal = view.findViewById(R.id.pay_discount);
        preAuthVal = view.findViewById(R.id.pay_preauth);
        tipVal = view.findViewById(R.id.pay_tip);
        totalVal = view.findViewById(R.id.pay_total);
        ttfCCNumber = view.findViewById(R.id.pay_cc_number);
        ttfCCExpiry = view.findViewById(R.id.pay_cc_expiry);
        cardLayout = view.findViewById(R.id.pay_card_layout);
        cashBtn = view.findViewById(R.id.pay_cash);
        voucherBtn = view.findViewById(R.id.pay_voucher);
        creditBtn = view.findViewById(R.id.pay_credit);
        btnSwiper = view.findViewById(R.id.pay_swiper);
        btnIngenicoSwipe = view.findViewById(R.id.pay_ingenico);
        nextButton = view.findViewById(R.id.pay_next);
        for (Button button : new Button[] { cashBtn, voucherBtn, creditBtn, btnSwiper, btnIngenicoSwipe, nextButton })
            button.setOnClickListener(this);

        isNewTrip = tripItem.getTripPayStatus() != null && tripItem.getTripPayStatus() == 2 ? 2 : 0;
        fareVal.setText(money(tripItem.getActualFare()));
        extrasVal.setText(money(tripItem.getActualExtras()));
        promoVal.setText(money(tripItem.getPromotionAmount()));
        discountVal.setText(money(tripItem.getAppPromo()));
        holdAmount = tripItem.getPreAuthAmount();
        preAuthVal.setText(holdAmount);
        tipVal.setText(money(tripItem.getActualTip()));
        OldTip = tipVal.getText().toString();
        ttfCCNumber.setText(tripItem.getCreditCardNumber().length() > 12 ? "************" + tripItem.getCreditCardNumber().substring(12) : tripItem.getCreditCardNumber());
        ttfCCExpiry.setText(tripItem.getCreditCardExpiry());
        TextWatcher recompute = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                computeTotal();
            }
        };
        for (EditText field : new EditText[] { fareVal, extrasVal, promoVal, discountVal, tipVal })
            field.addTextChangedListener(recompute);
        computeTotal();
        if (tripItem.getPaymentMethod().startsWith("Credit"))
            creditBtn.performClick();

        EnableTwoStepPaymentProcessingforCredit = !TextUtils.isEmpty(StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDPaymentButtonCaptionFor2ndStep());
        if (AppSharedPreferences.getSetting(CabDispatch.getContext(), "SETTINGS_VANTIV_AJR_CHECKBOX", false)) {
            if (StaticDeclarations.swiperController == null) {
                StaticDeclarations.stateChangedListener = new StateChangeListener(getActivity());
                StaticDeclarations.swiperController = new SwiperController(getActivity(), StaticDeclarations.stateChangedListener);
            }
            StaticDeclarations.swiperController.isSwiperHere();
        }
        changeSwiperButtonState();
        if (StaticDeclarations.IS_INGENICO_AUTO_SWIPE && StaticDeclarations.isIngenicoConnected && StaticDeclarations.ingenicoSdk.isIngenicoLogin)
            new Timer().schedule(new AutoSwipeTask(this), 1000);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        StaticDeclarations.fragmentInView = TAG;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (StaticDeclarations.fragmentInView.equalsIgnoreCase(TAG))
            StaticDeclarations.fragmentInView = "";
    }

    private static String money(double value) {
        return StaticDeclarations.currencyFormat.format(value);
    }

    /** Total = fare + extras + tip - promo - discount, never below zero. */
    private void computeTotal() {
        tip = Utils.tryParseDouble(tipVal.getText().toString(), 0.0);
        total_fare = Utils.tryParseDouble(fareVal.getText().toString(), 0.0) + Utils.tryParseDouble(extrasVal.getText().toString(), 0.0) + tip
                - Utils.tryParseDouble(promoVal.getText().toString(), 0.0) - Utils.tryParseDouble(discountVal.getText().toString(), 0.0);
        total_fare = Math.max(0.0, Math.round(total_fare * 100.0) / 100.0);
        totalVal.setText(money(total_fare));
    }

    @Override
    public void onClick(View v) {
        if (v == cashBtn || v == voucherBtn) {
            tripItem.setPaymentMethod(v == cashBtn ? "Cash" : "Voucher");
            cardLayout.setVisibility(View.GONE);
        } else if (v == creditBtn) {
            if (!tripItem.getPaymentMethod().startsWith("Call"))
                tripItem.setPaymentMethod("Credit Card");
            cardLayout.setVisibility(View.VISIBLE);
        } else if (v == btnSwiper) {
            StaticDeclarations.swiperController.startSwiper();
        } else if (v == btnIngenicoSwipe) {
            ingenicoSale();
        } else if (v == nextButton) {
            nextButton.setEnabled(false);
            new Timer().schedule(new EnableNextButtonTask(this), 3000);
            tripItem.setActualFare(Utils.tryParseDouble(fareVal.getText().toString(), 0.0));
            tripItem.setActualExtras(Utils.tryParseDouble(extrasVal.getText().toString(), 0.0));
            tripItem.setActualTip(tip);
            if (tripItem.getPaymentMethod().equalsIgnoreCase("Cash") || tripItem.getPaymentMethod().equalsIgnoreCase("Voucher")) {
                tripItem.setActualPayment(total_fare);
                sendPaymentMessage("Sale");
                paymentReceived(tripItem.getPaymentMethod() + " Payment Successful");
            } else {
                chargeCard();
            }
        }
    }

    /** Takes the keyed card, finds its processor and asks before charging. */
    private void chargeCard() {
        String number = ttfCCNumber.getText().toString().trim();
        if (!number.contains("*"))
            tripItem.setCreditCardNumber(number);
        tripItem.setCreditCardExpiry(ttfCCExpiry.getText().toString().trim());
        int affiliate = tripItem.getCCAffiliateID() == null ? 0 : tripItem.getCCAffiliateID();
        if (tripItem.getCardProcessor().isEmpty()) {
            if (tripItem.getCardType().isEmpty())
                tripItem.setCardType(cardTypeOf(tripItem.getCreditCardNumber()));
            CCMappings mapping = StaticDeclarations.CardMappings == null ? null : StaticDeclarations.CardMappings.get(new CCMapKey(tripItem.getCardType().toUpperCase(), affiliate));
            if (mapping != null)
                tripItem.setCardProcessor(mapping.getCardProcessingCompany());
        }
        if (tripItem.getCardProcessor().isEmpty()) {
            StaticFunctions.showToast(getActivity(), "No card processor for " + tripItem.getCardType(), Toast.LENGTH_LONG);
            return;
        }
        if (tripItem.getCardProcessor().equalsIgnoreCase("Square") && StaticDeclarations.squareSdk != null) {
            // Square's own reader and checkout take the card.
            title = "Square Sale";
            StaticDeclarations.squareSdk.paymentFragmentCommunicator(this);
            StaticDeclarations.squareSdk.performPaymentViaSquare(Math.round(total_fare * 100.0), StaticDeclarations.driver.getDriverNumber(), StaticDeclarations.driver.getVehicleNumber());
            return;
        }
        ccProcessingCompany = StaticDeclarations.CCProcessorList == null ? null : StaticDeclarations.CCProcessorList.get(new CCMapKey(tripItem.getCardProcessor(), affiliate));
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.payment_charge_card))
                .setMessage(totalVal.getText().toString())
                .setPositiveButton(getResources().getString(R.string.payment_next), new ChargeCardListener(this, ccProcessingCompany))
                .setNegativeButton(getResources().getString(R.string.payment_cancel), new DismissListener(this))
                .create().show();
    }

    private static String cardTypeOf(String number) {
        if (number.startsWith("4"))
            return "VISA";
        if (number.startsWith("5") || number.startsWith("2"))
            return "MASTERCARD";
        if (number.startsWith("34") || number.startsWith("37"))
            return "AMEX";
        if (number.startsWith("6"))
            return "DISCOVER";
        return "";
    }

    /** The payment line the server records (AVL 14), in the order the other payment paths send it. */
    void sendPaymentMessage(String transactionType) {
        MainActivity.getAvlService().sendMessageToServer(
                AppSharedPreferences.getDouble(CabDispatch.getContext(), "GPSLAT", 0.0).toString() + "^"
                        + AppSharedPreferences.getDouble(CabDispatch.getContext(), "GPSLONG", 0.0).toString() + "^"
                        + tripItem.getServiceID() + "^"
                        + tripItem.getPaymentMethod() + "^"
                        + tripItem.getActualFare() + "^"
                        + tripItem.getActualExtras() + "^"
                        + String.format(Locale.US, "%.2f", tip) + "^"
                        + String.format(Locale.US, "%.2f", total_fare) + "^"
                        + "************" + (tripItem.getCreditCardNumber().length() > 12 ? tripItem.getCreditCardNumber().substring(12) : tripItem.getCreditCardNumber()) + "^"
                        + tripItem.getCardType() + "^"
                        + tripItem.getCardProcessor() + "^"
                        + tripItem.getConfirmationNo() + "^"
                        + tripItem.getAuthCode() + "^"
                        + StaticDeclarations.driver.getVehicleNumber() + "^"
                        + "0" + "^"
                        + String.format(Locale.US, "%.2f", total_fare) + "^"
                        + "Driver-" + StaticDeclarations.driver.getDriverNumber() + "^"
                        + tripItem.getAuthCode() + "^"
                        + tripItem.getServiceID() + "^"
                        + "1" + "^"
                        + tripItem.getTransactionID() + "^"
                        + transactionType + "^"
                        + StaticDeclarations.driver.getDriverNumber() + "^"
                        + "0" + "^"
                        + "0" + "^"
                        + StaticDeclarations.MRMS_DateFormat.format(new Date()) + "^"
                        + String.format(Locale.US, "%.2f", tripItem.getActualDistance()) + "^"
                        + tripItem.getActualPayment() + "^"
                        + tripItem.getPromotionCode() + "^"
                        + tripItem.getPromotionAmount(), "SDHS", 14, 0, 10, 4);
    }

    /**
     * Shows a processor's answer, "NAME_Header\u0002" + status + "^" + message, where status 1 is
     * success; "A" means the card is authorized and the second step waits.
     */
    void handlePaymentResp(String resp) {
        getActivity().runOnUiThread(() -> {
            StaticFunctions.onLoadingFinish();
            if (resp.equals("A")) {
                bMerchantCopyPrinted = true;
                nextButton.setEnabled(true);
                return;
            }
            String body = resp.substring(resp.indexOf('\u0002') + 1);
            boolean success = body.startsWith("1^");
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(title.isEmpty() ? getResources().getString(R.string.payment_title) : title)
                    .setMessage(body.substring(body.indexOf('^') + 1))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok), success ? new PaymentSuccessListener(this) : new DismissListener(this))
                    .create();
            if (!success) {
                nextButton.setEnabled(true);
                bMerchantCopyPrinted = false;
            }
            dialog.show();
        });
    }

    /** Marks the trip paid and shows its receipt. */
    void paymentReceived(String message) {
        tripItem.setTripPayStatus(2);
        tripItem.setActualTotal(total_fare);
        StaticFunctions.showToast(getActivity(), message, Toast.LENGTH_SHORT);
        ((ViewGroup) getView()).addView(new TripReceiptAfterPaymentDialogFragment(getActivity(), getContext(), tripItem));
    }

    /** Asks where to send the receipt; the server sends it (http 34), and TripDetailsFragment hears back. */
    void showEmailTextDialog(String confirmationNo) {
        LinearLayout fields = new LinearLayout(getActivity());
        fields.setOrientation(LinearLayout.VERTICAL);
        EditText emailField = new EditText(getActivity());
        emailField.setHint("Email");
        EditText cellField = new EditText(getActivity());
        cellField.setHint("Cell number");
        fields.addView(emailField);
        fields.addView(cellField);
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.payment_email_receipt))
                .setView(fields)
                .setPositiveButton(getResources().getString(R.string.payment_send), (dialog, which) -> {
                    email = emailField.getText().toString().trim();
                    cellNumber = cellField.getText().toString().trim();
                    Fragment details = getFragmentManager().findFragmentByTag(TripDetailsFragment.TAG);
                    Map<String, String> params = new HashMap<>();
                    params.put("ConfirmationNo", confirmationNo);
                    params.put("Email", email);
                    params.put("CellNumber", cellNumber);
                    new HttpVolleyRequests(getActivity(), details instanceof CallbackResponseListener ? (CallbackResponseListener) details : StaticDeclarations.globalCallBack,
                            (ExceptionListener) getActivity()).postHttp(StaticClasses.APIs.SEND_TRIP_EMAIL_TO_CUSTOMER, params, false, 0);
                })
                .setNegativeButton(getResources().getString(R.string.payment_cancel), new DismissListener(this))
                .create().show();
    }

    /** Fills the card fields from a swipe (masked number, MMYY). */
    public static void setCreditCardDetailsOnPaymentView(String cardNumber, String expiry) {
        tripItem.setCreditCardNumber(cardNumber);
        tripItem.setCreditCardExpiry(expiry);
        if (ttfCCNumber != null) {
            ttfCCNumber.setText(cardNumber);
            ttfCCExpiry.setText(expiry);
        }
    }

    /** The swipe button is usable while the audio-jack swiper answers. */
    public static void changeSwiperButtonState() {
        if (btnSwiper != null)
            btnSwiper.setEnabled(StaticDeclarations.swiperState == 1);
    }

    // ---- CAW (belberen host) ----

    void sendCAWTransaction(TransactionType type, String amount, String gatewayReference) {
        title = "CAW " + type;
        StaticFunctions.onLoadingStart("Processing card...");
        String serviceLink = ccProcessingCompany == null ? "" : ccProcessingCompany.get_ServiceLink();
        new Thread(() -> {
            HostResponse response = new Transaction(serviceLink).process(type, tripItem.getCreditCardNumber(), amount, gatewayReference);
            if (HostResponse.RESP_CODE_APPROVED.equals(response.getResponseCode()) || HostResponse.RESP_CODE_APPROVED_DUPE.equals(response.getResponseCode())) {
                tripItem.setAuthCode(response.getApprovalCode());
                tripItem.setTransactionID(response.getTransactionID());
                tripItem.setGatewayReferenceNo(response.getGatewayReferenceNumber());
                tripItem.setActualPayment(total_fare);
                sendPaymentMessage("Sale");
                handlePaymentResp("CAW_Header\u00021^CreditCard Payment successful");
            } else {
                handlePaymentResp("CAW_Header\u00020^" + response.getResponseText() + " (" + response.getResponseCode() + ")");
            }
        }).start();
    }

    /** Square's checkout result: its transaction id, the card's last four digits, the SDK's authorization code and the brand. */
    @Override
    public void passData(String transactionId, String lastFourDigits, String authorizationCode, String cardType) {
        tripItem.setTransactionID(transactionId);
        tripItem.setCreditCardNumber("************" + lastFourDigits);
        tripItem.setCardType(cardType);
        tripItem.setAuthCode(authorizationCode);
        tripItem.setActualPayment(total_fare);
        sendPaymentMessage("Sale");
        handlePaymentResp("Square_Header\u00021^CreditCard Payment successful");
    }

    // ---- JaldaTor ----

    void SendJaldaTorTransaction(String transactionType, String amount, CCProcessingCompany company) {
        title = "JaldaTor " + transactionType;
        if (transactionType.equals("TIPEDIT")) {
            TIP_EDIT_CALLED = true;
            getActivity().runOnUiThread(new TipEditDialog(this, "Charging the new tip " + tipVal.getText()));
        }
        ProcessTransactionRequest request = new ProcessTransactionRequest();
        request.url = company.get_ServiceLink();
        request.username = company.get_UserName();
        request.password = company.get_AccountPassword();
        request.transtype = transactionType;
        request.amount = amount;
        request.tip = String.format(Locale.US, "%.2f", tip);
        request.cardnumber = tripItem.getCreditCardNumber();
        request.expiry = tripItem.getCreditCardExpiry();
        request.track2 = tripItem.getCreditCardTrackII();
        request.gateid = tripItem.getGateID().isEmpty() ? tripItem.getTransactionID() : tripItem.getGateID();
        StaticFunctions.onLoadingStart("Processing card...");
        TransactUtil transactUtil = new TransactUtil();
        transactUtil.setTransactionCallback(new PaymentTransactionCallback(this, transactionType, company));
        transactUtil.processTransaction(request);
    }

    // ---- MJM ----

    void SendMJMGiftCardSale() {
        sendMJMSale();
    }

    void SendMJMCARCardSale() {
        sendMJMSale();
    }

    /** A sale with the credentials of the trip's MJM processor; the answer comes back off the UI thread. */
    private void sendMJMSale() {
        title = tripItem.getCardProcessor() + " Sale";
        MJM_Sale sale = new MJM_Sale();
        sale.set_userID(ccProcessingCompany.get_UserName());
        sale.set_userPwd(ccProcessingCompany.get_AccountPassword());
        sale.set_bankID(ccProcessingCompany.get_BankId());
        sale.set_merchantID(ccProcessingCompany.get_MerchantId());
        sale.setAmount1((float) total_fare);
        sale.setAmount2((float) tip);
        sale.setTrackII(tripItem.getCreditCardTrackII());
        sale.setAccountNumber(tripItem.getCreditCardNumber());
        sale.setExpirationDate(tripItem.getCreditCardExpiry());
        CallingMJM_CreditCard call = new CallingMJM_CreditCard("Processing card...");
        call.execute(sale);
        new Thread(() -> {
            MJM_CreditCardResponse response = null;
            try {
                response = call.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null && response.isApproved()) {
                tripItem.setAuthCode(response.getApprovalCode());
                tripItem.setTransactionID(response.getTransactionID());
                tripItem.setActualPayment(total_fare);
                sendPaymentMessage("Sale");
                handlePaymentResp("MJM_Header\u00021^CreditCard Payment successful");
            } else {
                tripItem.setPaymentMethod("Credit Card");
                handlePaymentResp("MJM_Header\u00020^" + (response == null ? "No valid reply from the processor" : response.getResultMessage()));
            }
        }).start();
    }

    // ---- Authorize.net, through the payment web service ----

    void SendAuthorizeTransaction(String transactionType, String amount) {
        StaticFunctions.onLoadingStart("Processing card...");
        new AuthorizeTransactionThread(this, transactionType, amount).start();
    }

    /** The audio-jack (Vantiv) card is sold through the same payment web service. */
    void SendVantivTransaction(float total) {
        SendAuthorizeTransaction("Sale", String.format(Locale.US, "%.2f", total));
    }

    // ---- CMT, through the payment web service ----

    boolean CMT_PreAuth(String total, String fare, String extras, String tip) {
        title = "CMT Pre Auth";
        return cmtCall("Process_PreAuth", total, "");
    }

    boolean CMT_Adjust(String authCode, String transactionId, String total, String fare, String extras, String tip) {
        title = "CMT Adjust";
        return cmtCall("Process_PostAuth", total, transactionId);
    }

    void CMT_Settle() {
        sendPaymentMessage("Sale");
        handlePaymentResp("CMT_Header\u00021^CreditCard Payment successful");
    }

    private boolean cmtCall(String operation, String amount, String transactionId) {
        try {
            WS_Response response = CallingWS.submit(StaticDeclarations.handShakeResponse.getITC_WEB_SERVICE(), "http://Ralleren.net/" + operation,
                    "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                            + "<" + operation + " xmlns=\"http://Ralleren.net/\"><request>"
                            + "<CardNumber>" + TextUtils.htmlEncode(tripItem.getCreditCardNumber()) + "</CardNumber>"
                            + "<ExpirationDate>" + TextUtils.htmlEncode(tripItem.getCreditCardExpiry()) + "</ExpirationDate>"
                            + "<Track2>" + TextUtils.htmlEncode(tripItem.getCreditCardTrackII()) + "</Track2>"
                            + "<PaymentAmt>" + TextUtils.htmlEncode(amount) + "</PaymentAmt>"
                            + "<TransactionId>" + TextUtils.htmlEncode(transactionId) + "</TransactionId>"
                            + "<DeviceID>" + TextUtils.htmlEncode(StaticDeclarations.driver.getVehicleNumber()) + "</DeviceID>"
                            + "<JobID>" + TextUtils.htmlEncode(tripItem.getConfirmationNo()) + "</JobID>"
                            + "</request></" + operation + "></soap:Body></soap:Envelope>");
            if (response.cc_AuthorizeDotNet_MJM != null && response.cc_AuthorizeDotNet_MJM.get_ResultCode().equalsIgnoreCase("success")) {
                tripItem.setAuthCode(response.cc_AuthorizeDotNet_MJM.get_AuthCode());
                tripItem.setTransactionID(response.cc_AuthorizeDotNet_MJM.get_TransactionId());
                return true;
            }
            handlePaymentResp("CMT_Header\u00020^" + (response.cc_AuthorizeDotNet_MJM == null ? "No valid reply" : response.cc_AuthorizeDotNet_MJM.get_Message()));
        } catch (Exception e) {
            handlePaymentResp("CMT_Header\u00020^" + e.getLocalizedMessage());
        }
        return false;
    }

    // ---- the card reader (Ingenico) ----

    /** Sells the total on the connected reader. */
    private void ingenicoSale() {
        IngenicoSdk sdk = StaticDeclarations.ingenicoSdk;
        if (sdk == null || !sdk.isIngenicoLogin || !StaticDeclarations.isIngenicoConnected) {
            StaticFunctions.showToast(getActivity(), "Ingenico not connected", Toast.LENGTH_LONG);
            return;
        }
        title = "Ingenico Sale";
        tripItem.setPaymentMethod("Credit Card");
        tripItem.setCardProcessor("Ingenico");
        int totalCents = (int) Math.round(total_fare * 100.0);
        int tipCents = (int) Math.round(tip * 100.0);
        sdk.cacheTransactionType(com.alnolix.mpos.sdk.constants.TransactionType.CreditSale);
        CreditSaleTransactionRequest request = sdk.getCardSaleTransactionRequest("USD", totalCents, 0, tipCents, "Trip " + tripItem.getConfirmationNo(), totalCents - tipCents);
        sdk.onLoadingStart("Swipe card");
        sdk.ingenico.payment().processCreditSaleTransactionWithCardReader(request, new TransactionCallback() {
            @Override
            public void updateProgress(Integer progressCode, String extraMessage) {
                sdk.onLoadingStart(sdk.getProgressMessage(progressCode));
            }

            @Override
            public void applicationSelection(List<ApplicationIdentifier> applications, ApplicationSelectionCallback callback) {
            }

            @Override
            public void done(Integer responseCode, TransactionResponse response) {
                sdk.onLoadingFinish();
                sdk.cacheTransactionResponse(response, responseCode);
                if (responseCode == 0) {
                    tripItem.setAuthCode(response.getAuthCode());
                    tripItem.setTransactionID(response.getTransactionId());
                    tripItem.setActualPayment(total_fare);
                    sendPaymentMessage("Sale");
                    sdk.updateTransaction(response.getTransactionId(), StaticDeclarations.driver.getDriverNumber());
                    handlePaymentResp("Ingenico_Header\u00021^CreditCard Payment successful");
                } else {
                    handlePaymentResp("Ingenico_Header\u00020^" + sdk.getResponseCodeString(responseCode));
                }
            }
        });
    }

    /**
     * Reads the card on the reader into the trip. Without a trip (a street hail) it starts one for the
     * given number of passengers, paid by that card.
     */
    public void ingenicoReadMagneticCardData(Trip trip, String passengers) {
        IngenicoSdk sdk = StaticDeclarations.ingenicoSdk;
        sdk.ingenico.device().readMagneticCardData((responseCode, cardData) -> {
            sdk.onLoadingFinish();
            if (responseCode != 0) {
                StaticFunctions.showToast(StaticDeclarations.GLOBAL_CONTEXT, sdk.getResponseCodeString(responseCode), Toast.LENGTH_LONG);
                return;
            }
            Trip paid = trip;
            if (paid == null) {
                paid = new Trip();
                paid.setServiceID(9999);
                paid.setReqPickupLatitude(AppSharedPreferences.getDouble(CabDispatch.getContext(), "GPSLAT", 0.0));
                paid.setReqDropLatitude(AppSharedPreferences.getDouble(CabDispatch.getContext(), "GPSLAT", 0.0));
                paid.setReqPickupLongitude(AppSharedPreferences.getDouble(CabDispatch.getContext(), "GPSLONG", 0.0));
                paid.setReqDropLongitude(AppSharedPreferences.getDouble(CabDispatch.getContext(), "GPSLONG", 0.0));
                paid.setTripRequestStatus(StaticClasses.TripStatus.PICKEDUP.toString());
                paid.setNoOfPassengers(Integer.parseInt(passengers.trim()));
                paid.setPUOdometer(AppSharedPreferences.getDouble(CabDispatch.getContext(), "ODOMETERVALUE", 0.0));
                paid.setDOOdometer(0.0);
            }
            paid.setCreditCardNumber(cardData.getCardNumber());
            paid.setCreditCardExpiry(cardData.getExpirationDate());
            paid.setCreditCardTrackII(cardData.getTrack2());
            paid.setPaymentMethod("Credit Card");
            if (trip == null)
                ((MainActivity) StaticDeclarations.ACTIVITY_GLOBAL_CONTEXT).postTripStatus(paid, false);
        });
    }

    // ---- listeners, tasks and threads of this screen ----

    static class AutoSwipeTask extends TimerTask {
       final TripPaymentViewFragment fragment;

       AutoSwipeTask(TripPaymentViewFragment fragment) {
          this.fragment = fragment;
       }

       public void run() {
          // TimerTask runs off the UI thread, so the click is posted back to it.
          this.fragment.getActivity().runOnUiThread(() -> {
             this.fragment.btnIngenicoSwipe.performClick();
          });
       }
    }

    static class EnableNextButtonTask extends TimerTask {
       final TripPaymentViewFragment fragment;

       EnableNextButtonTask(TripPaymentViewFragment fragment) {
          this.fragment = fragment;
       }

       public void run() {
          // Posted to the UI thread because view state must not change from the timer thread.
          this.fragment.getActivity().runOnUiThread(() -> {
             this.fragment.nextButton.setEnabled(true);
          });
       }
    }

    static class ChargeCardListener implements android.content.DialogInterface.OnClickListener {
        final TripPaymentViewFragment fragment;
        final CCProcessingCompany ccProcessingCompany;
    
        ChargeCardListener(TripPaymentViewFragment fragment, CCProcessingCompany ccProcessingCompany)
        {
            this.fragment = fragment;
            this.ccProcessingCompany = ccProcessingCompany;
        }
    
        public void onClick(DialogInterface dialog, int which)
        {
            try
            {
                // Set before any validation, so it stays true even when a check below returns early.
                this.fragment.bMerchantCopyPrinted = true;
                // A blank total becomes "0.00" and so is rejected by the amount check below.
                float totalVal = Utils.tryParseFloat(this.fragment.totalVal.getText().toString().trim().equalsIgnoreCase("") ? "0.00" : this.fragment.totalVal.getText().toString().trim(), 0.0F);
                // Expiry passes when empty or when its first two digits are below 13. A one-character
                // expiry fails, and non-digit leading characters throw and reach the catch.
                if ((this.fragment.tripItem.getCreditCardExpiry().equalsIgnoreCase("")) || ((this.fragment.tripItem.getCreditCardExpiry().length() > 1) && (Integer.parseInt(this.fragment.tripItem.getCreditCardExpiry().substring(0, 2)) < 13)))
                {
                    if (totalVal > 0.0F)
                    {
                        // The ceiling applies only when there is no prior auth code (2 or fewer
                        // characters), so pre-authorized trips can be charged beyond it.
                        if ((!(totalVal < StaticDeclarations.handShakeResponse.getMaxCCAmount())) && (this.fragment.tripItem.getAuthCode().trim().length() <= 2))
                        {
                            Toast.makeText(this.fragment.getActivity(), "Cannot charge more than $" + String.format("%.2f", new Object[] { (double) StaticDeclarations.handShakeResponse.getMaxCCAmount() }) + " on Credit Card\n" + "Contact back office to charge this amount", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (StaticFunctions.isNetworkConnected(this.fragment.getActivity()))
                        {
                            // A blank pre-auth amount counts as 0. A non-numeric one throws and is
                            // reported by the catch.
                            final float last_metered_fare = Float.parseFloat(this.fragment.tripItem.getPreAuthAmount().trim().equalsIgnoreCase("") ? "0.00" : this.fragment.tripItem.getPreAuthAmount().trim());
                            // Post-auth may exceed the pre-authorized amount by up to 25%
                            final float pre_auth_amount_up_allow = (float)(last_metered_fare * 0.25);
                            // Processor names are compared ignoring case. The JaldaTor branch is the
                            // only one matched by suffix.
                            if (this.fragment.tripItem.getCardProcessor().equalsIgnoreCase("CAW"))
                            {
                                // Pay status 2 skips sending and feeds a success response straight to
                                // handlePaymentResp.
                                if (Integer.valueOf(2).equals(this.fragment.tripItem.getTripPayStatus()))
                                {
                                    // Response format is header, \002, status "1", "^", then the
                                    // message.
                                    this.fragment.handlePaymentResp("CAW_Header\002" + "1" + "^" + "CreditCard Payment successful");
                                    return;
                                }
                                // An auth code longer than 2 characters means a prior authorization
                                // exists. That leads to FORCE on the gateway reference; otherwise SALE
                                // with an empty reference.
                                if (this.fragment.tripItem.getAuthCode().trim().length() > 2)
                                {
                                    if (StaticDeclarations.handShakeResponse.getIsPostAuthDependent())
                                    {
                                        // Example: pre-auth 40.00 gives an allowance of 10.00, so
                                        // totals up to 50.00 are forced.
                                        if (totalVal <= last_metered_fare + pre_auth_amount_up_allow)
                                        {
                                            this.fragment.sendCAWTransaction(TransactionType.FORCE, StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), this.fragment.tripItem.getGatewayReferenceNo());
                                            return;
                                        }
                                        Toast.makeText(this.fragment.getActivity(), "Cannot perform Post-Auth more than $" + this.fragment.tripItem.getPreAuthAmount(), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // When post-auth is not dependent on the pre-auth, no ceiling is
                                    // applied.
                                    this.fragment.sendCAWTransaction(TransactionType.FORCE, StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), this.fragment.tripItem.getGatewayReferenceNo());
                                    return;
                                }
                                this.fragment.sendCAWTransaction(TransactionType.SALE, StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), "");
                                return;
                            }
                            else if (this.fragment.tripItem.getCardProcessor().equalsIgnoreCase("CMT"))
                            {
                                // The CMT calls run on a separate thread named "Credit Card", and the
                                // click handler returns at once. If adjust or pre-auth returns false,
                                // the thread ends without settling.
                                new Thread(new Runnable()
                                {
                                    public void run()
                                    {
                                    Thread.currentThread().setName("Credit Card");
                                    if (TripPaymentViewFragment.tripItem.getAuthCode().trim().length() > 2)
                                    { 
                                        // Locale.US keeps a dot as the decimal separator whatever the
                                        // device locale.
                                        if (fragment.CMT_Adjust(TripPaymentViewFragment.tripItem.getAuthCode(), TripPaymentViewFragment.tripItem.getTransactionID(), String.format(Locale.US, "%.2f", new Object[] { Double.valueOf(fragment.total_fare) }), String.valueOf(TripPaymentViewFragment.tripItem.getActualFare()), String.valueOf(TripPaymentViewFragment.tripItem.getActualExtras()), fragment.tipVal.getText().toString()))
                                        {
                                            // The actual payment is recorded before settling, so the
                                            // settle step sees the final total.
                                            TripPaymentViewFragment.tripItem.setActualPayment(fragment.total_fare);
                                            fragment.CMT_Settle();
                                            return;
                                        }
                                    
                                    }
                                    else
                                    {
                    
                                        if (fragment.CMT_PreAuth(String.format(Locale.US, "%.2f", new Object[] { Double.valueOf(fragment.total_fare) }), String.valueOf(TripPaymentViewFragment.tripItem.getActualFare()), String.valueOf(TripPaymentViewFragment.tripItem.getActualExtras()), fragment.tipVal.getText().toString()))
                                        {
                                            TripPaymentViewFragment.tripItem.setActualPayment(fragment.total_fare);
                              
                                            fragment.CMT_Settle();
                                            return;
                                        }
                                    }
                                }
                                }).start();
                                return;
                            }
                            else if (this.fragment.tripItem.getCardProcessor().equalsIgnoreCase("MJM"))
                            {
                                if (Integer.valueOf(2).equals(this.fragment.tripItem.getTripPayStatus()))
                                {
                                    this.fragment.handlePaymentResp("MJM_Header\002" + "1" + "^" + "CreditCard Payment successful");
                                    return;
                                }
                            
                                // The payment method is switched before the sale and restored if it
                                // is declined. A later click after an approval therefore no longer
                                // matches "Credit Card" and returns without sending.
                                if (this.fragment.tripItem.getPaymentMethod().equalsIgnoreCase("Credit Card")){
                                    this.fragment.tripItem.setPaymentMethod("Call& R-V");
                                    this.fragment.SendMJMGiftCardSale();
                                    return;
                                }
                                else
                                    return;
                            
                            }
                            else if (this.fragment.tripItem.getCardProcessor().equalsIgnoreCase("MJM-CAR"))
                            {
                                if (Integer.valueOf(2).equals(this.fragment.tripItem.getTripPayStatus()))
                                {
                                    this.fragment.handlePaymentResp("MJM_Header\002" + "1" + "^" + "CreditCard Payment successful");
                                    return;
                                }
                            
                                // Same switch as MJM: only the first click while the method is "Credit
                                // Card" sends a sale.
                                if (this.fragment.tripItem.getPaymentMethod().equalsIgnoreCase("Credit Card")){
                                    this.fragment.tripItem.setPaymentMethod("Call& R-V");
                                    this.fragment.SendMJMCARCardSale();
                                    return;
                                }
                                else
                                    return;
                            
                            }
                            else if (this.fragment.tripItem.getCardProcessor().equalsIgnoreCase("Authorize"))
                            {
                                if (Integer.valueOf(2).equals(this.fragment.tripItem.getTripPayStatus()))
                                {
                                    this.fragment.handlePaymentResp("Authorize_Header\002" + "1" + "^" + "CreditCard Payment successful");
                                    return;
                                }
                                if (this.fragment.tripItem.getAuthCode().trim().length() > 2)
                                {
                                    if (StaticDeclarations.handShakeResponse.getIsPostAuthDependent())
                                    {
                                        if (totalVal <= last_metered_fare + pre_auth_amount_up_allow)
                                        {
                                            this.fragment.SendAuthorizeTransaction("PostAuth", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()));
                                            return;
                                        }
                                        Toast.makeText(this.fragment.getActivity(), "Cannot perform Post-Auth more than $" + this.fragment.tripItem.getPreAuthAmount(), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    this.fragment.SendAuthorizeTransaction("PostAuth", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()));
                                    return;
                                }
                                this.fragment.SendAuthorizeTransaction("Sale", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()));
                                return;
                            }
                            else if (this.fragment.tripItem.getCardProcessor().equalsIgnoreCase("Vantiv"))
                            {
                                if (Integer.valueOf(2).equals(this.fragment.tripItem.getTripPayStatus()))
                                {
                                    this.fragment.handlePaymentResp("Authorize_Header\002" + "1" + "^" + "CreditCard Payment successful");
                                    return;
                                }
                                this.fragment.SendVantivTransaction(totalVal);
                                return;
                            }
                            else if (this.fragment.tripItem.getCardProcessor().toUpperCase(Locale.US).endsWith("JALDATOR"))
                            {
                                // This is an already-authorized JaldaTor trip, so only a tip change can
                                // trigger a new request.
                                if (this.fragment.tripItem.getAuthCode().length() > 2)
                                {
                                    // TIPEDIT is sent only when two-step processing is on and the new
                                    // tip exceeds OldTip. Unparsable tips count as 0.
                                    if ((this.fragment.EnableTwoStepPaymentProcessingforCredit) && (Utils.tryParseDouble(this.fragment.tipVal.getText().toString(), 0.0) > Utils.tryParseDouble(TripPaymentViewFragment.OldTip, 0.0)))
                                    {
                                        this.fragment.SendJaldaTorTransaction("TIPEDIT", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), this.ccProcessingCompany);
                                        return;
                                    }
                                    // Otherwise the tip reverts to OldTip and success is reported
                                    // without charging again.
                                    this.fragment.tipVal.setText(TripPaymentViewFragment.OldTip);
                                    this.fragment.handlePaymentResp("JaldaTor_Header\002" + "1" + "^" + "CreditCard Payment successful");
                                    return;
                                }
                            
                                // Order matters, and the first match wins. Gate ID with pre-auth leads
                                // to FORCE; gate ID alone, Track II without pre-auth, or a keyed card
                                // leads to SALE. Transaction ID with pre-auth under post-auth
                                // dependency leads to a capped FORCE.
                                if ((!this.fragment.tripItem.getGateID().equalsIgnoreCase("")) && (!this.fragment.tripItem.getPreAuthAmount().equalsIgnoreCase("")))
                                {
                                    this.fragment.SendJaldaTorTransaction("FORCE", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), this.ccProcessingCompany);
                                    return;
                                }
                            
                                if (!this.fragment.tripItem.getGateID().equalsIgnoreCase(""))
                                {
                                    this.fragment.SendJaldaTorTransaction("SALE", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), this.ccProcessingCompany);
                                    return;
                                }
                                else if ((!this.fragment.tripItem.getCreditCardTrackII().equalsIgnoreCase("")) && (this.fragment.tripItem.getPreAuthAmount().equalsIgnoreCase("")))
                                {
                                    this.fragment.SendJaldaTorTransaction("SALE", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), this.ccProcessingCompany);
                                    return;
                                }
                                else if (!this.fragment.tripItem.getCreditCardNumber().startsWith("xxxx") && 
                                        this.fragment.tripItem.getCreditCardNumber().trim().length() > 10 && (!this.fragment.tripItem.getCreditCardExpiry().equalsIgnoreCase("") 
                                                && !this.fragment.tripItem.getCreditCardExpiry().equalsIgnoreCase("0000")))
                                {
                                    this.fragment.SendJaldaTorTransaction("SALE", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), this.ccProcessingCompany);
                                    return;
                                }
                                else if ((!this.fragment.tripItem.getTransactionID().equalsIgnoreCase("")) && (!this.fragment.tripItem.getPreAuthAmount().equalsIgnoreCase("")) && StaticDeclarations.handShakeResponse.getIsPostAuthDependent())
                                {
                                    if (totalVal <= last_metered_fare + pre_auth_amount_up_allow)
                                    { 
                                        this.fragment.SendJaldaTorTransaction("FORCE", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), this.ccProcessingCompany);
                                        return;
                                    }
                                    Toast.makeText(this.fragment.getActivity(), "Cannot perform Post-Auth more than $" + this.fragment.tripItem.getPreAuthAmount() + ", Adjust MeterFare to allowed amount to Post-Auth and get remaining amount as Cash", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            // Reached when no processor branch matched or no JaldaTor case applied;
                            // nothing is sent.
                            return;
                        }
                        // Reached only when there is no network connection.
                        StaticFunctions.showToast(this.fragment.getActivity(), "[Exception on creditcardbutton click][createpaymentview]", Toast.LENGTH_LONG);
                        return;
                    }
                    else
                    {
                        // A total of zero or less, including a blank field.
                        StaticFunctions.showToast(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.EntervalidAmount), Toast.LENGTH_LONG);
                        return;
                    }
                }
            
                // Reached when the expiry check above fails.
                StaticFunctions.showToast(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.EntervalidExpiryDate), Toast.LENGTH_LONG);
                return;
            }
        
            catch (Exception e)
            {
                // Parse failures, such as a bad expiry or pre-auth amount, end here as a toast instead
                // of crashing the dialog.
                StaticFunctions.showToast(this.fragment.getActivity(), "[Exception on creditcardbutton click][createpaymentview][" + e.getLocalizedMessage() + "]", Toast.LENGTH_LONG);
            }
        }
    }

    static class PaymentSuccessListener implements android.content.DialogInterface.OnClickListener {
        final TripPaymentViewFragment fragment;

        PaymentSuccessListener(TripPaymentViewFragment fragment)
        {
            this.fragment = fragment;
        }
    
        public void onClick(DialogInterface dialog, int which)
        {
            // Payment is marked received before dismissing. The email prompt then follows as a
            // separate dialog.
            this.fragment.paymentReceived("CreditCard Payment Successful");
            System.gc();
            dialog.dismiss();
            // The receipt email prompt appears only when isNewTrip is not 2 and the handshake settings
            // enable receipt email.
            if ((this.fragment.isNewTrip != 2) && (StaticDeclarations.handShakeResponse.getSDGeneralSettings().isSDEnableReceiptEmail())) {
                this.fragment.showEmailTextDialog(this.fragment.tripItem.getConfirmationNo());
            }
        }
    }

    /**
     * Shows the result of a tip edit; its OK button is TipEditOkListener.
     */
    static class TipEditDialog implements Runnable {
        final TripPaymentViewFragment fragment;
        final String message;

        TipEditDialog(TripPaymentViewFragment fragment, String message) {
            this.fragment = fragment;
            this.message = message;
        }

        public void run() {
            new AlertDialog.Builder(fragment.getActivity()).setTitle(fragment.title).setMessage(message)
                    .setPositiveButton(fragment.getResources().getString(R.string.ok), new TipEditOkListener(this)).create().show();
        }
    }

    static class TipEditOkListener implements android.content.DialogInterface.OnClickListener {
        final TipEditDialog outer;
    
        TipEditOkListener(TipEditDialog outer)
        {
            this.outer = outer;
        }
    
        public void onClick(DialogInterface dialog, int which)
        {
            // While a tip edit is pending, this click only clears the flag and skips the explicit
            // dismiss. Later clicks dismiss.
            if (TripPaymentViewFragment.TIP_EDIT_CALLED)
            {
                TripPaymentViewFragment.TIP_EDIT_CALLED = false;
            }
            else
            {
                System.gc();
                dialog.dismiss();
            }
        }
    }

    static class AuthorizeTransactionThread extends Thread {

        final     TripPaymentViewFragment fragment;
        final     String               transactionType;
        final     String               amount;

        AuthorizeTransactionThread(TripPaymentViewFragment paramFragment, String paramTransactionType, String paramAmount) {
            this.fragment = paramFragment;
            this.transactionType = paramTransactionType;
            this.amount = paramAmount;
        }

        private static String xmlText(Object value) {
            return TextUtils.htmlEncode(String.valueOf(value));
        }

        public void run() {
            try {
                WS_Response response = null;
                if (this.transactionType.equalsIgnoreCase("Sale")) {
                    fragment.title = "Sale Results";
                    response = CallingWS.submit(StaticDeclarations.handShakeResponse.getITC_WEB_SERVICE(), "http://Ralleren.net/Process_Sale", new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">").append("<soap:Body>").append("<Process_Sale xmlns=\"http://Ralleren.net/\">").append("<request>").append("<CardNumber>").append(xmlText(TripPaymentViewFragment.tripItem.getCreditCardNumber())).append("</CardNumber>").append("<ExpirationDate>").append(xmlText(TripPaymentViewFragment.tripItem.getCreditCardExpiry().substring(2, 4) + TripPaymentViewFragment.tripItem.getCreditCardExpiry().substring(0, 2))).append("</ExpirationDate>").append("<PaymentAmt>").append(xmlText(this.amount)).append("</PaymentAmt>").append("<DeviceID>").append(xmlText(StaticDeclarations.driver.getVehicleNumber())).append("</DeviceID>").append("<JobID>").append(xmlText(TripPaymentViewFragment.tripItem.getConfirmationNo())).append("</JobID>").append("<ReadMethodType>").append(TripPaymentViewFragment.tripItem.getCreditCardTrackII().equalsIgnoreCase("") ? "Keyed" : "Swiped").append("</ReadMethodType>").append("<Track2>").append(xmlText(TripPaymentViewFragment.tripItem.getCreditCardTrackII().equalsIgnoreCase("") ? TripPaymentViewFragment.tripItem.getCreditCardTrackII() : ";" + TripPaymentViewFragment.tripItem.getCreditCardTrackII() + "?")).append("</Track2>").append("</request>").append("</Process_Sale>").append("</soap:Body>").append("</soap:Envelope>").toString());
                } else if (this.transactionType.equalsIgnoreCase("PreAuth")) {
                    fragment.title = "Pre Auth Results";
                    response = CallingWS.submit(StaticDeclarations.handShakeResponse.getITC_WEB_SERVICE(), "http://Ralleren.net/Process_PreAuth", new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">").append("<soap:Body>").append("<Process_PreAuth xmlns=\"http://Ralleren.net/\">").append("<request>").append("<CardNumber>").append(xmlText(TripPaymentViewFragment.tripItem.getCreditCardNumber())).append("</CardNumber>").append("<ExpiryDate>").append(xmlText(TripPaymentViewFragment.tripItem.getCreditCardExpiry().substring(2, 4) + TripPaymentViewFragment.tripItem.getCreditCardExpiry().substring(0, 2))).append("</ExpiryDate>").append("<PaymentAmt>").append(xmlText(this.amount)).append("</PaymentAmt>").append("<DeviceID>").append(xmlText(StaticDeclarations.driver.getVehicleNumber())).append("</DeviceID>").append("<JobID>").append(xmlText(TripPaymentViewFragment.tripItem.getConfirmationNo())).append("</JobID>").append("<ReadMethodType>").append(TripPaymentViewFragment.tripItem.getCreditCardTrackII().equalsIgnoreCase("") ? "Keyed" : "Swiped").append("</ReadMethodType>").append("<Track2>").append(xmlText(TripPaymentViewFragment.tripItem.getCreditCardTrackII().equalsIgnoreCase("") ? TripPaymentViewFragment.tripItem.getCreditCardTrackII() : ";" + TripPaymentViewFragment.tripItem.getCreditCardTrackII() + "?")).append("</Track2>").append("</request>").append("</Process_PreAuth>").append("</soap:Body>").append("</soap:Envelope>").toString());
                } else if (this.transactionType.equalsIgnoreCase("PostAuth")) {
                    fragment.title = "Post Auth Results";
                    response = CallingWS.submit(StaticDeclarations.handShakeResponse.getITC_WEB_SERVICE(), "http://Ralleren.net/Process_PostAuth", new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">").append("<soap:Body>").append("<Process_PostAuth xmlns=\"http://Ralleren.net/\">").append("<request>").append("<PaymentAmt>").append(xmlText(this.amount)).append("</PaymentAmt>").append("<DeviceID>").append(xmlText(StaticDeclarations.driver.getVehicleNumber())).append("</DeviceID>").append("<TransactionId>").append(xmlText(TripPaymentViewFragment.tripItem.getTransactionID())).append("</TransactionId>").append("<AuthCode>").append(xmlText(TripPaymentViewFragment.tripItem.getAuthCode())).append("</AuthCode>").append("<CardType>").append(xmlText(TripPaymentViewFragment.tripItem.getCardType())).append("</CardType>").append("<ReadMethodType>").append("Swiped").append("</ReadMethodType>").append("</request>").append("</Process_PostAuth>").append("</soap:Body>").append("</soap:Envelope>").toString());
                }
                if ((response != null) && (response.responseType != null) && ((response.responseType.equalsIgnoreCase("Process_SaleResult")) || (response.responseType.equalsIgnoreCase("Process_PreAuthResult")) || (response.responseType.equalsIgnoreCase("Process_PostAuthResult")))) {
                    StringBuffer resultBuffer = new StringBuffer().append("Transaction Id: ").append(response.cc_AuthorizeDotNet_MJM.get_TransactionId()).append("\nResponse: ").append(response.cc_AuthorizeDotNet_MJM.get_ResultCode()).append("\nApproval Code: ").append(response.cc_AuthorizeDotNet_MJM.get_AuthCode());
                    TripPaymentViewFragment.tripItem.setTransactionID(response.cc_AuthorizeDotNet_MJM.get_TransactionId());
                    TripPaymentViewFragment.tripItem.setAuthCode(response.cc_AuthorizeDotNet_MJM.get_AuthCode());
                    TripPaymentViewFragment.tripItem.setActualPayment(Utils.tryParseDouble(response.cc_AuthorizeDotNet_MJM.get_PaymentAmt(), 0.0));
                    String message;
                    if (((response.responseType.equalsIgnoreCase("Process_SaleResult")) && (response.cc_AuthorizeDotNet_MJM.get_ResultCode().equalsIgnoreCase("success"))) || ((response.responseType.equalsIgnoreCase("Process_PostAuthResult")) && (response.cc_AuthorizeDotNet_MJM.get_ResultCode().equalsIgnoreCase("success")))) {
                        TripPaymentViewFragment.tripItem.setActualPayment(fragment.total_fare);
                        message = new StringBuilder().append(new StringBuilder().append(AppSharedPreferences.getDouble(fragment.getContext(), "GPSLAT", 0.0).toString()).append("^").toString()).append(new StringBuilder().append(AppSharedPreferences.getDouble(fragment.getContext(), "GPSLONG", 0.0).toString()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getServiceID()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getPaymentMethod()).append("^").toString()).append(new StringBuilder().append(String.valueOf(TripPaymentViewFragment.tripItem.getActualFare())).append("^").toString()).append(new StringBuilder().append(String.valueOf(TripPaymentViewFragment.tripItem.getActualExtras())).append("^").toString()).append(new StringBuilder().append(StaticFunctions.parseCurrency(fragment.tipVal.getText().toString())).append("^").toString()).append(new StringBuilder().append(String.valueOf(Utils.tryParseFloat(fragment.totalVal.getText().toString(), 0.0F))).append("^").toString()).append(new StringBuilder().append("************").append(TripPaymentViewFragment.tripItem.getCreditCardNumber().length() > 12 ? TripPaymentViewFragment.tripItem.getCreditCardNumber().substring(12) : TripPaymentViewFragment.tripItem.getCreditCardNumber()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getCardType()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getCardProcessor()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getConfirmationNo()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getAuthCode()).append("^").toString()).append(new StringBuilder().append(StaticDeclarations.driver.getVehicleNumber()).append("^").toString()).append(new StringBuilder().append("0").append("^").toString()).append(new StringBuilder().append(String.valueOf(Utils.tryParseFloat(fragment.totalVal.getText().toString(), 0.0F))).append("^").toString()).append(new StringBuilder().append("Driver-").append(StaticDeclarations.driver.getDriverNumber()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getAuthCode()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getServiceID()).append("^").toString()).append(new StringBuilder().append("1").append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getTransactionID()).append("^").toString()).append(new StringBuilder().append(this.transactionType.equalsIgnoreCase("PostAuth") ? "Sale" : this.transactionType).append("^").toString()).append(new StringBuilder().append(StaticDeclarations.driver.getDriverNumber()).append("^").toString()).append(new StringBuilder().append("0").append("^").toString()).append(new StringBuilder().append("0").append("^").toString()).append(new StringBuilder().append(StaticDeclarations.MRMS_DateFormat.format(new Date())).append("^").toString()).append(new StringBuilder().append(String.format(Locale.US, "%.2f", TripPaymentViewFragment.tripItem.getActualDistance())).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getActualPayment()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getPromotionCode()).append("^").toString()).append(TripPaymentViewFragment.tripItem.getPromotionAmount()).toString();
                        MainActivity.getAvlService().sendMessageToServer(message, "SDHS", 14, 0, 10, 4);
                        fragment.handlePaymentResp("Authorize_Header\u00021^CreditCard Payment successful");
                    } else if ((response.responseType.equalsIgnoreCase("Process_PreAuthResult")) && (response.cc_AuthorizeDotNet_MJM.get_ResultCode().equalsIgnoreCase("success"))) {
                        TripPaymentViewFragment.tripItem.setPreAuthAmount(response.cc_AuthorizeDotNet_MJM.get_PaymentAmt());
                        message = new StringBuilder().append(new StringBuilder().append(AppSharedPreferences.getDouble(fragment.getContext(), "GPSLAT", 0.0).toString()).append("^").toString()).append(new StringBuilder().append(AppSharedPreferences.getDouble(fragment.getContext(), "GPSLONG", 0.0).toString()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getServiceID()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getPaymentMethod()).append("^").toString()).append(new StringBuilder().append(String.valueOf(TripPaymentViewFragment.tripItem.getActualFare())).append("^").toString()).append(new StringBuilder().append(String.valueOf(TripPaymentViewFragment.tripItem.getActualExtras())).append("^").toString()).append(new StringBuilder().append(StaticFunctions.parseCurrency(fragment.tipVal.getText().toString())).append("^").toString()).append(new StringBuilder().append(String.valueOf(Utils.tryParseFloat(fragment.totalVal.getText().toString(), 0.0F))).append("^").toString()).append(new StringBuilder().append("************").append(TripPaymentViewFragment.tripItem.getCreditCardNumber().length() > 12 ? TripPaymentViewFragment.tripItem.getCreditCardNumber().substring(12) : TripPaymentViewFragment.tripItem.getCreditCardNumber()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getCardType()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getCardProcessor()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getConfirmationNo()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getAuthCode()).append("^").toString()).append(new StringBuilder().append(StaticDeclarations.driver.getVehicleNumber()).append("^").toString()).append(new StringBuilder().append("0").append("^").toString()).append(new StringBuilder().append(String.valueOf(Utils.tryParseFloat(fragment.totalVal.getText().toString(), 0.0F))).append("^").toString()).append(new StringBuilder().append("Driver-").append(StaticDeclarations.driver.getDriverNumber()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getAuthCode()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getServiceID()).append("^").toString()).append(new StringBuilder().append("1").append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getTransactionID()).append("^").toString()).append(new StringBuilder().append(this.transactionType.equalsIgnoreCase("PostAuth") ? "Sale" : this.transactionType).append("^").toString()).append(new StringBuilder().append(StaticDeclarations.driver.getDriverNumber()).append("^").toString()).append(new StringBuilder().append("0").append("^").toString()).append(new StringBuilder().append("0").append("^").toString()).append(new StringBuilder().append(StaticDeclarations.timeFormat.format(new Date())).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getActualDistance() > 0.0 ? Double.valueOf(TripPaymentViewFragment.tripItem.getActualDistance()) : String.format(Locale.US, "%.2f", TripPaymentViewFragment.tripItem.getEstimatedDistance())).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getActualPayment()).append("^").toString()).append(new StringBuilder().append(TripPaymentViewFragment.tripItem.getPromotionCode()).append("^").toString()).append(TripPaymentViewFragment.tripItem.getPromotionAmount()).toString();
                        MainActivity.getAvlService().sendMessageToServer(message, "SDHS", 14, 0, 10, 4);
                        if (StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentViewFragment.TAG)) {
                            boolean bluetoothDevice = AppSharedPreferences.getSetting(CabDispatch.getContext(), "SETTINGS_BLUETOOTH_DEVICE_CHECKBOX", false);
                            boolean blueBambooDevice = AppSharedPreferences.getSetting(CabDispatch.getContext(), "SETTINGS_BLUEBAMBOO_DEVICE_CHECKBOX", false);
                            if (bluetoothDevice || blueBambooDevice) {
                                fragment.getActivity().runOnUiThread(() -> {
                                    TripPaymentViewFragment.ttfCCExpiry.setText("");
                                    TripPaymentViewFragment.ttfCCNumber.setEnabled(false);
                                    TripPaymentViewFragment.ttfCCExpiry.setEnabled(false);
                                    fragment.preAuthVal.setText(Double.toString(Math.round(Utils.tryParseDouble(amount, 0.0) * 100.0) / 100.0));
                                    fragment.promoVal.setEnabled(false);
                                    fragment.discountVal.setEnabled(false);
                                    fragment.handlePaymentResp("A");
                                });
                            } else fragment.bMerchantCopyPrinted=true;
                        }
                    } else if ((response.cc_AuthorizeDotNet_MJM.get_ResultCode().equalsIgnoreCase("failure")) && (StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentViewFragment.TAG))) {
                        fragment.getActivity().runOnUiThread(() -> {
                            TripPaymentViewFragment.ttfCCNumber.setText("");
                            TripPaymentViewFragment.ttfCCExpiry.setText("");
                            fragment.nextButton.setEnabled(true);
                            fragment.bMerchantCopyPrinted = false;
                        });
                    }
                    StringBuffer details = resultBuffer.append("\nDetails: ").append(response.cc_AuthorizeDotNet_MJM.get_Message());
                    fragment.getActivity().runOnUiThread(() -> {
                        final AlertDialog errorAlertDialog = new AlertDialog.Builder(fragment.getActivity()).setTitle(fragment.title).setMessage(details.toString()).create();
                        errorAlertDialog.setButton(fragment.getResources().getString(R.string.ok), (dialog, which) -> {
                        });
                        errorAlertDialog.show();
                    });
                }
            } catch (Exception e) {
                StaticFunctions.showToast(fragment.getActivity(), "[Exception in sending Authorize transaction][SendAuthorizeTransaction][" + e.getLocalizedMessage() + "]", Toast.LENGTH_LONG);
            }
            StaticFunctions.onLoadingFinish();
        }
    }

    static class DismissListener
            implements DialogInterface.OnClickListener {

        final TripPaymentViewFragment fragment;

        DismissListener(TripPaymentViewFragment paramTripPaymentViewFragment) {
            this.fragment = paramTripPaymentViewFragment;
        }

        public void onClick(DialogInterface dialog, int which) {
            // System.gc only suggests a collection to the runtime; the dialog is dismissed either way.
            System.gc();
            dialog.dismiss();
        }
    }

    /**
     * Runnable whose run has no effect; it only holds the fragment.
     */
    static class IdleRunnable
            implements Runnable {

        final     TripPaymentViewFragment fragment;

        IdleRunnable(TripPaymentViewFragment paramTripPaymentViewFragment) {
            fragment = paramTripPaymentViewFragment;
        }

        public void run() {
        }
    }
}
