/*
 * Covers the wall, zone and messages tabs for a logged-in driver, checking each action's effect in
 * the test server's trips, zones and messages. Taking the wall's only open trip goes through a
 * confirmation dialog and raises the driver's trips to three. Booking the second zone row fills
 * the desired-zone label. A sent message arrives at the server as INBOUND. The second test checks
 * that a field holding only spaces sends nothing.
 */
package ralleren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WallZoneChatTest {

    /** The wall lists the open trip and takes it; the zone list books into a zone; the chat sends a message. */
    @Test
    public void takeAWallTripBookAZoneAndChat() throws Exception {
        DriverApp app = DriverApp.loggedIn();

        app.click(R.id.wallTab);
        RecyclerView wall = (RecyclerView) app.view(R.id.FRAGMENT_WALL_TRIP_LIST_LIST_VIEW);
        // Waits for the one open trip and for its row to be bound before clicking it.
        app.waitFor(() -> wall.getAdapter().getItemCount() == 1 && wall.findViewHolderForAdapterPosition(0) != null);
        wall.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wall_list_item_rlayout).performClick();
        // Waits until the latest dialog is an androidx AlertDialog, the take confirmation.
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The driver starts with two trips, so taking the wall trip makes three assigned to 101.
        app.waitFor(() -> app.server.trips.values().stream().filter(t -> "101".equals(t.get("DevID"))).count() == 3);

        app.click(R.id.zoneTab);
        // zoneRow stays null until all 3 rows exist and row 1 is bound, so this one wait covers
        // both.
        app.waitFor(() -> zoneRow(app, 1) != null);
        String zone = ((TextView) zoneRow(app, 1).findViewById(R.id.tv_zone_number)).getText().toString();
        zoneRow(app, 1).findViewById(R.id.btn_zone).performClick();
        // The zone number is read before booking. The label only has to start with it, so trailing
        // text is allowed.
        app.waitFor(() -> ((TextView) app.view(R.id.desired_zone_val)).getText().toString().startsWith(zone));

        app.click(R.id.messagesTab);
        app.type(R.id.MESSAGE_TEXT, "Running late");
        app.click(R.id.sendMsg_OR_CALL_imgBtn);
        // Each message is a String array, with the direction at index 1 and the text at index 3.
        app.waitFor(() -> app.server.messages.stream().anyMatch(m -> m[1].equals("INBOUND") && m[3].equals("Running late")));
        app.stop();
    }

    /** Only spaces in the message field: the button calls instead, and no blank message reaches the dispatcher. */
    @Test
    public void spacesAloneAreNotSentAsAMessage() throws Exception {
        DriverApp app = DriverApp.loggedIn();
        app.click(R.id.messagesTab);
        app.type(R.id.MESSAGE_TEXT, "   ");
        // With only spaces the button calls, and nothing waits here.
        app.click(R.id.sendMsg_OR_CALL_imgBtn);
        app.type(R.id.MESSAGE_TEXT, "On my way");
        app.click(R.id.sendMsg_OR_CALL_imgBtn);
        app.waitFor(() -> app.server.messages.stream().anyMatch(m -> m[1].equals("INBOUND") && m[3].equals("On my way")));
        // Checked after the later message has arrived, so a blank message sent by the earlier
        // click would already be listed.
        assertTrue(app.server.messages.stream().noneMatch(m -> m[1].equals("INBOUND") && m[3].trim().isEmpty()));
        app.stop();
    }

    /**
     * Returns null while the zone list view is absent, its count isn't 3, or the row isn't bound,
     * so waitFor can poll it without throwing.
     */
    private static android.view.View zoneRow(DriverApp app, int position) {
        RecyclerView zones = (RecyclerView) app.view(R.id.ZONE_RECYCLERVIEW);
        RecyclerView.ViewHolder row = zones == null || zones.getAdapter().getItemCount() != 3 ? null : zones.findViewHolderForAdapterPosition(position);
        return row == null ? null : row.itemView;
    }
}
