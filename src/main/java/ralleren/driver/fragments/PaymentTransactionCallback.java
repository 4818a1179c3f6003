package ralleren.driver.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;

import com.jaldator.library.transact.processtransaction.ProcessTransactionReply;

import ralleren.driver.CabDispatch;
import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.classes.TransactUtil;
import ralleren.driver.classes.Utils;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.models.CCProcessingCompany;

import java.util.Date;
import java.util.Locale;

import static ralleren.driver.fragments.TripPaymentViewFragment.OldTip;
import static ralleren.driver.fragments.TripPaymentViewFragment.TAG;
import static ralleren.driver.fragments.TripPaymentViewFragment.TIP_EDIT_CALLED;
import static ralleren.driver.fragments.TripPaymentViewFragment.tripItem;
import static ralleren.driver.fragments.TripPaymentViewFragment.ttfCCExpiry;
import static ralleren.driver.fragments.TripPaymentViewFragment.ttfCCNumber;

/**
 * Handles the callback from payment processing.
 * Processes the transaction result and updates UI accordingly.
 */
class PaymentTransactionCallback implements TransactUtil.TransactionCallback {

    private final TripPaymentViewFragment fragment;
    private final String transactionType;
    private final CCProcessingCompany ccProcessingCompany;

    PaymentTransactionCallback(TripPaymentViewFragment fragment, String transactionType, CCProcessingCompany ccProcessingCompany) {
        this.fragment = fragment;
        this.transactionType = transactionType;
        this.ccProcessingCompany = ccProcessingCompany;
    }

    @Override
    public void onTransactionComplete(ProcessTransactionReply reply) {
        StaticFunctions.onLoadingFinish();
        StringBuffer transactionResp = new StringBuffer();

        transactionResp.append("Response: ");
        transactionResp.append(reply.getResponse());
        transactionResp.append("<br>");
        transactionResp.append("Gate Id: ");
        transactionResp.append(String.valueOf(reply.getGateid()));
        transactionResp.append("<br>");
        transactionResp.append("Auth Code: ");
        transactionResp.append(reply.getAuthcode());
        transactionResp.append("<br>");
        transactionResp.append("Approved: ");
        transactionResp.append(reply.getApproved());
        transactionResp.append("<br>");
        transactionResp.append("Amount Approved: ");
        transactionResp.append(reply.getApprovedamt());

        if (reply.getResponse().equalsIgnoreCase("Success") && (reply.getAuthcode().length() > 2)) {
            tripItem.setTransactionID(String.valueOf(reply.getGateid()));
            tripItem.setAuthCode(reply.getAuthcode());
            tripItem.setActualPayment(fragment.total_fare);

            if (StaticDeclarations.fragmentInView.equalsIgnoreCase(TAG) || fragment.bPreAuthOnPaymentView) {
                MainActivity.getAvlService().sendMessageToServer(
                        AppSharedPreferences.getDouble(fragment.getContext(), "GPSLAT", 0.0).toString() + "^"
                                + AppSharedPreferences.getDouble(fragment.getContext(), "GPSLONG", 0.0).toString() + "^"
                                + tripItem.getServiceID() + "^"
                                + tripItem.getPaymentMethod() + "^"
                                + tripItem.getActualFare() + "^"
                                + tripItem.getActualExtras() + "^"
                                + StaticFunctions.parseCurrency(fragment.tipVal.getText().toString()) + "^"
                                + String.valueOf(Utils.tryParseFloat(fragment.totalVal.getText().toString(), 0)) + "^"
                                + "************" + (((tripItem.getCreditCardNumber().length()) > 12) ? tripItem.getCreditCardNumber().substring(12) : tripItem.getCreditCardNumber()) + "^"
                                + tripItem.getCardType() + "^"
                                + tripItem.getCardProcessor() + "^"
                                + tripItem.getConfirmationNo() + "^"
                                + tripItem.getAuthCode() + "^"
                                + StaticDeclarations.driver.getVehicleNumber() + "^"
                                + "0" + "^"
                                + String.valueOf(Utils.tryParseFloat(fragment.totalVal.getText().toString(), 0)) + "^"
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

                if (fragment.bPreAuthOnPaymentView) {
                    ttfCCExpiry.setText("");
                    ttfCCNumber.setEnabled(false);
                    ttfCCExpiry.setEnabled(false);
                    fragment.preAuthVal.setText(Double.toString(Math.round(Utils.tryParseDouble(fragment.holdAmount, 0.0) * 100.0) / 100.0));
                }
                fragment.bPreAuthOnPaymentView = false;
                tripItem.setPreAuthAmount(String.valueOf(reply.getApprovedamt()));
                if (StaticDeclarations.fragmentInView.equalsIgnoreCase(TAG)) {

                    boolean isPrinterEnabled = AppSharedPreferences.getSetting(CabDispatch.getContext(), "SETTINGS_BLUETOOTH_DEVICE_CHECKBOX", false);
                    boolean isBluebamboo = AppSharedPreferences.getSetting(CabDispatch.getContext(), "SETTINGS_BLUEBAMBOO_DEVICE_CHECKBOX", false);
                    if (isPrinterEnabled || isBluebamboo) {
                        fragment.promoVal.setEnabled(false);
                        fragment.discountVal.setEnabled(false);
                        fragment.handlePaymentResp("A");
                    } else {
                        fragment.bMerchantCopyPrinted = true;
                    }
                }
            } else {
                if (TIP_EDIT_CALLED) {
                    TIP_EDIT_CALLED = false;

                    MainActivity.getAvlService().sendMessageToServer(
                            AppSharedPreferences.getDouble(fragment.getContext(), "GPSLAT", 0.0).toString() + "^"
                                    + AppSharedPreferences.getDouble(fragment.getContext(), "GPSLONG", 0.0).toString() + "^"
                                    + tripItem.getServiceID() + "^"
                                    + tripItem.getPaymentMethod() + "^"
                                    + String.valueOf(tripItem.getActualFare() + "^"
                                    + String.valueOf(tripItem.getActualExtras())) + "^"
                                    + StaticFunctions.parseCurrency(fragment.tipVal.getText().toString()) + "^"
                                    + String.valueOf(Utils.tryParseFloat(fragment.totalVal.getText().toString(), 0)) + "^"
                                    + "************" + (((tripItem.getCreditCardNumber().length()) > 12) ? tripItem.getCreditCardNumber().substring(12) : tripItem.getCreditCardNumber()) + "^"
                                    + tripItem.getCardType() + "^"
                                    + tripItem.getCardProcessor() + "^"
                                    + tripItem.getConfirmationNo() + "^"
                                    + tripItem.getAuthCode() + "^"
                                    + StaticDeclarations.driver.getVehicleNumber() + "^"
                                    + "0" + "^"
                                    + String.valueOf(Utils.tryParseFloat(fragment.totalVal.getText().toString(), 0)) + "^"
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

                    fragment.handlePaymentResp("JaldaTor_Header\u00021^CreditCard Payment successful");
                } else {
                    MainActivity.getAvlService().sendMessageToServer(
                            AppSharedPreferences.getDouble(fragment.getContext(), "GPSLAT", 0.0).toString() + "^"
                                    + AppSharedPreferences.getDouble(fragment.getContext(), "GPSLONG", 0.0).toString() + "^"
                                    + tripItem.getServiceID() + "^"
                                    + tripItem.getPaymentMethod() + "^"
                                    + tripItem.getActualFare() + "^"
                                    + tripItem.getActualExtras() + "^"
                                    + StaticFunctions.parseCurrency(fragment.tipVal.getText().toString()) + "^"
                                    + String.valueOf(Utils.tryParseFloat(fragment.totalVal.getText().toString(), 0)) + "^"
                                    + "************" + (((tripItem.getCreditCardNumber().length()) > 12) ? tripItem.getCreditCardNumber().substring(12) : tripItem.getCreditCardNumber()) + "^"
                                    + tripItem.getCardType() + "^"
                                    + tripItem.getCardProcessor() + "^"
                                    + tripItem.getConfirmationNo() + "^"
                                    + tripItem.getAuthCode() + "^"
                                    + StaticDeclarations.driver.getVehicleNumber() + "^"
                                    + "0" + "^"
                                    + String.valueOf(Utils.tryParseFloat(fragment.totalVal.getText().toString(), 0)) + "^"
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

                    if (ccProcessingCompany.get_MultiStepScenario().equalsIgnoreCase("2") && fragment.EnableTwoStepPaymentProcessingforCredit) {
                        ttfCCNumber.setText((((tripItem.getCreditCardNumber().length()) > 12) ? "************" + tripItem.getCreditCardNumber().substring(12) : tripItem.getCreditCardNumber()));
                        ttfCCNumber.setEnabled(false);
                        ttfCCExpiry.setEnabled(false);
                        fragment.fareVal.setEnabled(false);
                        fragment.extrasVal.setEnabled(false);
                        fragment.nextButton.setText(StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDPaymentButtonCaptionFor2ndStep());
                        fragment.creditBtn.performClick();
                        fragment.cashBtn.setVisibility(View.GONE);
                        fragment.voucherBtn.setVisibility(View.GONE);
                        fragment.promoVal.setEnabled(false);
                        fragment.discountVal.setEnabled(false);
                        fragment.handlePaymentResp("A");
                    } else {
                        fragment.handlePaymentResp("JaldaTor_Header\u00021^CreditCard Payment successful");
                    }
                }
            }
        } else {
            fragment.nextButton.setEnabled(true);
            fragment.bMerchantCopyPrinted = false;
            transactionResp.append("<br>");
            transactionResp.append("Details: ");

          if(TIP_EDIT_CALLED){
                TIP_EDIT_CALLED = false;
                transactionResp.append("<b><font color=\"RED\">"
                        + fragment.getResources().getString(R.string.Tip_cannot_be_deducted) +
                        "</font></b>");

                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(fragment.title)
                        .setMessage(Html.fromHtml(transactionResp.toString()))
                        .setPositiveButton(fragment.getResources().getString(R.string.ok), (dialog, which) -> {
                            fragment.tip = Utils.tryParseDouble(OldTip, 0);
                            fragment.tipVal.setText(OldTip);
                            fragment.handlePaymentResp("JaldaTor_Header\u00021^CreditCard Payment successful");
                        })
                        .setNegativeButton(fragment.getResources().getString(R.string.Retry), null);

                AlertDialog alert = builder.create();
                alert.show();
            }else{
                transactionResp.append(reply.getDescription());
                AlertDialog alertDialog = new AlertDialog.Builder(fragment.getActivity())
                        .setTitle(fragment.title)
                        .setMessage(Html.fromHtml(transactionResp.toString()))
                        .create();

                // set attrs for dialog
                alertDialog.setButton(fragment.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        System.gc();
                        dialog.dismiss();
                    }
                });
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }
    }
}
