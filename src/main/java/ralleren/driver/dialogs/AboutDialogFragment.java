/*
 * Shows a no-title about dialog whose background follows StaticDeclarations.isSecondaryAppMode,
 * and fills its text views with the app version, NTEP number, screen density, a package string,
 * the Wi-Fi IP and a tappable link. onCreateView inflates and styles the layout. onViewCreated
 * makes the window transparent and hands the root view to initializeUXVariables, which binds each
 * view and writes its value. The close button leads back through onClick.
 */
package ralleren.driver.dialogs;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ralleren.driver.R;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;

/**
* AboutDialogFragment is used to display information about the application. Such as version number.
*/
public class AboutDialogFragment extends DialogFragment implements View.OnClickListener {
    private Button closeButton;
    private TextView appDevVersion,tvIpAddress;
    private TextView appVersion;
    private TextView tvNTEPNumber, dpi, packageName,tvRalleRenLink;
    
    public AboutDialogFragment() {
    }

    public static AboutDialogFragment newInstance(Bundle args) {
        AboutDialogFragment fragment = new AboutDialogFragment();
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
        // This request works here because DialogFragment installs the returned view into the
        // dialog only after onCreateView returns; requesting a window feature after the content is
        // set throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_about, container, false);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.about_dialog_layout);
        if (StaticDeclarations.isSecondaryAppMode) {
            layout.setBackgroundColor(getResources().getColor(R.color.secondary_app_theme_color));
        } else {
            layout.setBackgroundResource(R.drawable.settings_layout);
        }
        return view;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // A transparent window background (color 0) leaves the layout's own background, chosen in
        // onCreateView, as the only visible frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        initializeUXVariables(rootView);
    }

    private void initializeUXVariables(View rootView) {
        tvRalleRenLink = (TextView) rootView.findViewById(R.id.ABOUT_ITC_LINK);
        appVersion = (TextView) rootView.findViewById(R.id.ABOUT_VERSION);
        appDevVersion = (TextView) rootView.findViewById(R.id.ABOUT_DEV_VERSION);
        tvNTEPNumber = (TextView) rootView.findViewById(R.id.ABOUT_NTEP_NUMBER);
        dpi = (TextView) rootView.findViewById(R.id.ABOUT_DPI);
        packageName = (TextView) rootView.findViewById(R.id.ABOUT_PACKAGE_NAME);
        tvIpAddress = (TextView)rootView.findViewById(R.id.tvIpAddress);
        closeButton = (Button) rootView.findViewById(R.id.ABOUT_DIALOG_CLOSE);
        closeButton.setOnClickListener(this);

        //Set the value to the text fields; which are declared above.
        appVersion.setText(StaticFunctions.getAppVersion());
        // The dev version is the same version string with the literal suffix _00 appended.
        appDevVersion.setText(StaticFunctions.getAppVersion()+"_00");
        tvIpAddress.setText("My IP: "+StaticFunctions.getWifiIpAddress());

        // Without a handshake response the NTEP view keeps whatever text the layout gives it.
        if (StaticDeclarations.handShakeResponse != null) {
            tvNTEPNumber.setText(StaticDeclarations.handShakeResponse.getNTEP_Number());
        }
        // densityDpi is an integer density value such as 480, shown here as the text "480".
        dpi.setText(String.valueOf(getResources().getDisplayMetrics().densityDpi));
        // Shows this fixed literal rather than a value read from the running package.
        packageName.setText("ralleren.driver.orange");
        tvRalleRenLink.setText(Html.fromHtml(getActivity().getString(R.string.ralleren_url)));
        // Html.fromHtml turns the anchor markup in the string resource into link spans, and
        // LinkMovementMethod is what makes those spans respond to taps.
        tvRalleRenLink.setMovementMethod(LinkMovementMethod.getInstance());
        tvRalleRenLink.setLinksClickable(true);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, so every other id falls through
        // and does nothing.
        switch (v.getId()) {
            case R.id.ABOUT_DIALOG_CLOSE:
                getDialog().dismiss();//close button dismisses the dialog
                break;
            default:
                break;
        }
    }


}
