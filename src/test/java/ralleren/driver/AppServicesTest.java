/*
 * Runs the whole driver app through DriverApp against a local dispatch server. The three tests
 * cover a push intent delivered to the messaging service, an exception logged with server
 * reporting turned on, and a connectivity broadcast sent with no active network. Each test polls
 * with waitFor, since the effects arrive through the main looper or other threads, and stops the
 * server at the end.
 */
package ralleren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ralleren.driver.common.LocalExceptions;
import ralleren.driver.services.FireBaseMessagingListenService;

/**
 * Robolectric supplies the activity, service, dialog and connectivity shadows used below.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    /** A push message is handed to the AVL service as if the server had sent it (here a pop-up). */
    @Test
    public void aPushMessageReachesTheScreen() throws Exception {
        DriverApp app = DriverApp.loggedIn();
        Intent push = new Intent(app.activity, FireBaseMessagingListenService.class)
                .putExtra("from", "dispatch").putExtra("MsgType", "36").putExtra("UDPMsg", "Pushed notice^P");
        // startCommand(0, 1) hands the intent to the created service as a start with flags 0 and
        // start id 1.
        Robolectric.buildService(FireBaseMessagingListenService.class, push).create().startCommand(0, 1);
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // The AlertDialog shows its message in the framework's android.R.id.message view.
        assertEquals("Pushed notice", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        app.stop();
    }

    /** An error goes to the log file and, asked for, to the server. */
    @Test
    public void errorsAreLoggedToFileAndServer() throws Exception {
        DriverApp app = DriverApp.loggedIn();
        // The last argument, true, asks for the exception to be reported to the server as well.
        new LocalExceptions().LogException(app.activity, "[Exception in Test] [boom]", true);
        // The report arrives as a request that starts with SDLogExceptionFromDevice and carries
        // the message text.
        app.waitFor(() -> app.server.requests.stream().anyMatch(r -> r.startsWith("SDLogExceptionFromDevice") && r.contains("boom")));
        File log = new File(app.activity.getCacheDir(), "minidriverlogs/Exception_Logs.txt");
        // This is waited for separately because a log writer thread writes the file.
        app.waitFor(() -> log.exists());
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("boom"));
        app.stop();
    }

    /** The banner shows while the network is down. */
    @Test
    public void theConnectivityBannerFollowsTheNetwork() throws Exception {
        // The app is only started, not logged in, because the banner does not depend on a driver.
        DriverApp app = DriverApp.start("101");
        ConnectivityManager cm = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network info, the shadowed ConnectivityManager reports no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The broadcast is sent by hand so that the app's receiver reads the changed network
        // state.
        app.activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        app.waitFor(() -> app.view(R.id.tv_noConnectivity).getVisibility() == View.VISIBLE);
        app.stop();
    }
}
