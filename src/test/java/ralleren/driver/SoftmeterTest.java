/*
 * Runs a Softmeter with a single rate tier and steps it tick by tick to check the fare and the
 * distance it keeps. Each test writes its state through public fields and setDeltaDistance, waits
 * until the tick counter K reaches a given count, and then reads fare or tripTotalDistance.
 * Trip.softmeter and the shared-preferences handle are set before the meter starts, and finish
 * ends it.
 */
package ralleren.driver;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;

import ralleren.driver.classes.ClassOfService;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.models.Trip;

@RunWith(RobolectricTestRunner.class)
public class SoftmeterTest {

    /** The taximeter: pickup fee on the first tick, distance jumps after it, nothing while timed off. */
    @Test
    public void fareRunsByTicks() throws Exception {
        // The meter reads its settings through this static preferences handle, so the handle must
        // exist before startFareCalculation.
        AppSharedPreferences.cabDispatchSharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("DRIVERPREF", Context.MODE_PRIVATE);
        ClassOfService rates = new ClassOfService();
        rates._APF = 3.0;   // pickup fee
        rates._ADU = 0.2;   // a jump every 0.2 mile
        rates._ADC = 0.5;   // of 0.50
        TreeMap<Double, ClassOfService> tiers = new TreeMap<>();
        // This is the only tier, keyed 1000.0, so these rates apply throughout the test.
        tiers.put(1000.0, rates);
        Softmeter meter = new Softmeter(42, tiers);
        Trip.softmeter = meter;
        meter.isSoftMeterMON = true;
        meter.startFareCalculation();
        waitForTick(meter, 1);
        assertEquals(3.0, meter.fare, 0.001);

        // Traced: 0.5 mile holds two whole 0.2-mile units, so 2 × 0.50 adds 1.00 to the 3.00
        // pickup fee, giving 4.00.
        meter.setDeltaDistance(0.5f);   // two jumps, 0.1 mile carried
        waitForTick(meter, 2);
        assertEquals(4.0, meter.fare, 0.001);

        // With timed-off set, the next 0.5 mile adds nothing, so the fare stays at 4.00.
        meter.isSoftMeterTimedOFF = true;
        meter.setDeltaDistance(0.5f);
        waitForTick(meter, 3);
        assertEquals(4.0, meter.fare, 0.001);
        meter.finish();
    }

    /** Distance reported within the pickup allowance is counted once, not again on every tick. */
    @Test
    public void distanceWithinPickupAllowanceCountsOnce() throws Exception {
        AppSharedPreferences.cabDispatchSharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("DRIVERPREF", Context.MODE_PRIVATE);
        ClassOfService rates = new ClassOfService();
        rates._PUM = 1.0;   // the first mile is in the pickup fee
        rates._PUT = 10.0;
        TreeMap<Double, ClassOfService> tiers = new TreeMap<>();
        tiers.put(1000.0, rates);
        Softmeter meter = new Softmeter(43, tiers);
        Trip.softmeter = meter;
        meter.isSoftMeterMON = true;
        meter.startFareCalculation();
        waitForTick(meter, 1);

        // The 0.3 mile falls inside the 1.0-mile pickup allowance. Across ticks 2, 3 and 4 the
        // total must stay 0.3, not grow to 0.9.
        meter.setDeltaDistance(0.3f);
        waitForTick(meter, 4);
        assertEquals(0.3, meter.tripTotalDistance, 0.001);
        meter.finish();
    }

    /**
     * Polls K every 10 ms for up to 5 s and then sleeps another 50 ms before the caller reads the
     * meter. A timeout does not throw here, so a missed tick shows up as a failed assertion
     * instead.
     */
    private static void waitForTick(Softmeter meter, int k) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (meter.K < k && System.currentTimeMillis() < end) Thread.sleep(10);
        Thread.sleep(50);
    }
}
