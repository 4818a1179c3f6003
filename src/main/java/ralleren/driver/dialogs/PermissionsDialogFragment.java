/*
 * Shows a dialog that cannot be cancelled, with four switches for the record-audio, phone-state,
 * fine-location and draw-over-apps permissions, and lets the user request each permission by
 * turning its switch on. On Android M and later, initializeUXVariables checks and locks every
 * switch whose permission is already granted. It then attaches listeners that send an ungranted
 * request through checkAndRequestPermission, or send the overlay request to the system settings
 * screen. onResume checks the overlay permission again after that screen returns. The close button
 * stays ineffective until the location and phone-state permissions are both granted, and a static
 * field exposes the most recent fragment to other code.
 */
package ralleren.driver.dialogs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import ralleren.driver.R;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;

public class PermissionsDialogFragment extends DialogFragment implements View.OnClickListener {
	public PermissionsDialogFragment(){

	}

	public static PermissionsDialogFragment instance;

	/**
	 * Returns the most recently constructed fragment, or null if none exists or it was destroyed; its
	 * view may not exist.
	 */
	public static PermissionsDialogFragment getInstance() {
		return instance;

	}

	// Every created fragment becomes the globally reachable instance until it is destroyed
	{
		instance = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The identity check stops a fragment that is destroyed late from clearing a newer
		// fragment that has already taken the static slot.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * These switches are assigned only in initializeUXVariables, so they stay null until
	 * onViewCreated; update_switches and onResume both rely on that having run.
	 */
	private Switch audio;
	private Switch telephone;
	private Switch location;
	private Switch drawOverLay;
	private Button closeButton;

	/**
	 * Listeners are already attached, so turning a switch on here for a permission that is not
	 * granted starts the same request flow as a user tap.
	 */
	public void update_switches(boolean isRecordAudioChecked, boolean isReadPhoneStateChecked, boolean isAccessFineLocationChecked,
								boolean isSystemAlertWindowChecked) {
		audio.setChecked(isRecordAudioChecked);
		telephone.setChecked(isReadPhoneStateChecked);
		location.setChecked(isAccessFineLocationChecked);
		drawOverLay.setChecked(isSystemAlertWindowChecked);
	}

	/**
	 * Returns true when the permission is already held, or below Android M, where nothing is
	 * requested at runtime. Returns false after launching a request whose answer comes later under
	 * request_id. For the overlay permission, the settings screen is started from the activity, so
	 * its result goes to the activity rather than to this fragment.
	 */
	public boolean checkAndRequestPermission(Activity _locActivity, @NonNull String permission, int request_id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
				if (Settings.canDrawOverlays(_locActivity)) {
					return true;
				} else {
					_locActivity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
							Uri.parse("package:" + _locActivity.getPackageName())), request_id);
					return false;
				}
			} else {
				if (ContextCompat.checkSelfPermission(_locActivity, permission) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[]{permission}, request_id);
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onAttach(Activity _locActivity) {
		super.onAttach(_locActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The no-title feature has to be requested before the dialog's content is set, which is
		// why it happens here, before the view is returned.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.dialog_permissions, container, false);
		LinearLayout aboutDialogLayout = (LinearLayout) v.findViewById(R.id.about_dialog_layout);
		if(StaticDeclarations.isSecondaryAppMode) {
			aboutDialogLayout.setBackgroundColor(getResources().getColor(R.color.secondary_app_theme_color));
		}else{
			aboutDialogLayout.setBackgroundResource(R.drawable.settings_layout);
		}
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// A transparent window lets the layout's own background, chosen in onCreateView, form the
		// visible dialog.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Back presses and outside taps are blocked, so the close button's permission check cannot
		// be bypassed.
		setCancelable(false);
		initializeUXVariables(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back from the overlay settings screen resumes this fragment, so the overlay
		// switch is locked here once the grant has happened.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(getContext())) {
			drawOverLay.setChecked(true);
			drawOverLay.setClickable(false);
		}
	}

	private void initializeUXVariables(View view) {
		audio = (Switch) view.findViewById(R.id.switch_audio);
		telephone = (Switch) view.findViewById(R.id.switch_telephone);
		location = (Switch) view.findViewById(R.id.switch_location);
		drawOverLay = (Switch) view.findViewById(R.id.switch_draww);

		// Below Android M no switch is preset, and checkAndRequestPermission reports success
		// without prompting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(Settings.canDrawOverlays(getContext())){
				drawOverLay.setChecked(true);
				drawOverLay.setClickable(false);
			}
			if (StaticFunctions.isPermissionAvailable(getContext(), Manifest.permission.RECORD_AUDIO)) {
				audio.setChecked(true);
				audio.setClickable(false);
			} else {
				audio.setClickable(true);
			}
			if (StaticFunctions.isPermissionAvailable(getContext(), Manifest.permission.READ_PHONE_STATE)) {
				telephone.setChecked(true);
				telephone.setClickable(false);
			}
			if (StaticFunctions.isPermissionAvailable(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
				location.setChecked(true);
				location.setClickable(false);
			}
		}


		final PermissionsDialogFragment fragment = this;
		// Only a change to checked with the permission still missing triggers a request; turning a
		// switch off does nothing and revokes nothing.
		audio.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			if (isChecked && !StaticFunctions.isPermissionAvailable(fragment.getContext(), Manifest.permission.RECORD_AUDIO)) {
				// Request codes 100, 101 and 102 tell the audio, phone-state and location answers
				// apart.
				checkAndRequestPermission(PermissionsDialogFragment.this.getActivity(), Manifest.permission.RECORD_AUDIO, 100);
			}
		});

		telephone.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			if (isChecked && !StaticFunctions.isPermissionAvailable(fragment.getContext(), Manifest.permission.READ_PHONE_STATE)) {
				checkAndRequestPermission(PermissionsDialogFragment.this.getActivity(), Manifest.permission.READ_PHONE_STATE, 101);
			}
		});

		location.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			if (isChecked && !StaticFunctions.isPermissionAvailable(fragment.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
				checkAndRequestPermission(PermissionsDialogFragment.this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, 102);
			}
		});
		// Unlike the other listeners, this one ignores isChecked, so any toggle opens the overlay
		// settings screen while the permission is missing. The result comes back to this fragment
		// under code 2000.
		drawOverLay.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {

				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + fragment.getActivity().getPackageName()));
				fragment.startActivityForResult(intent, 2000);
			}


		});
		closeButton = (Button) view.findViewById(R.id.DIALOG_CLOSE_BUTTON);
		closeButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.DIALOG_CLOSE_BUTTON:
			// Only location and phone state gate closing; audio and overlay may stay denied.
			if (StaticFunctions.isPermissionAvailable(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
					&& StaticFunctions.isPermissionAvailable(getContext(), Manifest.permission.READ_PHONE_STATE)) {
				getDialog().dismiss();
			} else {
				Toast.makeText(getContext(),"Location and Telephone permissions are compulsory.",Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
}
