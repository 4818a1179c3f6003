/*
 * Derives a SIP extension and password from the handshake settings and the driver's numbers, then
 * initializes and registers the SDK held by the `CabDispatch` application object, and places or
 * hangs up calls on one line. The constructor runs the whole registration chain at once:
 * `registerAbToSipExtension` builds the credentials, `setupSipExtension` calls `setUserInfo` and
 * then `registerServer`. The register callbacks only dismiss the progress dialog and toast.
 * `driverToCustomerCall` and `pttCall` share `isCaling` and `currentLine`, so each call either
 * dials or, while a call is flagged, hangs up.
 */
package ralleren.driver.classes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import ralleren.driver.CabDispatch;
import ralleren.driver.R;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.models.Line;
import ralleren.driver.models.Session;
import ralleren.driver.models.UserInfo;
import ralleren.driver.voip.StartAVActivityService;

import java.util.Random;

public class PortSip {

    public static String remoteContact;

    private Context ctx;
    private ExceptionListener listener;
    private CoordinatorLayout coordinatorLayout;

    String sipExtPattern;
    boolean isSDAsterikExtensionEnabled;
    String sipPwdPattern;
    private String SDAsteriskPwd;
    private String SDAsteriskExt;
    String SDAsteriskServer;
    String DriverID;
    String VehcileID;
    String TSPID;
    /**
     * Toggle flag shared by both call methods. It is set only after the SDK returns a positive
     * session id and cleared only by a hang-up.
     */
    public boolean isCaling = false;
    String statusString;

    /**
     * Taken from `CabDispatch` in the constructor and indexed with `_CurrentlyLine` when a call
     * starts.
     */
    Line[] lines = null;
    /**
     * Assigned in the dialing branch before `isCaling` becomes true, so the hang-up branch always
     * sees the session of the call that set the flag.
     */
    private Session currentLine;

    private String domain;
    private ProgressDialog registrationWaiting;
    private long accId;
    private String customerName;

    /**
     * Initialized before the constructor body runs, so every method reaches the SDK through this
     * application object.
     */
    public CabDispatch cabDispatch = (CabDispatch) CabDispatch.getContext();


    /**
     * Registration starts from here, so `StaticDeclarations.handShakeResponse` and `driver` must
     * already be filled in. If they are null, the failure is caught and printed inside
     * `registerAbToSipExtension`. The dialog is created first because `setupSipExtension` shows
     * it.
     */
    public PortSip(Context contex, ExceptionListener listener, CoordinatorLayout coordinatorLayout) {
        this.ctx = contex;
        this.listener = listener;
        this.coordinatorLayout = coordinatorLayout;

        registrationWaiting = new ProgressDialog(ctx);
        registrationWaiting.setMessage(ctx.getResources().getString(R.string.Registering_Extension));
        registrationWaiting.setCancelable(true);

        lines = cabDispatch.getLines();

        registerAbToSipExtension();

    }

    /**
     * Parses the string as an int and zero-pads it to at least `length` digits without truncating.
     * For example, ("42", 4) gives "0042" and ("12345", 3) gives "12345". A non-numeric string
     * throws NumberFormatException.
     */
    public String fixedLengthString(String string, int length) {
        return String.format("%0" + length + "d", Integer.parseInt(string));
    }

    public void registerAbToSipExtension() {
        try {
            sipExtPattern = StaticDeclarations.handShakeResponse.getSDGeneralSettings()
                    .getSIPExtPattern();
            isSDAsterikExtensionEnabled = StaticDeclarations.handShakeResponse
                    .getSDGeneralSettings().isSDEnableAsteriskExtension();
            DriverID = StaticDeclarations.driver.getDriverNumber();
            VehcileID = StaticDeclarations.driver.getVehicleNumber();
            sipPwdPattern = StaticDeclarations.handShakeResponse.getSDGeneralSettings()
                    .getSIPPwdPattern();
            TSPID = StaticDeclarations.handShakeResponse.getSDGeneralSettings()
                    .getOutLoadAPI_Token();
            SDAsteriskServer = StaticDeclarations.handShakeResponse
                    .getSDGeneralSettings().getSDAsteriskServer();

            if (isSDAsterikExtensionEnabled) {
                // The pattern must be two or three digits. The first digit is the padded width of
                // TSPID and the second is the width of the driver or vehicle number. For example,
                // pattern "34" with TSPID "7" and DriverID "25" gives "007" + "0025" = "0070025".
                if (sipExtPattern.matches("^[0-9]{2,3}$")) {
                    if (sipExtPattern.length() == 2) {
                        SDAsteriskExt = fixedLengthString(TSPID, Integer.valueOf(sipExtPattern.substring(0, 1))) + fixedLengthString(DriverID, Integer.valueOf(sipExtPattern.substring(1, 2)));

                    } else if (StaticDeclarations.handShakeResponse
                            .getSDGeneralSettings().getSIPExtPattern().length() == 3) {
                        // A third digit of 1 keeps the driver number; any other third digit uses
                        // the vehicle number instead, so "342" would build "007" plus the padded
                        // vehicle number.
                        if (Integer.valueOf(sipExtPattern.substring(2, 3)) == 1) {
                            SDAsteriskExt = fixedLengthString(TSPID, Integer.valueOf(sipExtPattern.substring(0, 1))) + fixedLengthString(DriverID, Integer.valueOf(sipExtPattern.substring(1, 2)));
                        } else {
                            SDAsteriskExt = fixedLengthString(TSPID, Integer.valueOf(sipExtPattern.substring(0, 1))) + fixedLengthString(VehcileID, Integer.valueOf(sipExtPattern.substring(1, 2)));
                        }
                    }

                    if (sipPwdPattern.indexOf("n") >= 0) {

                    }
                    SDAsteriskPwd = "";
                    char pwdDigit;
                    // Digits in the password pattern pick 1-based characters of the extension
                    for (int i = 0; i < Integer.valueOf(sipExtPattern.substring(0, 1)) + Integer.valueOf(sipExtPattern.substring(1, 2)); i++) {
                        pwdDigit = sipPwdPattern.charAt(i);
                        if (Character.isDigit(pwdDigit)) {
                            if (i <= SDAsteriskExt.length()) {
                                SDAsteriskPwd = SDAsteriskPwd
                                        + SDAsteriskExt
                                        .substring(
                                                Integer.valueOf(sipPwdPattern
                                                        .substring(i,
                                                                i + 1)) - 1,
                                                Integer.valueOf(sipPwdPattern
                                                        .substring(i,
                                                                i + 1)));
                            } else {
                                SDAsteriskPwd = SDAsteriskPwd + "0";
                            }
                        } else {
                            SDAsteriskPwd = SDAsteriskPwd + pwdDigit;
                        }
                    }
                    // Initialization and registration are reached only when the extension feature
                    // is enabled and the pattern is valid.
                    setupSipExtension();
                } else {
                    Toast.makeText(ctx, "Invalid Sip Ext.", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            String message = "[Exception in PortSip:registerAbToSipExtension] \n[" + e.getLocalizedMessage() + "]";
            // Errors in this method are only printed; unlike the other public methods, it does not
            // report them to the listener.
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the registering dialog. The failure toast appears only if `CabDispatch` does not
     * report SIP as online.
     */
    public void onRegisterFailure(String reason, int sipMessageCode) {
        statusString = reason;
        registrationWaiting.dismiss();
        try {
            if (!cabDispatch.isSipOnline()) {
                Toast.makeText(ctx, "Sip Registration Failed\n" + statusString, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ;


    /**
     * Dismisses the same dialog and toasts only when `CabDispatch` reports SIP as online.
     */
    public void onRegisterSuccess(String reason, int sipMessageCode) {
        statusString = reason;
        registrationWaiting.dismiss();
        if (cabDispatch.isSipOnline()) {
            Toast.makeText(ctx, "PortSip Registered: " + statusString, Toast.LENGTH_SHORT).show();
        }
    }

    ;

    /**
     * Returns 0 on success, -1 when the built user info is not available, or the SDK's nonzero
     * code from init, setUser or registerServer. The dialog is shown only after user setup
     * succeeds and is dismissed by the register callbacks.
     */
    private int setupSipExtension() {
        int rt = 0;
        rt = setUserInfo();
        if (rt == 0) {
            registrationWaiting.show();

            rt = cabDispatch.portSipSdk.registerServer(90, 0);
            if (rt != 0)
                statusString = "register server failed";
        }
        // Login state is set to true whatever `rt` is, including failures.
        cabDispatch.setLoginState(true);
        return rt;
    }


    /**
     * Creates the call manager, initializes the SDK, sets the user and persists the settings. Each
     * stage's nonzero result is returned at once with `statusString` describing it.
     */
    int setUserInfo() {
        Environment.getExternalStorageDirectory();
        // The external storage root, with a trailing slash, serves both as the SDK log path and as
        // the external library path.
        LogPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/";
        String externalLibPath = LogPath;
        String LicenseKey = "";

        String ip = cabDispatch.getLocalIP(false);

        Random rRandom = new Random();
        // `nextInt(4940)` yields 0 to 4939, so the local port falls between 5060 and 9999.
        int localPort = rRandom.nextInt(4940) + 5060;

        final UserInfo userInfo = new UserInfo();
        // build user's information
        userInfo.setUserName(SDAsteriskExt);
        userInfo.setUserPwd(SDAsteriskPwd);
        userInfo.setSipServer(SDAsteriskServer);
        userInfo.setSipPort(5060);
        userInfo.setStunServer("stun.voipvoip.com");

        if (!userInfo.isAvailable()) {
            return -1;
        }


        // The call manager must exist before `initialize`, and it is removed again in
        // `unRegisterSipExtension`.
        cabDispatch.portSipSdk.CreateCallManager(cabDispatch);
        int result = cabDispatch.portSipSdk.initialize(userInfo.getTransType(),
                ip, localPort, -1, LogPath, 8,
                "PortSIP VoIP SDK for Android", 0, 0, externalLibPath,
                LicenseKey, false, null);
        if (result != 0) {
            statusString = "init Sdk Failed";
            return result;
        }
        {
            // set user info
            result = cabDispatch.portSipSdk.setUser(userInfo.getUserName(), "", "",
                    userInfo.getUserPassword(), "", userInfo.getSipServer(),
                    userInfo.getSipPort(), "", 0, "", 5060);
            if (result != 0) {
                statusString = "setUser resource failed";
                return result;
            }

            // User info and audio/video arguments are saved only after `setUser` succeeds.
            SettingConfig.setUserInfo(ctx, userInfo);
            SettingConfig.setAVArguments(ctx, cabDispatch.portSipSdk);


        }
        return 0;
    }

    /**
     * Unregisters before deleting the call manager. The null check skips both steps when the SDK
     * object is absent.
     */
    public void unRegisterSipExtension() {
        try {
            if (cabDispatch.portSipSdk != null) {
                cabDispatch.portSipSdk.unRegisterServer();
                cabDispatch.portSipSdk.DeleteCallManager();
            }
        } catch (Exception e) {
            String message = "[Exception in PortSip:unRegisterSipExtension] \n[" + e.getLocalizedMessage() + "]";
            listener.callBackExceptionListener(message, false);
            e.printStackTrace();
        }
    }


    /**
     * Shows a dialog whose "D2C Call" button opens the system dialer with the number prefilled.
     * `ACTION_DIAL` only fills in the number and leaves placing the call to the user. The
     * `listener` parameter shadows the field.
     */
    public void makePhoneCall(ExceptionListener listener, String phoneNumber) {
        try {

            AlertDialog.Builder callAlert = new AlertDialog.Builder(ctx);
            callAlert.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
            callAlert.setPositiveButton("D2C Call", (dialog, which) -> {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                ctx.startActivity(intent);
            });
            callAlert.setIcon(ctx.getResources().getDrawable(R.drawable.alert));
            callAlert.show();
        } catch (Exception e) {
            String message = "[Exception in PortSip:makePhoneCall] \n[" + e.getLocalizedMessage() + "]";
            listener.callBackExceptionListener(message, false);
            e.printStackTrace();
        }
    }

    public void driverToCustomerCall(ExceptionListener listener, CoordinatorLayout coordinatorLayout, String phoneNumber, String helpLineType, String customerName) {
        try {
            String marsHelpLineNumber = StaticDeclarations.handShakeResponse
                    .getSDGeneralSettings().getMARS_HelpLine_Number();
            String ascsHelpLineNumber = StaticDeclarations.handShakeResponse
                    .getSDGeneralSettings().getASCS_HelpLine_Number();
            this.customerName = customerName;
            // An empty number becomes a placeholder. After the hyphens are removed below, it reads
            // "000000000", so the helpline substitution that follows always applies to it.
            if (phoneNumber.equalsIgnoreCase("")) {
                phoneNumber = "00-000-0000";
            }

            String dialNumber = phoneNumber.replace("-", "");

            if (dialNumber.contains("000000000")) {
                // A `helpLineType` above 0 selects the MARS helpline, and 0 or below selects ASCS.
                // A non-numeric value throws and is reported through the outer catch.
                if (Integer.valueOf(helpLineType) > 0) {
                    dialNumber = marsHelpLineNumber;
                } else {
                    dialNumber = ascsHelpLineNumber;
                }

            }
            // With the extension feature off, the call goes through the dialer dialog rather than
            // the SDK.
            if (isSDAsterikExtensionEnabled) {
                if (!isCaling) {
                    try {
                        // This check still matters after substitution, because a helpline number
                        // from the settings may itself be null or empty.
                        if (dialNumber == null || dialNumber.length() <= 0) {
                            showToast("The phone number is empty.");
                            return;
                        }

                        // `_CurrentlyLine` stays 0 in this class, so calls always use the first
                        // session. A session already active or receiving a call blocks dialing.
                        currentLine = cabDispatch.findSessionByIndex(_CurrentlyLine);
                        if (currentLine.getSessionState() || currentLine.getRecvCallState()) {
                            showToast("Current line is busy now, please switch a line.");
                            return;
                        }

                        if (cabDispatch.portSipSdk.isAudioCodecEmpty()) {

                            showToast("Audio Codec Empty,add audio codec at first");
                            return;
                        }


                        // A session id of 0 or below counts as failure, and the line is left
                        // untouched.
                        long sessionId = cabDispatch.portSipSdk.call(dialNumber, false, false);

                        // isCaling is set only after the session id is checked, so after a failed
                        // call the next invocation dials again.
                        if (sessionId <= 0) {
                            showToast("Call failure");
                            return;
                        }
                        isCaling = true;

                        // The line records the audio-only session, and the same index becomes the
                        // `CabDispatch` current line before the call screen service starts.
                        currentLine.setSessionId(sessionId);
                        currentLine.setSessionState(true);
                        currentLine.setVideoState(false);
                        cabDispatch.setCurrentLine(lines[_CurrentlyLine]);
                        startAV(StaticDeclarations.D2C_CALL, this.customerName);
                    } catch (Exception e) {

                        // Exceptions inside the dialing block are printed only and never reach the
                        // listener.
                        e.printStackTrace();
                    }
                } else {
                    // A second press while `isCaling` is set ends the session and clears the
                    // connected counter and the flag.
                    if (currentLine.getSessionState()) {
                        cabDispatch.portSipSdk.hangUp(currentLine.getSessionId());
                        currentLine.reset();
                        cabDispatch.callConnected = 0;
                        isCaling = false;


                    } else {
                        // This is shown only when there is no active session to hang up.
                        StaticFunctions.createSnackBar(coordinatorLayout, "Sip Ext. Not Registered", "DISMISS", Snackbar.LENGTH_LONG, true);
                    }


                }
            } else {
                makePhoneCall(listener, dialNumber);
            }
        } catch (Exception e) {
            String message = "[Exception in PortSip:driverToCustomerCall] \n[" + e.getLocalizedMessage() + "]";
            listener.callBackExceptionListener(message, false);
            e.printStackTrace();
        }
    }

    /**
     * Follows the same dial-or-hang-up toggle as `driverToCustomerCall`, but dials `phoneNumber`
     * as given, with no hyphen removal or helpline substitution. It does nothing when the
     * extension feature is off.
     */
    public void pttCall(ExceptionListener listener, String phoneNumber) {
        try {

            if (isSDAsterikExtensionEnabled) {
                if (!isCaling) {
                    try {
                        if (phoneNumber == null || phoneNumber.length() <= 0) {
                            showToast("The phone number is empty.");
                            return;
                        }

                        currentLine = cabDispatch.findSessionByIndex(_CurrentlyLine);
                        if (currentLine.getSessionState() || currentLine.getRecvCallState()) {
                            showToast("Current line is busy now, please switch a line.");
                            return;
                        }

                        if (cabDispatch.portSipSdk.isAudioCodecEmpty()) {

                            showToast("Audio Codec Empty,add audio codec at first");
                            return;
                        }


                        long sessionId = cabDispatch.portSipSdk.call(phoneNumber, false, false);

                        if (sessionId <= 0) {
                            showToast("Call failure");
                            return;
                        }
                        isCaling = true;

                        currentLine.setSessionId(sessionId);
                        currentLine.setSessionState(true);
                        currentLine.setVideoState(false);
                        cabDispatch.setCurrentLine(lines[_CurrentlyLine]);

                        // The line name comes from the `lines` array at the same index the session
                        // was taken from.
                        showToast(lines[_CurrentlyLine].getLineName() + ": Calling..." + phoneNumber);
                        // PTT calls always label the remote party "Dispatcher" instead of a
                        // customer name.
                        startAV(StaticDeclarations.PTT_CALL, "Dispatcher");

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else {
                    if (currentLine.getSessionState()) {
                        cabDispatch.portSipSdk.hangUp(currentLine.getSessionId());
                        currentLine.reset();
                        cabDispatch.callConnected = 0;
                        isCaling = false;

                        // This toast is shown only when a session was actually hung up. With no
                        // active session, nothing happens and `isCaling` stays set.
                        showToast(lines[_CurrentlyLine].getLineName() + ": Hang up");
                    }


                }
            }
        } catch (Exception e) {
            String message = "[Exception in PortSip:PTTCall] \n[" + e.getLocalizedMessage() + "]";
            listener.callBackExceptionListener(message, false);
            e.printStackTrace();
        }
    }

    /**
     * Passes the call type and display name to `StartAVActivityService`, always with video sending
     * off.
     */
    public synchronized void startAV(int actionType, String customerName) {
        Intent intent = new Intent(ctx, StartAVActivityService.class);
        intent.putExtra("send_video", false);
        intent.putExtra("custName", customerName);
        intent.putExtra("callType", actionType);
        ctx.startService(intent);

    }


    /**
     * Index into `lines` and the session table. It is used for both call types and is not changed
     * anywhere in this class.
     */
    int _CurrentlyLine = 0;
    /**
     * Set by `setUserInfo` before it is passed to the SDK.
     */
    String LogPath = null;


    /**
     * Short toasts on `ctx` carry user feedback for the call paths.
     */
    void showToast(String message) {

        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }


}
