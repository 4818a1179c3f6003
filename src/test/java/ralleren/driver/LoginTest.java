/*
 * Covers the app's start. The tests check the login screen and its handshake, the registration
 * screen for a device the server does not know, a manual login that reaches the tabs, and a login
 * forced by a PerformLoginRequest broadcast that carries driver, vehicle and PIN. Each test starts
 * a fresh app and dispatch server through DriverApp, waits on static state such as
 * StaticDeclarations.handShakeResponse and driver, and stops the server at the end.
 */
package ralleren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.fragments.LoginFragment;
import ralleren.driver.fragments.RegistrationFragment;
import ralleren.driver.fragments.SliderFragment;

/**
 * Robolectric supplies the activity, dialog and broadcast shadows used by these tests.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void appStartShowsTheLoginScreenAndHandshakes() throws Exception {
        DriverApp app = DriverApp.start("101");
        // This is checked before any waiting, so the login fragment must already be in place when
        // start returns.
        assertTrue(app.fragment("LOGINFRAGMENT") instanceof LoginFragment);
        app.waitFor(() -> StaticDeclarations.handShakeResponse != null);
        // The company name comes from the server's handshake reply.
        assertEquals("Stand-in Cabs", StaticDeclarations.handShakeResponse.getCOMPANYNAME());
        app.stop();
    }

    @Test
    public void anUnregisteredDeviceGetsTheRegistrationScreen() throws Exception {
        // With null the server has no registration for this device, so the app shows registration
        // instead of login.
        DriverApp app = DriverApp.start(null);
        app.waitFor(() -> app.fragment("REGISTRATIONFRAGMENT") instanceof RegistrationFragment && app.view(R.id.REGISTRATION_VIEW_BTN_REGISTER) != null);
        app.type(R.id.REGISTRATION_VIEW_EDT_DRIVER_ID, "101");
        app.type(R.id.REGISTRATION_VIEW_EDT_PIN, "1234");
        app.click(R.id.REGISTRATION_VIEW_BTN_REGISTER);
        // Registration is done once the server maps the device to driver 101, no handshake
        // response is held, and an AlertDialog is up.
        app.waitFor(() -> "101".equals(app.server.registered.get(DriverApp.DEVICE_ID)) && StaticDeclarations.handShakeResponse == null
                && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // registered; the app asks to be started again (activation)
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        app.stop();
    }

    @Test
    public void loginOpensTheTabs() throws Exception {
        DriverApp app = DriverApp.loggedIn();
        // The title comes from the general settings in the handshake reply, so the test polls
        // until it is "Schedule".
        app.waitFor(() -> "Schedule".equals(StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDMiscInfoTitle()));
        // The logged-in driver is the one typed on the login screen.
        assertEquals("101", StaticDeclarations.driver.getDriverNumber());
        assertNotNull(app.fragment(SliderFragment.TAG));
        app.stop();
    }

    @Test
    public void aForcedLoginUsesTheDriverVehicleAndPinItCarries() throws Exception {
        DriverApp app = DriverApp.start("101");
        // the login screen has handshaken and sent the push key
        app.waitFor(() -> app.server.requests.stream().anyMatch(r -> r.startsWith("SDRegisterPushNotification")));
        // The test waits a further second of wall-clock time so the login screen's start-up work
        // can settle before the broadcast arrives.
        long settled = System.currentTimeMillis() + 1000;
        app.waitFor(() -> System.currentTimeMillis() > settled);
        // setPackage limits delivery of the broadcast to this app's receivers.
        app.activity.sendBroadcast(new Intent("PerformLoginRequest").setPackage(app.activity.getPackageName())
                .putExtra("driverNumber", "101").putExtra("vehicleNumber", "7").putExtra("driverPin", "1234"));
        // the first login on a device asks to accept the terms
        app.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept) != null);
        // Accepting the terms lets the forced login continue to the tabs.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
        app.waitFor(() -> app.fragment(SliderFragment.TAG) != null);
        assertEquals("101", StaticDeclarations.driver.getDriverNumber());
        // The vehicle number is the one carried in the broadcast.
        assertEquals("7", StaticDeclarations.driver.getVehicleNumber());
        app.stop();
    }
}
