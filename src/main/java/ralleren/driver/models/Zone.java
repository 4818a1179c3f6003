package ralleren.driver.models;

/**
 * A zone row of the zones list (SDZonesList): the zone, its stand and the stand's position, the
 * count of waiting fares and of vehicles.
 */
public class Zone {

    private String ZoneName = "";
    private String StandName = "";
    private String ZoneFare = "";
    private String ZoneVehicle = "";
    private double ZoneLatitude;
    private double ZoneLongitude;

    public Zone() {
    }

    public Zone(String ZoneName, String StandName, String ZoneFare, String ZoneVehicle, double ZoneLatitude, double ZoneLongitude) {
        this.ZoneName = ZoneName;
        this.StandName = StandName;
        this.ZoneFare = ZoneFare;
        this.ZoneVehicle = ZoneVehicle;
        this.ZoneLatitude = ZoneLatitude;
        this.ZoneLongitude = ZoneLongitude;
    }

    public String getZoneName() {
        return ZoneName;
    }

    public void setZoneName(String zoneName) {
        ZoneName = zoneName;
    }

    public String getStandName() {
        return StandName;
    }

    public void setStandName(String standName) {
        StandName = standName;
    }

    public String getZoneFare() {
        return ZoneFare;
    }

    public void setZoneFare(String zoneFare) {
        ZoneFare = zoneFare;
    }

    public String getZoneVehicle() {
        return ZoneVehicle;
    }

    public void setZoneVehicle(String zoneVehicle) {
        ZoneVehicle = zoneVehicle;
    }

    public double getZoneLatitude() {
        return ZoneLatitude;
    }

    public void setZoneLatitude(double zoneLatitude) {
        ZoneLatitude = zoneLatitude;
    }

    public double getZoneLongitude() {
        return ZoneLongitude;
    }

    public void setZoneLongitude(double zoneLongitude) {
        ZoneLongitude = zoneLongitude;
    }

    /** The fields in the constructor's order, split by apostrophes (ZoneFragment splits this text to sort). */
    @Override
    public String toString() {
        return ZoneName + "'" + StandName + "'" + ZoneFare + "'" + ZoneVehicle + "'" + ZoneLatitude + "'" + ZoneLongitude;
    }
}
