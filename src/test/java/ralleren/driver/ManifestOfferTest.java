/*
 * Posts a manifest offer straight to the AVL service's sender handler, then waits for the
 * manifestOffer dialog. It checks the pickup zone, clicks Accept, and polls the dispatch server
 * for a request that starts with "33 " and names the manifest.
 */
package ralleren.driver;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManifestOfferTest {

    /** A manifest offer (the server's '~' form) opens the manifest dialog; Accept answers with code 33. */
    @Test
    public void aManifestOfferIsAccepted() throws Exception {
        DriverApp app = DriverApp.loggedIn();
        // This message uses what=32 with a '~'-separated string: the dialog shows the second
        // field, Downtown, as the pickup zone, and the first field, M77, comes back in the accept
        // request.
        MainActivity.serviceObj.senderHandler.obtainMessage(32,
                "M77~Downtown~Airport~12/14/2026 09:00:00 AM~12/14/2026 11:30:00 AM~3~4~1~25.5~40").sendToTarget();
        // Both conditions are checked because a DialogFragment can be added before its dialog is
        // created.
        app.waitFor(() -> app.fragment("manifestOffer") != null && ((DialogFragment) app.fragment("manifestOffer")).getDialog() != null);
        DialogFragment dialog = (DialogFragment) app.fragment("manifestOffer");
        assertEquals("Downtown", ((TextView) dialog.getDialog().findViewById(R.id.MANIFEST_PICKUP_ZONE)).getText().toString());
        dialog.getDialog().findViewById(R.id.MANIFEST_ACCEPT_BTN).performClick();
        // The accept request can arrive after the click returns, so it is polled for.
        app.waitFor(() -> app.server.requests.stream().anyMatch(r -> r.startsWith("33 ") && r.contains("M77")));
        app.stop();
    }
}
