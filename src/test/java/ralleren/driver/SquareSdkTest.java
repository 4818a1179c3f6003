package ralleren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.Headers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ralleren.driver.classes.SquareSdk;
import sdkbackend.SdkBackend;

/**
 * The driver's Square jobs through the payment SDK the app initializes at its start: logging in with the Square fleet
 * fetches an authorization code and authorizes the SDK ("Square Connected"); the activity's end deauthorizes it; an
 * authorization the backend refuses reaches the error branch. Each SDK call carries the device's headers.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareSdkTest {

    private final SdkBackend backend;

    public SquareSdkTest() throws Exception {
        backend = DriverApp.squareBackend();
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
        DriverApp.pointTheSdkAt(backend);
        app.logIn();
        app.waitFor(() -> "Square Connected".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("LOCATION-1", SquareSdk.authManager.getAuthorizationState().getAuthorizedLocation().getLocationId());

        app.controller.destroy();
        app.waitFor(() -> !SquareSdk.authManager.getAuthorizationState().isAuthorized());
        app.waitFor(() -> backend.lastHeaders("/1.0/logout") != null);
        // the SDK's user agent, the installation id the device settings keep (same on each call, also as the vendor
        // id), and a new trace id for each call
        Headers status = backend.lastHeaders("/1.0/account/status"), logout = backend.lastHeaders("/1.0/logout");
        assertTrue(status.getFirst("User-Agent"), status.getFirst("User-Agent").startsWith("ReaderSdk/"));
        String installationId = RuntimeEnvironment.getApplication().getSharedPreferences("global-preferences", 0)
                .getString("installation-id", "none");
        assertTrue(installationId, installationId.matches("[0-9a-f-]{36}"));
        assertEquals(installationId, status.getFirst("X-Device-Installation-ID"));
        assertEquals(installationId, logout.getFirst("X-Device-Installation-ID"));
        assertEquals(installationId, logout.getFirst("X-Device-Vendor-ID"));
        assertNotEquals(status.getFirst("X-Speleo-Trace-Id"), logout.getFirst("X-Speleo-Trace-Id"));
        app.stop();
    }

    @Test
    public void aCodeTheBackendRefusesReachesTheErrorBranch() throws Exception {
        DriverApp app = DriverApp.start("101");
        DriverApp.pointTheSdkAt(backend);
        // the SDK was initialized at the app's start, so the Square processor can be made
        SquareSdk sdk = new SquareSdk();
        SquareSdk.squareAuthorizationCode = "unknown-code";
        sdk.performSquareAuthorization();
        app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(SquareSdk.authManager.getAuthorizationState().isAuthorized());
        assertTrue(ShadowToast.getTextOfLatestToast(), !"Square Connected".equals(ShadowToast.getTextOfLatestToast()));
        app.stop();
    }

}
