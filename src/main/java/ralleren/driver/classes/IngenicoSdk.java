/*
 * Wraps a card-reader payment SDK for the driver app: it connects a reader over the audio jack or
 * Bluetooth, logs the user in and out, checks firmware and device setup, builds credit-sale
 * requests and turns numeric SDK codes into readable text. Instance state is shared across these
 * steps: the login flag gates firmware updates, and a single progress dialog is opened and closed
 * by nearly every asynchronous call. Setup and firmware checks need a connected reader, and a
 * firmware update also needs a successful login first. From settings, a firmware check can chain
 * into a device-setup check and then into device setup itself.
 */
package ralleren.driver.classes;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alnolix.mpos.sdk.Ingenico;
import com.alnolix.mpos.sdk.callbacks.LoginCallback;
import com.alnolix.mpos.sdk.callbacks.LogoffCallback;
import com.alnolix.mpos.sdk.callbacks.UpdateFirmwareCallback;
import com.alnolix.mpos.sdk.constants.FirmwareUpdateAction;
import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;
import com.alnolix.mpos.sdk.data.UserProfile;
import com.alnolix.mpos.sdk.request.CreditSaleTransactionRequest;
import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.roam.roamreaderunifiedapi.constants.CommunicationType;
import com.roam.roamreaderunifiedapi.constants.DeviceType;
import com.roam.roamreaderunifiedapi.data.Device;

import ralleren.driver.CabDispatch;
import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;

import java.util.ArrayList;
import java.util.List;

public class IngenicoSdk {


    public static String API_KEY = "";
    public static String HOSTNAME = "";
    public static String CLIENT_VERSION = "";
    /**
     * Must be a MainActivity on the Bluetooth path, because setupRoamSDK casts it to reach the
     * pairing dialog; any other Context throws there, and the method's catch turns that into a
     * toast.
     */
    private Context context;
    /**
     * Set true only by loginSuccess. It is cleared when a login fails or a logoff succeeds, and
     * doFirmwareUpdate refuses to run while it is false.
     */
    public boolean isIngenicoLogin = false;
    public final Ingenico ingenico;
    /**
     * The three reader models filled in by the constructor. The audio-jack path passes this whole
     * list to the SDK rather than a single type.
     */
    public List<DeviceType> audioJackDeviceTypes = new ArrayList<>();
    /**
     * Set only when audio-jack initialization actually runs with both audio permissions granted;
     * the Bluetooth path never sets it.
     */
    public boolean isSetupRoamSDKCalled = false;

    public IngenicoSdk(Context context) {
        audioJackDeviceTypes.add(DeviceType.G4x);
        audioJackDeviceTypes.add(DeviceType.RP450c);
        audioJackDeviceTypes.add(DeviceType.RP350x);
        ingenico = Ingenico.getInstance();
        this.context = context;
    }

    /**
     * Initializes the card reader SDK based on the selected CommunicationType.
     * For Bluetooth, either shows the device picker or connects to the already paired reader.
     */
    public void setupRoamSDK(CommunicationType selectedCommunicationType, DeviceType deviceType,
                             boolean isFromSettingsFragment) {
        // Everything below sits in one try, so a missing permission check result, a failed cast of
        // context or an SDK error ends as a toast instead of a crash.
        try {
            if (CommunicationType.AudioJack == selectedCommunicationType) {
                // Audio-jack readers need both MODIFY_AUDIO_SETTINGS and RECORD_AUDIO. If either
                // is missing, the SDK is not initialized and only a toast is shown.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    Ingenico.getInstance().device().setDeviceTypes(audioJackDeviceTypes);
                    Ingenico.getInstance().device().initialize(context);
                    isSetupRoamSDKCalled = true;
                } else {
                    StaticFunctions.showToast(context, "Audio Permission Required, Please restart app", Toast.LENGTH_LONG);
                }
                // Runs whether or not permission was granted, so choosing the audio jack always
                // forgets the stored Bluetooth reader, both in memory and in saved preferences.
                StaticDeclarations.selectedBluetoothDevice = null;
                AppSharedPreferences.clearIngenicoDeviceInfo(context);
            } else {
                // All six permissions must be granted. If any one is missing, the same
                // audio-permission toast is shown and no reader type is set.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(context, Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // Only these three models change the SDK's device type. Any other value leaves
                    // whatever type the SDK already had, and a null deviceType throws inside the
                    // switch and is caught below.
                    switch (deviceType) {
                        case RP450c:
                            ingenico.device().setDeviceType(DeviceType.RP450c);
                            break;
                        case RP750x:
                            ingenico.device().setDeviceType(DeviceType.RP750x);
                            break;
                        case MOBY3000:
                            ingenico.device().setDeviceType(DeviceType.MOBY3000);
                            break;
                    }
                    if (isFromSettingsFragment) {
                        // The flag is true only for RP450c, so selecting RP750x or MOBY3000 resets
                        // it to false.
                        StaticDeclarations.IS_DEVICE_TYPE_450 = deviceType == DeviceType.RP450c;
                        // From settings, the device picker opens only when the saved checkbox
                        // setting is on, and it defaults to off when unset.
                        if (AppSharedPreferences.getSetting(CabDispatch.getContext(), "SETTINGS_INGENICO_CHECKBOX", false)) {
                            ((MainActivity) context).showBluetoothDevicesDialog();
                        }
                    } else {
                        // Outside settings, a still-paired stored reader is reconnected directly;
                        // otherwise the user picks one again. Both paths end up in
                        // connectToBluetoothReader.
                        if (((MainActivity) context).isPaired(StaticDeclarations.selectedBluetoothDevice)) {
                            connectToBluetoothReader(StaticDeclarations.selectedBluetoothDevice);
                        } else {
                            ((MainActivity) context).showBluetoothDevicesDialog();
                        }
                    }
                } else {
                    StaticFunctions.showToast(context, "Audio Permission Required, Please restart app", Toast.LENGTH_LONG);
                }
            }
        } catch (Exception e) {
            // Every catch in this class builds the same bracketed text, with the method name first
            // and the exception's localized message on a second line.
            String message = "[Exception in IngenicoSdk:setupRoamSDK]" + " \n[" + e.getLocalizedMessage() + "]";
            StaticFunctions.showToast(context, message, Toast.LENGTH_LONG);
        }
    }

    /**
     * The result arrives in LogoffCallbackImpl, which also releases the SDK.
     */
    public void ingenicoLogOut() {
        ingenico.user().logOff(new LogoffCallbackImpl());
    }

    /**
     * Logs in with the static userName and userPassword, so callers must set both before calling.
     * The outcome is handled by LoginCallbackImpl.
     */
    public void doLogin() {
        ingenico.user().login(userName, userPassword, new LoginCallbackImpl());
    }

    /**
     * Static, so the credentials are shared by every instance and outlive any single one.
     */
    public static String userName = "";
    public static String userPassword = "";

    /**
     * Records the name both in the static field and in preferences, then marks the session as
     * logged in.
     */
    private void loginSuccess(String userName) {
        IngenicoSdk.userName = userName;
        PrefHelper.set(context, "USER_NAME", userName);
        isIngenicoLogin = true;
    }

    /**
     * Does nothing at all when no reader is connected. A nonzero setup result just closes the
     * progress dialog without any message.
     */
    public void doDeviceSetup() {
        try {
            if (ingenico.device().connected()) {
                onLoadingStart("Setting up your card reader...");
                ingenico.device().setup(responseCode -> {
                    onLoadingFinish();
                    if (responseCode == 0)
                        StaticFunctions.showToast(context, "Device Setup Complete", Toast.LENGTH_LONG);
                });
            }
        } catch (Exception e) {
            String message = "[Exception in IngenicoSdk:doDeviceSetup]" + " \n[" + e.getLocalizedMessage() + "]";
            StaticFunctions.showToast(context, message, Toast.LENGTH_LONG);
        }
    }

    private void checkDeviceSetup() {
        try {
            if (ingenico.device().connected()) {
                onLoadingStart("Checking if device setup is required");
                // A zero response with setupRequired false shows nothing after the dialog closes.
                // Only a required setup prompts the user, whose Setup choice runs doDeviceSetup.
                Ingenico.getInstance().device().checkDeviceSetup((responseCode, setupRequired) -> {
                    onLoadingFinish();
                    if (responseCode == 0) {
                        if (setupRequired) {
                            StaticFunctions.showToast(context, "Setup required", Toast.LENGTH_LONG);
                            new AlertDialog.Builder(context).setTitle("Setup").setMessage("Setup Required").setPositiveButton("Setup", (dialog, which) -> {
                                doDeviceSetup();
                            }).setNegativeButton("Cancel", (dialog, which) -> {
                                dialog.dismiss();
                            }).create().show();
                        }
                    } else {
                        StaticFunctions.showToast(context, "Error,Check device setup failed with" + getResponseCodeString(responseCode), Toast.LENGTH_LONG);
                    }
                });
            } else {
                StaticFunctions.showToast(context, "Device is not connected", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            String message = "[Exception in IngenicoSdk:checkDeviceSetup]" + " \n[" + e.getLocalizedMessage() + "]";
            StaticFunctions.showToast(context, message, Toast.LENGTH_LONG);
        }
    }

    /**
     * isFromSettings selects the interactive chain, which can go on to update firmware and check
     * device setup; otherwise the result is only reported.
     */
    public void checkFirmwareUpdate(boolean isFromSettings) {
        try {
            if (ingenico.device().connected()) {
                onLoadingStart("Checking if firmware update is required");
                Ingenico.getInstance().device().checkFirmwareUpdate((responseCode, action, firmwareInfo) -> {
                    onLoadingFinish();
                    if (responseCode == 0) {
                        // Only Required and Optional actions open a dialog; any other action
                        // counts as no update needed.
                        if (action == FirmwareUpdateAction.Required || action == FirmwareUpdateAction.Optional) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Update Firmware").setMessage("Update Firmware " + action.toString());
                            // From settings, Update starts doFirmwareUpdate. Cancel goes on to the
                            // device-setup check only for an optional update, so declining a
                            // required update ends the chain.
                            if (isFromSettings) {
                                builder = builder.setPositiveButton("Update", (dialog, which) -> {
                                    doFirmwareUpdate();
                                }).setNegativeButton("Cancel", (dialog, which) -> {
                                    if (action != FirmwareUpdateAction.Required) {
                                        checkDeviceSetup();
                                    }
                                });
                            } else
                                builder = builder.setPositiveButton("OK", (dialog, which) -> {
                                    dialog.dismiss();
                                });
                            builder.create().show();
                        } else {
                            // With no update needed, settings moves straight on to the
                            // device-setup check, while other callers only get a toast.
                            if (isFromSettings)
                                checkDeviceSetup();
                            else
                                StaticFunctions.showToast(context, "Firmware update not required", Toast.LENGTH_LONG);
                        }
                    } else {
                        StaticFunctions.showToast(context, "Error,Check Firmware Update Complete failed with error " + getResponseCodeString(responseCode), Toast.LENGTH_LONG);
                    }
                });
            } else {
                StaticFunctions.showToast(context, "User not logged in or Device is not connected", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            String message = "[Exception in IngenicoSdk:checkFirmwareUpdate]" + " \n[" + e.getLocalizedMessage() + "]";
            StaticFunctions.showToast(context, message, Toast.LENGTH_LONG);
        }
    }

    private void doFirmwareUpdate() {
        try {
            // The checks run in order: login, then connection, then device type, then connection
            // type. Only the first failing check's message is shown.
            if (!isIngenicoLogin) {
                StaticFunctions.showToast(context, "User not logged in", Toast.LENGTH_LONG);
            } else if (!Ingenico.getInstance().device().connected()) {
                StaticFunctions.showToast(context, "Device is not connected.", Toast.LENGTH_LONG);
            } else if (DeviceType.G4x == Ingenico.getInstance().device().getType() ||
                    DeviceType.RP350x == Ingenico.getInstance().device().getType()) {
                // G4x and RP350x are both in the audio-jack list, and updates for them are refused
                // before the connection type is even looked at.
                StaticFunctions.showToast(context, "Firmware update for the selected device type is not supported.", Toast.LENGTH_LONG);
            } else if (StaticDeclarations.selectedBluetoothDevice != null && CommunicationType.AudioJack != StaticDeclarations.selectedBluetoothDevice.getConnectionType()) {
                // Proceeds only with a stored reader whose connection type is not the audio jack.
                // A null stored reader, which audio-jack setup leaves behind, falls through to the
                // audio-jack message.
                onLoadingStart("Starting firmware update");
                // The progress callbacks call onLoadingStart again. Since the dialog is already
                // showing, they replace its text instead of stacking new dialogs.
                Ingenico.getInstance().device().updateFirmware(new UpdateFirmwareCallback() {
                    @Override
                    public void downloadProgress(Long downloaded, Long total) {
                        // For example, 2048 of 10240 bytes shows as "Downloading firmware
                        // 2048/10240 bytes".
                        onLoadingStart(String.format("Downloading firmware %d/%d bytes", downloaded, total));
                    }

                    @Override
                    public void updateProgress(Integer current, Integer all) {
                        onLoadingStart(String.format("Updating firmware %d/%d", current, all));
                    }

                    @Override
                    public void done(Integer responseCode) {
                        onLoadingFinish();
                        // Success is response code 0. Any other code is shown raw here rather than
                        // through getResponseCodeString.
                        StaticFunctions.showToast(context, responseCode == 0 ? "Firmware update successful" : "Firmware update failed with error " + responseCode, Toast.LENGTH_LONG);
                    }
                });
            } else {
                StaticFunctions.showToast(context, "Firmware update is not supported via Audiojack. Please connect via Bluetooth or USB and try again.", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String message = "[Exception in IngenicoSdk:doFirmwareUpdate]" + " \n[" + e.getLocalizedMessage() + "]";
            StaticFunctions.showToast(context, message, Toast.LENGTH_LONG);
        }
    }


    /**
     * One dialog is shared by all loading calls in this instance. A new one is created only when
     * none is showing.
     */
    private ProgressDialog progressDialog;

    public void onLoadingStart(String message) {
        try {
            // A null or empty message falls back to "Loading..".
            String text = TextUtils.isEmpty(message) ? "Loading.." : message;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setMessage(message);
            } else {
                // The dialog is built on the global context rather than this instance's context.
                // It is indeterminate and cancelable, so the user can dismiss it before the SDK
                // answers.
                progressDialog = ProgressDialog.show(StaticDeclarations.GLOBAL_CONTEXT, null,
                        text, true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLoadingFinish() {
        try {
            // The reference is kept after dismissal. The next onLoadingStart sees it is no longer
            // showing and creates a fresh dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class LoginCallbackImpl implements LoginCallback {

        @Override
        public void done(Integer responseCode, UserProfile profile) {
            String message;
            if (responseCode == 0) {
                // Passes back the same static userName that doLogin sent, so the name saved is the
                // one used to log in.
                loginSuccess(userName);
                onLoadingFinish();
                message = "Ingenico logged in successfully";
            } else {
                message = "Ingenico login failed: " + getResponseCodeString(responseCode);
                // On failure the progress dialog is left as it is; only the flag and the toast
                // change.
                isIngenicoLogin = false;
            }
            StaticFunctions.showToast(context, message, Toast.LENGTH_LONG);
        }
    }


    public class LogoffCallbackImpl implements LogoffCallback {
        @Override
        public void done(Integer responseCode) {
            // Release runs before the response code is checked, so the SDK is released even when
            // logoff fails. In that case isIngenicoLogin keeps its previous value.
            ingenico.release();
            if (responseCode == 0) {
                isIngenicoLogin = false;
                StaticFunctions.showToast(context, "Ingenico Logged off Successfully", Toast.LENGTH_LONG);
            } else {
                StaticFunctions.showToast(context, "Ingenico Logged off failed.", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * A null device is ignored without any message. The device is selected before initialize, so
     * the SDK connects to that reader, and the connecting dialog is opened afterwards.
     */
    public void connectToBluetoothReader(Device selectedDevice) {
        if (selectedDevice != null) {
            try {
                ingenico.device().select(selectedDevice);
                ingenico.device().initialize(context);
                onLoadingStart(context.getResources().getString(R.string.select_bluetooth_device_fragment_bluetooth_connectivity_msg));
            } catch (Exception e) {
                String message = "[Exception in IngenicoSdk:connectToBluetoothReader]" + " \n[" + e.getLocalizedMessage() + "]";
                StaticFunctions.showToast(context, message, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Hold the values last passed to the two cache methods below; each call overwrites the
     * previous values.
     */
    private TransactionType mCachedTransactionType;
    private TransactionResponse mCachedTransactionResponse;
    private int mCachedTransactionResponseCode;

    public void cacheTransactionType(TransactionType transactionType) {
        mCachedTransactionType = transactionType;
    }

    public void cacheTransactionResponse(TransactionResponse response, int responseCode) {
        mCachedTransactionResponse = response;
        mCachedTransactionResponseCode = responseCode;
    }

    public CreditSaleTransactionRequest getCardSaleTransactionRequest(String isoCurrency,
                                                                      Integer amountValue, Integer taxAmount,
                                                                      Integer tipAmount,
                                                                      String desc, Integer subtotal) {
        CreditSaleTransactionRequest creditSale = null;
        // The fourth Amount argument is fixed at 0, while the caller supplies tax, tip and
        // subtotal.
        Amount amount = new Amount(isoCurrency, amountValue, taxAmount, 0, tipAmount, desc, subtotal);
        // last four digits of the driver number
        String referenceNumber = StaticDeclarations.driver.getDriverNumber().length() > 4 ? StaticDeclarations.driver.getDriverNumber().substring(StaticDeclarations.driver.getDriverNumber().length() - 4) : StaticDeclarations.driver.getDriverNumber();
        // For example, driver number "1234567" gives reference "4567", and "123" is used
        // unchanged. A null driver or driver number throws here, since this method has no catch.
        creditSale = new CreditSaleTransactionRequest(amount, getProductList(amount, desc), referenceNumber, "0.00", "0.00", null);

        return creditSale;
    }


    private List<Product> getProductList(Amount amount, String desc) {
        List<Product> list = new ArrayList<>();
        // The request always carries exactly one product, the sale itself (desc), priced at the
        // amount's subtotal with quantity 1.
        list.add(new Product(desc, amount.getSubtotal(), desc, "", 1));
        return list;
    }

    /**
     * Codes are grouped by hundreds: 1000s are chip and PIN steps, 1100s are swipe, 1200s are
     * contactless, 1300s are device busy or cancel, and 1400s are host communication. An unlisted
     * code such as 1500 returns "Progress Message:1500".
     */
    public String getProgressMessage(int progressCode) {
        switch (progressCode) {
            case 1101:
                return "Processing transaction..";
            case 1100:
                return "Waiting for Card Swipe";
            case 1102:
                return "Swipe Error Re-swipe MagStripe";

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

            case 1300:
                return "Device Busy";
            case 1301:
                return "Card Holder Pressed Cancel Key";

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
                return "Progress Message:" + progressCode;
        }
    }

    /**
     * Codes are grouped by range: 0 is success, 1000s are system errors, 2000s are request and
     * account errors, 4000s are transaction, firmware and session errors, 5100 is decryption, and
     * 6000s are reader and card errors. An unlisted code such as 4500 returns "Response
     * Code:4500".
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

            case 2001:
                return "RequestFailure";
            case 2002:
                return "UnknownRequestError";
            case 2004:
                return "PermissionError";
            case 2005:
                return "InvalidRequestFormat";
            case 2006:
                return "AccountLocked ";
            case 2012:
                return "InvalidSessionToken ";
            case 2013:
                return "InvalidCredentials";
            case 2100:
                return "MissingParameter";
            case 2300:
                return "ValidationError";
            case 2305:
                return "UserNameValidationError";

            case 4000:
                return "TransactionError";
            case 4050:
                return "UnsupportedSDKVersion";
            case 4901:
                return "NetworkError";
            case 4903:
                return "ReadMagneticCardDataFailed";
            case 4911:
                return "FirmwareUpdateConnectionError";
            case 4912:
                return "FirmwareUpdateInterrupted";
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
            case 4926:
                return "TransactionRefusedBecauseOfTransactionWithPendingSignature";
            case 4927:
                return "InvalidClerkID";
            case 4932:
                return "Transaction Reversal Card Removed Failed";
            case 4933:
                return "Transaction Reversal Card Removed Success";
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
            case 4944:
                return "LoginFailed";
            case 4945:
                return "Transaction Cancelled";
            case 4946:
                return "NetworkMalformedURL";
            case 4962:
                return "TransactionReversalFailed";
            case 4963:
                return "TransactionReversalSuccess";
            case 4967:
                return "MissingTransactionID";
            case 4981:
                return "InitializationRequired";
            case 4983:
                return "Invalid Card Application";
            case 4984:
                return "MissingClientVersion";
            case 4990:
                return "InvalidAmount";
            case 4991:
                return "Invalid Card";
            case 4993:
                return "InvalidTransactionRequest";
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
                return "Response Code:" + responseCode;
        }
    }

    /**
     * refNo is final because both nested callbacks capture it.
     */
    public void updateTransaction(final String refNo, String spi) {
        try {
            onLoadingStart("updating transaction ...");
            // The email receipt is requested only when the update succeeds. The receipt result is
            // ignored.
            ingenico.user().updateTransaction(refNo, null, spi, true, true, responseCode -> {
                // The dialog closes before the code is checked, so it is gone on success and
                // failure alike.
                onLoadingFinish();
                if (responseCode != 0) {
                    StaticFunctions.showToast(context, "Transaction update failed: " + getResponseCodeString(responseCode), Toast.LENGTH_LONG);
                    return;
                }
                ingenico.user().sendEmailReceipt(null, refNo, responseCode1 -> {
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Also closes the dialog here, so an exception thrown before the callback ever runs
            // does not leave it on screen.
            onLoadingFinish();
            String message = "[Exception in IngenicoSdk:updateTransaction]" + " \n[" + e.getLocalizedMessage() + "]";
            StaticFunctions.showToast(context, message, Toast.LENGTH_LONG);
        }
    }
}
