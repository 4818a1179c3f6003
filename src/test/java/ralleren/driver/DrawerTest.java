/*
 * Exercises a logged-in driver's toolbar and navigation drawer. Each step clicks an item, then
 * checks what it opened: a dialog fragment found by tag, a request received by the local dispatch
 * server, or the intent of a started activity. The second test unlocks settings, submits a port
 * that contains a letter, and checks that a toast refuses it while AppConstants.SDHS_PORT, the
 * logged-in driver and the dialog all stay as they were. DriverApp.click idles the main looper
 * after each click, and effects on the server are polled with waitFor.
 */
package ralleren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralleren.driver.common.AppConstants;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.fragments.LoginFragment;

/**
 * Robolectric records started activities and toasts, which the assertions below read.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** Toolbar and drawer: emergency (double tap), settings, about and share dialogs, the schedule page, then end of shift back to login. */
    @Test
    public void emergencySettingsAboutAndEndShift() throws Exception {
        DriverApp app = DriverApp.loggedIn();

        app.click(R.id.TOOLBAR_EMG_BUTTON);
        assertTrue(app.server.emergencies.isEmpty());   // one tap is not enough
        // The second tap sends the emergency, which reaches the server asynchronously, so the test
        // polls for exactly one.
        app.click(R.id.TOOLBAR_EMG_BUTTON);
        app.waitFor(() -> app.server.emergencies.size() == 1);

        app.click(R.id.navigation_drawer_items_list_linearLayout_settings);
        DialogFragment settings = (DialogFragment) app.fragment("Settings");
        // The server field shows the local address that DriverApp pointed the app's settings at.
        assertEquals("127.0.0.1", ((TextView) settings.getDialog().findViewById(R.id.SETTINGS_SDHS_TEXT)).getText().toString());
        assertFalse(settings.getDialog().findViewById(R.id.SETTINGS_SERVER_TEXT).isEnabled());   // until the password
        settings.getDialog().findViewById(R.id.SETTINGS_CANCEL_BUTTON).performClick();
        // Cancel removes the fragment, so its tag is gone before the next drawer item opens.
        app.waitFor(() -> app.fragment("Settings") == null);

        app.click(R.id.navigation_drawer_items_list_linearLayout_about);
        DialogFragment about = (DialogFragment) app.fragment("AboutDialog");
        // The version text must contain BuildConfig.VERSION_NAME.
        assertTrue(((TextView) about.getDialog().findViewById(R.id.ABOUT_VERSION)).getText().toString().contains(BuildConfig.VERSION_NAME));
        about.getDialog().findViewById(R.id.ABOUT_DIALOG_CLOSE).performClick();

        app.click(R.id.navigation_drawer_items_list_linearLayout_share_app);
        DialogFragment share = (DialogFragment) app.fragment("ShareAppDialog");
        ((TextView) share.getDialog().findViewById(R.id.et_PhoneNumber)).setText("555-123-4567");
        // Share sends the typed number to the server.
        share.getDialog().findViewById(R.id.btnShare).performClick();
        app.waitFor(() -> app.server.requests.stream().anyMatch(r -> r.contains("5551234567")));   // sent without the dashes

        app.click(R.id.navigation_drawer_items_list_linearLayout_driver_schedule);
        // Robolectric records the started intent instead of launching it, so the test builds the
        // schedule activity itself from that intent.
        Intent schedule = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(DriverScheduleWebActivity.class.getName(), schedule.getComponent().getClassName());
        DriverScheduleWebActivity page = Robolectric.buildActivity(DriverScheduleWebActivity.class, schedule).setup().get();
        // The page's web view must last have loaded a URL ending in /schedule.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl().endsWith("/schedule"));

        app.click(R.id.navigation_drawer_items_list_linearLayout_endshift);
        // Ending the shift clears StaticDeclarations.driver and brings back the login fragment.
        app.waitFor(() -> StaticDeclarations.driver == null && app.fragment("LOGINFRAGMENT") instanceof LoginFragment);
        app.stop();
    }

    /** Settings opened with the fleet's password: a port mistyped with a letter is refused and nothing changes. */
    @Test
    public void aMistypedPortIsRefused() throws Exception {
        DriverApp app = DriverApp.loggedIn();
        // The port is saved before editing so it can be compared after the refused save.
        Integer port = AppConstants.SDHS_PORT;
        app.click(R.id.navigation_drawer_items_list_linearLayout_settings);
        DialogFragment settings = (DialogFragment) app.fragment("Settings");
        // Edit asks for the password in an AlertDialog, and its positive button unlocks the
        // fields.
        settings.getDialog().findViewById(R.id.SETTINGS_EDIT_BUTTON).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // the stand-in's password is empty
        ((TextView) settings.getDialog().findViewById(R.id.SETTINGS_SDHS_PORT_TEXT)).setText("2O15");
        // "2O15" has the letter O where a zero belongs, so Done must reject it.
        settings.getDialog().findViewById(R.id.SETTINGS_DONE_BUTTON).performClick();
        // The refusal shows the app's invalid_server string as a toast.
        assertEquals(app.activity.getString(R.string.invalid_server), ShadowToast.getTextOfLatestToast());
        // Both values are Integer objects, so assertEquals compares them by value.
        assertEquals(port, AppConstants.SDHS_PORT);
        // After the refusal the driver stays logged in and the dialog stays open.
        assertTrue(StaticDeclarations.driver != null && settings.getDialog().isShowing());
        app.stop();
    }
}
