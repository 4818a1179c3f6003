/*
 * Stores pick-up values for trip 42 in DatabaseHandler and reads three of them back by their
 * column keys. It then deletes the trip and expects an empty map.
 */
package ralleren.driver.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    @Test
    public void pickupDataIsKeptPerTripUntilDeleted() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addPUData(42, 1200.5, 43.65, -79.38, 3.25);
        Map<String, Double> pu = db.getPUData(42);
        assertEquals(1200.5, pu.get(DatabaseHandler.PU_ODO_METER), 0);
        assertEquals(-79.38, pu.get(DatabaseHandler.PU_LONG), 0);
        assertEquals(3.25, pu.get(DatabaseHandler.STARTING_FARE_ON_DEVICE), 0);
        // deleteContact is given the trip id here; afterwards getPUData returns an empty map, not
        // null.
        db.deleteContact(42);
        assertTrue(db.getPUData(42).isEmpty());
    }
}
