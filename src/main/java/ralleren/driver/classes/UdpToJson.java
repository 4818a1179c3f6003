/*
 * Turns delimited reply strings into JSONObject maps with one translate method per reply type,
 * each keyed by fixed field names. Every method splits the reply, usually on "^" but on "~" or "$"
 * for some types, then checks the field count and copies fields by position under fixed keys. It
 * then sets ResponseCode to StaticClasses.ResponseCode.SUCCESS or FAILURE; the handshake also uses
 * -5 and -6. Several methods return an empty object with no ResponseCode when a reply is too
 * short, so callers must check for that key. JSON errors are logged through LocalExceptions and
 * swallowed, and only the login translation writes shared state, in
 * StaticDeclarations.handShakeResponse.
 */
package ralleren.driver.classes;

import android.content.Context;

import ralleren.driver.R;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state, so one instance can translate any number of replies in any order; the
 * stored Context is used only for logging and for localized resource strings.
 */
public class UdpToJson {


    /**
     * Passed to LocalExceptions.LogException and to getString for resource messages, so it must be
     * non-null before any method that logs an error or reads a string resource runs.
     */
    Context context;

    public UdpToJson(Context ctx) {
        context = ctx;
    }

    /**
     * Classifies the reply only by its field count: 25 or more fields is a full settings reply,
     * exactly 3 is a failure carrying an app link and version, 2 gets code -5, and 1 gets code -6.
     * Any other count, 4 to 24 or 0, returns an empty object.
     */
    public JSONObject translateHandShakeResponse(String response) {

        // String.split with a regex drops trailing empty fields, so "a^b^^" gives 2 fields, not 4.
        // An input made only of carets, such as "^^", gives 0 fields. An empty string gives 1
        // empty field, which lands in the -6 branch here. A null response throws
        // NullPointerException before the try block.
        String[] resArry = response.split("\\^");

        JSONObject jsonObject = new JSONObject();

        try {
            // Fields are copied from index 0 through 24 only; any fields beyond index 24 are
            // ignored, and all values stay as strings.
            if (resArry.length > 24) {
                jsonObject.put("GPSATLEAST", resArry[0]);
                jsonObject.put("GPSAT", resArry[1]);
                jsonObject.put("COMPANYNAME", resArry[2]);
                jsonObject.put("AllowableStandDistance", resArry[3]);
                jsonObject.put("MountedVehicleNo", resArry[4]);
                jsonObject.put("IS_COMPANY_PROPERTY", resArry[5]);
                jsonObject.put("ShowDropZone", resArry[6]);
                jsonObject.put("ITC_WEB_SERVICE", resArry[7]);
                jsonObject.put("ForceDeviceOnCradle", resArry[8]);
                jsonObject.put("AtLocationButton", resArry[9]);
                jsonObject.put("TaxiMileagePrompt", resArry[10]);
                jsonObject.put("SHOWWALLTRIPS", resArry[11]);
                jsonObject.put("isPostAuthDependent", resArry[12]);
                jsonObject.put("MaxCCAmount", resArry[13]);
                jsonObject.put("ShowAddressOnTripOffer", resArry[14]);
                jsonObject.put("ShowWallEstimates", resArry[15]);
                jsonObject.put("bAllowBookinDRZ", resArry[16]);
                jsonObject.put("isCCEnables", resArry[17]);
                jsonObject.put("GPSATLEASTFORPING", resArry[18]);
                jsonObject.put("RapidActionDelayTime", resArry[19]);
                jsonObject.put("NTEP_Number", resArry[20]);
                jsonObject.put("SDHSApiURL", resArry[21]);
                jsonObject.put("ApplicationVersionMessage", resArry[22]);
                jsonObject.put("SDAPPLINK", resArry[23]);
                jsonObject.put("SDAPPVersion", resArry[24]);
                jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);
            } else if (resArry.length == 3) {
                jsonObject.put("responseMessage", resArry[0]);
                jsonObject.put("SDAPPLINK", resArry[1]);
                jsonObject.put("SDAPPVersion", resArry[2]);
                jsonObject.put("ResponseCode", StaticClasses.ResponseCode.FAILURE);
            }
            // These two checks are separate if statements rather than else branches, but they
            // still cannot overlap with the branches above, because each one tests an exact
            // length.
            if (resArry.length == 2) {
                jsonObject.put("responseMessage", resArry[0]);
                jsonObject.put("ResponseCode", -5);
            }
            if (resArry.length == 1) {
                jsonObject.put("responseMessage", resArry[0]);
                jsonObject.put("ResponseCode", -6);
            }
        } catch (JSONException e) {
            // On a JSONException the file and method names are taken from the first element of the
            // current thread's stack trace and logged with the exception text. The object is still
            // returned with whatever keys were put before the failure. Exceptions of other types
            // are not caught here.
            final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[0];
            final String error = "[Exception in " + stackTraceElement.getFileName() + ":" + stackTraceElement.getMethodName() + "]" + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * loginListArray must hold at least two entries, the driver number and then the vehicle
     * number. Otherwise get(0) or get(1) throws IndexOutOfBoundsException, which this method does
     * not catch. A first field of "0" means failure. Otherwise 15 or more fields are needed, and 2
     * to 14 fields with a non-"0" first field give an empty object.
     */
    public JSONObject translateLoginResponse(String response, ArrayList<String> loginListArray) {

        String[] resArry = response.split("\\^");

        JSONObject jsonObject = new JSONObject();

        try {
            if (resArry.length > 1) {

                // The comparison ignores case, and because it is checked before the length, a
                // 2-field reply such as "0^Bad login" yields FAILURE with responseMessage "Bad
                // login".
                if (resArry[0].equalsIgnoreCase("0")) {
                    jsonObject.put("responseMessage", resArry[1]);
                    jsonObject.put("ResponseCode", StaticClasses.ResponseCode.FAILURE);
                } else if (resArry.length > 14) {

                    // Index 0 is used only as the failure flag and is not copied; index 1 is
                    // stored both here and later as responseMessage.
                    jsonObject.put("ClientLastReqResponse", resArry[1]);
                    jsonObject.put("DRZBOOKEDZONE", resArry[2]);
                    jsonObject.put("AVLZONERANK", resArry[3]);
                    jsonObject.put("BOOKEDSTAND", resArry[4]);
                    jsonObject.put("STANDRANK", resArry[5]);
                    jsonObject.put("AVLZONE", resArry[6]);
                    jsonObject.put("MeterNumber", resArry[7]);
                    jsonObject.put("VehicleMilage", resArry[8]);
                    jsonObject.put("vehicleCapacity", resArry[9]);
                    jsonObject.put("vLoginDriverName", resArry[10]);
                    // Index 10 is written under two keys, so consumers reading either
                    // vLoginDriverName or DriverName see the same value.
                    jsonObject.put("DriverName", resArry[10]);
                    jsonObject.put("DoAutoZoneBookin", resArry[11]);
                    jsonObject.put("vDriverPicture", resArry[12]);
                    jsonObject.put("vDailyLoginHours", resArry[13]);
                    jsonObject.put("vWeekLoginHours", resArry[14]);

                    // Index 17 lies past the 15 fields the branch guarantees. A reply of 15 to 17
                    // fields throws ArrayIndexOutOfBoundsException here, which this inner catch
                    // absorbs, so the company name is left unchanged and the rest of the success
                    // object is still built.
                    try {
                        StaticDeclarations.handShakeResponse.setCOMPANYNAME(resArry[17]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The driver and vehicle numbers come from the caller's list rather than from
                    // the reply.
                    jsonObject.put("DriverNumber", loginListArray.get(0));
                    jsonObject.put("VehicleNumber", loginListArray.get(1));
                    // These three keys are always numeric 0 here and never read from the reply.
                    jsonObject.put("SDMiniDrvAppAutoSyncTimer", 0);
                    jsonObject.put("SDWebCabDispatchVersion", 0);
                    jsonObject.put("WebCabDispatchFileName", 0);
                    jsonObject.put("responseMessage", resArry[1]);
                    jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);

                }
            }
        } catch (JSONException e) {
            final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[0];
            final String error = "[Exception in " + stackTraceElement.getFileName() + ":" + stackTraceElement.getMethodName() + "]" + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Needs at least 2 fields, otherwise it returns an empty object. A first field of "0" (any
     * case) gives FAILURE and anything else gives SUCCESS, and both cases copy index 1 as the
     * message. For example, "1^Registered" yields SUCCESS with responseMessage "Registered".
     */
    public JSONObject translateRegisterResponse(String response) {

        String[] resArry = response.split("\\^");

        JSONObject jsonObject = new JSONObject();
        if (resArry.length < 2) {
            return jsonObject;
        }
        try {

            if (resArry[0].equalsIgnoreCase("0")) {
                jsonObject.put("responseMessage", resArry[1]);
                jsonObject.put("ResponseCode", StaticClasses.ResponseCode.FAILURE);
            } else {
                jsonObject.put("responseMessage", resArry[1]);
                jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);
            }

        } catch (JSONException e) {
            final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[0];
            final String error = "[Exception in " + stackTraceElement.getFileName() + ":" + stackTraceElement.getMethodName() + "]" + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Needs at least 7 fields, and index 0 is never read. Any reply that long is reported as
     * SUCCESS, whatever its content.
     */
    public JSONObject translateBookInResponse(String response) {

        String[] resArry = response.split("\\^");

        JSONObject jsonObject = new JSONObject();
        if (resArry.length < 7) {
            return jsonObject;
        }

        try {

            // The message sits at index 1 here, while the avail reply in translateAvlResponse
            // carries the same zone fields one position earlier and puts the message after them.
            jsonObject.put("responseMessage", resArry[1]);

            jsonObject.put("DRZBOOKEDZONE", resArry[2]);
            jsonObject.put("AVLZONERANK", resArry[3]);
            jsonObject.put("BOOKEDSTAND", resArry[4]);
            jsonObject.put("STANDRANK", resArry[5]);
            jsonObject.put("AVLZONE", resArry[6]);

            // DRZRank is optional. With exactly 7 fields it defaults to the string "0", so the key
            // is always present on success.
            if (resArry.length > 7) {
                jsonObject.put("DRZRank", resArry[7]);
            } else {
                jsonObject.put("DRZRank", "0");
            }
            jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);

        } catch (JSONException e) {
            final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[0];
            final String error = "[Exception in " + stackTraceElement.getFileName() + ":" + stackTraceElement.getMethodName() + "]" + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Uses the same keys as translateBookInResponse but with every field one index earlier: zone
     * and stand data at 0 to 4, message at 5, optional DRZRank at 6. At least 6 fields are
     * required.
     */
    public JSONObject translateAvlResponse(String response) {

        String[] resArry = response.split("\\^");

        JSONObject jsonObject = new JSONObject();
        if (resArry.length < 6) {
            return jsonObject;
        }

        try {

            jsonObject.put("DRZBOOKEDZONE", resArry[0]);
            jsonObject.put("AVLZONERANK", resArry[1]);
            jsonObject.put("BOOKEDSTAND", resArry[2]);
            jsonObject.put("STANDRANK", resArry[3]);
            jsonObject.put("AVLZONE", resArry[4]);
            jsonObject.put("responseMessage", resArry[5]);

            // A 6-field reply gets DRZRank "0", matching the book-in default.
            if (resArry.length > 6) {
                jsonObject.put("DRZRank", resArry[6]);
            } else {
                jsonObject.put("DRZRank", "0");
            }
            jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);

        } catch (JSONException e) {
            final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[0];
            final String error = "[Exception in " + stackTraceElement.getFileName() + ":" + stackTraceElement.getMethodName() + "]" + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Uses the same rule as registration: at least 2 fields, then "0" in the first field gives
     * FAILURE and anything else gives SUCCESS, with index 1 as the message.
     */
    public JSONObject translateLogOffResponse(String response) {

        String[] resArry = response.split("\\^");

        JSONObject jsonObject = new JSONObject();
        if (resArry.length < 2) {
            return jsonObject;
        }

        try {

            if (resArry[0].equalsIgnoreCase("0")) {
                jsonObject.put("responseMessage", resArry[1]);
                jsonObject.put("ResponseCode", StaticClasses.ResponseCode.FAILURE);
            } else {
                jsonObject.put("responseMessage", resArry[1]);
                jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);
            }

        } catch (JSONException e) {
            final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[0];
            final String error = "[Exception in " + stackTraceElement.getFileName() + ":" + stackTraceElement.getMethodName() + "]" + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * A first field of "0" means failure, and needs only 2 fields. Otherwise at least 76 fields
     * (indexes 0 to 75) are required. A non-"0" reply of 2 to 75 fields returns an empty object
     * without a ResponseCode.
     */
    public JSONObject translateTripDetailResponse(String response) {

        String[] resArry = response.split("\\^");

        JSONObject jsonObject = new JSONObject();
        if (resArry.length < 2) {
            return jsonObject;
        }

        try {

            // The failure check comes first because a failure reply is short, for example "0^Trip
            // not found", and would never reach the 76-field branch.
            if (resArry[0].equalsIgnoreCase("0")) {
                jsonObject.put("responseMessage", resArry[1]);
                jsonObject.put("ResponseCode", StaticClasses.ResponseCode.FAILURE);
            } else if (resArry.length > 75) {

                // Unlike login, index 0 is kept here as ServiceID, since in a success reply the
                // first field is not a flag.
                jsonObject.put("ServiceID", resArry[0]);
                jsonObject.put("PUPerson", resArry[1]);
                jsonObject.put("PUPOI", resArry[2]);
                jsonObject.put("DOPOI", resArry[3]);
                jsonObject.put("PUAddr", resArry[4]);
                jsonObject.put("DOAddr", resArry[5]);
                jsonObject.put("PULat", resArry[6]);
                jsonObject.put("PULong", resArry[7]);
                jsonObject.put("DOLat", resArry[8]);
                jsonObject.put("DOLong", resArry[9]);
                jsonObject.put("PZONE", resArry[10]);
                jsonObject.put("DZONE", resArry[11]);
                jsonObject.put("SchPUTime", resArry[12]);
                jsonObject.put("SchDOTime", resArry[13]);

                jsonObject.put("OtherDtl", resArry[14]);
                jsonObject.put("Copay", resArry[15]);
                jsonObject.put("SharedKey", resArry[16]);
                jsonObject.put("TripStatus", resArry[17]);
                jsonObject.put("ConfNo", resArry[18]);
                jsonObject.put("CallBackPh", resArry[19]);
                jsonObject.put("EstDist", resArry[20]);
                jsonObject.put("MFST", resArry[21]);
                jsonObject.put("TransID", resArry[22]);
                jsonObject.put("AuthCode", resArry[23]);
                jsonObject.put("JobID", resArry[24]);
                jsonObject.put("DevID", resArry[25]);
                jsonObject.put("ReqID", resArry[26]);
                jsonObject.put("EstCost", resArry[27]);
                jsonObject.put("FS", resArry[28]);
                jsonObject.put("PayMethod", resArry[29]);
                jsonObject.put("CardType", resArry[30]);
                jsonObject.put("PaymentAmt", resArry[31]);
                jsonObject.put("GatewayRefNo", resArry[32]);
                jsonObject.put("PURemarks", resArry[33]);
                jsonObject.put("DORemarks", resArry[34]);
                jsonObject.put("PUApartmentNo", resArry[35]);
                jsonObject.put("DOApartmentNo", resArry[36]);
                jsonObject.put("CallType", resArry[37]);

                jsonObject.put("bIsShuttle", resArry[38]);
                jsonObject.put("IsTipApply", resArry[39]);
                jsonObject.put("IsMaxTipInPercent", resArry[40]);
                jsonObject.put("MaxTip", resArry[41]);
                jsonObject.put("Tip1", resArry[42]);
                jsonObject.put("Tip2", resArry[43]);
                jsonObject.put("Tip3", resArry[44]);
                jsonObject.put("Tip4", resArry[45]);

                jsonObject.put("ActualDist", resArry[46]);
                jsonObject.put("ActualFare", resArry[47]);
                jsonObject.put("ActualExtras", resArry[48]);
                jsonObject.put("ActualTip", resArry[49]);
                jsonObject.put("ActualTotal", resArry[50]);
                jsonObject.put("MJMBalance", resArry[51]);
                jsonObject.put("ActualPayment", resArry[52]);
                jsonObject.put("CCNumber", resArry[53]);
                jsonObject.put("AffID", resArry[54]);
                jsonObject.put("GateID", resArry[55]);
                jsonObject.put("bHoldAmount", resArry[56]);
                jsonObject.put("PayStatus", resArry[57]);
                jsonObject.put("bSyncTripList", resArry[58]);
                jsonObject.put("PromoAmount", resArry[59]);

                // Index 60 is not copied, so PromoAmount comes from 59 and PromoCode from 61.
                jsonObject.put("PromoCode", resArry[61]);
                jsonObject.put("TipPercent", resArry[62]);
                jsonObject.put("IsWillCallRequest", resArry[63]);
                jsonObject.put("MARSRefID", resArry[64]);
                jsonObject.put("CCGateway", resArry[65]);
                jsonObject.put("Phone", resArry[66]);

                jsonObject.put("bCopayAllowed", resArry[67]);
                jsonObject.put("COSID", resArry[68]);
                jsonObject.put("AptTime", resArry[69]);
                jsonObject.put("PUTime", resArry[70]);
                jsonObject.put("Amb", resArry[71]);
                jsonObject.put("WC", resArry[72]);
                jsonObject.put("MaxAmb", resArry[73]);
                jsonObject.put("MaxWheel", resArry[74]);
                jsonObject.put("CCAffID", resArry[75]);

                // Optional trailing fields fall back to defaults
                if (resArry.length > 76)
                    jsonObject.put("JobNumber", resArry[76]);
                else
                    jsonObject.put("JobNumber", "0");
                if (resArry.length > 77)
                    jsonObject.put("AppPromo", resArry[77]);
                else
                    jsonObject.put("AppPromo", "0");
                if (resArry.length > 78)
                    jsonObject.put("BookingFee", resArry[78]);
                else
                    jsonObject.put("BookingFee", "0");
                // The defaults are not all strings: the stop numbers and FareJson default to the
                // integer -1, the fees to the double 0.0, and HtmlOffer to "". A value read from
                // the reply is always a string, so consumers must accept either type for these
                // keys.
                if (resArry.length > 79)
                    jsonObject.put("PUStopNumber", resArry[79]);
                else
                    jsonObject.put("PUStopNumber", -1);
                if (resArry.length > 80)
                    jsonObject.put("DOStopNumber", resArry[80]);
                else
                    jsonObject.put("DOStopNumber", -1);
                if (resArry.length > 81)
                    jsonObject.put("TollFee", resArry[81]);
                else
                    jsonObject.put("TollFee", 0.00);
                if (resArry.length > 82)
                    jsonObject.put("AirportFee", resArry[82]);
                else
                    jsonObject.put("AirportFee", 0.00);
                if (resArry.length > 83)
                    jsonObject.put("DispatchFee", resArry[83]);
                else
                    jsonObject.put("DispatchFee", 0.00);
                if (resArry.length > 84)
                    jsonObject.put("SnowEmergencyFee", resArry[84]);
                else
                    jsonObject.put("SnowEmergencyFee", 0.00);
                if (resArry.length > 85)
                    jsonObject.put("FareJson", resArry[85]);
                else
                    jsonObject.put("FareJson", -1);
                if (resArry.length > 86)
                    jsonObject.put("HtmlOffer", resArry[86]);
                else
                    jsonObject.put("HtmlOffer", "");

                // The last field of the reply, whatever its position, is passed with 40 to
                // Utils.tryParseInt and stored as Validity. With exactly 76 fields the last field
                // is index 75, the same value already stored as CCAffID. With 87 fields it is
                // index 86, the HtmlOffer value.
                int validity = Utils.tryParseInt(resArry[resArry.length - 1], 40);
                jsonObject.put("Validity", validity);

                // Both odometer readings always start at 0.0 and are not taken from the reply.
                try {
                    jsonObject.put("PUOdometer", 0.0);
                    jsonObject.put("DOOdometer", 0.0);
                } catch (Exception e) {
                    final String error = "[Exception in UdpToJson:translateTripDetailResponse:noOdoMeterValues] " + "\n[" + e.getLocalizedMessage() + "]";
                    new LocalExceptions().LogException(context, error, false);
                }

                // SUCCESS is written last, so if any earlier put threw, the returned object lacks
                // ResponseCode even though many fields may be filled.
                jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);

            }

        } catch (JSONException e) {
            final String error = "[Exception in UdpToJson:translateTripDetailResponse] " + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Accepts only exactly 3 fields. A first field of "A" (any case) sets IsApproved true and
     * anything else sets it false; both cases report SUCCESS, so approval must be read from
     * IsApproved, not ResponseCode.
     */
    public JSONObject translateNoShowResponse(String response) {

        String[] resArry = response.split("\\^");

        JSONObject jsonObject = new JSONObject();

        try {

            // Any other field count, including the 0 fields produced by a caret-only input, falls
            // to the FAILURE branch below instead of returning an empty object.
            if (resArry.length == 3) {
                if (resArry[0].equalsIgnoreCase("A")) {
                    jsonObject.put("ServiceID", resArry[1]);
                    jsonObject.put("Message", resArry[2]);
                    jsonObject.put("IsApproved", true);
                    jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);

                } else {
                    jsonObject.put("ServiceID", resArry[1]);
                    jsonObject.put("Message", resArry[2]);
                    jsonObject.put("IsApproved", false);
                    jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);
                }
            } else {

                // The message is a localized resource string, because the reply had no usable
                // message field.
                jsonObject.put("responseMessage", context.getString(R.string.udp_json_noshow_response_invalid));
                jsonObject.put("ResponseCode", StaticClasses.ResponseCode.FAILURE);

            }

        } catch (JSONException e) {
            final String error = "[Exception in UdpToJson:translateTripDetailResponse] " + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Needs at least 4 fields, and extra fields are ignored. The reply carries no message of its
     * own, so both top-level message keys and the nested Message use the same resource string.
     */
    public JSONObject translateBidOfferResponse(String response) {

        String[] resArry = response.split("\\^");

        JSONObject jsonObject = new JSONObject();
        if (resArry.length < 4) {
            return jsonObject;
        }

        try {

            jsonObject.put("Message", context.getString(R.string.udp_json_bid_offer_response));
            jsonObject.put("responseMessage", context.getString(R.string.udp_json_bid_offer_response));

            // ResponseCode is set before CustomData is built, so a failure while filling cdObject
            // leaves a SUCCESS object without CustomData.
            jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);

            // This is Custom Data Object
            JSONObject cdObject = new JSONObject();
            // The reply fields are nested under CustomData rather than placed at the top level.
            cdObject.put("BidOfferID", resArry[0]);
            cdObject.put("PickUpZone", resArry[1]);
            cdObject.put("TCGWait_ForAgile", resArry[2]);
            cdObject.put("OARARegionId", resArry[3]);
            cdObject.put("Message", context.getString(R.string.udp_json_bid_offer_response));

            jsonObject.put("CustomData", cdObject);

            // Custom Data object ,, done

        } catch (JSONException e) {
            final String error = "[Exception in UdpToJson:translateBidOfferResponse] " + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Needs at least 7 fields. The top-level Message is a resource string, while
     * CustomData.Message is index 1 of the reply, so the two keys can differ.
     */
    public JSONObject translateTripOfferResponse(String response) {

        String[] resArry = response.split("\\^");

        JSONObject jsonObject = new JSONObject();
        if (resArry.length < 7) {
            return jsonObject;
        }

        try {

            jsonObject.put("Message", context.getString(R.string.udp_json_trip_offer_message));

            jsonObject.put("responseMessage", context.getString(R.string.udp_json_trip_offer_message));
            jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);

            // This is Custom Data Object
            JSONObject cdObject = new JSONObject();
            // As in the bid offer, ResponseCode is already SUCCESS before these puts, so a failure
            // here leaves the object without CustomData.
            cdObject.put("TCGWait_ForAgile", resArry[0]);
            cdObject.put("Message", resArry[1]);
            cdObject.put("PickUpZone", resArry[2]);
            cdObject.put("DropOffZone", resArry[3]);
            cdObject.put("PickUpLocation", resArry[4]);
            cdObject.put("FundingSource", resArry[5]);
            cdObject.put("ServiceID", resArry[6]);

            jsonObject.put("CustomData", cdObject);

            // Custom Data object ,, done

        } catch (JSONException e) {
            final String error = "[Exception in UdpToJson:translateTripOfferResponse] " + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Needs at least 3 fields. Index 1 is stored under both Message and responseMessage, and any
     * reply of that length is reported as SUCCESS.
     */
    public JSONObject translateClearTripResponse(String response) {

        String[] resArry = response.split("\\^");

        JSONObject jsonObject = new JSONObject();
        if (resArry.length < 3) {
            return jsonObject;
        }

        try {

            jsonObject.put("ServiceID", resArry[0]);
            jsonObject.put("Message", resArry[1]);
            jsonObject.put("Action", resArry[2]);
            jsonObject.put("responseMessage", resArry[1]);

            jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);


        } catch (JSONException e) {
            final String error = "[Exception in UdpToJson:translateClearTripResponse] " + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Needs at least 10 fields. Every value is a string except TCRThreadTimer, which is stored as
     * a Long.
     */
    public JSONObject translateManifestResponse(String response) {

        // This reply is split on "~" rather than "^", so a caret inside the text stays part of a
        // field.
        String[] resArry = response.split("\\~");

        JSONObject jsonObject = new JSONObject();
        if (resArry.length < 10) {
            return jsonObject;
        }

        try {


            // This is Custom Data Object
            JSONObject cdObject = new JSONObject();
            cdObject.put("ManifestNumber", resArry[0]);
            cdObject.put("PickUpZone", resArry[1]);
            cdObject.put("DropOffZone", resArry[2]);
            cdObject.put("firstPUTime", resArry[3]);
            cdObject.put("LastDOTime", resArry[4]);
            cdObject.put("MaxAmbulatory", resArry[5]);
            cdObject.put("TotalNoOfTrip", resArry[6]);
            cdObject.put("MaxWC", resArry[7]);
            cdObject.put("TotalDistMile", resArry[8]);
            // Long.valueOf does not trim, so a value such as " 30" or "abc" throws
            // NumberFormatException, which the multi-catch below handles. Because cdObject is
            // attached and ResponseCode set only after this line, such a failure returns a
            // completely empty object.
            cdObject.put("TCRThreadTimer", Long.valueOf(resArry[9]));

            cdObject.put("Message", context.getString(R.string.udp_json_manifest_offer_message));
            jsonObject.put("Message", context.getString(R.string.udp_json_manifest_offer_message));
            jsonObject.put("CustomData", cdObject);
            jsonObject.put("responseMessage", context.getString(R.string.udp_json_manifest_offer_message));
            jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);
            // Custom Data object ,, done

        } catch (JSONException | NumberFormatException e) {
            final String error = "[Exception in UdpToJson:translateManifestResponse] " + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Needs at least 2 fields. Index 0 is used both as CustomData.Message and as responseMessage,
     * and index 1 is kept as a string under delayForResponse.
     */
    public JSONObject translateInactivityResponse(String response) {

        String[] resArry = response.split("\\^");

        JSONObject jsonObject = new JSONObject();
        if (resArry.length < 2) {
            return jsonObject;
        }

        try {


            // This is Custom Data Object
            JSONObject cdObject = new JSONObject();

            cdObject.put("Message", resArry[0]);
            cdObject.put("delayForResponse", resArry[1]);


            jsonObject.put("CustomData", cdObject);
            jsonObject.put("responseMessage", resArry[0]);
            jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);


        } catch (JSONException e) {
            final String error = "[Exception in UdpToJson:translateInactivityResponse] " + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Splits on "$", so "Update ready$x" gives responseMessage "Update ready" and link "x". Fewer
     * than 2 pieces returns an empty object, and pieces after the second are ignored.
     */
    public JSONObject translateNewAppResponse(String response) {

        String[] resArry = response.split("\\$");

        JSONObject jsonObject = new JSONObject();
        if (resArry.length < 2) {
            return jsonObject;
        }

        try {

            jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);
            jsonObject.put("responseMessage", resArry[0]);
            jsonObject.put("link", resArry[1]);


        } catch (JSONException e) {
            final String error = "[Exception in UdpToJson:translateNewAppResponse] " + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Unlike most translators this never returns an empty object. Two or more fields give SUCCESS
     * with cost and fare type. Otherwise, including an empty reply (which splits into one empty
     * field), it gives FAILURE with defaults.
     */
    public JSONObject translateTripFareResponse(String response) {

        String[] resArry = response.split("\\^");
        JSONObject jsonObject = new JSONObject();

        try {

            if (resArry.length > 1) {
                jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);
                jsonObject.put("tripCost", resArry[0]);
                jsonObject.put("fareType", resArry[1]);
            } else {
                // The defaults are the string "0" for tripCost and "cash" for fareType, so both
                // keys are present whatever the outcome.
                jsonObject.put("ResponseCode", StaticClasses.ResponseCode.FAILURE);
                jsonObject.put("tripCost", "0");
                jsonObject.put("fareType", "cash");
            }
        } catch (JSONException e) {
            final String error = "[Exception in UdpToJson:translateTripFareResponse] " + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * SUCCESS requires both at least 19 fields and a first field equal to "1". Any other reply,
     * including a well-formed 19-field reply starting with "0", becomes FAILURE with a localized
     * message and none of the payment keys.
     */
    public JSONObject translatePaymentResponse(String response) {

        String[] resArry = response.split("\\^");
        JSONObject jsonObject = new JSONObject();

        try {
            if (resArry.length > 18 && resArry[0].equalsIgnoreCase("1")) {
                // Because the branch requires it, discard always holds "1" in a SUCCESS object.
                jsonObject.put("discard", resArry[0]);
                jsonObject.put("msg", resArry[1]);
                jsonObject.put("Fare", resArry[2]);
                jsonObject.put("Tip", resArry[3]);
                jsonObject.put("Extra", resArry[4]);
                jsonObject.put("Disc", resArry[5]);
                jsonObject.put("PaymentType", resArry[6]);
                jsonObject.put("PromoCode", resArry[7]);

                jsonObject.put("Funding_Source", resArry[8]);
                jsonObject.put("dEstimatedCost", resArry[9]);// estimated amount
                jsonObject.put("ActualTotalAmount", resArry[10]);// actual amount
                jsonObject.put("ActualPaidAmount", resArry[11]);// actual amount
                jsonObject.put("Credit_Card_Number", resArry[12]);
                jsonObject.put("CardType", resArry[13]);
                jsonObject.put("CCGateway", resArry[14]);
                jsonObject.put("GatewayReferenceNo", resArry[15]);
                jsonObject.put("TransactionID", resArry[16]);
                jsonObject.put("AuthCode", resArry[17]);
                jsonObject.put("iServiceID", resArry[18]);

                jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);
                // Index 1 is stored under both msg and responseMessage.
                jsonObject.put("responseMessage", resArry[1]);
            } else {

                jsonObject.put("ResponseCode", StaticClasses.ResponseCode.FAILURE);
                jsonObject.put("responseMessage", context.getString(R.string.payment_unsucessful));
            }
        } catch (JSONException e) {
            final String error = "[Exception in UdpToJson:translatePaymentResponse] " + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Always reports SUCCESS once at least one field exists, and the top-level responseMessage is
     * a fixed resource string rather than the reply text.
     */
    public JSONObject translatePopUpMessageResponse(String response) {

        String[] resArry = response.split("\\^");
        JSONObject jsonObject = new JSONObject();
        // This guard matters because split returns zero fields for a caret-only input such as
        // "^^", and reading index 0 would then throw.
        if (resArry.length < 1) {
            return jsonObject;
        }

        try {

            String messageText = resArry[0];
            String broadcast = "";
            // Only the first "~" divides the text, so "Hello~All~x" gives msg "Hello" and
            // broadcast "All~x". Without a "~", broadcast stays "".
            if (messageText.contains("~")) {
                broadcast = messageText.substring(messageText.indexOf("~") + 1);
                messageText = messageText.substring(0, messageText.indexOf("~"));
            }
            jsonObject.put("msg", messageText);
            jsonObject.put("broadcast", broadcast);

            // When the reply has no second field, showAsToast defaults to "P".
            if (resArry.length > 1)
                jsonObject.put("showAsToast", resArry[1]);
            else
                jsonObject.put("showAsToast", "P");

            jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);
            jsonObject.put("responseMessage", context.getString(R.string.udp_json_popup_response));
        } catch (JSONException e) {
            final String error = "[Exception in UdpToJson:translatePaymentResponse] " + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Needs at least 7 fields: id, title, text, three button labels, then a manifest number; extra
     * fields are ignored.
     */
    public JSONObject translateAdvanceMessageResponse(String response) {

        String[] resArry = response.split("\\^");
        JSONObject jsonObject = new JSONObject();
        if (resArry.length < 7) {
            return jsonObject;
        }

        try {

            jsonObject.put("MsgID", resArry[0]);
            jsonObject.put("Title", resArry[1]);
            jsonObject.put("Text", resArry[2]);
            jsonObject.put("Btn1Text", resArry[3]);
            jsonObject.put("Btn2Text", resArry[4]);
            jsonObject.put("Btn3Text", resArry[5]);
            jsonObject.put("ManifestNumber", resArry[6]);

            jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);
            jsonObject.put("responseMessage", context.getString(R.string.advance_dialog_title));
        } catch (JSONException e) {
            final String error = "[Exception in UdpToJson:translateAdvanceMessage] " + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Runs outside the try block, so the string errors below propagate to the caller.
     */
    public JSONObject translateTextMessageResponse(String response) {
        /*
         *Received message is of format Name Says: Response~Broadcast
         *The Broadcast part is optional.
         */
        response = response.replace(" Says:", ":");
        // The text must contain a ":" after the " Says:" replacement. Otherwise indexOf returns -1
        // and substring(0, -1) throws StringIndexOutOfBoundsException. For example, "Dispatch
        // Says: Go now~All" becomes "Dispatch: Go now~All", giving sender "Dispatch".
        String senderName = response.substring(0, response.indexOf(":"));

        // Everything after the first colon is kept, including the space left by the replacement,
        // so the example yields " Go now~All".
        String responseText = response.substring(response.indexOf(":") + 1);
        String broadcast = "";
        // A lone trailing "~" leaves broadcast empty. In the example, broadcast becomes "All".
        if (responseText.contains("~")) {
            if (responseText.substring(responseText.indexOf("~")).length() > 1)
                broadcast = responseText.substring(responseText.indexOf("~") + 1);
        }

        JSONObject jsonObject = new JSONObject();

        try {
            // Unlike the pop-up translation, msg keeps the "~" and broadcast part, so in the
            // example msg is " Go now~All" while broadcast is "All".
            jsonObject.put("msg", responseText);
            jsonObject.put("broadcast", broadcast);
            jsonObject.put("Name", senderName);

            jsonObject.put("ResponseCode", StaticClasses.ResponseCode.SUCCESS);
            jsonObject.put("responseMessage", context.getString(R.string.udp_json_text_message_response));
        } catch (JSONException e) {
            final String error = "[Exception in UdpToJson:translatePaymentResponse] " + "\n[" + e.getLocalizedMessage() + "]";
            new LocalExceptions().LogException(context, error, false);
            e.printStackTrace();
        }
        return jsonObject;
    }

}
