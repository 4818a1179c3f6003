/*
 * Mutable holder for a stand's name and position, filled through setters.
 */
package ralleren.driver.models;

/** A stand of the zones list, with its position. */
public class Stand {

    /**
     * The name starts empty; both coordinates start at 0.0 until their setters run.
     */
    private String StandName = "";
    private double StandLat;
    private double StandLong;

    public String getStandName() {
        return StandName;
    }

    public void setStandName(String standName) {
        StandName = standName;
    }

    public double getStandLat() {
        return StandLat;
    }

    public void setStandLat(double standLat) {
        StandLat = standLat;
    }

    public double getStandLong() {
        return StandLong;
    }

    public void setStandLong(double standLong) {
        StandLong = standLong;
    }
}
