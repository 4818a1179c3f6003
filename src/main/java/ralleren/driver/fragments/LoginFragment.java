/*
 * Runs the driver sign-in screen in two stages: a device handshake, then a login with driver
 * number, vehicle number and PIN. onResume starts the handshake when
 * StaticDeclarations.handShakeResponse is null, and the button click either restarts it or, once a
 * handshake exists, posts the login. Both requests go as Message objects to the service messenger,
 * while the GCM key is posted directly through HttpVolleyRequests. callbackResponseReceived routes
 * each result by request code, chaining handshake to GCM key post to ProceedToLogin, and login
 * success to SliderFragment. The flow shares global state in StaticDeclarations, AppConstants and
 * AppSharedPreferences, including the primary/secondary server mode.
 */
package ralleren.driver.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.classes.DownloadFile;
import ralleren.driver.classes.PortSip;
import ralleren.driver.common.AppConstants;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.interfaces.RegisterGCMListener;
import ralleren.driver.models.Driver;
import ralleren.driver.models.HandShakeResponse;
import ralleren.driver.utils.network.HttpVolleyRequests;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LoginFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginFragment extends Fragment implements View.OnClickListener,CallbackResponseListener,
        ExceptionListener,RegisterGCMListener {

    /**
     * Holds the most recent instance built by newInstance; it is replaced on every call.
     */
    public static LoginFragment loginFragment=null;
    public static final String TAG = "LOGINFRAGMENT";
    //Exception Listener
    private ExceptionListener exceptionListener;
    //Messenger
        private Messenger messenger;

    //Layout Variables
    private RelativeLayout rlLoginFragment;
    private LinearLayout privateLogo;
    private CoordinatorLayout coordinatorLayout;

    //EditText
    private EditText mDriverId, mCarId, mPin;
    //Button
    private Button mLoginBtn;
    //Switch
    private SwitchCompat switchAppMode;

    //Volley Instance
    private HttpVolleyRequests mhttpRequest;
    private Context context = null;

    /**
     * driverNumber, vehicleNumber, driverPin and isForceLogin come from the arguments bundle and
     * are only used by ProceedToLogin to fill the form and submit it automatically.
     */
    private String driverNumber;
    private String vehicleNumber;
    private String driverPin;
    private boolean isForceLogin = false;

    //Keyboard Watching
    private boolean isWatchingKeyboard;
    private int viewPrevBottom = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param bundle Bundle of parameters to pass.
     * @return A new instance of fragment LoginFragment.
     */
    public static LoginFragment newInstance(Bundle bundle) {
        // The bundle's keys "driverNumber", "vehicleNumber", "driverPin" and "isForceLogin" are
        // read back in onViewCreated; a null bundle leaves the arguments unset, so those fields
        // keep their defaults.
        loginFragment = new LoginFragment();
        if (bundle != null)
            loginFragment.setArguments(bundle);
        return loginFragment;
    }

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        context = getActivity();
        // Kept as the activity so StaticFunctions.zoneBookIn can use it after login.
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views must be bound before listeners are attached and before arguments are read, because
        // the catch block below needs coordinatorLayout for its snackbar.
        exceptionListener = this;
        initializeUXVariables(view);
        setListeners();
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                driverNumber = bundle.getString("driverNumber");
                vehicleNumber = bundle.getString("vehicleNumber");
                driverPin = bundle.getString("driverPin");
                // getBoolean returns false when the key is absent, so only an explicit true
                // triggers the automatic login in ProceedToLogin.
                isForceLogin = bundle.getBoolean("isForceLogin");
            }
        } catch (Exception ex) {
            callBackExceptionListener("[Exception in  LoginFragment:onViewCreated]" +
                    "\n[" + ex.getLocalizedMessage() + "]", false);
            StaticFunctions.createSnackBar(coordinatorLayout,ex.getLocalizedMessage(),"DISMISS", Snackbar.LENGTH_INDEFINITE,true);
            ex.printStackTrace();
        }
    }

    private void initializeUXVariables(View view) {
        rlLoginFragment = (RelativeLayout) view.findViewById(R.id.login_fragment_layout);
        mDriverId = (EditText) view.findViewById(R.id.LOGIN_VIEW_EDT_DRIVER_ID);
        // The number class keeps the numeric keypad, and the visible-password variation keeps the
        // entered digits shown rather than masked.
        mDriverId.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_NUMBER);
        mCarId = (EditText) view.findViewById(R.id.LOGIN_VIEW_EDT_CAR_ID);
        mCarId.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_NUMBER);
        mPin = (EditText) view.findViewById(R.id.LOGIN_VIEW_EDT_PIN);
        mLoginBtn = (Button) view.findViewById(R.id.LOGIN_VIEW_BTN_LOGIN);
        switchAppMode=(SwitchCompat) view.findViewById(R.id.SWITCH_APP_MODE);
        mLoginBtn.setText(getResources().getString(R.string.login_view_handshake));
        // The coordinator and logo are looked up in the activity's view hierarchy rather than this
        // fragment's, so snackbars attach to the main screen.
        coordinatorLayout = (CoordinatorLayout ) getActivity().findViewById(R.id.MAIN_VIEW_COORDINATOR_LAYOUT);
        privateLogo =(LinearLayout) getActivity().findViewById(R.id.LOGIN_VIEW_LOGO);
        // This runs before setListeners, so the setChecked calls inside the mode switches cannot
        // fire the mode-change listener and trigger a restart during setup.
        if(StaticDeclarations.isSecondaryAppMode){
            switchToSecondaryMode();
        }
        else{
            switchToPrimaryMode();
        }
        // This fragment serves as both response and exception listener, so Volley results arrive
        // in callbackResponseReceived.
        mhttpRequest = new HttpVolleyRequests(getActivity(), this, this);
    }

    /*
     * Purpose : Set Listeners
     * */
    private void setListeners() {
        mLoginBtn.setOnClickListener(this);
        switchAppMode.setOnCheckedChangeListener(getAppModeChangeListener());
    }

    /*
     * Purpose  : Returns App mode Change Listener.
     * */
    private CompoundButton.OnCheckedChangeListener getAppModeChangeListener(){
        // Toggling the switch updates the global mode flag, restyles the screen, persists the
        // choice under IS_SECONDARY_APP_MODE and then asks MainActivity to update the server
        // address and restart. The stored flag must be written before the restart so the new mode
        // survives it.
        return (compoundButton, isChecked) -> {
            if(isChecked){
                StaticDeclarations.isSecondaryAppMode=true;
                switchToSecondaryMode();
            }
            else{
                StaticDeclarations.isSecondaryAppMode=false;
                switchToPrimaryMode();
            }

            AppSharedPreferences.setBoolean(getContext(),"IS_SECONDARY_APP_MODE", StaticDeclarations.isSecondaryAppMode);
            ((MainActivity) getActivity()).updateServerAddressAndRestartApplication();
        };
    }

    /*
     * Purpose : Performs operation when switchin to Primary App Mode.
     * */
    private void switchToPrimaryMode(){
        AppSharedPreferences.getPrimarySDHSAPIUrl(getContext());
        AppSharedPreferences.getPrimarySDHSIP(getContext());

        // In primary mode the switch is hidden until initializeAppMode finds secondary server
        // settings in a handshake response.
        switchAppMode.setVisibility(View.GONE);
        switchAppMode.setChecked(false);
        switchAppMode.setText(getResources().getString(R.string.app_name));
        rlLoginFragment.setBackgroundResource(R.drawable.template);
        ((MainActivity) getActivity()).changeAppTheme();
    }

    /*
     * Purpose : Performs operation when switchin to Secondary App Mode.
     * */
    private void switchToSecondaryMode(){
        // These four keys are written by initializeAppMode from a handshake, so before any
        // handshake has supplied them they read back as empty strings.
        String sdhsIP=AppSharedPreferences.getString(getContext(),"SECONDARYSDHSIP","");
        String sdhsPort=AppSharedPreferences.getString(getContext(),"SECONDARYSDHSPORT","");
        String webSDHSUrl=AppSharedPreferences.getString(getContext(),"SECONDARYSERVERIP","");
        String companyName=AppSharedPreferences.getString(getContext(),"SECONDARYCOMPANYNAME","");

        // Server constants are overwritten only when a secondary IP is stored. Integer.valueOf
        // throws NumberFormatException if the stored port is not numeric.
        if(!sdhsIP.isEmpty()){
            AppConstants.SDHS_IP =sdhsIP;
            AppConstants.SDHS_PORT =Integer.valueOf(sdhsPort);
            AppConstants.SDHS_API_IP =webSDHSUrl;
            AppConstants.SDHS_API_URL=webSDHSUrl.contains("http://")?webSDHSUrl:"http://"+webSDHSUrl;
        }

        // The switch label shows the secondary company name, so the user can see which server the
        // login targets.
        switchAppMode.setText(companyName);
        switchAppMode.setVisibility(View.VISIBLE);
        switchAppMode.setChecked(true);
        rlLoginFragment.setBackgroundColor(getResources().getColor(R.color.secondary_app_theme_color));
        ((MainActivity) getActivity()).changeAppTheme();
    }

    /*
     * On Click Implementation
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LOGIN_VIEW_BTN_LOGIN: {
                // The keyboard is hidden first so the snackbars shown by the login flow are not
                // covered.
                StaticFunctions.hideKeyboard(getActivity());
                mLoginButtonClicked();
            }
            break;
        }
    }

    /*
     * Dialog for terms and conditions
     * */
    private void showTermsAndConditionDialog() {
        // Shown only on the first login (IS_FIRST_LOGIN defaults to true), before the first login
        // request is posted.
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_terms_conditions);
        LinearLayout termsLayout = (LinearLayout) dialog.findViewById(R.id.terms_dialog_layout);
        // The dialog background follows the same per-mode styling as the login screen.
        if(StaticDeclarations.isSecondaryAppMode){
            termsLayout.setBackgroundColor(getResources().getColor(R.color.secondary_app_theme_color));
        }
        else{
            termsLayout.setBackgroundResource(R.drawable.settings_layout);
        }
        Button btnAccept = (Button) dialog.findViewById(R.id.btnAccept);
        Button btnReject = (Button) dialog.findViewById(R.id.btnReject);
        dialog.show();
        // Accepting clears IS_FIRST_LOGIN so later logins skip the dialog, then continues straight
        // to the login request. Rejecting only closes the dialog and sends nothing.
        btnAccept.setOnClickListener(v -> {
            AppSharedPreferences.setBoolean(getContext(), "IS_FIRST_LOGIN",false);
            dialog.dismiss();
            postLoginRequest();
        });

        btnReject.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    private void checkGCMAndPostHandShakeRequest(){
        // The button is disabled during the attempt, and enableLoginButtonAfter re-enables it
        // after three seconds whether or not a response has arrived.
        mLoginBtn.setEnabled(false);
        enableLoginButtonAfter();
        // Without Play Services nothing is sent and the button comes back only through the timer.
        if (StaticFunctions.isGooglePlayServicesAvailable(getActivity())) {
            StaticDeclarations.GCM_REG_ID = StaticFunctions.getRegisteredGCMToken(getActivity());
            // With no stored token, registration runs in the background and
            // GCMRegistrationResponseReceived calls this method again, so the handshake is posted
            // on that second pass.
            if (StaticDeclarations.GCM_REG_ID.isEmpty()) {
                AppSharedPreferences.registerGCMInBackground(getResources().getString(R.string.google_app_id), getActivity(),this,this);
            } else {
                Log.d("PushMsgsToken", StaticDeclarations.GCM_REG_ID);
                postHandShakeRequest();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resize mode shrinks the layout above the soft keyboard, and state-visible opens the
        // keyboard when the screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        try {
            // The messenger is cached here because postHandShakeRequest, postLoginRequest and
            // postGCMKeyToServerAfterHandShake send through it. If the service object is null at
            // this point, the field is never set.
            if (MainActivity.serviceObj != null) {
                messenger = MainActivity.getAvlService().getAvlMessenger();
                if (messenger != null) {
                    // Register this fragment with the AVL service
                    Message msg = Message.obtain();
                    // Message code 200002 carries this fragment itself as the payload, unlike the
                    // request messages, which carry parameter maps.
                    msg.what = 200002;
                    msg.obj = this;
                    messenger.send(msg);
                }
            }
        } catch (RemoteException e) {
            callBackExceptionListener("[Exception in LoginFragment:onStart] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the fragment currently shown to the user sets the activity title.
        if (isVisibleToUser) {
            ((MainActivity) getActivity()).setTitle(getString(R.string.fragment_login));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            ((MainActivity) getActivity()).setTitle(getString(R.string.fragment_login));
            // A stored handshake without general settings is discarded, which forces a fresh
            // handshake below; later code such as postLoginRequest and initializeAppMode reads
            // those settings.
            if(StaticDeclarations.handShakeResponse != null) {
                if(StaticDeclarations.handShakeResponse.getSDGeneralSettings() == null) {
                    StaticDeclarations.handShakeResponse = null;
                }
            }
            // Fills the form from the stored driver before deciding on a handshake, so the fields
            // are populated in both branches.
            checkPreviousLoginAndProceedToStartFragment();
            if (StaticDeclarations.handShakeResponse==null) {
                checkGCMAndPostHandShakeRequest();
            } else {
                mLoginBtn.setText(getResources().getString(R.string.login_view_login));
            }
        } catch (Exception ex) {
            callBackExceptionListener("[Exception in LoginFragment:onResume] \n[" + ex.getLocalizedMessage() + "]", false);
            ex.printStackTrace();
        }
    }


    @Override
    public void onStop() {
        try {
            // Pending Volley requests tagged by this helper are dropped so no response reaches a
            // stopped fragment.
            mhttpRequest.cancelRequestsOfTag();
            if(MainActivity.serviceObj!=null) {
                // Deregister this fragment from the AVL service
                Message msg = Message.obtain();
                msg.what = 200003;
                msg.obj = this;
                // Deregistration uses the service's current messenger rather than the cached
                // field, so it runs even if onStart never obtained one.
                MainActivity.serviceObj.getAvlMessenger().send(msg);
            }

        } catch (RemoteException e) {
            callBackExceptionListener("[Exception in LoginFragment:onStop] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
        super.onStop();
    }



    /*
     * Prepare Data for HandShake
     * */
    private void postHandShakeRequest() {
        // The handshake is sent only when none is stored; otherwise the else branch just prepares
        // the form for login.
        if (StaticDeclarations.handShakeResponse==null) {
            mLoginBtn.setText(getResources().getString(R.string.login_view_handshake));
            if (StaticFunctions.isPermissionAvailable(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                // If the device ID reads back as the text "null", nothing is sent and no snackbar
                // appears; the button returns only through the three-second timer.
                if (!StaticFunctions.getDeviceID(getActivity()).equals("null")) {
                    Map<Object, Object> params = new HashMap<>();
                    // Message code 1 carries the handshake map: timestamp tag, app version, device
                    // ID, push token and phone number. A null messenger silently skips the send,
                    // but the processing snackbar is still shown.
                    params.put("MsgTag", StaticFunctions.getDateTime());
                    params.put("SDAPPVersion", StaticFunctions.getAppVersion());
                    params.put("DeviceNum", StaticFunctions.getDeviceID(getActivity()));
                    params.put("PMRegistrationKey", StaticDeclarations.GCM_REG_ID);
                    params.put("PhoneNumber",StaticFunctions.getPhoneNumber(getContext()));
                    try {
                        if (messenger != null) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = params;
                            messenger.send(msg);
                        }
                    } catch (RemoteException e) {
                        callBackExceptionListener("[Exception in LoginFragment:postHandShakeRequest] \n[" + e.getLocalizedMessage() + "]", false);
                        e.printStackTrace();
                    }
                    StaticFunctions.createSnackBar(coordinatorLayout, getString(R.string.login_processing_handshake), "null", Snackbar.LENGTH_LONG, false);
                }
            } else {
                // Without READ_PHONE_STATE the button is re-enabled at once, because the device ID
                // and phone number cannot be read.
                mLoginBtn.setEnabled(true);
                StaticFunctions.createSnackBar(coordinatorLayout,getString(R.string.phone_permission),"DISMISS",Snackbar.LENGTH_LONG,false);
            }
        }else{
            mLoginBtn.setEnabled(true);
            mLoginBtn.setText(getResources().getString(R.string.login_view_login));
            String vehicleNo=StaticDeclarations.handShakeResponse.getMountedVehicleNo();
            // A mounted vehicle of "0" or blank means none is assigned, so the car field is
            // cleared. Any other value is filled in and locked, for example "17" is shown and
            // cannot be edited.
            if(vehicleNo.equalsIgnoreCase("0") || vehicleNo.trim().equalsIgnoreCase("")){
                mCarId.setText("");
            }
            else{
                mCarId.setText(StaticDeclarations.handShakeResponse.getMountedVehicleNo());
                mCarId.setEnabled(false);
            }
        }
    }

    private void enableLoginButtonAfter() {
        // Counts down 3000 ms with a 1000 ms tick; only onFinish acts. A click at time zero
        // therefore has the button enabled again at about three seconds.
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                try {
                    // The timer can finish after the view is gone, so any exception from touching
                    // the button is caught and printed.
                    mLoginBtn.setEnabled(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /*
     * Posts the login once a handshake response exists, otherwise starts the handshake
     * */
    private void mLoginButtonClicked() {
        if (StaticDeclarations.handShakeResponse!=null) {
            // Terms are shown once per install; after acceptance, every later click posts the
            // login directly.
            if(AppSharedPreferences.getBoolean(getContext(), "IS_FIRST_LOGIN", true)){
                showTermsAndConditionDialog();
            }else{
                postLoginRequest();
            }
        }
        else {
            // Without a handshake, a click retries it instead of logging in, which is why the
            // button reads as the handshake label until one succeeds.
            checkGCMAndPostHandShakeRequest();
        }
    }

    /*
     * Post DriveId and PIN for Login
     * */
    private void postLoginRequest() {

        // Same three-second lock as the handshake, limiting repeated submissions.
        mLoginBtn.setEnabled(false);
        enableLoginButtonAfter();
        if (StaticFunctions.isPermissionAvailable(getActivity(), Manifest.permission.READ_PHONE_STATE)) {

            // Driver and vehicle numbers are stored temporarily before sending, before the
            // response is known.
            AppSharedPreferences.setTemporaryDriverDetails(getActivity(),mDriverId.getText().toString(),mCarId.getText().toString(),this);
            Map<Object, Object> params = new HashMap<>();
            params.put("DriverNumber", mDriverId.getText().toString());
            params.put("VehicleNumber", mCarId.getText().toString());
            params.put("PIN", mPin.getText().toString());
            params.put("MsgTag", StaticFunctions.getDateTime());
            params.put("DeviceNum", StaticFunctions.getDeviceID(getActivity()));
            // The server receives the inverse of the secondary flag, for example secondary mode
            // true gives isPrimaryLogin "false".
            params.put("isPrimaryLogin",String.valueOf(!StaticDeclarations.isSecondaryAppMode));
            // Last stored GPS position, defaulting to 0.0, so with no fix the strings sent are
            // "0.0" and "0.0".
            Double lat=AppSharedPreferences.getDouble(getContext(), "GPSLAT",0.0);
            Double lng=AppSharedPreferences.getDouble(getContext(),"GPSLONG",0.0);
            params.put("LATITUDE",lat.toString());
            params.put("LONGITUDE",lng.toString());

            // Sends the break setting from the handshake's general settings, or "false" when there
            // are none.
            params.put("isOnBreak",Boolean.toString(StaticDeclarations.handShakeResponse.getSDGeneralSettings()!=null?
                                                        StaticDeclarations.handShakeResponse.getSDGeneralSettings().isSDEnableBreak():false));
            StaticFunctions.createSnackBar(coordinatorLayout, "Processing Login", "null", Snackbar.LENGTH_INDEFINITE, false);
            try {
                if (messenger != null) {
                    Message msg = Message.obtain();
                    // Message code 5 carries the login map. The indefinite snackbar stays until
                    // the login response replaces it.
                    msg.what = 5;
                    msg.obj = params;
                    messenger.send(msg);
                }
            } catch (RemoteException e) {
                callBackExceptionListener("[Exception in LoginFragment:postLoginRequest] \n[" + e.getLocalizedMessage() + "]", false);
                e.printStackTrace();
            }
        } else {
            mLoginBtn.setEnabled(true);
            StaticFunctions.createSnackBar(coordinatorLayout,"Cannot Process Login without phone permissions","DISMISS",Snackbar.LENGTH_LONG,false);
        }
    }

    /*
     * Callback response Received
     * */
    @Override
    public void callbackResponseReceived(final int REQUEST_CODE, final JSONObject jsonObject, final int responseCode) {
        try {
            // Responses may arrive off the main thread, so all view work is posted to the UI
            // thread. If the fragment is detached, getActivity() is null and the outer catch only
            // prints the error.
            getActivity().runOnUiThread(() -> {
                try {
                    switch (REQUEST_CODE) {
                        // Login response
                        case StaticClasses.APIs.POST_LOGIN: {
                            mLoginBtn.setEnabled(true);
                            loginResponseRecieved(jsonObject, responseCode);
                        }break;
                        // Handshake response
                        case StaticClasses.APIs.POST_HANDSHAKE: {
                            // A positive code marks success, so the button changes to the login
                            // label; it is re-enabled whatever the result.
                            if (responseCode > 0) {
                                mLoginBtn.setText(getResources().getString(R.string.login_view_login));
                            }
                            mLoginBtn.setEnabled(true);
                            // Code 2 skips parsing the body. When no driver is logged in, it still
                            // refreshes the mode settings and posts the push key from whatever
                            // handshake is already stored.
                            if(responseCode!=2) {
                                handShakeResponseWebReceived(jsonObject, responseCode);
                            }
                            else {
                                if(StaticDeclarations.driver==null) {
                                    initializeAppMode();
                                    postGCMKeyToServerAfterHandShake();
                                }
                            }
                        }break;
                        // GCM key post response
                        case StaticClasses.APIs.POST_GCM_REGISTERATION_KEY:{
                            mLoginBtn.setEnabled(true);
                            // The GCM key post is the last handshake step: success leads to
                            // ProceedToLogin, while failure clears the handshake so the next click
                            // or resume starts over.
                            if(responseCode > 0) {
                                if(StaticDeclarations.handShakeResponse != null) {
                                    ProceedToLogin();
                                }
                            } else {
                                StaticDeclarations.handShakeResponse = null;
                                StaticFunctions.createSnackBar(coordinatorLayout,"POST GCM KEY FAILED","DISMISS",Snackbar.LENGTH_LONG,false);
                            }
                        }break;
                    }
                } catch (Exception e){
                    callBackExceptionListener("[Exception in LoginFragment:callbackResponseReceived] \n[" + e.getLocalizedMessage() + "]", false);
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void ProceedToLogin() {
        mLoginBtn.setText(getResources().getString(R.string.login_view_login));
        // For a forced login, the stored credentials are typed in and the click goes through
        // onClick, so the terms dialog still appears on a first login. The flag is then cleared so
        // this happens only once.
        if(isForceLogin) {
            mDriverId.setText(driverNumber);
            mCarId.setText(vehicleNumber);
            mPin.setText(driverPin);
            mLoginBtn.performClick();
            mLoginBtn.setEnabled(false);
            enableLoginButtonAfter();
            isForceLogin = false;
        } else {
            // A non-empty version message offers a download of the app link. Cancel falls back to
            // refreshing the form from the stored driver.
            if(!StaticDeclarations.handShakeResponse.getApplicationVersionMessage().equalsIgnoreCase("")) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setNegativeButton("Cancel", (dialog, whichButton) -> checkPreviousLoginAndProceedToStartFragment());
                alert.setPositiveButton("Download", (dialog, whichButton) -> proceedToDownloadNewVersionOfApp(StaticDeclarations.handShakeResponse.getSDAPPLINK()));
                alert.setIcon(getResources().getDrawable(R.drawable.alert));
                alert.setMessage(StaticDeclarations.handShakeResponse.getApplicationVersionMessage());
                try {
                    // The dialog is shown only when the server's version parses above 7.45: "7.50"
                    // shows it, while "7.45" does not. An unparsable version is printed and no
                    // dialog appears.
                    if (Float.parseFloat(StaticDeclarations.handShakeResponse.getSDAPPVersion()) > Float.parseFloat("7.45")) {
                        alert.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                checkPreviousLoginAndProceedToStartFragment();
            }
        }
    }

    private void handShakeResponseWebReceived(JSONObject jsonObject, int responseCode) {
        if (responseCode > 0) {
            try {
                // fromJSon reports its own errors through exceptionListener. The next steps, mode
                // setup and push key post, run only on a positive response code.
                HandShakeResponse.fromJSon(jsonObject, exceptionListener);
                StaticFunctions.createSnackBar(coordinatorLayout, jsonObject.getString("responseMessage"), "DISMISS", Snackbar.LENGTH_LONG, false);
                initializeAppMode();
                postGCMKeyToServerAfterHandShake();
            } catch (Exception ex) {
                callBackExceptionListener("[Exception in LoginFragment:handShakeResponseWebReceived] \n[" + ex.getLocalizedMessage() + "]", false);
                ex.printStackTrace();
            }
        }
    }

    private void initializeAppMode() {
        // In secondary mode the switch stays visible so the user can go back to primary.
        if(StaticDeclarations.isSecondaryAppMode){
            switchAppMode.setVisibility(View.VISIBLE);
        }else{
            if(StaticDeclarations.handShakeResponse!=null) {
                // The switch is offered only when the handshake names both a secondary SDHS host
                // and a secondary web SDHS.
                if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSecondarySDHS().trim().isEmpty() ||
                        StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSecondaryWebSDHS().trim().isEmpty()) {
                    switchAppMode.setVisibility(View.GONE);
                } else {
                    switchAppMode.setVisibility(View.VISIBLE);
                    //Secondary SDHS Configurations
                    String sdhsIP = StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSecondarySDHS();
                    String sdhsAPIUrl = StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSecondaryWebSDHS();
                    // parseInt rejects a non-numeric port before anything is stored, so a bad
                    // value leaves all four keys unchanged. A valid one is stored in normalised
                    // form, for example "0080" is written as "80".
                    Integer sdhsPort = Integer.parseInt(StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSecondaryPort());
                    String companyName = StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSecondaryCompanyName();
                    // These keys are the ones switchToSecondaryMode reads when the user turns the
                    // switch on.
                    AppSharedPreferences.setString(getContext(), "SECONDARYSDHSIP", sdhsIP);
                    AppSharedPreferences.setString(getContext(), "SECONDARYSDHSPORT", Integer.toString(sdhsPort));
                    AppSharedPreferences.setString(getContext(), "SECONDARYSERVERIP", sdhsAPIUrl);
                    AppSharedPreferences.setString(getContext(), "SECONDARYCOMPANYNAME", companyName);
                }
            }
        }
    }

    private void postGCMKeyToServerAfterHandShake() {
        try {
            Message msg = Message.obtain();
            // Sends code 7 with a Long zero payload and then code 68 with no payload, in that
            // order, before the HTTP post.
            msg.what = 7;
            msg.obj = 0L;
            messenger.send(msg);

            msg = Message.obtain();
            msg.what = 68;
            messenger.send(msg);

        } catch (RemoteException e) {
            callBackExceptionListener("[Exception in LoginFragment:initializeAppMode] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
        // The key post goes through Volley rather than the messenger, and its result comes back
        // under POST_GCM_REGISTERATION_KEY in callbackResponseReceived.
        mLoginBtn.setEnabled(false);
        enableLoginButtonAfter();
        Map<String, String> params = new HashMap<>();
        params.put("DeviceNum", StaticFunctions.getDeviceID(getActivity()));
        params.put("PMRegistrationKey", StaticFunctions.getRegisteredGCMToken(getActivity()));
        mhttpRequest.postHttp(StaticClasses.APIs.POST_GCM_REGISTERATION_KEY, params, false, 0);
    }

    private void proceedToDownloadNewVersionOfApp(String mSdappLink) {
        // Links ending in ".apk" are downloaded in-app once storage permission is held; request
        // code 104 ties the permission result back to onRequestPermissionsResult. Any other link
        // opens in a browser, and then the app quits.
        if (mSdappLink.endsWith(".apk")) {
            if (!StaticFunctions.isPermissionAvailable(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
            } else {
                new DownloadFile(getActivity(), this).execute(mSdappLink);
            }
        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mSdappLink));
            startActivity(browserIntent);
            ((MainActivity) getActivity()).quitApp();
        }
    }

    /*
     * on Login Response Received
     * */
    private void loginResponseRecieved(JSONObject jsonObject, int responseCode) {
        try {
            if (responseCode > 0) {
                // On success the driver is parsed before the zone, session and UI setup, since the
                // following steps read StaticDeclarations.driver.
                Driver.fromJson(jsonObject,this);
                //Initiating CC Proccesors..
                MainActivity.serviceObj.fetchCCProcessorsList();
                //Initializing Zone parameters
                try{
                    // Each key is read in order, so a missing one throws JSONException and skips
                    // the remaining zone fields and the auto zone book-in, while login still
                    // completes.
                    ZoneFragment.DRZBookedZone=jsonObject.getString("DRZBOOKEDZONE");
                    ZoneFragment.BookedStand=jsonObject.getString("BOOKEDSTAND");
                    ZoneFragment.AvlZone=jsonObject.getString("AVLZONE");
                    ZoneFragment.avlZoneRank=jsonObject.getInt("AVLZONERANK");
                    ZoneFragment.StandRank=jsonObject.getString("STANDRANK");
                    ZoneFragment.isAutoZoneBooking = true;
                    StaticFunctions.zoneBookIn(context, messenger, "Zone", "998", "1");
                }catch (JSONException e){
                    callBackExceptionListener("[Exception in LoginFragment:loginResponseRecieved:Intitialize Zone Parameters] \n" +
                            "[" + e.getLocalizedMessage() + "]", false);
                    e.printStackTrace();
                }

                Driver driver = AppSharedPreferences.getDriverFromSharedPreferences(getContext(), this);
                if (driver != null && driver.getDriverNumber().equals(StaticDeclarations.driver.getDriverNumber())) {
                    driver.getVehicleNumber().equals(StaticDeclarations.driver.getVehicleNumber());
                }
                // The driver is saved together with the PIN typed into the form.
                AppSharedPreferences.setDriverToSharedPreferences(getActivity(), StaticDeclarations.driver,this,mPin.getText().toString());

                //Initializing app after Login
                ((MainActivity) getActivity()).setupAppAfterLogin();
                ((MainActivity) getActivity()).getEmgButton().setVisibility(View.VISIBLE);

                StaticFunctions.appTextToSpeech(getString(R.string.login_Welcome) + " " + StaticDeclarations.handShakeResponse.getCOMPANYNAME());
                // A PortSip instance is created only when the handshake's settings enable an
                // Asterisk extension.
                if(StaticDeclarations.handShakeResponse != null && StaticDeclarations.handShakeResponse.getSDGeneralSettings() != null) {
                    if(StaticDeclarations.handShakeResponse.getSDGeneralSettings().isSDEnableAsteriskExtension()) {
                        StaticDeclarations.portSip = new PortSip(getContext(), this, coordinatorLayout);
                    }
                }
                StaticFunctions.createSnackBar(coordinatorLayout, jsonObject.getString("responseMessage"), "DISMISS", Snackbar.LENGTH_LONG, false);

                // Leaving for SliderFragment is the last step of a successful login.
                openSliderFragment();
            } else {
                // A failed login keeps the user here and shows the server's message until
                // dismissed.
                StaticFunctions.createSnackBar(coordinatorLayout, jsonObject.getString("responseMessage"), "DISMISS", Snackbar.LENGTH_INDEFINITE, true);
            }
        } catch (Exception e) {
            callBackExceptionListener("[Exception in LoginFragment:loginResponseReceived] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
    }

    private void openSliderFragment() {
        // The login screen is replaced rather than added, so it is not kept under SliderFragment.
        getFragmentManager().beginTransaction().replace(R.id.content, SliderFragment.newInstance(null,false), SliderFragment.TAG).commit();
    }

    /*
    * Shows previous drivernumber and carnumber, diable caridField if mountedVehicle is not null
    * */
    private void checkPreviousLoginAndProceedToStartFragment() {
        try {
            Driver driver = AppSharedPreferences.getDriverFromSharedPreferences(getContext(),this);
            if (driver != null) {
                // Focus goes to the PIN field, since the driver and vehicle numbers are prefilled
                // from the stored driver.
                mPin.requestFocus();
                mDriverId.setText(driver.getDriverNumber());
                mCarId.setText(driver.getVehicleNumber());

            }
            if(StaticDeclarations.handShakeResponse!=null) {
                String mountedVehicle = StaticDeclarations.handShakeResponse.getMountedVehicleNo();
                // Same mounted-vehicle rule as postHandShakeRequest, except that an unassigned
                // vehicle falls back to the stored driver's vehicle and re-enables the field.
                if (mountedVehicle.equalsIgnoreCase("0") || mountedVehicle.trim().equalsIgnoreCase("")) {
                    mCarId.setText(driver != null ? driver.getVehicleNumber() : "");
                    mCarId.setEnabled(true);
                } else {
                    mCarId.setText(mountedVehicle);
                    mCarId.setEnabled(false);
                }
            }
        } catch (Exception ex) {
            callBackExceptionListener("[Exception in LoginFragment:checkPreviousLoginAndProceedToStartFragment] \n[" + ex.getLocalizedMessage() + "]", false);
            ex.printStackTrace();
        }
    }

    /*
     * Exception Callbacks
     */
    @Override
    public void callBackExceptionListener(String msg, boolean isNetworkRelated) {
        // Every caught error in this screen is funnelled here with its context text and logged
        // through LocalExceptions.
        new LocalExceptions().LogException(getActivity(), msg, isNetworkRelated);
    }

    @Override
    public void GCMRegistrationResponseReceived() {
        // Called when background push registration finishes, and re-enters the handshake check
        // that started it.
        checkGCMAndPostHandShakeRequest();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 104: {
                // Retries the download only if the first permission in the result was granted; a
                // denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    proceedToDownloadNewVersionOfApp(StaticDeclarations.handShakeResponse.getSDAPPLINK());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
