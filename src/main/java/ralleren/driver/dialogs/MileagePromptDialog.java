/*
 * Asks the driver for a new vehicle mileage, submits it to the AVL service, then applies the
 * service's answer. When MainActivity.serviceObj is available, onViewCreated binds the views and
 * registers this fragment with the AVL messenger so that callbackResponseReceived can be invoked
 * later. onClick checks that the new value parses and is greater than the previous one before
 * sending it on the same messenger. callbackResponseReceived then closes the dialog and stores the
 * value on success, or shows a failure dialog or a snackbar. The dialog is not cancelable, and
 * this code dismisses it only on a successful response.
 */
package ralleren.driver.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;

import ralleren.driver.MainActivity;
import ralleren.driver.R;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.interfaces.ExceptionListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java class for MILAGE_DIALOG
 */
public class MileagePromptDialog extends DialogFragment implements
        View.OnClickListener, CallbackResponseListener,ExceptionListener {
	private EditText ed_previous_mileage, ed_new_mileage;
	private Button btn_mileage_ok;
	private CoordinatorLayout coordinatorLayout;
	public static String TAG="MILAGE_DIALOG";
	/**
	 * Captured in onViewCreated and reused in onClick; it stays null when the service object or
	 * its messenger was unavailable, and onClick then logs instead of sending.
	 */
	private Messenger messenger;
	public MileagePromptDialog() {
	}

	public static MileagePromptDialog newInstance(Bundle args) {
		MileagePromptDialog fragment = new MileagePromptDialog();
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_milage, container, false);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.mileage_dialog_layout);
		if (StaticDeclarations.isSecondaryAppMode) {
			layout.setBackgroundColor(getResources().getColor(R.color.secondary_app_theme_color));
		} else {
			layout.setBackgroundResource(R.drawable.manifest_item_background);
		}
		return view;
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		// With cancelable off, back presses and outside touches leave the prompt open, so the
		// driver has to submit a mileage that gets accepted.
		setCancelable(false);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		initializeUXVariables(rootView);
		if(MainActivity.serviceObj != null) {
			try {
				messenger = MainActivity.serviceObj.getAvlMessenger();
				if(messenger != null) {
					// register this dialog with the service to receive callbacks
					Message msg = Message.obtain();
					msg.what = 200002;
					// The fragment itself is the payload, so the receiver gets this instance as
					// its CallbackResponseListener.
					msg.obj = MileagePromptDialog.this;
					messenger.send(msg);
				}
			} catch (RemoteException e) {
				callBackExceptionListener("[Exception in MileagePromptDialog:onViewCreated(Remote Exception)] \n[" +e.getLocalizedMessage() + "]",false);
				e.printStackTrace();
			}
		}	
	}

	private void initializeUXVariables(View rootView) {
		ed_previous_mileage = (EditText) rootView.findViewById(R.id.ed_previous_mileage);
		ed_new_mileage = (EditText) rootView.findViewById(R.id.ed_new_mileage);
		// Both fields start with the driver's stored mileage, so submitting without editing fails
		// the strictly-greater check in onClick and sends nothing.
		ed_new_mileage.setText(StaticDeclarations.driver.getVehicleMilage());
		ed_previous_mileage.setText(StaticDeclarations.driver.getVehicleMilage());
		// Places the cursor after the prefilled digits so that typing extends the value instead of
		// inserting before it.
		ed_new_mileage.setSelection(ed_new_mileage.getText().length());
		ed_new_mileage.setTypeface(StaticDeclarations.bit_8Font);
		ed_previous_mileage.setTypeface(StaticDeclarations.bit_8Font);
		//show keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(ed_previous_mileage,InputMethodManager.SHOW_FORCED);
		btn_mileage_ok = (Button) rootView.findViewById(R.id.btn_mileage_ok);
		btn_mileage_ok.setOnClickListener(this);
		// Snackbars attach to the activity's coordinator layout, not to this dialog's view.
		coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.MAIN_VIEW_COORDINATOR_LAYOUT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mileage_ok:
			if (getActivity() != null && getView() != null) {
				// hide keyboard
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
			}
			// Empty text is caught first; other non-numeric text, such as "12a", reaches the parse
			// below.
			if (ed_new_mileage.getText().toString().equalsIgnoreCase("")) {
				StaticFunctions.createSnackBar(coordinatorLayout,
						"Please Enter Some Numeric Value", "DISMISS",
						Snackbar.LENGTH_LONG, true);
			} else {
				double newMileage, previousMileage;
				try {
					newMileage = Double.valueOf(ed_new_mileage.getText().toString());
					previousMileage = Double.valueOf(ed_previous_mileage.getText().toString());
				} catch (NumberFormatException e) {
					StaticFunctions.createSnackBar(coordinatorLayout,
							"Please Enter Some Numeric Value", "DISMISS",
							Snackbar.LENGTH_LONG, true);
					// The break leaves the switch, so a bad value shows the message and sends
					// nothing.
					break;
				}
				// Only a strictly larger reading is submitted: with previous 1200, a new 1200.5 is
				// sent, while a new 1200 or 1150 does nothing and shows no message.
				if (newMileage > previousMileage) {
					// disable the button for two seconds to avoid repeated submits
					btn_mileage_ok.setEnabled(false);
					ScheduledExecutorService scheduledExecutorService = Executors
							.newSingleThreadScheduledExecutor();
					scheduledExecutorService.schedule(() -> {
						getActivity().runOnUiThread(() -> btn_mileage_ok.setEnabled(true));
					}, 2, TimeUnit.SECONDS);
					// shutdown() still lets the already scheduled re-enable run after its 2-second
					// delay, because a scheduled executor keeps delayed tasks by default; the
					// executor's thread then ends.
					scheduledExecutorService.shutdown();
					Map<String, String> jMap = new HashMap<>();
					jMap.put("MsgTag", StaticFunctions.getDateTime());
					jMap.put("DeviceNum", StaticFunctions.getDeviceID(getContext()));
					// The raw field text is sent, not the parsed double, so "1200.50" goes exactly
					// as typed.
					jMap.put("EndMilage", ed_new_mileage.getText().toString());
					try {
						final Message msg = Message.obtain();
						msg.what = 200007;
						msg.obj = jMap;
						if (messenger != null) {
							messenger.send(msg);
						} else {
							// The messenger is null when registration in onViewCreated did not
							// happen; the reading is then dropped and a message is logged.
							callBackExceptionListener("[Exception in MileagePromptDialog:onClick(Messenger not available)]", false);
						}
					} catch (RemoteException e) {
						callBackExceptionListener("[Exception in MileagePromptDialog:onClick(Remote Exception)] \n[" +e.getLocalizedMessage() + "]",false);
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}

	@Override
	public void callbackResponseReceived(int apiId, JSONObject response,
                                         int responseCode) {
		// Only apiId 22 is handled. A positive responseCode means accepted: the dialog closes and the
		// entered value becomes the stored mileage and odometer. ResponseCode -1 opens a failure
		// dialog, and anything else shows the server message. Any exception is only printed.
		if (apiId == StaticClasses.APIs.UPDATE_VEHICLE_MILEAGE) {
			try {
				if (responseCode > 0) {
					getDialog().dismiss();
					AppSharedPreferences.setString(getContext(),"mVehicleMilage",ed_new_mileage.getText().toString());
					MainActivity.totalDistanceOdometer = Double.valueOf(ed_new_mileage.getText().toString());
				}else if(response.getInt("ResponseCode") == StaticClasses.ResponseCode.FAILURE){
					final Dialog mileageFailedDialog = new Dialog(getActivity());
					mileageFailedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					mileageFailedDialog.setContentView(R.layout.alert_dialog_mileage_fail);

					final LinearLayout layout = (LinearLayout) mileageFailedDialog.findViewById(R.id.mileage_failed_dialog_layout);
					if (StaticDeclarations.isSecondaryAppMode) {
						layout.setBackgroundColor(getResources().getColor(R.color.secondary_app_theme_color));
					} else {
						layout.setBackgroundResource(R.drawable.settings_layout);
					}

					final Button buttonOK = (Button) mileageFailedDialog.findViewById(R.id.btn_mileage_failed_ok);
					TextView tvMessage = (TextView) mileageFailedDialog.findViewById(R.id.tv_vehicle_mileage_failure_message);
					tvMessage.setText(response.getString("responseMessage"));
					mileageFailedDialog.show();

					buttonOK.setOnClickListener(view -> {
						try {
							mileageFailedDialog.dismiss();
							// Pressing OK adopts the server's FileMileage as both the stored
							// mileage and the odometer, so "15300" becomes 15300.0; the mileage
							// prompt itself stays open.
							AppSharedPreferences.setString(MileagePromptDialog.this.getContext(),"mVehicleMilage",response.getString("FileMileage"));
							MainActivity.totalDistanceOdometer = Double.valueOf(response.getString("FileMileage"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					});
					mileageFailedDialog.show();
				}
				else {
					// This branch leaves the prompt open, so the driver can correct the value and
					// submit again.
					StaticFunctions.createSnackBar(coordinatorLayout,response.getString("responseMessage"), "DISMISS",Snackbar.LENGTH_LONG, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void callBackExceptionListener(String exceptionDescription, boolean isFatal) {
		// The isFatal argument is not forwarded, so every entry is logged as non-fatal.
		new LocalExceptions().LogException(getActivity(),exceptionDescription, false);
	}
}
