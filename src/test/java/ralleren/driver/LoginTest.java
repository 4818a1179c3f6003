package ralleren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.fragments.LoginFragment;
import ralleren.driver.fragments.RegistrationFragment;
import ralleren.driver.fragments.SliderFragment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void appStartShowsTheLoginScreenAndHandshakes() throws Exception {
        DriverApp app = DriverApp.start("101");
        assertTrue(app.fragment("LOGINFRAGMENT") instanceof LoginFragment);
        app.waitFor(() -> StaticDeclarations.handShakeResponse != null);
        assertEquals("Stand-in Cabs", StaticDeclarations.handShakeResponse.getCOMPANYNAME());
        app.stop();
    }

    @Test
    public void anUnregisteredDeviceGetsTheRegistrationScreen() throws Exception {
        DriverApp app = DriverApp.start(null);
        app.waitFor(() -> app.fragment("REGISTRATIONFRAGMENT") instanceof RegistrationFragment && app.view(R.id.REGISTRATION_VIEW_BTN_REGISTER) != null);
        app.type(R.id.REGISTRATION_VIEW_EDT_DRIVER_ID, "101");
        app.type(R.id.REGISTRATION_VIEW_EDT_PIN, "1234");
        app.click(R.id.REGISTRATION_VIEW_BTN_REGISTER);
        app.waitFor(() -> "101".equals(app.server.registered.get(DriverApp.DEVICE_ID)) && StaticDeclarations.handShakeResponse == null
                && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // registered; the app asks to be started again (activation)
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        app.stop();
    }

    @Test
    public void loginOpensTheTabs() throws Exception {
        DriverApp app = DriverApp.loggedIn();
        app.waitFor(() -> "Schedule".equals(StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDMiscInfoTitle()));
        assertEquals("101", StaticDeclarations.driver.getDriverNumber());
        assertNotNull(app.fragment(SliderFragment.TAG));
        app.stop();
    }
}
