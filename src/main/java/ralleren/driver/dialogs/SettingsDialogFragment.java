/*
 * Shows the server settings dialog, with the API URL, host and port fields and nine feature
 * checkboxes. Fields are filled from AppConstants and saved preferences, and the API URL field is
 * disabled until the edit button's password prompt matches a password taken from the handshake
 * response or a built-in fallback. Done validates the fields, writes them into the static
 * AppConstants values, persists them according to secondary app mode, saves the checkbox states,
 * logs off any current driver and may ask the host to restart. Reset restores fixed server
 * defaults after confirmation. The host activity must implement DialogDismissListener, which
 * onAttach enforces and which carries the log-off and restart requests.
 */
package ralleren.driver.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ralleren.driver.R;
import ralleren.driver.common.AppConstants;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.interfaces.DialogDismissListener;

import java.util.HashMap;
import java.util.Map;

public class SettingsDialogFragment extends DialogFragment implements View.OnClickListener{

    /**
     * Compared with the typed input in editButtonClicked; loadSettings sets it.
     */
    private String password;
	private TextView tv_serverIP, tv_SDHSportAddress, tv_SDHSServerIP;
    private Button btn_editServerSettings, btn_saveSettingsButton, btn_cancelSettings, btn_resetServerSettings;
	private CheckBox SETTINGS_SOFTMETER_CHECKBOX;
	private CheckBox SETTINGS_VANTIV_AJR_CHECKBOX;
	private CheckBox SETTINGS_BLUETOOTH_DEVICE_CHECKBOX;
	private CheckBox SETTINGS_BLUEBAMBOO_DEVICE_CHECKBOX;
	private CheckBox SETTINGS_AUDIO_COMMANDS_CHECKBOX;
	private CheckBox SETTINGS_IDTECH_CHECKBOX;
	private CheckBox SETTINGS_INGENICO_CHECKBOX;
	private CheckBox SETTINGS_SQUARE_CHECKBOX;
	private CheckBox SETTINGS_SOUND_ALERTS_CHECKBOX;
	/**
	 * This is the host activity itself, cast in onAttach.
	 */
	private DialogDismissListener dismissListener;

	
	/**
	 * With null arguments no bundle is set, and none of the code here reads the arguments.
	 */
	public static SettingsDialogFragment newInstance(Bundle arguments){
		SettingsDialogFragment fragment = new SettingsDialogFragment();
		if(arguments != null){
			fragment.setArguments(arguments);
		}
        return fragment;
    }

	@Override
	public void onAttach(Activity fragmentActivity) {
		super.onAttach(fragmentActivity);
		// A failed cast is rethrown with the activity's description, so a host without the
		// interface fails on attach rather than at the first button press.
		try {
			dismissListener = (DialogDismissListener) fragmentActivity;
		} catch (ClassCastException e) {
			throw new ClassCastException(fragmentActivity.toString() + " must implement FeedbackListener");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.dialog_settings, container, false);
		LinearLayout settingsDialogLayout = (LinearLayout) v.findViewById(R.id.setting_dialog_layout);

		if(StaticDeclarations.isSecondaryAppMode) {
			settingsDialogLayout.setBackgroundColor(getResources().getColor(R.color.secondary_app_theme_color));
		}else{
			settingsDialogLayout.setBackgroundResource(R.drawable.settings_layout);
		}
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		initializeUXVariables(view);
		// Listeners are attached only after initializeUXVariables, because the button fields are
		// null until then.
		setOnClickListeners();
	}

	private void setOnClickListeners() {
		btn_editServerSettings.setOnClickListener(this);
		btn_saveSettingsButton.setOnClickListener(this);
		btn_cancelSettings.setOnClickListener(this);
		btn_resetServerSettings.setOnClickListener(this);
	}

	private void initializeUXVariables(View v){
		tv_serverIP = (TextView) v.findViewById(R.id.SETTINGS_SERVER_TEXT);
		tv_SDHSportAddress= (TextView) v.findViewById(R.id.SETTINGS_SDHS_PORT_TEXT);
        tv_SDHSServerIP = (TextView) v.findViewById(R.id.SETTINGS_SDHS_TEXT);
        btn_saveSettingsButton = (Button)v.findViewById(R.id.SETTINGS_DONE_BUTTON);
        btn_editServerSettings = (Button) v.findViewById(R.id.SETTINGS_EDIT_BUTTON);
		btn_resetServerSettings = (Button) v.findViewById(R.id.SETTINGS_RESET_BUTTON);
		btn_cancelSettings = (Button) v.findViewById(R.id.SETTINGS_CANCEL_BUTTON);
		SETTINGS_SOFTMETER_CHECKBOX = (CheckBox) v.findViewById(R.id.SETTINGS_SOFTMETER_CHECKBOX);
		SETTINGS_VANTIV_AJR_CHECKBOX = (CheckBox) v.findViewById(R.id.SETTINGS_VANTIV_AJR_CHECKBOX);
		SETTINGS_BLUETOOTH_DEVICE_CHECKBOX = (CheckBox) v.findViewById(R.id.SETTINGS_BLUETOOTH_DEVICE_CHECKBOX);
		SETTINGS_BLUEBAMBOO_DEVICE_CHECKBOX = (CheckBox) v.findViewById(R.id.SETTINGS_BLUEBAMBOO_DEVICE_CHECKBOX);
		SETTINGS_AUDIO_COMMANDS_CHECKBOX = (CheckBox) v.findViewById(R.id.SETTINGS_AUDIO_COMMANDS_CHECKBOX);
		SETTINGS_IDTECH_CHECKBOX = (CheckBox) v.findViewById(R.id.SETTINGS_IDTECH_CHECKBOX);
		SETTINGS_INGENICO_CHECKBOX = (CheckBox) v.findViewById(R.id.SETTINGS_INGENICO_CHECKBOX);
		SETTINGS_SQUARE_CHECKBOX = (CheckBox) v.findViewById(R.id.SETTINGS_SQUARE_CHECKBOX);
		SETTINGS_SOUND_ALERTS_CHECKBOX = (CheckBox) v.findViewById(R.id.SETTINGS_SOUND_ALERTS_CHECKBOX);

		try{
			// The softmeter checkbox is shown only when the handshake's general settings enable
			// auto startup. With no handshake, its visibility comes from the layout and its
			// checked state from saved preferences only.
			if(StaticDeclarations.handShakeResponse!=null&& StaticDeclarations.handShakeResponse.getSDGeneralSettings()!=null) {

				if(StaticDeclarations.handShakeResponse.getSDGeneralSettings().isSoftmeterAutoStartup()) {
					SETTINGS_SOFTMETER_CHECKBOX.setVisibility(View.VISIBLE);
				}else{
					SETTINGS_SOFTMETER_CHECKBOX.setVisibility(View.GONE);
				}

				// onViewCreated already runs on the UI thread, so this runs at once, before
				// loadSettings, whose saved preferences then override the checked state if any
				// were stored.
				getActivity().runOnUiThread(() -> {
					// parseBoolean treats anything but "true", in any letter case, as false, so
					// "yes" unchecks the box; an empty string falls back to the handshake flag.
					if(!StaticDeclarations.SoftmeterAutoStartup.isEmpty()) {
						SETTINGS_SOFTMETER_CHECKBOX.setChecked(Boolean.parseBoolean(StaticDeclarations.SoftmeterAutoStartup));
					}else {

						SETTINGS_SOFTMETER_CHECKBOX.setChecked(StaticDeclarations.handShakeResponse.getSDGeneralSettings().isSoftmeterAutoStartup());
					}
				});
			}

			// The Square checkbox is disabled when unavailable, but loadSettings can still set its
			// checked state from saved preferences.
			SETTINGS_SQUARE_CHECKBOX.setEnabled(StaticDeclarations.IS_SQUARE_SETTING_AVAILABLE);
		}catch(Exception e){
			e.printStackTrace();
		}

		loadSettings();
		
	}

    private void loadSettings() {
        tv_serverIP.setText(AppConstants.SDHS_API_IP);
        // Only the API URL field is disabled here; a correct password in editButtonClicked enables
        // all three fields.
        tv_serverIP.setEnabled(false);
        tv_SDHSServerIP.setText(AppConstants.SDHS_IP);
        // When no port is set, a fixed default is displayed instead of formatting null.
        if(AppConstants.SDHS_PORT!=null) {
            tv_SDHSportAddress.setText(String.format("%d", AppConstants.SDHS_PORT));
        }else{
			tv_SDHSportAddress.setText("2015");
        }

		// If the handshake supplies a null password, no typed text can equal it, so editing stays
		// locked.
		password = "123456";
		if(StaticDeclarations.handShakeResponse!=null && StaticDeclarations.handShakeResponse.getSDGeneralSettings()!=null)	{
			password = StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDAsteriskPwd();
		}

		Map<String, ?> map = AppSharedPreferences.getSettings(getContext());
		// The softmeter key stands for the whole set, because doneButtonClicked always writes all
		// nine keys together; each value is unboxed straight into setChecked.
		if(map.containsKey("SETTINGS_SOFTMETER_CHECKBOX")) {
			SETTINGS_SOFTMETER_CHECKBOX.setChecked((Boolean) map.get("SETTINGS_SOFTMETER_CHECKBOX"));
			SETTINGS_VANTIV_AJR_CHECKBOX.setChecked((Boolean) map.get("SETTINGS_VANTIV_AJR_CHECKBOX"));
			SETTINGS_BLUETOOTH_DEVICE_CHECKBOX.setChecked((Boolean) map.get("SETTINGS_BLUETOOTH_DEVICE_CHECKBOX"));
			SETTINGS_BLUEBAMBOO_DEVICE_CHECKBOX.setChecked((Boolean) map.get("SETTINGS_BLUEBAMBOO_DEVICE_CHECKBOX"));
			SETTINGS_AUDIO_COMMANDS_CHECKBOX.setChecked((Boolean) map.get("SETTINGS_AUDIO_COMMANDS_CHECKBOX"));
			SETTINGS_IDTECH_CHECKBOX.setChecked((Boolean) map.get("SETTINGS_IDTECH_CHECKBOX"));
			SETTINGS_INGENICO_CHECKBOX.setChecked((Boolean) map.get("SETTINGS_INGENICO_CHECKBOX"));
			SETTINGS_SQUARE_CHECKBOX.setChecked((Boolean) map.get("SETTINGS_SQUARE_CHECKBOX"));
			SETTINGS_SOUND_ALERTS_CHECKBOX.setChecked((Boolean) map.get("SETTINGS_SOUND_ALERTS_CHECKBOX"));
		}

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.SETTINGS_DONE_BUTTON:
			doneButtonClicked();
			break;
		case R.id.SETTINGS_EDIT_BUTTON: 
			editButtonClicked();
			break;
		case R.id.SETTINGS_CANCEL_BUTTON: cancelButtonClicked();
			break;
		case R.id.SETTINGS_RESET_BUTTON: resetButtonClicked();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation before restoring the default server values.
	 */
	private void resetButtonClicked() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(getString(R.string.settings_reset_all));
		alert.setMessage(getString(R.string.are_you_sure_now));
		
		final SettingsDialogFragment fragment = this;
		// When all three values already match the defaults, Yes only closes the dialog. Otherwise
		// any current driver is logged off, the statics are reset and persisted, and the host is
		// asked to restart.
		alert.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
			// Only reset and restart when the current server differs from the default one
			if(!"http://api.dispatch.example/api".equalsIgnoreCase(AppConstants.SDHS_API_IP)
					|| !"dispatch.example".equalsIgnoreCase(AppConstants.SDHS_IP)
					|| !"2015".equalsIgnoreCase(String.valueOf(AppConstants.SDHS_PORT))) {
				if(StaticDeclarations.driver != null) {
					fragment.dismissListener.postLogOffRequest();
				}

				AppConstants.SDHS_IP = "dispatch.example";
				AppConstants.SDHS_PORT = Integer.parseInt("2015");
				AppConstants.SDHS_API_IP = "http://api.dispatch.example/api";
				// The URL is kept identical to the API IP, as in doneButtonClicked.
				AppConstants.SDHS_API_URL = AppConstants.SDHS_API_IP;

				AppSharedPreferences.resetSecondaryAppModeSettings(fragment.getActivity());
				AppSharedPreferences.setPrimarySDHSIP(fragment.getActivity());
				AppSharedPreferences.setPrimarySDHSAPIUrl(fragment.getActivity());

				fragment.dismissListener.updateServerAddressAndRestartApplication();
			}
			// This closes the settings dialog itself, not only the alert, whether or not a reset
			// happened.
			fragment.getDialog().dismiss();
		});
		// No also closes the whole settings dialog.
		alert.setNegativeButton(getString(R.string.no), (dialog, which) -> fragment.getDialog().dismiss());
		alert.show();
	}

	/**
	 * Builds a password prompt; a match enables the three server fields, and a mismatch shows an
	 * error alert while the fields stay as they were.
	 */
	private void editButtonClicked() {

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(getString(R.string.settings_password));
		alert.setMessage(getString(R.string.settings_password_message));
		
		LinearLayout linearLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		lay.setMargins(20, 2, 20, 2);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setLayoutParams(lay);
		final EditText inputPassword = new EditText(getContext());
        inputPassword.setHint("Password");
        inputPassword.setMinEms(7);
        inputPassword.setGravity(Gravity.CENTER);

		linearLayout.addView(inputPassword);
		alert.setView(linearLayout);
		
		final SettingsDialogFragment fragment = this;
		
		alert.setPositiveButton(getString(R.string.ok), (dialog, which) -> {

			// The comparison is exact and case-sensitive.
			if(inputPassword.getText().toString().equals(fragment.password)){
				fragment.tv_serverIP.setEnabled(true);
				fragment.tv_SDHSServerIP.setEnabled(true);
				fragment.tv_SDHSportAddress.setEnabled(true);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
				builder.setTitle(fragment.getString(R.string.error));
				builder.setMessage(fragment.getString(R.string.settings_wrong_password));
				builder.setPositiveButton(fragment.getString(R.string.ok), (dialog1, which1) -> {});
				builder.show();
			}
		});
		
		final AlertDialog dialog = alert.create();
		dialog.show();
		dialog.show();
	}

	private void cancelButtonClicked() {
		getDialog().dismiss();
		
	}
	
	private void doneButtonClicked()
	{
		// Any empty field aborts with a toast before any value changes.
		if (tv_serverIP.getText().toString().equals("") || tv_SDHSServerIP.getText().toString().equals("") || tv_SDHSportAddress.getText().toString().equals("")) {
			Toast.makeText(getActivity(), R.string.invalid_server, Toast.LENGTH_LONG).show();
			return;
		}

		Integer _port;
		try {
			// Input that is not numeric or lies outside the int range, such as "80a", aborts here;
			// a signed value such as "-1" still parses.
			_port = Integer.valueOf(tv_SDHSportAddress.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(getActivity(), R.string.invalid_server, Toast.LENGTH_LONG).show();
			return;
		}

		String _ip = tv_serverIP.getText().toString();
		boolean apiUrlSaved = false;
		// Traced: apiUrlSaved becomes true only outside secondary mode, and inside secondary mode
		// shouldRestartApplication is set to apiUrlSaved, which is then false. So the restart is
		// requested only in primary mode.
		boolean shouldRestartApplication = true;
		// The API URL changes only when it differs from the current value, and it is persisted
		// only in primary mode.
		if(!AppConstants.SDHS_API_IP.equals(_ip)){
			AppConstants.SDHS_API_IP = _ip;
			AppConstants.SDHS_API_URL = _ip;

			if(!StaticDeclarations.isSecondaryAppMode){
				AppSharedPreferences.setPrimarySDHSAPIUrl(getActivity());
				apiUrlSaved = true;
			}
		}
	
		// The log-off is sent on every Done while a driver is set, even if nothing changed.
		if(StaticDeclarations.driver != null) {
			dismissListener.postLogOffRequest();
		}
		
		// Host and port are always overwritten in memory; only primary mode persists them.
		AppConstants.SDHS_IP = tv_SDHSServerIP.getText().toString();
		AppConstants.SDHS_PORT = _port;
		if(!StaticDeclarations.isSecondaryAppMode)
			AppSharedPreferences.setPrimarySDHSIP(getActivity());
		else
			shouldRestartApplication = apiUrlSaved;

		Map<String, Boolean> settings = new HashMap<>();
		settings.put("SETTINGS_SOFTMETER_CHECKBOX",SETTINGS_SOFTMETER_CHECKBOX.isChecked());
		settings.put("SETTINGS_VANTIV_AJR_CHECKBOX",SETTINGS_VANTIV_AJR_CHECKBOX.isChecked());
		settings.put("SETTINGS_BLUETOOTH_DEVICE_CHECKBOX",SETTINGS_BLUETOOTH_DEVICE_CHECKBOX.isChecked());
		settings.put("SETTINGS_BLUEBAMBOO_DEVICE_CHECKBOX",SETTINGS_BLUEBAMBOO_DEVICE_CHECKBOX.isChecked());
		settings.put("SETTINGS_AUDIO_COMMANDS_CHECKBOX",SETTINGS_AUDIO_COMMANDS_CHECKBOX.isChecked());
		settings.put("SETTINGS_IDTECH_CHECKBOX",SETTINGS_IDTECH_CHECKBOX.isChecked());
		settings.put("SETTINGS_INGENICO_CHECKBOX",SETTINGS_INGENICO_CHECKBOX.isChecked());
		settings.put("SETTINGS_SQUARE_CHECKBOX",SETTINGS_SQUARE_CHECKBOX.isChecked());
		settings.put("SETTINGS_SOUND_ALERTS_CHECKBOX",SETTINGS_SOUND_ALERTS_CHECKBOX.isChecked());

		// A hidden softmeter checkbox leaves the stored string unchanged, and that unchanged value
		// is still written out below.
		if(SETTINGS_SOFTMETER_CHECKBOX.getVisibility() ==View.VISIBLE) {
			StaticDeclarations.SoftmeterAutoStartup = String.valueOf(SETTINGS_SOFTMETER_CHECKBOX.isChecked());
		}


         AppSharedPreferences.setString(getContext(), "IS_SOFTMETER_AUTO_STARTUP", StaticDeclarations.SoftmeterAutoStartup);
         AppSharedPreferences.setSettings(getContext(),settings);
		// The restart is requested before this dialog dismisses itself.
		if(shouldRestartApplication)
			dismissListener.updateServerAddressAndRestartApplication();
		getDialog().dismiss();
		
	}

}
