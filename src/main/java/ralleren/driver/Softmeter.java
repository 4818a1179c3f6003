/*
 * Runs a fare meter as a task that repeats one second after each run ends, started by
 * startFareCalculation and stopped by finish. Each run picks the rate tier for the distance so far
 * and charges the pickup fee on the first run. Later runs add the distance handed in through
 * setDeltaDistance plus one sixtieth of a time unit. Once the trip passes the pickup time or
 * distance, distance and time build toward their units, and the larger of the two charges is added
 * to the fare. The fare, distance and time go to the optional callback after every counted run.
 */
package ralleren.driver;

import android.util.Log;

import ralleren.driver.classes.ClassOfService;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.models.Trip;

import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Softmeter {

    public transient FareUpdateCallbackCallback fare_callback;
    private transient Future<?> future;
    /**
     * One thread, so ticks never overlap one another.
     */
    private transient ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public double accumDeltaD = 0.0;    //Store the accum distances of the Tick miles (K)
    public double acccumDeltaT = 0.0;     //Store the accum time

    /**
     * Stays 0 until the first counted tick, which charges the pickup fee; finish sets it back to 0
     * so the next start charges it again.
     */
    public int K = 0;               //Counter of ticks
    public double tripTotalDistance = 0.0;      //Distance Travel ( delta distance)
    public double tripTotalTime = 0.0;      //Trip Time
    public boolean isSoftMeterMON = false;      //Meter ON/OFF
    public boolean isSoftMeterTimedOFF = false;   //Pauses the fare accumulation
    /**
     * Gates only the time charge; time still adds to tripTotalTime when this is false.
     */
    public boolean isTimeTickAllowed = true;

    public double fare = 0.0;               //Current Fare

    private double ambPickupFee = 0.00;     //Amb pickup Fare
    public double extrasJump = 0.25;

    //Treemap contain all the rates for the class of Service
    private transient TreeMap<Double, ClassOfService> TieredRates;

    //Default rates, overwritten from the class of service on every tick
    private double puMiles = 0.0;
    private double puTime = 0.0;
    private double ADU = 0.20;
    private double ADC = 0.40;
    private double ATU = 1.07;     //in minutes
    private double ATC = 0.50;

    /**
     * One tick's worth of time is one sixtieth, so with one-second ticks tripTotalTime counts
     * minutes, matching the minute unit of ATU and the "min" in the log.
     */
    private double deltaTime = (double) 1 / 60;
    private double distanceFare = 0.0;
    private double timeFare = 0.0;

    /**
     * Distance reported since the last tick, guarded by this object's lock in setDeltaDistance and
     * in the tick.
     */
    private float deltaDistance = 0;
    private transient LocalExceptions exceptions = new LocalExceptions();
    private int serviceID;
    private String _tripNumber;

    /**
     * rates must be non-null and keyed by the distance up to which each tier applies, since each
     * tick calls ceilingEntry on it; _tripNumber takes the service number as text.
     */
    public Softmeter(int service, TreeMap<Double, ClassOfService> rates) {
        serviceID = service;
        _tripNumber = "";
        _tripNumber = String.valueOf(service);
        TieredRates = rates;
    }

    /**
     * Leaves TieredRates unset; only the other constructor sets it.
     */
    public Softmeter() {
        _tripNumber = "";
    }

    public void setFareUpdateCallback(FareUpdateCallbackCallback callback) {
        fare_callback = callback;
    }

    public void startFareCalculation() {

        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        // Schedules only when no task exists or the last one has ended, so repeated calls do not
        // start a second ticker.
        if (future == null || (future != null && future.isDone())) {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        // While the meter is off or the shared preferences are not loaded, a tick
                        // does nothing, not even counting.
                        if (AppSharedPreferences.cabDispatchSharedPreferences != null && isSoftMeterMON) {

                            // ceilingEntry picks the tier with the smallest key at or above the
                            // distance so far; with keys 2.0 and 10.0, a trip at 3.5 uses the 10.0
                            // tier.
                            ClassOfService classofService = TieredRates.ceilingEntry(tripTotalDistance).getValue();

                            // Rates are reloaded on each tick, so crossing a tier boundary changes
                            // prices from that tick on.
                            puMiles = classofService._PUM;
                            puTime = classofService._PUT;
                            ADU = classofService._ADU;
                            ADC = classofService._ADC;
                            ATU = classofService._ATU;
                            ATC = classofService._ATC;

                            if (K == 0) { //First Pulse
                                //first pulse charges the pickup Fare
                                fare = ambPickupFee = classofService._APF;
                                deltaDistance = 0;

                            } else if (!isSoftMeterTimedOFF) { //Higher than the 1st pulse and not timed off


                                String writeTImeTic = " ";
                                float tickDelta;
                                // Reading and zeroing under the same lock that setDeltaDistance
                                // uses means each reported distance is counted once.
                                synchronized (Softmeter.this) {
                                    tickDelta = deltaDistance;
                                    deltaDistance = 0;
                                }
                                tripTotalTime += deltaTime;
                                tripTotalDistance += tickDelta;

                                // Extras start only after either total passes its pickup
                                // allowance; until then the totals grow but the fare does not.
                                if ((tripTotalTime > puTime) || (tripTotalDistance > puMiles)) {
                                    //Check to see the extras by Time
                                    if ((ATU > 0) && isTimeTickAllowed) {
                                        //accum time
                                        acccumDeltaT += deltaTime;

                                        // Example: with ATU 1.07 and one sixtieth per tick, the
                                        // 65th tick brings acccumDeltaT to about 1.083, which
                                        // charges int(1.083/1.07)=1 times ATC, 0.50, and keeps
                                        // about 0.013 as the remainder.
                                        if (StaticFunctions.round(acccumDeltaT, 3) >= StaticFunctions.round(ATU, 3)) {
                                            //Jump of time
                                            timeFare = ((int) (StaticFunctions.round(acccumDeltaT, 3) / StaticFunctions.round(ATU, 3))) * ATC;
                                            acccumDeltaT = (StaticFunctions.round(acccumDeltaT, 3)) % StaticFunctions.round(ATU, 3);
                                            writeTImeTic = "TimeTic";
                                        }
                                    }

                                    if (ADU > 0) {//Check to see the extras by Dist
                                        //Accumulate the distances
                                        accumDeltaD += tickDelta;
                                        // Example: ADU 0.20, ADC 0.40 and accumDeltaD 0.45 give
                                        // int(0.45/0.20)=2 jumps, 0.80, and carry about 0.05 into
                                        // the next tick.
                                        if (StaticFunctions.round(accumDeltaD, 3) >= StaticFunctions.round(ADU, 3)) {
                                            // Jump of Distance
                                            distanceFare = ((int) (StaticFunctions.round(accumDeltaD, 3) / StaticFunctions.round(ADU, 3))) * ADC;
                                            accumDeltaD = (StaticFunctions.round(accumDeltaD, 3)) % StaticFunctions.round(ADU, 3);
                                            // Unless the tier is a hot meter, a distance jump
                                            // restarts the time count, so time jumps only come
                                            // from time spent since the last distance jump.
                                            if (!(classofService._isHotMeter)) {
                                                acccumDeltaT = 0.0;
                                            }
                                            writeTImeTic = "DistanceTic";
                                        }
                                    }

                                    // Only the larger charge is added, with timeFare taken on a
                                    // tie, so a tick with a 0.80 distance jump and a 0.50 time
                                    // jump adds 0.80.
                                    fare += Double.compare(distanceFare, timeFare) > 0 ? distanceFare : timeFare;
                                    try {
                                        // A failed log write is caught here so the callback and
                                        // K++ below still run.
                                        exceptions.WriteinLogFile(CabDispatch.getContext(), "SoftMeterLogs", StaticFunctions.get_HHMMSSsss() + " - Trip-" + _tripNumber + "\t" + String.format(Locale.US, "%.2f", tripTotalDistance) + StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfDistance() + "\t" + String.format(Locale.US, "%.2f", tripTotalTime) + "min\t" + String.format(Locale.US, "%.2f", fare) + "\t" + writeTImeTic + "\n");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The per-tick charges are cleared so they are not added again
                                    // next tick. deltaDistance is cleared when it is read above.
                                    timeFare = 0.0;
                                    distanceFare = 0.0;
                                }
                            }
                            // Runs on the scheduler thread after every counted tick, including the
                            // first tick and timed-off ticks.
                            if (fare_callback != null) {
                                fare_callback.onFareChanged(_tripNumber, fare, tripTotalDistance, tripTotalTime);
                            }
                            Log.d("Softmeter", "Fare Update: " + _tripNumber + " | " + String.format(Locale.US, "%.2f", fare) + " | " + String.format(Locale.US, "%.2f", tripTotalDistance) + " | " + String.format(Locale.US, "%.2f", tripTotalTime));

                            K++;
                        }
                    } catch (Exception e) {
                        // Catching here matters: if an exception escapes a scheduled task, the
                        // executor stops all its later runs.
                        e.printStackTrace();
                    }
                }
            };
            // With a fixed delay, the next run starts one second after the previous one ends, so a
            // slow tick pushes the rest back instead of overlapping.
            future = scheduler.scheduleWithFixedDelay(runnable, 0, 1, TimeUnit.SECONDS);
        }
    }

    public void finish() {
        try {
            // The counter and the on and timed-off flags are reset only when a task was started,
            // and the flags are cleared on the shared Trip.softmeter instance.
            if (future != null) {
                future.cancel(true);
                K = 0;
                Trip.softmeter.isSoftMeterMON = false;
                Trip.softmeter.isSoftMeterTimedOFF = false;
            }
            // shutdownNow also tries to interrupt a tick that is running.
            scheduler.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces, rather than adds to, the distance waiting for the next tick.
     */
    public synchronized void setDeltaDistance(float delta) {
        deltaDistance = delta;
    }

    /**
     * Copies trip progress from another meter; per-unit rates and the pickup fee are left out
     * because each tick reloads them from the tier.
     */
    public void setValues(Softmeter oldmMeter) {
        deltaDistance = oldmMeter.deltaDistance;
        K = oldmMeter.K;
        tripTotalTime = oldmMeter.tripTotalTime;
        tripTotalDistance = oldmMeter.tripTotalDistance;
        fare = oldmMeter.fare;
        distanceFare = oldmMeter.distanceFare;
        timeFare = oldmMeter.timeFare;
        acccumDeltaT = oldmMeter.acccumDeltaT;
        accumDeltaD = oldmMeter.accumDeltaD;
        isSoftMeterMON = oldmMeter.isSoftMeterMON;
        isSoftMeterTimedOFF = oldmMeter.isSoftMeterTimedOFF;
        puTime = oldmMeter.puTime;
        puMiles = oldmMeter.puMiles;
    }

    /**
     * Invoked on the scheduler thread, not the UI thread.
     */
    public interface FareUpdateCallbackCallback {
        void onFareChanged(String tripNumber, double new_fare, double distance, double time);
    }
}
