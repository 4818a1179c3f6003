/*
 * Shows a dialog that takes a phone number and passes a share request to a background service
 * through a Messenger. onStart gets the Messenger from MainActivity.serviceObj and sends the
 * fragment itself with code 200002. onStop sends it again with code 200003. The Share button sends
 * the number and driver data with code 200008. The reply comes back through
 * callbackResponseReceived, which shows the server message and closes the dialog. Send failures
 * are logged through callBackExceptionListener and never rethrown.
 */
package ralleren.driver.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;

import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.interfaces.ExceptionListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener ,CallbackResponseListener,ExceptionListener {
	private Button btn_cancel, btn_Share;
	private CoordinatorLayout coordinatorLayout;
	private EditText et_PhoneNumber;
	/**
	 * Set only in onStart, so it stays null until the dialog starts or when no service is running.
	 */
	private Messenger messenger;
	public ShareDialogFragment() {
	}
	// Add new instance
	public static ShareDialogFragment newInstance(Bundle args) {
		ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
		// A null bundle leaves the fragment's arguments unset.
		if (args != null) {
			shareDialogFragment.setArguments(args);
		}
		return shareDialogFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Window features must be requested before content is added, which is why this runs here
		// and not in onViewCreated.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return inflater.inflate(R.layout.dialog_share_app, container,
				false);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		// Clears the window's default background so only the inflated layout is drawn.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		initializeUXVariables(view);
		setOnClickListeners();
	}
	private void setOnClickListeners() {
		btn_Share.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}
	private void initializeUXVariables(View view) {
        et_PhoneNumber = view.findViewById(R.id.et_PhoneNumber);
        coordinatorLayout = getActivity().findViewById(R.id.MAIN_VIEW_COORDINATOR_LAYOUT);
        btn_cancel = view.findViewById(R.id.btnCancel);
        btn_Share = view.findViewById(R.id.btnShare);
	}
	@Override
	public void onClick(View v) {
		// Clicks on any other view fall through without effect.
		switch (v.getId()) {
		case R.id.btnCancel:
			cancelButtonClicked();
			break;
		case R.id.btnShare:
			doneButtonClicked();
			break;

		}
	}
    @Override
    public void onStop() {
        // This runs before super.onStop. A RemoteException is logged and the stop continues.
        try {
            if (messenger != null) {
                Message message = Message.obtain();;
                message.what = 200003;
                message.obj = (Object) this;
                messenger.send(message);
            }
        } catch (RemoteException e) {
            callBackExceptionListener("[Exception in ShareDialogFragment:onStop] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
        super.onStop();
    }
	@Override
	public void onStart() {
		super.onStart();
		// Applied to the host activity's window: the keyboard opens for the number field and the
		// layout resizes around it.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if(MainActivity.serviceObj != null) {
            try {
                // Kept for onStop and the Share button. If the service or its messenger is
                // missing, Share sends nothing and leaves the button enabled.
                messenger = MainActivity.serviceObj.getAvlMessenger();
                if(messenger !=null) {
                    Message message = Message.obtain();;
                    message.what = 200002;
                    message.obj = (Object) this;
                    messenger.send(message);
                }
            } catch (RemoteException e) {
                callBackExceptionListener("[Exception in ShareDialogFragment:onStart] \n[" + e.getLocalizedMessage() + "]", false);
                e.printStackTrace();
            }
        }
	}
	private void doneButtonClicked() {
		// Hyphens are stripped first, so "000-000-000" becomes "000000000" and is rejected, while
		// a ten-digit "0000000000" passes.
		String getDriverPhoneNumber = et_PhoneNumber.getText().toString().replace("-", "");
		if (getDriverPhoneNumber.equalsIgnoreCase("") || getDriverPhoneNumber.equalsIgnoreCase("000000000")) {
			et_PhoneNumber.setError("Please Input Phone Number");
		} else {
            // Stops repeat sends. The button is re-enabled only when nothing could be sent;
            // otherwise the reply dismisses the dialog.
            btn_Share.setEnabled(false);
            Map<String, Object> sendData = new HashMap<String, Object>();
            // StaticDeclarations.driver must already be set; its number is sent beside the entered
            // one.
            sendData.put("promotornumber", StaticDeclarations.driver.getDriverNumber());
            sendData.put("customerno", getDriverPhoneNumber);
            sendData.put("promotortype", "1");
            try {
                if (messenger != null) {
                    Message message = Message.obtain();;
                    message.what = 200008;
                    message.obj = (Object) sendData;
                    messenger.send(message);
                } else {
                    btn_Share.setEnabled(true);
                }
            } catch (RemoteException e) {
                btn_Share.setEnabled(true);
                callBackExceptionListener("[Exception in ShareDialogFragment:doneButtonClicked] \n[" + e.getLocalizedMessage() + "]", false);
                e.printStackTrace();
            }
        }
	}

	private void cancelButtonClicked() {
		getDialog().dismiss();
	}
	@Override
	public void callbackResponseReceived(int apiId, JSONObject response, int successResponseFlag) {

		try {
			// Both keys are read before any check. If either is missing, the JSONException is only
			// printed, so the dialog stays open and Share stays disabled.
			boolean invitationSent = response.getBoolean("InvitationSent");
			String responseMesage = response.getString("ResponseMessage");
			// With a positive flag, the message is shown only when InvitationSent is present;
			// otherwise it is shown whatever the flag.
			if (successResponseFlag > 0) {
				if (response.has("InvitationSent")) {
					StaticFunctions.showToast(getContext(), responseMesage, Toast.LENGTH_LONG);;
					this.getDialog().dismiss();
				}
			} else {
				StaticFunctions.showToast(getContext(), responseMesage, Toast.LENGTH_LONG);;
			}
			// Both branches reach this line, so any reply that parses closes the dialog.
			this.getDialog().dismiss();

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	@Override
	public void callBackExceptionListener(String exceptionMessage, boolean finalize) {
		// The finalize argument is ignored and false is always passed on.
		new LocalExceptions().LogException(getActivity(), exceptionMessage, false);
	}
}
