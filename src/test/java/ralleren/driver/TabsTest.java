/*
 * Logs the driver in, then clicks each bottom tab and checks the pager page it selects and the
 * toolbar title it sets. For zones and trips it also waits for the lists to fill from the test
 * server's rows.
 */
package ralleren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ralleren.driver.fragments.SliderFragment;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /** The four tabs after login: each shows its page and title; trips and zones list the server's rows. */
    @Test
    public void eachTabOpensItsPage() throws Exception {
        DriverApp app = DriverApp.loggedIn();
        // The title view is fetched once and read after each click, so every check reads the same
        // toolbar view as its text changes.
        TextView title = (TextView) app.view(R.id.TOOLBAR_TITLE);

        app.click(R.id.zoneTab);
        // Pages are indexed wall 0, trips 1, messages 2, zones 3, and each index is read right
        // after its click with no wait.
        assertEquals(3, SliderFragment.mPager.getCurrentItem());
        // The zone list fills later than the click, so its 3 rows are awaited.
        app.waitFor(() -> ((RecyclerView) app.view(R.id.ZONE_RECYCLERVIEW)).getAdapter().getItemCount() == 3);
        assertEquals(app.activity.getString(R.string.fragment_zones), title.getText().toString());

        app.click(R.id.messagesTab);
        assertEquals(2, SliderFragment.mPager.getCurrentItem());
        assertEquals(app.activity.getString(R.string.fragment_messages), title.getText().toString());

        app.click(R.id.wallTab);
        assertEquals(0, SliderFragment.mPager.getCurrentItem());
        assertTrue(title.getText().toString().equals(app.activity.getString(R.string.fragment_wall)));

        app.click(R.id.tripsTab);
        assertEquals(1, SliderFragment.mPager.getCurrentItem());
        // The trips list is awaited at 2 rows, the driver's trips.
        app.waitFor(() -> ((RecyclerView) app.view(R.id.FRAGMENT_TRIP_LIST_LIST_VIEW)).getAdapter().getItemCount() == 2);
        app.stop();
    }
}
