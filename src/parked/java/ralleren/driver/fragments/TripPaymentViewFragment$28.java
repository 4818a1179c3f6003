package ralleren.driver.fragments;

import android.app.AlertDialog;
import android.text.TextUtils;

import ralleren.driver.CabDispatch;
import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.classes.Utils;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.webhandler.CallingWS;
import ralleren.driver.webhandler.WS_Response;

import java.util.Date;
import java.util.Locale;

class TripPaymentViewFragment$28 extends Thread {

    final     TripPaymentViewFragment fragment;
    final     String               transactionType;
    final     String               amount;

    TripPaymentViewFragment$28(TripPaymentViewFragment paramFragment, String paramTransactionType, String paramAmount) {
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
            StaticFunctions.showToast(fragment.getActivity(), "[Exception in sending Authorize transaction][SendAuthorizeTransaction][" + e.getLocalizedMessage() + "]", 1);
        }
        StaticFunctions.onLoadingFinish();
    }
}
