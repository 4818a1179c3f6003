/*
 * Drives a card-reader payment SDK for the app. It chooses a reader and connects it over audio
 * jack or Bluetooth/USB, logs the user in and out, takes the reader through firmware and setup
 * checks, builds credit sale requests and turns numeric SDK codes into readable text. Each SDK
 * operation is asynchronous: a method starts it, and a callback object later closes the shared
 * progress dialog and reports the result through toasts on the app's TaxiPlexer instance. The
 * usual order is setupRoamSDK or connectToBluetoothReader to attach a reader, then doLogin, then
 * checkFirmwareUpdate(true), which can lead on to checkDeviceSetup and doDeviceSetup. Login state
 * is kept in isIngenicoLogin, and doFirmwareUpdate will not run without it.
 */
package ralleren.ncs.classes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.alnolix.mpos.sdk.Ingenico;
import com.alnolix.mpos.sdk.callbacks.CheckDeviceSetupCallback;
import com.alnolix.mpos.sdk.callbacks.CheckFirmwareUpdateCallback;
import com.alnolix.mpos.sdk.callbacks.DeviceSetupCallback;
import com.alnolix.mpos.sdk.callbacks.EmailReceiptCallback;
import com.alnolix.mpos.sdk.callbacks.LoginCallback;
import com.alnolix.mpos.sdk.callbacks.LogoffCallback;
import com.alnolix.mpos.sdk.callbacks.UpdateFirmwareCallback;
import com.alnolix.mpos.sdk.callbacks.UpdateTransactionCallback;
import com.alnolix.mpos.sdk.constants.FirmwareUpdateAction;
import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.FirmwareInfo;
import com.alnolix.mpos.sdk.data.Product;
import com.alnolix.mpos.sdk.data.UserProfile;
import com.alnolix.mpos.sdk.request.CreditSaleTransactionRequest;
import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.roam.roamreaderunifiedapi.constants.CommunicationType;
import com.roam.roamreaderunifiedapi.constants.DeviceType;
import com.roam.roamreaderunifiedapi.data.Device;

import ralleren.ncs.AVL_Service;
import ralleren.ncs.TaxiPlexer;
import ralleren.regencycab.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The static fields hold settings and credentials that every instance shares. Login state, the
 * progress dialog and cached transaction data belong to one instance. The callbacks are inner or
 * anonymous classes so that they can reach this instance's state through IngenicoSdk.this.
 */
public class IngenicoSdk {
    /**
     * These start empty and, being static, a value assigned through one instance is seen by every
     * instance.
     */
    public static String API_KEY = "";
    public static String CLIENT_VERSION = "";
    public static String HOSTNAME = "";
    /**
     * doLogin reads these as the credentials to send, so both must be assigned before doLogin is
     * called. After a successful login, loginSuccess writes userName back and persists it.
     */
    public static String userName = "";
    public static String userPassword = "";
    /**
     * These hold the last transaction result, its code and its type, as stored by
     * cacheTransactionResponse and cacheTransactionType. Each call replaces the earlier value, so
     * only the most recent one is kept.
     */
    private TransactionResponse mCachedTransactionResponse;
    private int mCachedTransactionResponseCode;
    private TransactionType mCachedTransactionType;
    /**
     * Every operation shares this one dialog. onLoadingStart reuses it while it is showing and
     * replaces it once it is gone; onLoadingFinish dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Only a successful login callback sets this to true. A successful logoff or a failed login
     * sets it to false. doFirmwareUpdate checks it before any other condition.
     */
    public boolean isIngenicoLogin = false;
    /**
     * These are the reader models accepted over the audio jack. The constructor fills the list,
     * and the audio jack branch of setupRoamSDK hands it to the SDK.
     */
    public List<DeviceType> audioJackDeviceTypes = new ArrayList();
    /**
     * This context is used for permission checks, preferences, string resources and building
     * dialogs, so it has to be one that can show windows, such as an Activity.
     */
    private Context context;
    public final Ingenico ingenico;
    /**
     * This becomes true as soon as setupRoamSDK starts, even if that call then stops on missing
     * permissions or throws.
     */
    public boolean isSetupRoamSDKCalled = false;

    /**
     * The three audio jack models are registered here so that setupRoamSDK can pass them on
     * without rebuilding the list. The SDK instance is fetched once and kept in the final field.
     */
    public IngenicoSdk(Context c) {
        this.audioJackDeviceTypes.add(DeviceType.G4x);
        this.audioJackDeviceTypes.add(DeviceType.RP450c);
        this.audioJackDeviceTypes.add(DeviceType.RP350x);
        this.ingenico = Ingenico.getInstance();
        this.context = c;
    }

    /**
     * Chooses how the reader is connected. For AudioJack it initializes the SDK with the audio
     * jack model list and forgets any remembered Bluetooth device. For every other communication
     * type it sets the model, then either opens the device picker or reconnects to the remembered
     * device. Any exception is reported as a toast instead of propagating, including the
     * NullPointerException that switching on a null deviceType throws.
     */
    public void setupRoamSDK(CommunicationType communicationType, DeviceType deviceType, boolean fromDeviceTypeSelection) {
        try {
            this.isSetupRoamSDKCalled = true;
            if (CommunicationType.AudioJack == communicationType) {
                // A result other than 0 (PackageManager.PERMISSION_GRANTED) means the permission
                // is missing. Both audio permissions are required before the SDK is initialized
                // for the audio jack.
                if (ActivityCompat.checkSelfPermission(this.context, "android.permission.MODIFY_AUDIO_SETTINGS") != 0 || ActivityCompat.checkSelfPermission(this.context, "android.permission.RECORD_AUDIO") != 0) {
                    TaxiPlexer.taxiPlexer.showToast("Audio Permission Required, Please restart app");
                } else {
                    Ingenico.getInstance().device().setDeviceTypes(this.audioJackDeviceTypes);
                    Ingenico.getInstance().device().initialize(this.context);
                }
                // These steps run whether or not the permissions were granted, so choosing audio
                // jack always clears the remembered Bluetooth/USB reader. Because of that null,
                // doFirmwareUpdate later shows its audio jack message and does not start an
                // update.
                TaxiPlexer.selectedBluetoothDevice = null;
                TaxiPlexer taxiPlexer = TaxiPlexer.taxiPlexer;
                TaxiPlexer.clearIngenicoDeviceInfo(this.context);
            } else if (ActivityCompat.checkSelfPermission(this.context, "android.permission.BLUETOOTH") != 0 || ActivityCompat.checkSelfPermission(this.context, "android.permission.BLUETOOTH_ADMIN") != 0 || ActivityCompat.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") != 0 || ActivityCompat.checkSelfPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION") != 0 || ActivityCompat.checkSelfPermission(this.context, "android.permission.MODIFY_AUDIO_SETTINGS") != 0 || ActivityCompat.checkSelfPermission(this.context, "android.permission.RECORD_AUDIO") != 0) {
                TaxiPlexer.taxiPlexer.showToast("Audio Permission Required, Please restart app");
            } else {
                // Only RP450c, RP750x and MOBY3000 are mapped. Any other model leaves whatever
                // type the SDK already had, and the connection steps below still run.
                switch (deviceType) {
                    case RP450c:
                        this.ingenico.device().setDeviceType(DeviceType.RP450c);
                        break;
                    case RP750x:
                        this.ingenico.device().setDeviceType(DeviceType.RP750x);
                        break;
                    case MOBY3000:
                        this.ingenico.device().setDeviceType(DeviceType.MOBY3000);
                        break;
                }
                // When the user has just picked a model, the RP450c flag is recorded. The picker
                // opens only if the Ingenico preference is on, and a missing preference counts as
                // off, so in that case nothing is connected yet.
                if (fromDeviceTypeSelection) {
                    TaxiPlexer.IS_DEVICE_TYPE_450 = deviceType == DeviceType.RP450c;
                    if (AVL_Service.pref.getBoolean("Ingenico", false)) {
                        TaxiPlexer.taxiPlexer.showBluetoothDevicesDialog();
                    }
                } else if (TaxiPlexer.selectedBluetoothDevice != null && (TaxiPlexer.selectedBluetoothDevice.getName().toLowerCase().contains("usb") || TaxiPlexer.taxiPlexer.isPaired(TaxiPlexer.selectedBluetoothDevice))) {
                    connectToBluetoothReader(TaxiPlexer.selectedBluetoothDevice);
                } else {
                    TaxiPlexer.taxiPlexer.showBluetoothDevicesDialog();
                }
            }
        } catch (Exception ex) {
            TaxiPlexer.taxiPlexer.showToast("[Exception in IngenicoSdk:setupRoamSDK] \n[" + ex.getLocalizedMessage() + "]");
        }
    }

    /**
     * Starts an asynchronous logoff. The result, and the release of the SDK, arrive in
     * LogoffCallbackImpl.
     */
    public void ingenicoLogOut() {
        this.ingenico.user().logOff(new LogoffCallbackImpl());
    }

    public class LogoffCallbackImpl implements LogoffCallback {
        public LogoffCallbackImpl() {
        }

        /**
         * The SDK is released before the response is examined, so it is released after a failed
         * logoff as well. A code of 0 means success, and only then is the login flag cleared; a
         * failure leaves isIngenicoLogin as it was.
         */
        @Override
        public void done(Integer response) {
            IngenicoSdk.this.ingenico.release();
            if (response.intValue() == 0) {
                IngenicoSdk.this.isIngenicoLogin = false;
                TaxiPlexer.taxiPlexer.showToast("Ingenico Logged off Successfully");
                return;
            }
            TaxiPlexer.taxiPlexer.showToast("Ingenico Logged off failed.");
        }
    }

    /**
     * Sends the static userName and userPassword and opens no progress dialog. LoginCallbackImpl
     * handles the outcome.
     */
    public void doLogin() {
        this.ingenico.user().login(userName, userPassword, new LoginCallbackImpl());
    }

    /**
     * Records a successful login: the name is kept in the static field, persisted through
     * PrefHelper under USER_NAME, and the login flag is raised.
     */
    private void loginSuccess(String username) {
        userName = username;
        PrefHelper.set(this.context, "USER_NAME", username);
        this.isIngenicoLogin = true;
    }

    private class LoginCallbackImpl implements LoginCallback {
        private LoginCallbackImpl() {
        }

        /**
         * A response of 0 means success: the stored user name is confirmed, any open progress
         * dialog is closed and a success toast appears. Any other code is turned into text by
         * getResponseCodeString; for example, 2013 gives "Ingenico login failed:
         * InvalidCredentials", and the login flag is cleared.
         */
        @Override
        public void done(Integer response, UserProfile userProfile) {
            String toastMessage;
            if (response.intValue() == 0) {
                IngenicoSdk.this.loginSuccess(IngenicoSdk.userName);
                IngenicoSdk.this.onLoadingFinish();
                toastMessage = "Ingenico logged in successfully";
            } else {
                toastMessage = "Ingenico login failed: " + IngenicoSdk.this.getResponseCodeString(response);
                IngenicoSdk.this.isIngenicoLogin = false;
            }
            TaxiPlexer.taxiPlexer.showToast(toastMessage);
        }
    }

    /**
     * Runs reader setup only when a reader is connected; if none is, the method returns without a
     * message. The callback closes the progress dialog for every outcome, but only a code of 0
     * produces a toast, so a failed setup shows nothing.
     */
    public void doDeviceSetup() {
        try {
            if (this.ingenico.device().connected()) {
                onLoadingStart("Setting up your card reader...");
                this.ingenico.device().setup(new DeviceSetupCallback() {
                    public void done(Integer responseCode) {
                        IngenicoSdk.this.onLoadingFinish();
                        if (responseCode.intValue() == 0) {
                            TaxiPlexer.taxiPlexer.showToast("Device Setup Complete");
                        }
                    }
                });
            }
        } catch (Exception ex) {
            TaxiPlexer.taxiPlexer.showToast("[Exception in IngenicoSdk:doDeviceSetup] \n[" + ex.getLocalizedMessage() + "]");
        }
    }

    /**
     * This private step is reached only from the dialog and result handling in
     * checkFirmwareUpdate. It asks the SDK whether setup is needed and, if so, offers a dialog
     * whose Setup button calls doDeviceSetup. If setup is not needed, nothing more happens, and a
     * non-zero code is shown as text from getResponseCodeString.
     */
    private void checkDeviceSetup() {
        try {
            if (this.ingenico.device().connected()) {
                onLoadingStart("Checking if device setup is required");
                Ingenico.getInstance().device().checkDeviceSetup(new CheckDeviceSetupCallback() {
                    public void done(Integer responseCode, Boolean isSetupRequired) {
                        IngenicoSdk.this.onLoadingFinish();
                        if (responseCode.intValue() == 0) {
                            // The toast and the dialog both appear. Cancel only dismisses the
                            // dialog, so the reader stays without setup until this check runs
                            // again.
                            if (isSetupRequired.booleanValue()) {
                                TaxiPlexer.taxiPlexer.showToast("Setup required");
                                new AlertDialog.Builder(IngenicoSdk.this.context).setTitle("Setup").setMessage("Setup Required").setPositiveButton("Setup", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        IngenicoSdk.this.doDeviceSetup();
                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                                return;
                            }
                            return;
                        }
                        TaxiPlexer.taxiPlexer.showToast("Error,Check device setup failed with" + IngenicoSdk.this.getResponseCodeString(responseCode));
                    }
                });
                // Returning here means the not-connected toast below appears only when no reader
                // is connected. The result of the check is reported later from the callback.
                return;
            }
            TaxiPlexer.taxiPlexer.showToast("Device is not connected");
        } catch (Exception ex) {
            TaxiPlexer.taxiPlexer.showToast("[Exception in IngenicoSdk:checkDeviceSetup] \n[" + ex.getLocalizedMessage() + "]");
        }
    }

    /**
     * Starts the maintenance chain. With checkForDeviceSetup true, a required or optional update
     * brings up a dialog whose Update button runs doFirmwareUpdate, and when no update is offered
     * the chain goes straight on to checkDeviceSetup. With it false, the method only informs: an
     * available update is shown in a dialog with a single OK button, and otherwise a toast says no
     * update is required.
     */
    public void checkFirmwareUpdate(final boolean checkForDeviceSetup) {
        try {
            if (this.ingenico.device().connected()) {
                onLoadingStart("Checking if firmware update is required");
                Ingenico.getInstance().device().checkFirmwareUpdate(new CheckFirmwareUpdateCallback() {
                    public void done(Integer responseCode, FirmwareUpdateAction firmwareUpdateAction, FirmwareInfo firmwareInfo) {
                        IngenicoSdk.this.onLoadingFinish();
                        if (responseCode.intValue() == 0) {
                            // Only Required and Optional produce a dialog. Any other action counts
                            // as no update and falls through to the setup check or the
                            // not-required toast below.
                            if (firmwareUpdateAction == FirmwareUpdateAction.Required || firmwareUpdateAction == FirmwareUpdateAction.Optional) {
                                // The action's toString text is appended to the dialog message.
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(IngenicoSdk.this.context).setTitle("Update Firmware").setMessage("Update Firmware " + firmwareUpdateAction.toString());
                                if (checkForDeviceSetup) {
                                    dialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            IngenicoSdk.this.doFirmwareUpdate();
                                        }
                                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancelling an optional update still moves on to the
                                            // setup check; for example, Optional then Cancel runs
                                            // checkDeviceSetup. Cancelling a required update ends
                                            // the chain without checking setup.
                                            if (firmwareUpdateAction != FirmwareUpdateAction.Required) {
                                                IngenicoSdk.this.checkDeviceSetup();
                                            }
                                        }
                                    });
                                } else {
                                    dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                                // The return stops the setup check below from starting while the
                                // dialog is still waiting for the user's choice.
                                dialogBuilder.create().show();
                                return;
                            }
                            if (checkForDeviceSetup) {
                                IngenicoSdk.this.checkDeviceSetup();
                            } else {
                                TaxiPlexer.taxiPlexer.showToast("Firmware update not required");
                            }
                        } else {
                            // For example, code 4922 gives "Error,Check Firmware Update Complete
                            // failed with error CheckForFirmwareUpdateFailed".
                            TaxiPlexer.taxiPlexer.showToast("Error,Check Firmware Update Complete failed with error " + IngenicoSdk.this.getResponseCodeString(responseCode));
                        }
                    }
                });
                return;
            }
            TaxiPlexer.taxiPlexer.showToast("User not logged in or Device is not connected");
        } catch (Exception ex) {
            TaxiPlexer.taxiPlexer.showToast("[Exception in IngenicoSdk:checkFirmwareUpdate] \n[" + ex.getLocalizedMessage() + "]");
        }
    }

    /**
     * The guards run in order, and the first one that fails shows its own toast: the user must be
     * logged in, a reader must be connected, the model must be neither G4x nor RP350x, and the
     * remembered reader's connection type must not be AudioJack. A null selectedBluetoothDevice,
     * as left by the audio jack branch of setupRoamSDK, also ends in the audio jack message.
     */
    private void doFirmwareUpdate() {
        try {
            if (!this.isIngenicoLogin) {
                TaxiPlexer.taxiPlexer.showToast("User not logged in");
            } else if (!Ingenico.getInstance().device().connected()) {
                TaxiPlexer.taxiPlexer.showToast("Device is not connected.");
            } else if (DeviceType.G4x == Ingenico.getInstance().device().getType() || DeviceType.RP350x == Ingenico.getInstance().device().getType()) {
                TaxiPlexer.taxiPlexer.showToast("Firmware update for the selected device type is not supported.");
            } else if (TaxiPlexer.selectedBluetoothDevice != null && CommunicationType.AudioJack != TaxiPlexer.selectedBluetoothDevice.getConnectionType()) {
                onLoadingStart("Starting firmware update");
                Ingenico.getInstance().device().updateFirmware(new UpdateFirmwareCallback() {
                    // Each progress call goes through onLoadingStart, which changes the text of
                    // the dialog already showing instead of opening another. For example,
                    // downloaded 512 and total 2048 show "Downloading firmware 512/2048 bytes".
                    public void downloadProgress(Long downloaded, Long total) {
                        IngenicoSdk.this.onLoadingStart(String.format("Downloading firmware %d/%d bytes", new Object[]{downloaded, total}));
                    }

                    public void updateProgress(Integer updated, Integer total) {
                        IngenicoSdk.this.onLoadingStart(String.format("Updating firmware %d/%d", new Object[]{updated, total}));
                    }

                    // This reports the raw code, not its text: 0 gives "Firmware update
                    // successful", while 4919 gives "Firmware update failed with error 4919".
                    public void done(Integer responseCode) {
                        IngenicoSdk.this.onLoadingFinish();
                        TaxiPlexer taxiPlexer = TaxiPlexer.taxiPlexer;
                        StringBuilder append = new StringBuilder().append("Firmware update ");
                        String str = responseCode.intValue() == 0 ? "successful" : "failed with error " + responseCode;
                        taxiPlexer.showToast(append.append(str).toString());
                    }
                });
            } else {
                TaxiPlexer.taxiPlexer.showToast("Firmware update is not supported via Audiojack. Please connect via Bluetooth or USB and try again.");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            TaxiPlexer.taxiPlexer.showToast("[Exception in IngenicoSdk:doFirmwareUpdate] \n[" + ex.getLocalizedMessage() + "]");
        }
    }

    /**
     * Shows or updates the shared progress dialog. A new dialog is created when none exists or the
     * last one is no longer showing, for example after onLoadingFinish or after the user cancelled
     * it, since the last argument makes it cancelable. While a dialog is showing, only its text
     * changes. Errors from showing the dialog are logged and otherwise ignored.
     */
    public void onLoadingStart(String message) {
        try {
            // The fallback text is only used when a new dialog is shown
            String shownMessage = TextUtils.isEmpty(message) ? "Loading.." : message;
            if (this.progressDialog == null || !this.progressDialog.isShowing()) {
                // The null title means the dialog shows only the message, and the fourth argument
                // makes it indeterminate, with no percentage bar.
                this.progressDialog = ProgressDialog.show(this.context, (CharSequence) null, shownMessage, true, true);
            } else {
                this.progressDialog.setMessage(message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dismisses the shared dialog but keeps the reference, so the next onLoadingStart finds it not
     * showing and builds a new one. If no dialog was ever shown, this does nothing.
     */
    public void onLoadingFinish() {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Selects the given reader in the SDK, initializes it with this context, and then shows the
     * connectivity message from the string resources in the progress dialog. A null device is
     * ignored without a message, and an SDK exception is shown as a toast.
     */
    public void connectToBluetoothReader(Device device) {
        if (device != null) {
            try {
                this.ingenico.device().select(device);
                this.ingenico.device().initialize(this.context);
                onLoadingStart(this.context.getResources().getString(R.string.select_bluetooth_device_fragment_bluetooth_connectivity_msg));
            } catch (Exception ex) {
                TaxiPlexer.taxiPlexer.showToast("[Exception in IngenicoSdk:connectToBluetoothReader] \n[" + ex.getLocalizedMessage() + "]");
            }
        }
    }

    /**
     * Stores the type for later use; each call overwrites the previous one.
     */
    public void cacheTransactionType(TransactionType transactionType) {
        this.mCachedTransactionType = transactionType;
    }

    /**
     * The response and its code are stored together, so the two always describe the same
     * transaction.
     */
    public void cacheTransactionResponse(TransactionResponse transactionResponse, int responseCode) {
        this.mCachedTransactionResponse = transactionResponse;
        this.mCachedTransactionResponseCode = responseCode;
    }

    /**
     * Builds a credit sale from the given values: an Amount with 0 passed between the tip and the
     * tax, a one-item product list from getProductList, the shortened driver id as clerk id, two
     * "0.00" strings and a null last argument. The Integer amounts are passed through unchanged,
     * and totalAmount is not checked against its parts.
     */
    public CreditSaleTransactionRequest getCardSaleTransactionRequest(String currency, Integer subTotalAmount, Integer tipAmount, Integer taxAmount, String invoiceNumber, Integer totalAmount) {
        Amount amount = new Amount(currency, subTotalAmount, tipAmount, 0, taxAmount, invoiceNumber, totalAmount);
        // Only the last four digits of the driver id are sent as clerk id
        String DRIVER_ID = AVL_Service.pref.getString("DriverID", "0");
        // For example, DriverID 1234567 gives 4567, 123 stays 123, and a missing preference gives
        // 0. The preference is read again on each use instead of through DRIVER_ID.
        if (AVL_Service.pref.getString("DriverID", "0").length() > 4) {
            DRIVER_ID = AVL_Service.pref.getString("DriverID", "0").substring(AVL_Service.pref.getString("DriverID", "0").length() - 4);
        }
        // This only builds the request; sending it is up to the caller.
        return new CreditSaleTransactionRequest(amount, getProductList(amount, invoiceNumber), DRIVER_ID, "0.00", "0.00", (String) null);
    }

    /**
     * Always returns exactly one product, the sale itself (invoiceNumber), with quantity 1,
     * priced at the amount's subtotal.
     */
    private List<Product> getProductList(Amount amount, String invoiceNumber) {
        List<Product> mProducts = new ArrayList<>();
        mProducts.add(new Product(invoiceNumber, amount.getSubtotal(), invoiceNumber, "", 1));
        return mProducts;
    }

    /**
     * Maps reader progress codes to prompts. The nested switches act as one lookup because no code
     * appears in two of them; the groups are 1000 to 1011, 1100 to 1102, 1200 to 1205, 1300 to
     * 1301 and 1400 to 1404. Any other value falls through every default; for example, 1012
     * returns "Progress Message:1012".
     */
    public String getProgressMessage(int progressMsgCode) {
        switch (progressMsgCode) {
            case 1000:
                return "Please Swipe or Insert Card";
            case 1001:
                return "Card Inserted";
            case 1002:
                return "ICC Error Swipe Card";
            case 1003:
                return "Application Selection Started";
            case 1004:
                return "Application Selection Completed";
            case 1005:
                return "First Pin Entry Prompt";
            case 1006:
                return "Last Pin Entry Prompt";
            case 1007:
                return "Pin Entry Failed";
            case 1008:
                return "Pin Entry In Progress";
            case 1009:
                return "Pin Entry Successful";
            case 1010:
                return "Retry Pin Entry";
            case 1011:
                return "Please Remove Card";
            default:
                switch (progressMsgCode) {
                    case 1100:
                        return "Waiting for Card Swipe";
                    case 1101:
                        return "Processing transaction..";
                    case 1102:
                        return "Swipe Error Re-swipe MagStripe";
                    default:
                        switch (progressMsgCode) {
                            case 1200:
                                return "Tap Detected";
                            case 1201:
                                return "Use Contact Interface Instead Of Contactless";
                            case 1202:
                                return "Error Reading Contactless Card";
                            case 1203:
                                return "Restarting Contactless Interface";
                            case 1204:
                                return "Try Contact Interface";
                            case 1205:
                                return "Please See Phone";
                            default:
                                switch (progressMsgCode) {
                                    case 1300:
                                        return "Device Busy";
                                    case 1301:
                                        return "Card Holder Pressed Cancel Key";
                                    default:
                                        switch (progressMsgCode) {
                                            case 1400:
                                                return "Recording Transaction";
                                            case 1401:
                                                return "Updating Transaction";
                                            case 1402:
                                                return "Getting Payment Authorization";
                                            case 1403:
                                                return "Sending Reversal";
                                            case 1404:
                                                return "Getting Card Verification";
                                            default:
                                                return "Progress Message:" + progressMsgCode;
                                        }
                                }
                        }
                }
        }
    }

    /**
     * Turns SDK response codes into names for toasts; the login, firmware and device setup
     * callbacks use it, and the Integer codes they receive are unboxed to int for the call. Each
     * code appears in exactly one of the nested switches, so their order does not change the
     * result. 0 gives "Success", and an unlisted code such as 3000 gives "Response Code:3000".
     */
    public String getResponseCodeString(int responseCode) {
        switch (responseCode) {
            case 0:
                return "Success";
            case 1000:
                return "SystemError";
            case 1001:
                return "UnknownSystemError";
            case 1002:
                return "ConnectionError";
            default:
                switch (responseCode) {
                    case 2001:
                        return "RequestFailure";
                    case 2002:
                        return "UnknownRequestError";
                    default:
                        switch (responseCode) {
                            case 2004:
                                return "PermissionError";
                            case 2005:
                                return "InvalidRequestFormat";
                            case 2006:
                                return "AccountLocked ";
                            default:
                                switch (responseCode) {
                                    case 2012:
                                        return "InvalidSessionToken ";
                                    case 2013:
                                        return "InvalidCredentials";
                                    default:
                                        switch (responseCode) {
                                            case 2100:
                                                return "MissingParameter";
                                            case 2300:
                                                return "ValidationError";
                                            case 2305:
                                                return "UserNameValidationError";
                                            default:
                                                switch (responseCode) {
                                                    case 4000:
                                                        return "TransactionError";
                                                    case 4050:
                                                        return "UnsupportedSDKVersion";
                                                    default:
                                                        switch (responseCode) {
                                                            case 4911:
                                                                return "FirmwareUpdateConnectionError";
                                                            case 4912:
                                                                return "FirmwareUpdateInterrupted";
                                                            default:
                                                                switch (responseCode) {
                                                                    case 4901:
                                                                        return "NetworkError";
                                                                    case 4903:
                                                                        return "ReadMagneticCardDataFailed";
                                                                    default:
                                                                        switch (responseCode) {
                                                                            case 4916:
                                                                                return "InvalidMerchantId";
                                                                            case 4917:
                                                                                return "FirmwareUpdateNotAllowed";
                                                                            case 4918:
                                                                                return "FirmwareDownloadFailed";
                                                                            case 4919:
                                                                                return "FirmwareUpdateError";
                                                                            case 4920:
                                                                                return "CheckForDeviceSetupFailed";
                                                                            case 4921:
                                                                                return "TransactionCancelFailed";
                                                                            case 4922:
                                                                                return "CheckForFirmwareUpdateFailed";
                                                                            default:
                                                                                switch (responseCode) {
                                                                                    case 4926:
                                                                                        return "TransactionRefusedBecauseOfTransactionWithPendingSignature";
                                                                                    case 4927:
                                                                                        return "InvalidClerkID";
                                                                                    default:
                                                                                        switch (responseCode) {
                                                                                            case 4932:
                                                                                                return "Transaction Reversal Card Removed Failed";
                                                                                            case 4933:
                                                                                                return "Transaction Reversal Card Removed Success";
                                                                                            default:
                                                                                                switch (responseCode) {
                                                                                                    case 4936:
                                                                                                        return "Transaction Reversal Chip Decline  Failed";
                                                                                                    case 4937:
                                                                                                        return "Transaction Reversal Chip Decline Success";
                                                                                                    case 4938:
                                                                                                        return "MissingSignature";
                                                                                                    case 4939:
                                                                                                        return "DeviceSetupError";
                                                                                                    case 4940:
                                                                                                        return "Transaction Declined";
                                                                                                    default:
                                                                                                        switch (responseCode) {
                                                                                                            case 4944:
                                                                                                                return "LoginFailed";
                                                                                                            case 4945:
                                                                                                                return "Transaction Cancelled";
                                                                                                            case 4946:
                                                                                                                return "NetworkMalformedURL";
                                                                                                            default:
                                                                                                                switch (responseCode) {
                                                                                                                    case 4962:
                                                                                                                        return "TransactionReversalFailed";
                                                                                                                    case 4963:
                                                                                                                        return "TransactionReversalSuccess";
                                                                                                                    default:
                                                                                                                        switch (responseCode) {
                                                                                                                            case 4967:
                                                                                                                                return "MissingTransactionID";
                                                                                                                            case 4983:
                                                                                                                                return "Invalid Card Application";
                                                                                                                            case 4984:
                                                                                                                                return "MissingClientVersion";
                                                                                                                            default:
                                                                                                                                switch (responseCode) {
                                                                                                                                    case 4981:
                                                                                                                                        return "InitializationRequired";
                                                                                                                                    case 4995:
                                                                                                                                        return "InvalidSession";
                                                                                                                                    case 4996:
                                                                                                                                        return "MissingPassword";
                                                                                                                                    case 4997:
                                                                                                                                        return "MissingUserName";
                                                                                                                                    case 4998:
                                                                                                                                        return "MissingAPIKey ";
                                                                                                                                    case 4999:
                                                                                                                                        return "UnknownError";
                                                                                                                                    default:
                                                                                                                                        switch (responseCode) {
                                                                                                                                            case 4993:
                                                                                                                                                return "InvalidTransactionRequest";
                                                                                                                                            case 4990:
                                                                                                                                                return "InvalidAmount";
                                                                                                                                            case 4991:
                                                                                                                                                return "Invalid Card";
                                                                                                                                            default:
                                                                                                                                                switch (responseCode) {
                                                                                                                                                    case 5100:
                                                                                                                                                        return "DecryptionError";
                                                                                                                                                    case 6001:
                                                                                                                                                        return "Payment Device Not Available";
                                                                                                                                                    case 6002:
                                                                                                                                                        return "Payment Device Timeouts";
                                                                                                                                                    case 6003:
                                                                                                                                                        return "Not Supported by Payment Device";
                                                                                                                                                    case 6004:
                                                                                                                                                        return "Payment Device Not Error";
                                                                                                                                                    case 6005:
                                                                                                                                                        return "Card Blocked";
                                                                                                                                                    case 6006:
                                                                                                                                                        return "Card Reader General Error";
                                                                                                                                                    case 6007:
                                                                                                                                                        return "Bad Card Swipe";
                                                                                                                                                    case 6008:
                                                                                                                                                        return "Application Blocked";
                                                                                                                                                    case 6009:
                                                                                                                                                        return "Card Not Accepted";
                                                                                                                                                    case 6010:
                                                                                                                                                        return "BadCardSwipe ";
                                                                                                                                                    case 6011:
                                                                                                                                                        return "P2PEEncryptError";
                                                                                                                                                    default:
                                                                                                                                                        // This is reached only when none of the nested
                                                                                                                                                        // switches matched the code.
                                                                                                                                                        return "Response Code:" + responseCode;
                                                                                                                                                }
                                                                                                                                        }
                                                                                                                                }
                                                                                                                        }
                                                                                                                }
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
    }

    /**
     * Updates an existing transaction with the given clerk id, passing null as the second argument
     * and true for both flags, then requests an email receipt for the same transaction. The
     * receipt is requested whatever result the update reports, since responseCode is not examined,
     * and the receipt callback ignores its own result. transactionId is final so the inner
     * callback can capture it. Exceptions are only printed to the log, with no toast, unlike most
     * methods here.
     */
    public void updateTransaction(final String transactionId, String clerkId) {
        try {
            onLoadingStart("updating transaction ...");
            Ingenico.getInstance().user().updateTransaction(transactionId, (String) null, clerkId, true, true, new UpdateTransactionCallback() {
                public void done(Integer responseCode) {
                    IngenicoSdk.this.onLoadingFinish();
                    Ingenico.getInstance().user().sendEmailReceipt((String) null, transactionId, new EmailReceiptCallback() {
                        public void done(Integer responseCode) {
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
