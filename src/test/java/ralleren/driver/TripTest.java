package ralleren.driver;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import ralleren.driver.fragments.TripDetailsFragment;

@RunWith(RobolectricTestRunner.class)
public class TripTest {

    /** An accepted trip from the list: its details screen posts "in route" to the server. */
    @Test
    public void aTripGoesInRouteFromItsDetails() throws Exception {
        DriverApp app = DriverApp.start("101", server -> {
            for (Map<String, String> trip : server.trips.values())
                if (trip.get("DevID").equals("101")) trip.put("TripStatus", "ACCEPTED");
        });
        app.logIn();
        app.click(R.id.tripsTab);
        RecyclerView list = (RecyclerView) app.view(R.id.FRAGMENT_TRIP_LIST_LIST_VIEW);
        app.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.waitFor(() -> app.fragment(TripDetailsFragment.TAG) != null && app.fragment(TripDetailsFragment.TAG).isResumed());

        Button action = (Button) app.view(R.id.TRIP_DETAILS_TRIP_ACTION_BUTTON);
        assertEquals(app.activity.getString(R.string.button_trip_irtpu), action.getText().toString());
        action.performClick();
        app.waitFor(() -> app.server.trips.values().stream().anyMatch(t -> "IRTPU".equals(t.get("TripStatus"))));
        assertEquals(app.activity.getString(R.string.button_trip_at_location), action.getText().toString());
        app.stop();
    }
}
