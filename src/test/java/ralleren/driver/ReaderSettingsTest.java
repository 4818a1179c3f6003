package ralleren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.squareup.sdk.reader.ReaderSdk;
import com.squareup.sdk.reader.core.Result;
import com.squareup.sdk.reader.core.ResultError;
import com.squareup.sdk.reader.hardware.ReaderSettingsErrorCode;
import com.squareup.ui.ApiActivity;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.ui.main.ApiMainActivity;
import com.squareup.ui.settings.paymentdevices.CardReadersCardView;
import com.squareup.ui.settings.paymentdevices.pairing.PairingView;

import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.start.StartScript;
import sdkbackend.SdkBackend;

/**
 * The driver's reader settings through the SDK: after authorization, SquareSdk.startReaderSettings starts the SDK's
 * ApiActivity with the connect-reader request; it validates the request and hands it to the SDK's main activity,
 * which shows the card reader list.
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
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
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
        ActivityController<ApiMainActivity> sdk = Robolectric.buildActivity(ApiMainActivity.class, main);
        Shadows.shadowOf(sdk.get()).setCallingPackage(app.activity.getPackageName());
        sdk.setup();
        ShadowLooper.idleMainLooper();
        // the SDK's card reader settings show, with no reader yet; connecting one opens the pairing card
        View root = sdk.get().getWindow().getDecorView();
        assertNotNull(find(root, v -> v instanceof TextView && "No readers connected".equals(((TextView) v).getText().toString())));
        find(root, v -> v instanceof Button && "Connect a reader".equals(((Button) v).getText().toString())).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(find(sdk.get().getWindow().getDecorView(), v -> v instanceof PairingView));
        // the pairing card searches, and lists the reader the discovery finds
        BluetoothDevice reader = StartScript.readerInRange(app.activity, "00:11:22:33:44:55", "Reader 4455", "R4455");
        ShadowLooper.idleMainLooper();
        assertNotNull(find(sdk.get().getWindow().getDecorView(), v -> v instanceof TextView && "Reader 4455".equals(((TextView) v).getText().toString())));
        // a second later the only reader found is paired: its graph is made and connects
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && "Connecting to Reader 4455…".equals(((TextView) v).getText().toString())));
        // the reader stand-in reports the connection, offers its services and answers the reads: its service version, then its serial number
        app.waitFor(() -> Shadows.shadowOf(reader).getBluetoothGatts().stream().anyMatch(g -> java.util.Arrays.equals("R4455".getBytes(), Shadows.shadowOf(g).getLatestReadBytes())));
        // a second later it reports it is not bonded: the phone bonds with it, and the system tells so
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        app.waitFor(() -> reader.getBondState() == BluetoothDevice.BOND_BONDED);
        StartScript.announceBond(app.activity, reader);
        // then the link is set up (connection interval, comms version, indications): paired, the card closes on the reader list;
        // the reader reports its comms version and is ready, its secure session is made and it reports its battery
        app.waitFor(() -> { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); return find(sdk.get().getWindow().getDecorView(), v -> v instanceof PairingView) == null; });
        View connected = find(sdk.get().getWindow().getDecorView(), v -> v instanceof TextView && "Reader 4455: Connected, battery 80%".equals(((TextView) v).getText().toString()));
        assertNotNull(connected);
        // the reader's details forget it: its graph ends, and the list has no reader again
        connected.performClick();
        ShadowLooper.idleMainLooper();
        find(sdk.get().getWindow().getDecorView(), v -> v instanceof Button && "Forget this reader".equals(((Button) v).getText().toString())).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(find(sdk.get().getWindow().getDecorView(), v -> v instanceof TextView && "No readers connected".equals(((TextView) v).getText().toString())));
        // up on the reader list ends the request
        upButton(find(sdk.get().getWindow().getDecorView(), v -> v instanceof CardReadersCardView)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(sdk.get().isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(sdk.get()).getResultCode());
        app.stop();
    }

    @Test
    public void beforeTheSquareLoginTheSdksErrorReachesTheCallback() throws Exception {
        // the driver has not logged in with the Square fleet: the SDK was never authorized
        DriverApp app = DriverApp.start("101", server -> { });
        java.util.List<Result<Void, ResultError<ReaderSettingsErrorCode>>> results = new java.util.ArrayList<>();
        ReaderSdk.readerManager().addReaderSettingsActivityCallback(results::add);
        ReaderSdk.readerManager().startReaderSettingsActivity(app.activity);
        app.waitFor(() -> Shadows.shadowOf(app.activity).peekNextStartedActivityForResult() != null);
        Intent request = Shadows.shadowOf(app.activity).getNextStartedActivityForResult().intent;
        ActivityController<ApiActivity> api = Robolectric.buildActivity(ApiActivity.class, request);
        Shadows.shadowOf(api.get()).setCallingActivity(app.activity.getComponentName());
        Shadows.shadowOf(api.get()).setCallingPackage(app.activity.getPackageName());
        api.setup();
        app.waitFor(() -> api.get().isFinishing());
        Shadows.shadowOf(app.activity).receiveResult(request, Shadows.shadowOf(api.get()).getResultCode(), Shadows.shadowOf(api.get()).getResultIntent());
        app.waitFor(() -> !results.isEmpty());
        assertEquals(ReaderSettingsErrorCode.SDK_NOT_AUTHORIZED, results.get(0).getError().getCode());
        app.stop();
    }

    private static View upButton(View card) {
        return ((ViewGroup) find(card, v -> v instanceof ActionBarView)).getChildAt(1);
    }

    private static View find(View v, java.util.function.Predicate<View> match) {
        if (match.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }
}
