/*
 * Drives a logged-in driver app against its test server to check two kinds of server push. In the
 * first test, a trip offer shows up in a system overlay window, and the test clicks Accept in that
 * overlay. In the second, a dispatcher message adds a row to the chat list and a pop-up opens an
 * AlertDialog. Each test sends a text command to the server, then polls through app.waitFor until
 * the UI or the server's state shows the effect. overlayList finds the offer list among the
 * windows that Robolectric's window manager shadow holds.
 */
package ralleren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import ralleren.driver.fragments.SliderFragment;

@RunWith(RobolectricTestRunner.class)
public class ServerPushTest {

    /** A trip offer from the server shows in the overlay; Accept answers the server. */
    @Test
    public void aTripOfferIsAcceptedFromTheOverlay() throws Exception {
        DriverApp app = DriverApp.loggedIn();
        // The reply to the offer command is "sent " followed by the service id, so stripping the
        // prefix leaves the key the server files the trip under in trips.
        String serviceId = app.server.command("offer 101").replace("sent ", "");
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The wait needs both the overlay's list and a bound first row, because the row's views
        // are read right after. overlayList is called twice per poll and returns null until the
        // overlay is attached.
        app.waitFor(() -> overlayList(wm) != null && overlayList(wm).findViewHolderForAdapterPosition(0) != null);
        View row = overlayList(wm).findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) row.findViewById(R.id.puZone)).getText().toString().startsWith("Pick-up zone"));
        ((Button) row.findViewById(R.id.acceptBtn)).performClick();
        // The server records the accepting device under "DevID", so acceptance shows as "101", the
        // same device the offer was sent to.
        app.waitFor(() -> "101".equals(app.server.trips.get(serviceId).get("DevID")));
        app.stop();
    }

    /** A message from the dispatcher lands in the chat; a pop-up opens a dialog. */
    @Test
    public void messagesAndPopUpsFromTheDispatcher() throws Exception {
        DriverApp app = DriverApp.loggedIn();
        app.click(R.id.messagesTab);
        RecyclerView chat = (RecyclerView) app.view(R.id.FRAGMENT_MESSAGE_LIST);
        // The count is taken first so the wait checks for exactly one new row, whatever the chat
        // already held.
        int before = chat.getAdapter().getItemCount();
        app.server.command("msg 101 Come to the depot");
        app.waitFor(() -> chat.getAdapter().getItemCount() == before + 1);

        app.server.command("popup 101 Road closed on Main St");
        // The dialog must be both an AppCompat AlertDialog and showing, because an earlier dialog
        // could still be the latest one recorded.
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Road closed on Main St", message.getText().toString());
        app.stop();
    }

    /**
     * Looks through every view the shadow window manager has added and returns the first one
     * holding a RecyclerView with id list, or null when none has been added yet.
     */
    private static RecyclerView overlayList(WindowManager wm) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        for (View v : views) {
            View list = v.findViewById(R.id.list);
            if (list instanceof RecyclerView) return (RecyclerView) list;
        }
        return null;
    }
}
