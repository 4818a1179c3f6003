package ralleren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ralleren.driver.classes.SquareSdk;
import ralleren.driver.common.StaticDeclarations;
import sdkbackend.SdkBackend;

/**
 * The driver's Square jobs through the payment SDK the app initializes at its start: logging in with the Square fleet
 * fetches an authorization code and authorizes the SDK ("Square Connected"); the activity's end deauthorizes it; an
 * authorization the backend refuses reaches the error branch.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareSdkTest {

    private final SdkBackend backend;

    public SquareSdkTest() throws Exception {
        // the driver's authorization-code address and (below) the SDK's servers point at the backend stand-in
        backend = new SdkBackend(0, "fleet-key-1", "LOCATION-1").start();
        StaticDeclarations.SQUARE_AUTHARIZATION_REQUEST_URL = backend.authorizationCodeUrl();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theSquareFleetAuthorizesAtLoginAndTheEndDeauthorizes() throws Exception {
        DriverApp app = DriverApp.start("101", server -> {
            server.squareKey = backend.key;
            server.squareLocation = backend.location;
        });
        pointTheSdkAtTheBackend();
        app.logIn();
        app.waitFor(() -> "Square Connected".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("LOCATION-1", SquareSdk.authManager.getAuthorizationState().getAuthorizedLocation().getLocationId());

        app.controller.destroy();
        app.waitFor(() -> !SquareSdk.authManager.getAuthorizationState().isAuthorized());
        app.stop();
    }

    @Test
    public void aCodeTheBackendRefusesReachesTheErrorBranch() throws Exception {
        DriverApp app = DriverApp.start("101");
        pointTheSdkAtTheBackend();
        // the SDK was initialized at the app's start, so the Square processor can be made
        SquareSdk sdk = new SquareSdk();
        SquareSdk.squareAuthorizationCode = "unknown-code";
        sdk.performSquareAuthorization();
        app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(SquareSdk.authManager.getAuthorizationState().isAuthorized());
        assertTrue(ShadowToast.getTextOfLatestToast(), !"Square Connected".equals(ShadowToast.getTextOfLatestToast()));
        app.stop();
    }

    /** The SDK's server setting: its API and connect requests go to the URL in the device preferences. */
    private void pointTheSdkAtTheBackend() {
        RuntimeEnvironment.getApplication().getSharedPreferences("global-preferences", Context.MODE_PRIVATE).edit()
                .putString("api-url-redirect", backend.url()).commit();
    }
}
