package ralleren.driver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.squareup.ui.ApiActivity;
import com.squareup.ui.main.ApiMainActivity;

import ralleren.driver.common.StaticDeclarations;
import sdkbackend.SdkBackend;

/**
 * The driver's reader settings through the SDK: after authorization, SquareSdk.startReaderSettings starts the SDK's
 * ApiActivity with the connect-reader request; it validates the request and hands it to the SDK's main activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsTest {

    private final SdkBackend backend;

    public ReaderSettingsTest() throws Exception {
        backend = DriverApp.squareBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void readerSettingsOpenAfterAuthorization() throws Exception {
        DriverApp app = DriverApp.start("101", server -> {
            server.squareKey = backend.key;
            server.squareLocation = backend.location;
        });
        DriverApp.pointTheSdkAt(backend);
        app.logIn();
        app.waitFor(() -> "Square Connected".equals(ShadowToast.getTextOfLatestToast()));

        StaticDeclarations.squareSdk.startReaderSettings();
        ShadowLooper.idleMainLooper();
        Intent request = Shadows.shadowOf(app.activity).getNextStartedActivity();
        assertEquals("com.squareup.pos.action.CONNECT_READER", request.getAction());
        // as the system does, the started activity knows the package that started it for a result
        ActivityController<ApiActivity> api = Robolectric.buildActivity(ApiActivity.class, request);
        Shadows.shadowOf(api.get()).setCallingPackage(app.activity.getPackageName());
        api.setup();
        app.waitFor(() -> api.get().isFinishing());
        Intent main = Shadows.shadowOf(api.get()).getNextStartedActivity();
        assertEquals(ApiMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("com.squareup.pos.action.CONNECT_READER", main.getAction());
        // next: ApiMainActivity opens its container and the card reader settings (CardReadersCardScreen), which has no
        // view factory yet (the card reader settings screens are parked)
        app.stop();
    }
}
