/*
 * Holds one trip from the wall of open trips and converts the WallTrips array of a server response
 * into a caller-supplied list. arrayListFromJSon fetches the array first. Only if that succeeds
 * does it clear the list and parse each entry in its own try, so one bad entry is reported and
 * skipped while the rest still load. The pickup time is parsed with
 * StaticDeclarations.mrmsDateTimeFormat, the other values stay strings, and the phone-visibility
 * flag is optional. Errors go to the given ExceptionListener or, when it is null, to
 * LocalExceptions.
 */
package ralleren.driver.models;

import ralleren.driver.CabDispatch;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.interfaces.ExceptionListener;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallTrip {
    private String ServiceID;
    private String ConfNumb;
    /**
     * Parsed from PickupDateTime and replaced by a fixed fallback Date when that text does not
     * parse.
     */
    private Date PUDateTime;
    private String PickupAddress;
    private String PickupZone;
    /**
     * Coordinates are kept as the text received, not as numbers.
     */
    private String PickupLat;
    private String PickupLong;
    private String DropZone;
    private String EstMiles;
    private String EstFare;
    private String PhoneNumber;
    private String CustomerName;
    private String AMBPassengers;
    private String WheelChairPassengers;
    private String LOS;
    /**
     * False unless the response carries ShowPhoneNumberOnTrip set to true.
     */
    private boolean ShowPhoneNumberOnTrip;

    /**
     * Leaves every field null and the flag false; arrayListFromJSon fills them.
     */
    public WallTrip() {
    }


    public static void arrayListFromJSon(JSONObject jsonObject, ExceptionListener exlistener, List<WallTrip> mylist) {
        // Stays null when WallTrips is missing or not an array, which leaves mylist untouched
        // below.
        JSONArray arr = null;
        try {
            arr = jsonObject.getJSONArray("WallTrips");
        } catch (Exception e) {
            String message = "[Exception in WallTrip:arrayListFromJSon] \n[" + e.getLocalizedMessage() + "]";
            if (exlistener == null) {
                new LocalExceptions().LogException(CabDispatch.getContext(), message, false);
            } else {
                exlistener.callBackExceptionListener(message, false);
            }
            e.printStackTrace();
        }
        // Clearing only after the array is found keeps the previous trips when the response lacks
        // WallTrips; an empty array clears the list and adds nothing.
        if (arr != null) {
            mylist.clear();

            for (int i = 0; i < arr.length(); i++) {
                // Per-entry try: e.g. with three entries where the second lacks CustomerName, the
                // first and third are added and one error is reported.
                try {
                    //Convert the json array item to a WallTrip object
                    WallTrip wt = new WallTrip();
                    JSONObject jo = arr.getJSONObject(i);
                    wt.ServiceID = jo.getString("ServiceID");
                    wt.ConfNumb = jo.getString("ConfNumb");
                    String prep = jo.getString("PickupDateTime");
                    try {
                        // A parse failure here does not skip the trip; the fallback date is
                        // stored, the error reported, and parsing goes on with the next key.
                        wt.PUDateTime = StaticDeclarations.mrmsDateTimeFormat.parse(prep);
                    } catch (Exception e) {
                        //Throws a parse exception on an invalid date
                        wt.PUDateTime = StaticDeclarations.mrmsDateTimeFormat.parse("000001 01011900");

                        //Catch any exceptions
                        String message = "[Exception in WallTrip:fromJson:DATETIME-ISSUE] \n[" + e.getLocalizedMessage() + "]";
                        if (exlistener == null) {
                            new LocalExceptions().LogException(CabDispatch.getContext(), message, false);
                        } else {
                            exlistener.callBackExceptionListener(message, false);
                        }
                    }
                    // The remaining keys are all required, so a missing one throws and skips the
                    // entry, which may already have reported a date error.
                    wt.PickupAddress = jo.getString("PickupAddress");
                    wt.PickupZone = jo.getString("PickupZone");
                    wt.PickupLat = jo.getString("PickupLat");
                    wt.PickupLong = jo.getString("PickupLong");
                    wt.DropZone = jo.getString("DropZone");
                    wt.EstMiles = jo.getString("EstMiles");
                    wt.EstFare = jo.getString("EstFare");
                    wt.PhoneNumber = jo.getString("PhoneNumber");
                    wt.CustomerName = jo.getString("CustomerName");
                    wt.AMBPassengers = jo.getString("AMBPassengers");
                    wt.WheelChairPassengers = jo.getString("WheelChairPassengers");
                    wt.LOS = jo.getString("LOS");
                    // An absent key gives false; a present value that is not a boolean throws, and
                    // the entry is skipped.
                    wt.ShowPhoneNumberOnTrip = jo.has("ShowPhoneNumberOnTrip") ? jo.getBoolean("ShowPhoneNumberOnTrip") : false;

                    // Added only after every field is set, so the list never holds a half-filled
                    // trip.
                    mylist.add(wt);
                } catch (Exception e) {
                    //Catch any exceptions
                    String message = "[Exception in WallTrip:arrayListFromJSon] \n[" + e.getLocalizedMessage() + "]";
                    if (exlistener == null) {
                        new LocalExceptions().LogException(CabDispatch.getContext(), message, false);
                    } else {
                        exlistener.callBackExceptionListener(message, false);
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String toString() {
        // The boolean is printed in quotes, like the string fields.
        return "WallTrip{" +
                "ServiceID='" + ServiceID + '\'' +
                ", ConfNumb='" + ConfNumb + '\'' +
                ", PUDateTime=" + PUDateTime +
                ", PickupAddress='" + PickupAddress + '\'' +
                ", PickupZone='" + PickupZone + '\'' +
                ", PickupLat='" + PickupLat + '\'' +
                ", PickupLong='" + PickupLong + '\'' +
                ", DropZone='" + DropZone + '\'' +
                ", EstMiles='" + EstMiles + '\'' +
                ", EstFare='" + EstFare + '\'' +
                ", PhoneNumber='" + PhoneNumber + '\'' +
                ", CustomerName='" + CustomerName + '\'' +
                ", AMBPassengers='" + AMBPassengers + '\'' +
                ", WheelChairPassengers='" + WheelChairPassengers + '\'' +
                ", LOS='" + LOS + '\'' +
                ", ShowPhoneNumberOnTrip='" + ShowPhoneNumberOnTrip + '\'' +
                '}';
    }

    //GETTERS AND SETTERS
    public String getServiceID() {
        return ServiceID;
    }

    public void setServiceID(String serviceID) {
        ServiceID = serviceID;
    }

    public String getConfNumb() {
        return ConfNumb;
    }

    public void setConfNumb(String confNumb) {
        ConfNumb = confNumb;
    }

    public Date getPUDateTime() {
        return PUDateTime;
    }

    /**
     * Stores the given Date reference as passed.
     */
    public void setPUDateTime(Date pUDateTime) {
        PUDateTime = pUDateTime;
    }

    public String getPickupAddress() {
        return PickupAddress;
    }

    public void setPickupAddress(String pickupAddress) {
        PickupAddress = pickupAddress;
    }

    public String getPickupZone() {
        return PickupZone;
    }

    public void setPickupZone(String pickupZone) {
        PickupZone = pickupZone;
    }

    public String getPickupLat() {
        return PickupLat;
    }

    public void setPickupLat(String pickupLat) {
        PickupLat = pickupLat;
    }

    public String getPickupLong() {
        return PickupLong;
    }

    public void setPickupLong(String pickupLong) {
        PickupLong = pickupLong;
    }

    public String getDropZone() {
        return DropZone;
    }

    public void setDropZone(String dropZone) {
        DropZone = dropZone;
    }

    public String getEstMiles() {
        return EstMiles;
    }

    public void setEstMiles(String estMiles) {
        EstMiles = estMiles;
    }

    public String getEstFare() {
        return EstFare;
    }

    public void setEstFare(String estFare) {
        EstFare = estFare;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getAMBPassengers() {
        return AMBPassengers;
    }

    public void setAMBPassengers(String aMBPassengers) {
        AMBPassengers = aMBPassengers;
    }

    public String getWheelChairPassengers() {
        return WheelChairPassengers;
    }

    public void setWheelChairPassengers(String wheelChairPassengers) {
        WheelChairPassengers = wheelChairPassengers;
    }

    public String getLOS() {
        return LOS;
    }

    public void setLOS(String lOS) {
        LOS = lOS;
    }

    public boolean isShowPhoneNumberOnTrip() {
        return ShowPhoneNumberOnTrip;
    }

    /**
     * Overrides the parsed flag; isShowPhoneNumberOnTrip returns whatever was last set here.
     */
    public void setShowPhoneNumberOnTrip(boolean showPhoneNumberOnTrip) {
        ShowPhoneNumberOnTrip = showPhoneNumberOnTrip;
    }
}
