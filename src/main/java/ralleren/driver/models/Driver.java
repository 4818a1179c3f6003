/*
 * Holds driver, vehicle and zone values as one shared instance in StaticDeclarations.driver,
 * filled from a JSON object. fromJson creates that instance on first use and then overwrites its
 * fields in place from fixed JSON keys, so every holder of the reference sees the new values. JSON
 * errors go to the caller's ExceptionListener. The remaining methods are a full constructor, an
 * empty constructor, plain accessors and a toString that prints every field.
 */
package ralleren.driver.models;

import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.interfaces.ExceptionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable holder with no validation: any string field may be null and any int field 0 until
 * fromJson or a setter assigns it.
 */
public class Driver {
    // SDMiniDrvAppAutoSyncTimer - Auto Sync Timer on App

    private String DriverName;
    private String DriverNumber;
    private String VehicleNumber;
    private int SDMiniDrvAppAutoSyncTimer;
    private String SDWebCabDispatchVersion;
    private String WebCabDispatchFileName;
    private String ClientLastReqResponse;
    /**
     * Loaded from the JSON key "DRZBOOKEDZONE", not "BOOKEDZONE".
     */
    private String BOOKEDZONE;
    /**
     * Loaded from the JSON key "AVLZONERANK".
     */
    private int ZONERANK;
    private String BOOKEDSTAND;
    private int STANDRANK;
    private String AVLZONE;
    private String MeterNumber;
    /**
     * VehicleMilage, vehicleCapacity and the two login-hour fields are kept as the strings
     * received, with no numeric parsing.
     */
    private String VehicleMilage;
    private String vehicleCapacity;
    private String vLoginDriverName;
    private String DoAutoZoneBookin;
    private String vDriverPicture;
    private String vDailyLoginHours;
    private String vWeekLoginHours;


    /**
     * Assigns all twenty fields straight from the arguments, with no checks on any value.
     */
    public Driver(String driverName, String driverNumber, String vehicleNumber, int SDMiniDrvAppAutoSyncTimer, String SDWebCabDispatchVersion, String webCabDispatchFileName, String clientLastReqResponse, String BOOKEDZONE, int ZONERANK, String BOOKEDSTAND, int STANDRANK, String AVLZONE, String meterNumber, String vehicleMilage, String vehicleCapacity, String vLoginDriverName, String DoAutoZoneBookin, String vDriverPicture, String vDailyLoginHours, String vWeekLoginHours) {
        DriverName = driverName;
        DriverNumber = driverNumber;
        VehicleNumber = vehicleNumber;
        this.SDMiniDrvAppAutoSyncTimer = SDMiniDrvAppAutoSyncTimer;
        this.SDWebCabDispatchVersion = SDWebCabDispatchVersion;
        WebCabDispatchFileName = webCabDispatchFileName;
        ClientLastReqResponse = clientLastReqResponse;
        this.BOOKEDZONE = BOOKEDZONE;
        this.ZONERANK = ZONERANK;
        this.BOOKEDSTAND = BOOKEDSTAND;
        this.STANDRANK = STANDRANK;
        this.AVLZONE = AVLZONE;
        MeterNumber = meterNumber;
        VehicleMilage = vehicleMilage;
        this.vehicleCapacity = vehicleCapacity;
        this.vLoginDriverName = vLoginDriverName;
        this.DoAutoZoneBookin = DoAutoZoneBookin;
        this.vDriverPicture = vDriverPicture;
        this.vDailyLoginHours = vDailyLoginHours;
        this.vWeekLoginHours = vWeekLoginHours;
    }

    /**
     * Leaves the seventeen string fields null and the three int fields 0. fromJson uses this
     * constructor to create the shared instance before filling it.
     */
    public Driver() {

    }

    public static void fromJson(JSONObject json, ExceptionListener listener) {
        // Creates the shared instance only on the first call. Later calls reuse and overwrite the
        // same object instead of replacing it.
        if (StaticDeclarations.driver == null)
            StaticDeclarations.driver = new Driver();

        // Keys are read one at a time in this order. If one is missing or of the wrong type, the
        // fields assigned before it already hold the new values while the rest keep their previous
        // ones. For example, a reply without "AVLZONE" updates DriverName through STANDRANK but
        // leaves AVLZONE through DriverNumber unchanged.
        try {
            StaticDeclarations.driver.DriverName = json.getString("DriverName");
            // getInt accepts a number or a numeric string; a fractional value such as 30.9 is
            // truncated to 30.
            StaticDeclarations.driver.SDMiniDrvAppAutoSyncTimer = json.getInt("SDMiniDrvAppAutoSyncTimer");
            StaticDeclarations.driver.SDWebCabDispatchVersion = json.getString("SDWebCabDispatchVersion");
            StaticDeclarations.driver.WebCabDispatchFileName = json.getString("WebCabDispatchFileName");
            StaticDeclarations.driver.ClientLastReqResponse = json.getString("ClientLastReqResponse");
            StaticDeclarations.driver.BOOKEDZONE = json.getString("DRZBOOKEDZONE");
            StaticDeclarations.driver.ZONERANK = json.getInt("AVLZONERANK");
            StaticDeclarations.driver.BOOKEDSTAND = json.getString("BOOKEDSTAND");
            StaticDeclarations.driver.STANDRANK = json.getInt("STANDRANK");
            StaticDeclarations.driver.AVLZONE = json.getString("AVLZONE");
            StaticDeclarations.driver.MeterNumber = json.getString("MeterNumber");
            StaticDeclarations.driver.VehicleMilage = json.getString("VehicleMilage");
            StaticDeclarations.driver.vehicleCapacity = json.getString("vehicleCapacity");
            StaticDeclarations.driver.vLoginDriverName = json.getString("vLoginDriverName");
            StaticDeclarations.driver.DoAutoZoneBookin = json.getString("DoAutoZoneBookin");
            StaticDeclarations.driver.vDriverPicture = json.getString("vDriverPicture");
            StaticDeclarations.driver.vDailyLoginHours = json.getString("vDailyLoginHours");
            StaticDeclarations.driver.vWeekLoginHours = json.getString("vWeekLoginHours");
            // VehicleNumber and DriverNumber are read last, so they change only when every earlier
            // key was read successfully.
            StaticDeclarations.driver.VehicleNumber = json.getString("VehicleNumber");
            StaticDeclarations.driver.DriverNumber = json.getString("DriverNumber");
        } catch (JSONException e) {
            // Reports the message to the caller without rethrowing, so fromJson returns normally
            // whether or not every key was read.
            listener.callBackExceptionListener("[Exception in Driver:fromJson] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Lists all twenty fields in declaration order; a null string prints as "null" inside the
        // quotes.
        return "Driver{" +
                ", DriverName='" + DriverName + '\'' +
                ", DriverNumber='" + DriverNumber + '\'' +
                ", VehicleNumber='" + VehicleNumber + '\'' +
                ", SDMiniDrvAppAutoSyncTimer=" + SDMiniDrvAppAutoSyncTimer +
                ", SDWebCabDispatchVersion='" + SDWebCabDispatchVersion + '\'' +
                ", WebCabDispatchFileName='" + WebCabDispatchFileName + '\'' +
                ", ClientLastReqResponse='" + ClientLastReqResponse + '\'' +
                ", BOOKEDZONE='" + BOOKEDZONE + '\'' +
                ", ZONERANK=" + ZONERANK +
                ", BOOKEDSTAND='" + BOOKEDSTAND + '\'' +
                ", STANDRANK=" + STANDRANK +
                ", AVLZONE='" + AVLZONE + '\'' +
                ", MeterNumber='" + MeterNumber + '\'' +
                ", VehicleMilage='" + VehicleMilage + '\'' +
                ", vehicleCapacity='" + vehicleCapacity + '\'' +
                ", vLoginDriverName='" + vLoginDriverName + '\'' +
                ", DoAutoZoneBookin='" + DoAutoZoneBookin + '\'' +
                ", vDriverPicture='" + vDriverPicture + '\'' +
                ", vDailyLoginHours='" + vDailyLoginHours + '\'' +
                ", vWeekLoginHours='" + vWeekLoginHours + '\'' +
                '}';
    }

    public String getDriverNumber() {
        return DriverNumber;
    }

    /**
     * Each setter replaces a single field only. Changes made through StaticDeclarations.driver are
     * seen by all code sharing that instance, and a later fromJson overwrites them.
     */
    public void setDriverNumber(String driverNumber) {
        DriverNumber = driverNumber;
    }

    public String getVehicleNumber() {
        return VehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        VehicleNumber = vehicleNumber;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public int getSDMiniDrvAppAutoSyncTimer() {
        return SDMiniDrvAppAutoSyncTimer;
    }

    public void setSDMiniDrvAppAutoSyncTimer(int SDMiniDrvAppAutoSyncTimer) {
        this.SDMiniDrvAppAutoSyncTimer = SDMiniDrvAppAutoSyncTimer;
    }

    public String getSDWebCabDispatchVersion() {
        return SDWebCabDispatchVersion;
    }

    public void setSDWebCabDispatchVersion(String SDWebCabDispatchVersion) {
        this.SDWebCabDispatchVersion = SDWebCabDispatchVersion;
    }

    public String getWebCabDispatchFileName() {
        return WebCabDispatchFileName;
    }

    public void setWebCabDispatchFileName(String webCabDispatchFileName) {
        WebCabDispatchFileName = webCabDispatchFileName;
    }

    public String getClientLastReqResponse() {
        return ClientLastReqResponse;
    }

    public void setClientLastReqResponse(String clientLastReqResponse) {
        ClientLastReqResponse = clientLastReqResponse;
    }

    /**
     * Returns the value read from "DRZBOOKEDZONE".
     */
    public String getBOOKEDZONE() {
        return BOOKEDZONE;
    }

    public void setBOOKEDZONE(String BOOKEDZONE) {
        this.BOOKEDZONE = BOOKEDZONE;
    }

    /**
     * Returns the rank read from "AVLZONERANK", or 0 if nothing has been loaded.
     */
    public int getZONERANK() {
        return ZONERANK;
    }

    public void setZONERANK(int ZONERANK) {
        this.ZONERANK = ZONERANK;
    }

    public String getBOOKEDSTAND() {
        return BOOKEDSTAND;
    }

    public void setBOOKEDSTAND(String BOOKEDSTAND) {
        this.BOOKEDSTAND = BOOKEDSTAND;
    }

    /**
     * Returns the value read from "STANDRANK", or 0 if nothing has been loaded.
     */
    public int getSTANDRANK() {
        return STANDRANK;
    }

    public void setSTANDRANK(int STANDRANK) {
        this.STANDRANK = STANDRANK;
    }

    public String getAVLZONE() {
        return AVLZONE;
    }

    public void setAVLZONE(String AVLZONE) {
        this.AVLZONE = AVLZONE;
    }

    public String getMeterNumber() {
        return MeterNumber;
    }

    public void setMeterNumber(String meterNumber) {
        MeterNumber = meterNumber;
    }

    public String getVehicleMilage() {
        return VehicleMilage;
    }

    public void setVehicleMilage(String vehicleMilage) {
        VehicleMilage = vehicleMilage;
    }

    public String getVehicleCapacity() {
        return vehicleCapacity;
    }

    public void setVehicleCapacity(String vehicleCapacity) {
        this.vehicleCapacity = vehicleCapacity;
    }

    public String getvLoginDriverName() {
        return vLoginDriverName;
    }

    public void setvLoginDriverName(String vLoginDriverName) {
        this.vLoginDriverName = vLoginDriverName;
    }

    /**
     * Returned as the raw string received, with no conversion.
     */
    public String getDoAutoZoneBookin() {
        return DoAutoZoneBookin;
    }

    public void setDoAutoZoneBookin(String doAutoZoneBookin) {
        DoAutoZoneBookin = doAutoZoneBookin;
    }

    public String getvDriverPicture() {
        return vDriverPicture;
    }

    public void setvDriverPicture(String vDriverPicture) {
        this.vDriverPicture = vDriverPicture;
    }

    /**
     * Returned as the raw string from "vDailyLoginHours", or null before loading.
     */
    public String getvDailyLoginHours() {
        return vDailyLoginHours;
    }

    public void setvDailyLoginHours(String vDailyLoginHours) {
        this.vDailyLoginHours = vDailyLoginHours;
    }

    public String getvWeekLoginHours() {
        return vWeekLoginHours;
    }

    public void setvWeekLoginHours(String vWeekLoginHours) {
        this.vWeekLoginHours = vWeekLoginHours;
    }
}
