/*
 * Collects a driver number and PIN, adds device, SIM and carrier details, and sends them as a map
 * in a message with what 38 to the messenger that MainActivity's service exposes. In onStart the
 * fragment caches that messenger and sends itself with what 200002. In onStop it sends itself with
 * what 200003, so the two calls bracket the time it expects replies. Replies come back through
 * callbackResponseReceived and are shown as an alert dialog or a snackbar on the activity's
 * coordinator layout. A request can only go out after onStart has cached the messenger.
 */
package ralleren.driver.fragments;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.interfaces.ExceptionListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationFragment extends Fragment implements View.OnClickListener, CallbackResponseListener, ExceptionListener
{
    public final static String TAG = "REGISTRATIONFRAGMENT";
    private EditText mDriverId, mPin;
    private Button mRegisterButton;
    /**
     * Found in the activity's view tree rather than in the inflated fragment view, so it must be
     * in the activity layout; onConfigurationChanged hides it while a hardware keyboard is exposed
     * and shows it again when one is hidden.
     */
    private LinearLayout privateLogo;
    private CoordinatorLayout mCoordinatorLayout;

    /**
     * With null args the fragment is left with no arguments bundle; otherwise the bundle is
     * attached as given.
     */
    public static RegistrationFragment newInstance(Bundle args)
    {
        RegistrationFragment fragment = new RegistrationFragment();
        if (args != null)
        {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Assigned only in onStart, and only when MainActivity.serviceObj is non-null; while it stays
     * null, postRegistrationRequest builds the map but sends nothing.
     */
    private Messenger messenger;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Any other value, such as an undefined keyboard state, leaves the logo's visibility as it
        // was.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
        {
            privateLogo.setVisibility(View.GONE);
        }
        else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
        {
            privateLogo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        initializeUXVariables(view);
        setOnClickListeners();
        return view;
    }

    private void setOnClickListeners()
    {
        mRegisterButton.setOnClickListener(this);
    }

    private void initializeUXVariables(View view)
    {
        RelativeLayout layout = view.findViewById(R.id.register_fragment_layout);
        if (StaticDeclarations.isSecondaryAppMode)
        {
            layout.setBackgroundColor(getResources().getColor(R.color.secondary_app_theme_color));
        }

        mDriverId = view.findViewById(R.id.REGISTRATION_VIEW_EDT_DRIVER_ID);
        mPin = view.findViewById(R.id.REGISTRATION_VIEW_EDT_PIN);
        mRegisterButton = view.findViewById(R.id.REGISTRATION_VIEW_BTN_REGISTER);
        // These two views come from the activity, so this runs only once the fragment is attached;
        // the coordinator layout is the anchor for every snackbar shown here.
        privateLogo = getActivity().findViewById(R.id.REGISTRATION_VIEW_LOGO);
        mCoordinatorLayout = getActivity().findViewById(R.id.MAIN_VIEW_COORDINATOR_LAYOUT);
        ((MainActivity) getActivity()).setTitle(getString(R.string.fragment_registration));
    }

    @Override
    public void onStop()
    {
        try
        {
            if (MainActivity.serviceObj != null)
            {
                // The fragment itself travels as message.obj, which a Message can only carry
                // within one process, so the handler behind this messenger must live in this app's
                // process.
                Message message = Message.obtain();
                message.what = 200003;
                message.obj = this;
                // The messenger is fetched from the service again here rather than taken from the
                // cached field.
                MainActivity.getAvlService().getAvlMessenger().send(message);
            }
        }
        catch (RemoteException e)
        {
            callBackExceptionListener("[Exception in LoginFragment:onStop] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
        // The service is told first, then the base class stops the fragment.
        super.onStop();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.REGISTRATION_VIEW_BTN_REGISTER)
        {
            // The request is built from whatever text is in the fields when the button is pressed;
            // nothing is checked for being empty.
            StaticFunctions.hideKeyboard(getActivity());
            postRegistrationRequest();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        try
        {
            if (MainActivity.serviceObj != null)
            {
                // Caching this messenger is what later lets postRegistrationRequest send; a null
                // messenger skips both the cache use and the 200002 message.
                messenger = MainActivity.getAvlService().getAvlMessenger();
                if (messenger != null)
                {
                    Message message = Message.obtain();
                    message.what = 200002;
                    message.obj = this;
                    messenger.send(message);
                }
            }
        }
        catch (RemoteException e)
        {
            callBackExceptionListener("[Exception in RegistrationFragment:onStart] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
    }

    private void postRegistrationRequest()
    {
        // Several values below read telephony data, so without READ_PHONE_STATE nothing is sent
        // and only a long snackbar explains why.
        if (StaticFunctions.isPermissionAvailable(getActivity(), Manifest.permission.READ_PHONE_STATE))
        {
            Map<String, String> params = new HashMap<>();
            // Empty fields are sent as empty strings.
            params.put("DriverNumber", mDriverId.getText().toString());
            params.put("PIN", mPin.getText().toString());
            params.put("DeviceNum", StaticFunctions.getDeviceID(getActivity()));
            params.put("Vendor", StaticFunctions.getDeviceManufacturer());
            params.put("Model", StaticFunctions.getDeviceModel());
            params.put("PhoneNumber", StaticFunctions.getTelephoneNumber(getActivity()));
            params.put("ServiceProvider", StaticFunctions.getNetworkOperatorName(getActivity()));
            params.put("SimSerialNumber", StaticFunctions.getSimSerialNumber(getActivity()));
            // MsgTag carries the current date-time string from StaticFunctions.getDateTime.
            params.put("MsgTag", StaticFunctions.getDateTime());
            try
            {
                if (messenger != null)
                {
                    Message message = Message.obtain();
                    message.what = 38;
                    // The map travels as message.obj, so like the lifecycle messages this needs an
                    // in-process receiver.
                    message.obj = params;
                    messenger.send(message);
                }
            }
            catch (RemoteException e)
            {
                callBackExceptionListener("[Exception in RegistrationFragment:onStart] \n[" + e.getLocalizedMessage() + "]", false);
                e.printStackTrace();
            }
        }
        else
        {
            StaticFunctions.createSnackBar(mCoordinatorLayout, "Cannot Process Registration without phone permissions", "DISMISS", Snackbar.LENGTH_LONG, false);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // Resets the activity title whenever the fragment becomes visible, for instance as one
        // page of a pager.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser)
        {
            ((MainActivity) getActivity()).setTitle(getString(R.string.fragment_registration));
        }
    }

    @Override
    public void callbackResponseReceived(final int apiId, final JSONObject responseJson, final int responseCode)
    {
        // Responses may arrive off the main thread, so all UI work is posted to it. Any
        // apiId other than 1 is ignored.
        getActivity().runOnUiThread(() ->
        {
            if (apiId == StaticClasses.APIs.POST_REGISTER)
            {
                try
                {
                    if (responseCode > 0)
                    {
                        // A positive responseCode clears the stored handshake response before the
                        // message is shown.
                        StaticDeclarations.handShakeResponse = null;
                        // A body with ResponseCode 1 gets an alert dialog; a missing or different
                        // ResponseCode gets an indefinite snackbar with false as its last flag,
                        // while a responseCode of zero or below gets the same snackbar with true.
                        // Example: responseCode 200 with ResponseCode 0 leads to the snackbar with
                        // false.
                        if (responseJson.has("ResponseCode") && responseJson.getInt("ResponseCode") == 1)
                        {
                            // Activation Required
                            StaticFunctions.createAlertDialog(getActivity(), getString(R.string.activation_required), responseJson.getString("responseMessage"), true);
                        }
                        else
                        {
                            StaticFunctions.createSnackBar(mCoordinatorLayout, responseJson.getString("responseMessage"), "DISMISS", Snackbar.LENGTH_INDEFINITE, false);
                        }
                    }
                    else
                    {
                        StaticFunctions.createSnackBar(mCoordinatorLayout, responseJson.getString("responseMessage"), "DISMISS", Snackbar.LENGTH_INDEFINITE, true);
                    }
                }
                catch (JSONException e)
                {
                    // A body without responseMessage, or with a non-integer ResponseCode, throws
                    // and is only logged, so the user sees nothing.
                    callBackExceptionListener("[Exception in RegistrationFragment:callbackResponseReceived] \n[" + e.getLocalizedMessage() + "]", false);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void callBackExceptionListener(String exceptionString, boolean uploadToServer)
    {
        // The uploadToServer argument is not used; the exception is always logged locally with
        // false.
        new LocalExceptions().LogException(getActivity(), exceptionString, false);
    }

}
