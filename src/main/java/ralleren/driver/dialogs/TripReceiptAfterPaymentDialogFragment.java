/*
 * Builds a trip receipt panel as a RelativeLayout rather than a fragment. The three-argument
 * constructor stores the Trip, inflates the receipt layout into this view and fills it in
 * initialize. Amounts are formatted as the shared currency symbol plus two decimals in Locale.US.
 * Each optional row is shown or hidden from trip values and stored settings: card digits, booking
 * fee, copay or app discount, and the print button. The close button hides the inner layout.
 */
package ralleren.driver.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ralleren.driver.CabDispatch;
import ralleren.driver.R;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.models.Trip;

import java.util.Locale;

public class TripReceiptAfterPaymentDialogFragment extends RelativeLayout implements View.OnClickListener {
    private TextView customerTotal, fare, extras, tip,creditCard,discount,lblAppDiscount,lblCopay,appDiscount,tvCopayVal,bookingFee,authCode,actualAmount,transactionID,ccGateWay,driverTotal;
    public ImageView btn_close;
    /**
     * Set only by the three-argument constructor, before initialize reads it.
     */
    private Trip trip;
    private RelativeLayout payment_dialog_layout;
    private LinearLayout ll_app_discount,ll_copay,ll_booking_fee,CreditCardLayout;
    private Button btn_printReceipt;
    private String currency;

    /**
     * Inflates nothing and leaves every field null; only the other constructor builds a receipt.
     */
    public TripReceiptAfterPaymentDialogFragment(Context context) {
        super(context);
    }

    public TripReceiptAfterPaymentDialogFragment(Activity context,Context con ,Trip _trip) {
        super(con);
        trip = _trip;

        initialize(con);

        // Made visible only after initialize has run.
        payment_dialog_layout.setVisibility(VISIBLE);
    }

    private void initialize(Context con) {
        // Passing this as root attaches the layout as a child of this view, so the findViewById
        // calls below search it.
        inflate(con, R.layout.dialog_trip_payment_resp, this);
        // Any exception shows a toast and leaves the views after that point unset.
        try {
            customerTotal = (TextView) findViewById(R.id.tvCustomerTotal);
            fare = (TextView) findViewById(R.id.tvFare);
            extras = (TextView) findViewById(R.id.tvExtras);
            tip = (TextView) findViewById(R.id.tvTip);
            creditCard = (TextView) findViewById(R.id.tvCreditCard);
            discount = (TextView) findViewById(R.id.tvDiscount);
            lblAppDiscount = (TextView) findViewById(R.id.lbl_AppDiscount);
            lblAppDiscount = (TextView) findViewById(R.id.lbl_copay);
            appDiscount = (TextView) findViewById(R.id.tv_app_discount);
            lblCopay = (TextView) findViewById(R.id.tv_copay_val);
            tvCopayVal = (TextView) findViewById(R.id.tv_copay_val);
            bookingFee = (TextView) findViewById(R.id.tv_booking_fee);
            authCode = (TextView) findViewById(R.id.tvAuthCode);
            actualAmount = (TextView) findViewById(R.id.tv_actual_amount);
            transactionID = (TextView) findViewById(R.id.tv_transaction_id);
            ccGateWay = (TextView) findViewById(R.id.tv_cgateway);
            driverTotal = (TextView) findViewById(R.id.tvDriverTotal);
            btn_close = (ImageView) findViewById(R.id.btn_close);
            btn_printReceipt = (Button) findViewById(R.id.btn_printReceipt);
            payment_dialog_layout = (RelativeLayout) findViewById(R.id.payment_dialog_layout);
            CreditCardLayout = (LinearLayout) findViewById(R.id.CreditCardLayout);
            ll_app_discount = (LinearLayout) findViewById(R.id.ll_app_discount);
            ll_copay = (LinearLayout) findViewById(R.id.ll_copay);
            ll_booking_fee = (LinearLayout) findViewById(R.id.ll_booking_fee);
            currency = StaticDeclarations.handShakeResponse
                    .getSDGeneralSettings().getSDUnitOfCurrency();

            // Listeners are attached before any amount is filled, so a later failure in this block
            // still leaves the close button working.
            setOnClickListeners();

            // These amounts force Locale.US, the same as the booking fee and app discount below.
            fare.setText(StaticDeclarations.currencyFormat.getCurrency().getSymbol()
                    + String.format(Locale.US,
                    "%.2f",
                    trip.getActualFare()));
            extras.setText(StaticDeclarations.currencyFormat.getCurrency().getSymbol()
                    + String.format(Locale.US,
                    "%.2f",
                    trip.getActualExtras()));
            discount.setText(StaticDeclarations.currencyFormat.getCurrency().getSymbol()
                    + String.format(Locale.US,
                    "%.2f",
                    trip.getPromotionAmount()));
            tip.setText(StaticDeclarations.currencyFormat.getCurrency().getSymbol()
                    + String.format(Locale.US,
                    "%.2f",
                    trip.getActualTip()));
            // Customer total is fare + extras + tip + booking fee − (promotion + app promo). For
            // example, 10 + 2 + 3 + 1 − (1.5 + 0.5) gives 14.00. The driver total below stays
            // 15.00 because it leaves out the fee and both discounts.
            customerTotal
                    .setText(StaticDeclarations.currencyFormat.getCurrency().getSymbol()
                            + String.format(Locale.US,
                            "%.2f",
                            (trip.getActualFare()
                                    + trip.getActualExtras() + trip
                                    .getActualTip()) + trip.getBookingFee() - (trip.getPromotionAmount() + trip.getAppPromo())));
            driverTotal
                    .setText(StaticDeclarations.currencyFormat.getCurrency().getSymbol()
                            + String.format(Locale.US,
                            "%.2f",
                            (trip.getActualFare()
                                    + trip.getActualExtras() + trip
                                    .getActualTip())));

            // Shows the trip's recorded payment as it is, not a sum of the other fields.
            actualAmount.setText(StaticDeclarations.currencyFormat.getCurrency().getSymbol()
                    + String.format(Locale.US, "%.2f", trip.getActualPayment()));

            transactionID.setText(trip.getTransactionID());
            ccGateWay.setText(trip.getCCGateway());
            // Get Credit card number

            String cardNumber = trip.getCreditCardNumber();
            // Lowercasing lets "Credit Card" or "APP" match. A null method becomes empty and hides
            // the card row.
            String paymentMethod = trip.getPaymentMethod() == null ? "" : trip.getPaymentMethod().toLowerCase();

            // If the payment method contains "app", use the same display
            // rules as for credit cards (show the last four digits if available).
            if (paymentMethod.contains("credit") || paymentMethod.contains("app")) {
                CreditCardLayout.setVisibility(VISIBLE);
                String last4Digits = "****";
                // Only numbers of 16 or more characters show any digits, and what is shown is
                // the last four. Shorter or missing numbers show "****" alone.
                if (cardNumber != null && cardNumber.length() > 15) {
                    last4Digits = "****" + cardNumber.substring(cardNumber.length() - 4);
                }
                creditCard.setText(last4Digits);
            } else {
                CreditCardLayout.setVisibility(GONE);
            }

            authCode.setText(trip.getAuthCode());
            // A zero or negative booking fee hides the whole row instead of showing 0.00.
            if(trip.getBookingFee() > 0){
                bookingFee.setText(StaticDeclarations.currencyFormat.getCurrency().getSymbol()
                        + String.format(Locale.US, "%.2f", trip.getBookingFee()));
            }else{
                ll_booking_fee.setVisibility(GONE);
            }

            // Copay 5 with app promo 2 shows the copay row only if copay is allowed; that value
            // uses StaticFunctions.formatCurrency, not the symbol-plus-Locale.US format. Copay 1
            // with promo 2 shows the app discount row. Equal values, or a larger copay that isn't
            // allowed, hide the app discount row and leave the copay row as the layout sets it.
            if( trip.getCopay() > trip.getAppPromo() && trip.bCopayAllowed()){
                ll_app_discount.setVisibility(GONE);
                ll_copay.setVisibility(View.VISIBLE);
                tvCopayVal.setText(StaticFunctions.formatCurrency(trip.getCopay()));
            }else if(trip.getCopay() < trip.getAppPromo()){
                ll_app_discount.setVisibility(View.VISIBLE);
                ll_copay.setVisibility(GONE);
                appDiscount.setText(StaticDeclarations.currencyFormat.getCurrency().getSymbol()
                        + String.format(Locale.US, "%.2f", trip.getAppPromo()));
            }else{
                ll_app_discount.setVisibility(GONE);
            }

            // Either stored device setting shows the print button; each defaults to false when
            // unset.
            boolean isBT = AppSharedPreferences.getSetting(CabDispatch.getContext(), "SETTINGS_BLUETOOTH_DEVICE_CHECKBOX",false);
            boolean isBBPOSSENATOR = AppSharedPreferences.getSetting(CabDispatch.getContext(), "SETTINGS_BLUEBAMBOO_DEVICE_CHECKBOX",false);
            if(isBT || isBBPOSSENATOR){
                btn_printReceipt.setVisibility(VISIBLE);
            }else{
                btn_printReceipt.setVisibility(GONE);
            }
        } catch (Exception e) {
            // Any failure while filling the views is shown as a toast of its message; the fields
            // after the failing step keep their layout defaults.
            StaticFunctions.showToast(con, e.getLocalizedMessage(),
                    Toast.LENGTH_LONG);
        }
    }

    /**
     * Setting the click listener to the view
     */
    private void setOnClickListeners() {
        btn_close.setOnClickListener(this);
        btn_printReceipt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Closing only hides payment_dialog_layout; this view stays attached to its parent.
        switch (view.getId()) {
            case R.id.btn_close:
                payment_dialog_layout.setVisibility(GONE);
                break;
        }
    }

}
