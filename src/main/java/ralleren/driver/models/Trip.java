/*
 * Builds dispatch trips for the driver app from server JSON and merges them into a caller-owned
 * trip list. tripArrayFromJSon walks a JSON trip array. For each entry it first patches pickup
 * values from the local database, then hands the entry to fromJson. fromJson fills a new Trip and
 * sets up per-trip softmeter state in the static map, the database and preferences. It then
 * replaces or appends list entries matched by ServiceID. A trip with a manifest and SharedKey "1"
 * is split into a pickup node and a drop node made by the copy constructor. The static fields are
 * shared by every trip, so parsing one trip can change meter and extras state used for others.
 */
package ralleren.driver.models;

import android.util.ArrayMap;

import com.belberen.sdk.TransactionType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ralleren.driver.CabDispatch;
import ralleren.driver.Softmeter;
import ralleren.driver.classes.ClassOfService;
import ralleren.driver.classes.ExtrasItem;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.interfaces.ExceptionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable applies to instance fields only, so the static softmeter map, rates and fare values
 * below are not carried along when a Trip is serialized.
 */
public class Trip implements Serializable {
    /**
     * Maps a ServiceID, written as a decimal string such as "1234", to that trip's Softmeter.
     * fromJson adds an entry the first time a trip's FareJson is parsed, reuses it afterwards, and
     * removes it when the trip arrives as NOSHOW, CANCELLED or DROPPED.
     */
    public static Map<String, Softmeter> softMeterTripList = new ArrayMap<>();
    /**
     * Reassigned by fromJson to the meter created or fetched for the trip being parsed. After a
     * whole list is parsed it refers to the meter of the last trip whose FareJson was processed,
     * not to any particular current trip.
     */
    public static Softmeter softmeter;
    public static String MeterFare = "0.00";
    public static String flatFare_softMeter = "5.00";
    /**
     * fromJson assigns a new TreeMap on every call with auto startup on, before it knows whether
     * the trip is open. A map already passed to a Softmeter constructor is not refilled through
     * this field by later parses. Keys are TieredRange values, so iteration runs from the lowest
     * range upward.
     */
    public static TreeMap<Double, ClassOfService> softMeterClassOfServiceRates;
    public static double Distance = 0.00;
    public static double tripTotalTime = 0.00;
    /**
     * All three start at -1 until set. fromJson copies PUStopNumber and DOStopNumber from JSON.
     * For a split trip, the pickup node's NodeStopNumber takes PUStopNumber and the drop node's
     * takes DOStopNumber.
     */
    public Integer NodeStopNumber = -1, PUStopNumber = -1, DOStopNumber = -1;
    /**
     * This value and the next two are overwritten from each FareJson entry in array order. With
     * several entries, the values of the last entry are the ones left on the trip.
     */
    public double additionalPassengerFee = 1.00;
    public double extrasJump = 0.25;
    public double initialExtra = 0.00;
    /**
     * Each of these fees is set only when its key is present in the trip JSON; otherwise it keeps
     * 0.00. None of them is copied into a drop node.
     */
    public double airportFee = 0.00;
    public double dispatchFee = 0.00;
    public double snowEmergency = 0.00;
    public double tollAmount = 0.00;
    public String clientName;
    public String signatureURL;

    public float mjm_MaxChargeLimit = (float) 60.01;
    public boolean chargeFlatFare = false;
    public boolean binProcess = false;
    public TransactionType transType;
    /**
     * "PU\nDO" marks a trip that is not split into nodes, "PU" a pickup node, "DO" a drop node,
     * and "" a trip built by the nine-argument constructor. The merge loop in fromJson compares
     * against "PU" and "DO" exactly.
     */
    private String nodeType = "PU\nDO";
    private String CallType = "";
    private String EstimatedDistance = "0";
    private String TripRequestStatus = "ACCEPTED";
    private boolean IsWillCallRequest = false;
    /**
     * Holds the drop-off Trip of a split pickup node. It stays null for unsplit trips, and the
     * drop node's own copy is null because the copy is made before this field is set.
     */
    private Trip dropNode = null;
    private boolean AlreadyChecked = false;
    private boolean isInProcess = false;
    /**
     * The copy constructor resets this to 0 instead of copying it, so a new drop node always
     * starts with a count of zero.
     */
    private Integer dropPassengerCount = 0;
    private Integer ServiceID;
    private String PUPerson = "";
    private String PickupPOIName = "";
    private String DropPOIName = "";
    private String PULocation = "";
    private String DOLocation = "";
    private double ActualPickupLatitude = 0.0;
    private double ActualPickupLongitude = 0.0;
    private double ReqPickupLatitude = 0.0;
    private double ReqPickupLongitude = 0.0;
    private double ReqDropLatitude = 0.0;
    private double ReqDropLongitude = 0.0;
    private String PZONE;
    private String DZONE;
    private String OtherDetail = "";
    private double Copay = 0.00;
    private String ConfirmationNo;
    private String CallBackPhone = "";
    private String MFST;
    private String TransactionID = "";
    private String AuthCode = "";
    private String JobID = "";
    private String DeviceID = "";
    private String RequestID = "";
    private double EstimatedCost = 0.00;
    private String FundingSource = "";
    private String PaymentMethod = "";
    private String CardType = "";
    private String preAuthAmount = "";
    private String GatewayReferenceNo = "";
    private String PickRemarks = "";
    private String DropRemarks = "";
    private String PickupApartmentNo = "";
    private String DropoffApartmentNo = "";
    private boolean IsShuttleMode = false;
    private boolean IsTipApply = false;
    private boolean IsMaxTipInPercentage = false;
    private double MaxTip = 0.00;
    private double TipAmount1 = 0.00;
    private double TipAmount2 = 0.00;
    private double TipAmount3 = 0.00;
    private double TipAmount4 = 0.00;
    private double ActualDistance = 0.00;
    private double ActualFare = 0.00;
    private double ActualExtras = 0.00;
    private double ActualTip = 0.00;
    private double ActualTotal = 0.00;
    /**
     * Every constructor overwrites this initializer: the no-argument and nine-argument
     * constructors set 0.00 and the copy constructor copies the source value. A Trip therefore
     * never starts with -1 unless it comes from JSON or a setter.
     */
    private double MJMBalance = -1;
    private double PUOdometer = 0.00;
    private double DOOdometer = 0.00;
    private double ActualPayment = 0.00;
    private String CreditCardNumber = "";
    private Integer RequestAffiliateID = 0;
    private String GateID = "";
    private boolean IsHoldAmount = false;
    private Integer TripPayStatus = 0;
    private Integer TripListSynchronizationRequired = 0;
    private double PromotionAmount = 0.00;
    private String PromotionCode = "";
    private Integer TipPercentage = 0;
    private String MARSRefID = "";
    private String CCGateway = "";
    private String customerPhoneForD2C = "";
    private boolean EnableOnlyCopayOnSD = false;
    private Integer ClassOfServiceID = 0;
    private String AppointmentDateTime = "";
    private String PickupDateTime = "";
    private Integer NoOfPassengers = 0;
    private Integer NoOfWheelChairs = 0;
    private Integer MaxAmbulatorySeats;
    private Integer MaxWheelChairSeats;
    private Integer CCAffiliateID = 0;
    private Integer Validity = 0;
    /**
     * For trips with a manifest, fromJson normalizes this to "B" or "1". Only "1" causes the
     * pickup/drop split.
     */
    private String SharedKey = "1";
    /**
     * For trips in the same manifest, fromJson aligns this to the earliest pickup time it meets in
     * the list.
     */
    private Date manifestStartTime;
    private Date nodeTime;
    private Date PUDateTime, DODateTime;
    private Date RequestedPickTimeDate;
    private Date AppointmentTimeDate;
    private String CreditCardExpiry = "";
    private String creditCardTrackII = "";
    private String cardProcessor = "";
    private double AppPromo = 0.0;
    private double BookingFee = 0.0;
    private String JobNumber = "0";
    private String HtmlOffer = "";

    /**
     * Used by fromJson before filling fields from JSON. It lowers MJMBalance from its -1
     * initializer to 0.00. ServiceID and the other fields without initializers stay null until
     * parsed.
     */
    public Trip() {
        MJMBalance = 0.00;
        isInProcess = false;
    }

    /**
     * Builds the drop node of a split trip from its pickup trip. It sets nodeType to "DO" and
     * transType to AUTH_ONLY and copies most fields. Date fields are shared references to the
     * source's Date objects. clientName, signatureURL, ActualPickup coordinates, the fee fields,
     * chargeFlatFare, binProcess, mjm_MaxChargeLimit and Owed keep their defaults. nodeTime and
     * NodeStopNumber start from the pickup values; fromJson then moves them to DODateTime and
     * DOStopNumber.
     */
    public Trip(Trip trip) {
        ServiceID = trip.ServiceID;
        nodeType = "DO";
        transType = TransactionType.AUTH_ONLY;
        PUPerson = trip.PUPerson;
        PickupPOIName = trip.PickupPOIName;
        DropPOIName = trip.DropPOIName;
        PULocation = trip.PULocation;
        DOLocation = trip.DOLocation;
        ReqPickupLatitude = trip.ReqPickupLatitude;
        ReqPickupLongitude = trip.ReqPickupLongitude;
        ReqDropLatitude = trip.ReqDropLatitude;
        ReqDropLongitude = trip.ReqDropLongitude;
        PZONE = trip.PZONE;
        DZONE = trip.DZONE;
        OtherDetail = trip.OtherDetail;
        Copay = trip.Copay;
        TripRequestStatus = trip.TripRequestStatus;
        ConfirmationNo = trip.ConfirmationNo;
        CallBackPhone = trip.CallBackPhone;
        EstimatedDistance = trip.EstimatedDistance;
        MFST = trip.MFST;
        TransactionID = trip.TransactionID;
        AuthCode = trip.AuthCode;
        JobID = trip.JobID;
        DeviceID = trip.DeviceID;
        RequestID = trip.RequestID;
        EstimatedCost = trip.EstimatedCost;
        FundingSource = trip.FundingSource;
        PaymentMethod = trip.PaymentMethod;
        CardType = trip.CardType;
        preAuthAmount = trip.preAuthAmount;
        GatewayReferenceNo = trip.GatewayReferenceNo;
        PickRemarks = trip.PickRemarks;
        DropRemarks = trip.DropRemarks;
        PickupApartmentNo = trip.PickupApartmentNo;
        DropoffApartmentNo = trip.DropoffApartmentNo;
        CallType = trip.CallType;
        IsShuttleMode = trip.IsShuttleMode;
        IsTipApply = trip.IsTipApply;
        IsMaxTipInPercentage = trip.IsMaxTipInPercentage;
        MaxTip = trip.MaxTip;
        TipAmount1 = trip.TipAmount1;
        TipAmount2 = trip.TipAmount2;
        TipAmount3 = trip.TipAmount3;
        TipAmount4 = trip.TipAmount4;
        ActualDistance = trip.ActualDistance;
        ActualFare = trip.ActualFare;
        ActualExtras = trip.ActualExtras;
        ActualTip = trip.ActualTip;
        ActualTotal = trip.ActualTotal;
        MJMBalance = trip.MJMBalance;
        ActualPayment = trip.ActualPayment;
        CreditCardNumber = trip.CreditCardNumber;
        RequestAffiliateID = trip.RequestAffiliateID;
        GateID = trip.GateID;
        IsHoldAmount = trip.IsHoldAmount;
        TripPayStatus = trip.TripPayStatus;
        TripListSynchronizationRequired = trip.TripListSynchronizationRequired;
        PromotionAmount = trip.PromotionAmount;
        PromotionCode = trip.PromotionCode;
        TipPercentage = trip.TipPercentage;
        IsWillCallRequest = trip.IsWillCallRequest;
        MARSRefID = trip.MARSRefID;
        CCGateway = trip.CCGateway;
        customerPhoneForD2C = trip.customerPhoneForD2C;
        EnableOnlyCopayOnSD = trip.EnableOnlyCopayOnSD;
        ClassOfServiceID = trip.ClassOfServiceID;
        AppointmentDateTime = trip.AppointmentDateTime;
        PickupDateTime = trip.PickupDateTime;
        PUDateTime = trip.PUDateTime;
        DODateTime = trip.DODateTime;
        RequestedPickTimeDate = trip.RequestedPickTimeDate;
        AppointmentTimeDate = trip.AppointmentTimeDate;
        NoOfPassengers = trip.NoOfPassengers;
        NoOfWheelChairs = trip.NoOfWheelChairs;
        MaxAmbulatorySeats = trip.MaxAmbulatorySeats;
        MaxWheelChairSeats = trip.MaxWheelChairSeats;
        CCAffiliateID = trip.CCAffiliateID;
        Validity = trip.Validity;
        SharedKey = trip.SharedKey;
        PUOdometer = trip.PUOdometer;
        DOOdometer = trip.DOOdometer;
        manifestStartTime = trip.manifestStartTime;
        dropNode = trip.dropNode;
        // The node time and stop number are set to the pickup values here on purpose. The caller
        // in fromJson overwrites both right after construction.
        nodeTime = trip.PUDateTime;
        PUStopNumber = trip.PUStopNumber;
        DOStopNumber = trip.DOStopNumber;
        NodeStopNumber = trip.PUStopNumber;
        AlreadyChecked = trip.AlreadyChecked;
        dropPassengerCount = 0;
        CreditCardExpiry = trip.CreditCardExpiry;
        creditCardTrackII = trip.creditCardTrackII;
        isInProcess = trip.isInProcess;
        cardProcessor = trip.cardProcessor;
        BookingFee = trip.BookingFee;
        AppPromo = trip.AppPromo;
        JobNumber = trip.JobNumber;
        HtmlOffer = trip.HtmlOffer;
    }

    /**
     * Sets the identifying values, scheduled times, zones and seat limits, and resets every other
     * field to its empty or zero value. nodeType becomes "", so the merge logic in fromJson treats
     * such a trip as neither a pickup nor a drop node. transType is left null.
     */
    public Trip(String CONF, Integer SRID, String MFST, Date PUD, Date DOD, String PZone, String DZone,
                Integer MaxAmbSeats, Integer MaxWheelSeats) {

        ConfirmationNo = CONF;
        ServiceID = SRID;
        this.MFST = MFST;
        PUDateTime = PUD;
        // The node time starts at the pickup time, matching what fromJson does for an unsplit
        // trip.
        nodeTime = PUD;
        DODateTime = DOD;
        PZONE = PZone;
        DZONE = DZone;
        CallType = "";
        EstimatedDistance = "0";
        nodeType = "";
        TripRequestStatus = "ACCEPTED";
        IsWillCallRequest = false;
        MaxAmbulatorySeats = MaxAmbSeats;
        MaxWheelChairSeats = MaxWheelSeats;
        PUPerson = "";
        PickupPOIName = "";
        DropPOIName = "";
        PULocation = "";
        DOLocation = "";
        ActualPickupLatitude = 0.0;
        ActualPickupLongitude = 0.0;
        ReqPickupLatitude = 0.0;
        ReqPickupLongitude = 0.0;
        ReqDropLatitude = 0.0;
        ReqDropLongitude = 0.0;
        OtherDetail = "";
        Copay = 0.00;
        CallBackPhone = "";
        TransactionID = "";
        AuthCode = "";
        JobID = "";
        DeviceID = "";
        RequestID = "";
        EstimatedCost = 0.00;
        FundingSource = "";
        PaymentMethod = "";
        CardType = "";
        preAuthAmount = "";
        GatewayReferenceNo = "";
        PickRemarks = "";
        DropRemarks = "";
        PickupApartmentNo = "";
        DropoffApartmentNo = "";
        IsShuttleMode = false;
        IsTipApply = false;
        IsMaxTipInPercentage = false;
        MaxTip = 0.00;
        TipAmount1 = 0.00;
        TipAmount2 = 0.00;
        TipAmount3 = 0.00;
        TipAmount4 = 0.00;
        ActualDistance = 0.00;
        ActualFare = 0.00;
        ActualExtras = 0.00;
        ActualTip = 0.00;
        ActualTotal = 0.00;
        MJMBalance = 0.00;
        ActualPayment = 0.00;
        CreditCardNumber = "";
        RequestAffiliateID = 0;
        GateID = "";
        IsHoldAmount = false;
        TripPayStatus = 0;
        TripListSynchronizationRequired = 0;
        PromotionAmount = 0.00;
        PromotionCode = "";
        TipPercentage = 0;
        MARSRefID = "";
        CCGateway = "";
        customerPhoneForD2C = "";
        EnableOnlyCopayOnSD = false;
        ClassOfServiceID = 0;
        AppointmentDateTime = "";
        PickupDateTime = "";
        NoOfPassengers = 0;
        NoOfWheelChairs = 0;
        dropPassengerCount = 0;
        CCAffiliateID = 0;
        Validity = 0;
        SharedKey = "1";
        CreditCardExpiry = "";
        creditCardTrackII = "";
        cardProcessor = "";
        BookingFee = 0.0;
        AppPromo = 0.0;
        JobNumber = "0";
        isInProcess = false;
        HtmlOffer = "";
    }

    /**
     * Reads required keys with getString, getInt, getDouble or getBoolean, so one missing or
     * mistyped key throws to the outer catch. In that case the partly filled trip is still
     * returned, but it is never merged into TripList because merging comes last. Optional keys are
     * checked with has() first. A null TripList only parses; a non-null list is updated in place.
     */
    public static Trip fromJson(JSONObject tripObj, ExceptionListener
            exceptionListener, ArrayList<Trip> TripList) {
        Trip trip = new Trip();
        try {
            // "PU\nDO" is set before parsing, so a trip from this method counts as unsplit until
            // the manifest branch below changes it.
            trip.nodeType = "PU\nDO";
            trip.ServiceID = tripObj.getInt("ServiceID");
            // clientName is optional and becomes "" when the key is absent.
            trip.clientName = tripObj.has("clientName") ? tripObj.getString("clientName") : "";
            trip.PUPerson = tripObj.getString("PUPerson");
            trip.PickupPOIName = tripObj.getString("PUPOI");
            trip.DropPOIName = tripObj.getString("DOPOI");
            trip.PULocation = tripObj.getString("PUAddr");
            trip.DOLocation = tripObj.getString("DOAddr");
            // When DOAddr is exactly "00000", a readable message is stored in place of an address
            // for display.
            if (trip.DOLocation.equals("00000"))
                trip.DOLocation = "Driver will tell Drop Off Location";
            trip.ReqPickupLatitude = tripObj.getDouble("PULat");
            trip.ReqPickupLongitude = tripObj.getDouble("PULong");
            trip.ReqDropLatitude = tripObj.getDouble("DOLat");
            trip.ReqDropLongitude = tripObj.getDouble("DOLong");
            trip.PZONE = tripObj.getString("PZONE");
            trip.DZONE = tripObj.getString("DZONE");
            // Both scheduled times are held as raw strings until every other field is read. They
            // are parsed into Dates near the end of the method.
            String SchPUTime = tripObj.getString("SchPUTime");
            String SchDOTime = tripObj.getString("SchDOTime");
            trip.SharedKey = tripObj.getString("SharedKey");
            trip.OtherDetail = tripObj.getString("OtherDtl");
            trip.Copay = tripObj.getDouble("Copay");
            trip.TripRequestStatus = tripObj.getString("TripStatus");
            trip.ConfirmationNo = tripObj.getString("ConfNo");
            trip.CallBackPhone = tripObj.getString("CallBackPh");
            trip.EstimatedDistance = tripObj.getString("EstDist");
            // A manifest value of zero or one character is stored as "". The later length check
            // then sends the trip down the unsplit merge path. For example, "M" becomes "" while
            // "M1" is kept.
            trip.MFST = tripObj.getString("MFST").length() > 1 ? tripObj.getString("MFST") : "";
            trip.TransactionID = tripObj.getString("TransID");
            trip.AuthCode = tripObj.getString("AuthCode");
            trip.JobID = tripObj.getString("JobID");
            trip.DeviceID = tripObj.getString("DevID");
            trip.RequestID = tripObj.getString("ReqID");
            trip.EstimatedCost = tripObj.getDouble("EstCost");
            trip.FundingSource = tripObj.getString("FS");
            trip.PaymentMethod = tripObj.getString("PayMethod");
            trip.CardType = tripObj.getString("CardType");
            trip.preAuthAmount = tripObj.getString("PaymentAmt");
            trip.GatewayReferenceNo = tripObj.getString("GatewayRefNo");
            trip.PickRemarks = tripObj.getString("PURemarks");
            trip.DropRemarks = tripObj.getString("DORemarks");
            trip.PickupApartmentNo = tripObj.getString("PUApartmentNo");
            trip.DropoffApartmentNo = tripObj.getString("DOApartmentNo");
            trip.CallType = tripObj.getString("CallType");
            trip.IsShuttleMode = tripObj.getBoolean("bIsShuttle");
            trip.IsTipApply = tripObj.getBoolean("IsTipApply");
            trip.IsMaxTipInPercentage = tripObj.getBoolean("IsMaxTipInPercent");
            trip.MaxTip = tripObj.getDouble("MaxTip");
            trip.TipAmount1 = tripObj.getDouble("Tip1");
            trip.TipAmount2 = tripObj.getDouble("Tip2");
            trip.TipAmount3 = tripObj.getDouble("Tip3");
            trip.TipAmount4 = tripObj.getDouble("Tip4");
            trip.ActualDistance = tripObj.getDouble("ActualDist");
            trip.ActualFare = tripObj.getDouble("ActualFare");
            trip.ActualExtras = tripObj.getDouble("ActualExtras");
            trip.ActualTip = tripObj.getDouble("ActualTip");
            trip.ActualTotal = tripObj.getDouble("ActualTotal");
            trip.MJMBalance = tripObj.getDouble("MJMBalance");
            trip.ActualPayment = tripObj.getDouble("ActualPayment");
            trip.CreditCardNumber = tripObj.getString("CCNumber");
            trip.RequestAffiliateID = tripObj.getInt("AffID");
            trip.GateID = tripObj.getString("GateID");
            trip.IsHoldAmount = tripObj.getBoolean("bHoldAmount");
            trip.TripPayStatus = tripObj.getInt("PayStatus");
            trip.TripListSynchronizationRequired = tripObj.getInt("bSyncTripList");
            trip.PromotionAmount = tripObj.getDouble("PromoAmount");
            trip.PromotionCode = tripObj.getString("PromoCode");
            trip.TipPercentage = tripObj.getInt("TipPercent");
            trip.IsWillCallRequest = tripObj.getBoolean("IsWillCallRequest");
            trip.MARSRefID = tripObj.getString("MARSRefID");
            trip.CCGateway = tripObj.getString("CCGateway");
            trip.customerPhoneForD2C = tripObj.getString("Phone");
            trip.EnableOnlyCopayOnSD = tripObj.getBoolean("bCopayAllowed");
            trip.ClassOfServiceID = tripObj.getInt("COSID");
            trip.AppointmentDateTime = tripObj.getString("AptTime");
            trip.PickupDateTime = tripObj.getString("PUTime");
            trip.NoOfPassengers = tripObj.getInt("Amb");
            trip.NoOfWheelChairs = tripObj.getInt("WC");
            trip.MaxAmbulatorySeats = tripObj.getInt("MaxAmb");
            trip.MaxWheelChairSeats = tripObj.getInt("MaxWheel");
            trip.CCAffiliateID = tripObj.getInt("CCAffID");
            trip.PUStopNumber = tripObj.getInt("PUStopNumber");
            trip.DOStopNumber = tripObj.getInt("DOStopNumber");
            trip.HtmlOffer = tripObj.has("HtmlOffer") ? tripObj.getString("HtmlOffer") : "";

            // Extras, fees and softmeter setup; a failure here is only printed and parsing goes on
            try {
                // The extras list is a single static list shared by all trips and is cleared
                // first. The last trip parsed that carries ExtrasList decides its contents. Each
                // rate is a string parsed with Float.parseFloat. A bad rate throws to the catch
                // below and leaves the list holding only the items read before it.
                if (tripObj.has("ExtrasList")) {
                    StaticDeclarations.extrasItems.clear();
                    JSONArray extraslist = tripObj.getJSONArray("ExtrasList");
                    for (int i = 0; i < extraslist.length(); i++) {
                        JSONObject extrasItemObj = extraslist.getJSONObject(i);
                        ExtrasItem extrasItem = new ExtrasItem(extrasItemObj.getString("item"), Float.parseFloat
                                (extrasItemObj.getString("rate")));
                        StaticDeclarations.extrasItems.add(extrasItem);
                    }
                }
                if (tripObj.has("AirportFee")) {
                    trip.airportFee = tripObj.getDouble("AirportFee");
                }

                if (tripObj.has("DispatchFee")) {
                    trip.dispatchFee = tripObj.getDouble("DispatchFee");
                }

                // The snow emergency fee is read only when its key is present. The toll fee below
                // has its own try, so a bad TollFee is only printed and the softmeter setup that
                // follows still runs.
                if (tripObj.has("SnowEmergencyFee"))
                    trip.snowEmergency = tripObj.getDouble("SnowEmergencyFee");
                if (tripObj.has("TollFee")) {
                    try {
                        trip.tollAmount = tripObj.getDouble("TollFee");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When the stored SoftmeterAutoStartup string is empty, the flag comes from the
                // handshake general settings. Otherwise it is on only for "true", ignoring case.
                // For example, "TRUE" turns it on, while "yes" or "1" turns it off.
                if (StaticDeclarations.SoftmeterAutoStartup.isEmpty()
                        ? StaticDeclarations.handShakeResponse.getSDGeneralSettings().isSoftmeterAutoStartup() : StaticDeclarations.SoftmeterAutoStartup.equalsIgnoreCase("true")) {
                    softMeterClassOfServiceRates = new TreeMap<>();
                    // Trips in NOSHOW, CANCELLED or DROPPED status get no meter setup. They go to
                    // the removal branch below instead.
                    if (!(trip.getTripRequestStatus().equals(StaticClasses.TripStatus.NOSHOW.toString()) ||
                            trip.getTripRequestStatus().equals(StaticClasses.TripStatus.CANCELLED.toString()) ||
                            trip.getTripRequestStatus().equals(StaticClasses.TripStatus.DROPPED.toString()))) {
                        if (tripObj.has("FareJson")) {
                            // FareJson is a string holding a JSON array and must be parsed a
                            // second time. The value "-1" skips building rates and meters, but the
                            // stored-state restore below still runs.
                            if (!tripObj.getString("FareJson").equals("-1")) {
                                JSONArray fareArray = new JSONArray(tripObj.getString("FareJson"));
                                for (int i = 0; i < fareArray.length(); i++) {
                                    JSONObject joSubObj = fareArray.getJSONObject(i);
                                    ClassOfService newClassOfService = new ClassOfService();
                                    newClassOfService._APF = joSubObj.getDouble("APF");
                                    newClassOfService._PUM = joSubObj.getDouble("PUM");
                                    newClassOfService._PUT = joSubObj.getDouble("PUT");
                                    newClassOfService._ADU = joSubObj.getDouble("ADU");
                                    newClassOfService._ADC = joSubObj.getDouble("ADC");
                                    newClassOfService._ATU = joSubObj.getDouble("ATU");
                                    newClassOfService._ATC = joSubObj.getDouble("ATC");
                                    newClassOfService._AST = joSubObj.getDouble("AST");
                                    newClassOfService._CPC = joSubObj.getDouble("CPC");
                                    newClassOfService._TieredRange = joSubObj.getDouble("TieredRange");
                                    // isHotMeter is optional per entry and defaults to false.
                                    newClassOfService._isHotMeter = joSubObj.has("isHotMeter") ? joSubObj.getBoolean("isHotMeter") : false;
                                    trip.additionalPassengerFee = newClassOfService._APC = joSubObj.getDouble("APC");
                                    trip.extrasJump = newClassOfService._ExtrasJump = joSubObj.getDouble("ExtrasJump");
                                    trip.initialExtra = newClassOfService._InitialExtra = joSubObj.getDouble("InitialExtra");
                                    // A later entry with the same TieredRange replaces the earlier
                                    // one in the map. For example, two entries with range 0.0
                                    // leave only the second.
                                    softMeterClassOfServiceRates.put(newClassOfService._TieredRange, newClassOfService);
                                }
                                // A meter is created only once per ServiceID. If one already
                                // exists, it is reused as is, and the rates just parsed are not
                                // passed to it here.
                                if (!softMeterTripList.containsKey(String.valueOf(trip.getServiceID()))) {
                                    softmeter = new Softmeter(trip.getServiceID(), softMeterClassOfServiceRates);
                                    softMeterTripList.put(trip.getServiceID().toString(), softmeter);
                                    // The initial meter values are written to the database only
                                    // when the stored data for this ServiceID has no value equal
                                    // to the ServiceID as a double. This avoids a second row on a
                                    // repeated parse.
                                    if (!StaticDeclarations.softMeterDataBaseHandler.getSoftMeterData(trip.getServiceID()).containsValue(trip.getServiceID().doubleValue()))
                                        StaticDeclarations.softMeterDataBaseHandler.addSoftMeterData(trip.getServiceID(), softmeter.K,
                                                softmeter.tripTotalTime, softmeter.tripTotalDistance, softmeter.acccumDeltaT,
                                                softmeter.accumDeltaD, softmeter.fare);
                                } else {
                                    softmeter = softMeterTripList.get(String.valueOf(trip.getServiceID()));
                                }
                            }
                        }
                        // Restore a stored softmeter state for this trip, if any
                        Gson gson = new Gson();
                        // Saved meter state is kept in preferences under the ServiceID string. The
                        // empty default means nothing was saved, and the restore is skipped.
                        String settingsJsonString = StaticDeclarations.softmeterPref.getString(String.valueOf(trip.ServiceID), "");
                        if (settingsJsonString.length() > 0) {
                            try {
                                Softmeter storedSoftmeter = gson.fromJson(settingsJsonString, new TypeToken<Softmeter>() {
                                }.getType());
                                // Copies the saved values into this trip's own meter from the map.
                                // Any failure here, including no meter being set, is only printed
                                // and parsing goes on.
                                Softmeter tripMeter = softMeterTripList.get(String.valueOf(trip.getServiceID()));
                                tripMeter.setValues(storedSoftmeter);
                                // Only a trip already in PICKEDUP status resumes fare calculation
                                // after its values are restored. Other open statuses get the
                                // values without restarting the meter.
                                if (trip.getTripRequestStatus().equals(StaticClasses.TripStatus.PICKEDUP.toString()))
                                    tripMeter.startFareCalculation();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (softMeterTripList.containsKey(String.valueOf(trip.getServiceID()))) {
                        // The database row is deleted before the map entry is removed, and both
                        // happen while holding the map's monitor. Other code that locks on the
                        // same map therefore never sees only one of the two done.
                        synchronized (softMeterTripList) {

                            StaticDeclarations.softMeterDataBaseHandler.deleteSoftmeterData(trip.getServiceID());
                            softMeterTripList.remove(String.valueOf(trip.getServiceID()));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When a gate ID longer than one character is present and CCAffID is -1, the request
            // affiliate is used as the card affiliate. For example, GateID "G7" with CCAffID -1
            // and AffID 12 gives CCAffiliateID 12.
            if (trip.GateID.length() > 1 && trip.CCAffiliateID == -1)
                trip.CCAffiliateID = trip.RequestAffiliateID;
            // When JobNumber is absent the value becomes "", not the "0" set by the constructors.
            // AppPromo and BookingFee below fall back to 0.00.
            if (tripObj.has("JobNumber"))
                trip.JobNumber = tripObj.getString("JobNumber");
            else
                trip.JobNumber = "";
            if (tripObj.has("AppPromo"))
                trip.AppPromo = tripObj.getDouble("AppPromo");
            else
                trip.AppPromo = 0.00;
            if (tripObj.has("BookingFee"))
                trip.BookingFee = tripObj.getDouble("BookingFee");
            else
                trip.BookingFee = 0.00;
            // These three keys are read after the inner try, so a missing one throws to the outer
            // catch and the trip is not merged.
            trip.Validity = tripObj.getInt("Validity");
            trip.PUOdometer = tripObj.getDouble("PUOdometer");
            trip.DOOdometer = tripObj.getDouble("DOOdometer");
            // Each empty time string is replaced by a fixed literal parsed with the same format,
            // so the Date fields are never left null on success. A string the format cannot parse
            // throws ParseException to the outer catch.
            if (!SchPUTime.equalsIgnoreCase(""))
                trip.PUDateTime = StaticDeclarations.mrmsDateTimeFormat.parse(SchPUTime);
            else
                trip.PUDateTime = StaticDeclarations.mrmsDateTimeFormat.parse("000001 01011900");
            if (!SchDOTime.equalsIgnoreCase(""))
                trip.DODateTime = StaticDeclarations.mrmsDateTimeFormat.parse(SchDOTime);
            else
                trip.DODateTime = StaticDeclarations.mrmsDateTimeFormat.parse("000001 01011900");
            // The requested pickup and appointment Dates come from the PUTime and AptTime strings
            // read earlier. They use a different fixed literal when empty than the scheduled times
            // do.
            if (!trip.PickupDateTime.equalsIgnoreCase(""))
                trip.RequestedPickTimeDate = StaticDeclarations.mrmsDateTimeFormat.parse(trip.PickupDateTime);
            else
                trip.RequestedPickTimeDate = StaticDeclarations.mrmsDateTimeFormat.parse("000000 01011900");
            if (!trip.AppointmentDateTime.equalsIgnoreCase(""))
                trip.AppointmentTimeDate = StaticDeclarations.mrmsDateTimeFormat.parse(trip.AppointmentDateTime);
            else
                trip.AppointmentTimeDate = StaticDeclarations.mrmsDateTimeFormat.parse("000000 01011900");
            // Both values start at the scheduled pickup time. The manifest loop may move
            // manifestStartTime earlier, and a drop node later gets its own nodeTime.
            trip.manifestStartTime = trip.PUDateTime;
            trip.nodeTime = trip.PUDateTime;
            if (TripList != null) {
                if (trip.MFST.length() > 1) {
                    // Walks trips with the same manifest. For example, if the list holds a member
                    // starting 08:00 and this trip starts 09:00, this trip adopts 08:00 and the
                    // loop stops. If this trip starts 07:00, each member met is moved to 07:00 and
                    // the loop goes on to the rest.
                    for (Trip _trip : TripList) {

                        if (_trip.MFST.equalsIgnoreCase(trip.MFST)) {
                            if (!trip.manifestStartTime.before(_trip.manifestStartTime)) {
                                trip.manifestStartTime = _trip.manifestStartTime;
                                break;
                            } else
                                _trip.manifestStartTime = trip.manifestStartTime;
                        }
                    }
                    // Any SharedKey other than "B" is normalized to "1". For example, "b", "0" and
                    // "" all become "1", because the check is case-sensitive.
                    trip.SharedKey = (trip.SharedKey.equals("B")) ? "B" : "1";
                    // Only "1" trips are split. A "B" trip keeps nodeType "PU\nDO" with no drop
                    // node, and the replacement loop below treats it as combined.
                    if (trip.SharedKey.equalsIgnoreCase("1")) {
                        trip.nodeType = "PU";
                        trip.nodeTime = trip.PUDateTime;
                        trip.NodeStopNumber = trip.PUStopNumber;
                        // The drop node copies this trip's fields as they stand now. Its time and
                        // stop number are then moved to the drop-off values, while the pickup node
                        // keeps PUDateTime and PUStopNumber.
                        if (!TripList.contains(trip)) trip.dropNode = new Trip(trip);
                        trip.dropNode.nodeTime = trip.DODateTime;
                        trip.dropNode.NodeStopNumber = trip.DOStopNumber;
                    }
                    boolean isEntryChanged = false;
                    // Replaces, by ServiceID, the PU entry with the pickup node and the DO entry
                    // with the drop node. A DO match, or any match for a combined trip, sets
                    // isEntryChanged. A PU match alone is replaced but does not count as already
                    // listed.
                    for (Integer widx = 0; widx < TripList.size(); widx++) {
                        Trip _trip = TripList.get(widx);
                        if (trip.getServiceID().equals(_trip.getServiceID())) {
                            if (_trip.nodeType.equals("PU")) {
                                TripList.set(widx, trip);
                            } else if (_trip.nodeType.equals("DO")) {
                                TripList.set(widx, trip.dropNode);
                                isEntryChanged = true;
                            } else if (trip.dropNode == null) {
                                TripList.set(widx, trip);
                                isEntryChanged = true;
                            }
                        }
                    }
                    // Appends only when no DO entry or combined entry was replaced and the status
                    // is not DISPATCHED. For example, a new ACCEPTED trip appends its pickup then
                    // its drop node with no sound. A trip whose DO entry already existed is
                    // replaced in place and plays the trip sound.
                    if (!isEntryChanged && !trip.TripRequestStatus.equalsIgnoreCase(StaticClasses.TripStatus.DISPATCHED.toString())) {
                        TripList.add(trip);
                        // The drop node is appended only when present and not already listed. A
                        // "B" trip therefore adds just one entry.
                        if (trip.dropNode != null && !TripList.contains(trip.dropNode)) {
                            TripList.add(trip.dropNode);
                        }
                    } else {
                        // The trip sound plays both when an existing entry was replaced and when a
                        // DISPATCHED trip is skipped.
                        StaticDeclarations.soundPool.play(StaticDeclarations.tripSound, 1, 1, 0, 0, 1);
                    }
                } else {
                    // Without a manifest, every entry with the same ServiceID is replaced by this
                    // one trip object. If the list held separate PU and DO nodes for that
                    // ServiceID, both slots end up holding the same unsplit trip.
                    boolean isEntryChanged = false;
                    for (Integer widx = 0; widx < TripList.size(); widx++) {
                        Trip _trip = TripList.get(widx);
                        if (trip.getServiceID().equals(_trip.getServiceID())) {
                            TripList.set(widx, trip);
                            isEntryChanged = true;
                        }
                    }
                    // The same append-or-sound rule as the manifest path applies, but only one
                    // entry is ever added.
                    if (!isEntryChanged && !trip.TripRequestStatus.equalsIgnoreCase(StaticClasses.TripStatus.DISPATCHED.toString())) {
                        TripList.add(trip);
                    } else {
                        StaticDeclarations.soundPool.play(StaticDeclarations.tripSound, 1, 1, 0, 0, 1);
                    }
                }
            }
        } catch (Exception e) {
            // Failures are reported as non-fatal. When no listener is given, the error is logged
            // through LocalExceptions with the application context. The trip built so far is still
            // returned.
            String ErrorMsg = "[Exception in Trip:fromJson] \n[" + e.getLocalizedMessage() + "]";
            if (exceptionListener == null) {
                LocalExceptions exp = new LocalExceptions();
                exp.LogException(CabDispatch.getContext(), ErrorMsg, false);
            } else {
                exceptionListener.callBackExceptionListener(ErrorMsg, false);
            }
            e.printStackTrace();
        }
        // Callers that passed a list get their result through the list. The returned trip is
        // mainly for callers that pass a null list.
        return trip;
    }

    /**
     * A "TripList" key means a full refresh: the list is cleared and rebuilt.
     * "ManifestDetailsList" merges into the existing entries without clearing. If both keys are
     * present, TripList wins. If neither is present, the list is left untouched. Exceptions thrown
     * inside fromJson are handled there and do not stop this loop.
     */
    public static void tripArrayFromJSon(JSONObject jsonObj, ExceptionListener exceptionListener, ArrayList<Trip> TripList) {
        try {
            JSONArray tripArray = null;
            if (jsonObj.has("TripList")) {
                tripArray = jsonObj.getJSONArray("TripList");
                TripList.clear();
            } else if (jsonObj.has("ManifestDetailsList")) {
                tripArray = jsonObj.getJSONArray("ManifestDetailsList");
            }
            if (tripArray != null) {
                for (Integer tIdx = 0; tIdx < tripArray.length(); tIdx++) {
                    JSONObject tripObj = tripArray.getJSONObject(tIdx);

                    // Only entries that carry PUOdometer are checked against the local database. A
                    // missing TripStatus or ServiceID key in such an entry throws to the outer
                    // catch and skips every remaining entry.
                    if (tripObj.has("PUOdometer")) {
                        if (tripObj.getString("TripStatus").equalsIgnoreCase(StaticClasses.TripStatus.CANCELLED.toString()) ||
                                tripObj.getString("TripStatus").equalsIgnoreCase(StaticClasses.TripStatus.DROPPED.toString()) ||
                                tripObj.getString("TripStatus").equalsIgnoreCase(StaticClasses.TripStatus.NOSHOW.toString())) {
                            // A closed trip has its stored pickup record deleted before it is
                            // parsed.
                            StaticDeclarations.dbHandler.deleteContact(tripObj.getInt("ServiceID"));
                        } else {
                            Map<String, Double> puData = StaticDeclarations.dbHandler.getPUData(tripObj.getInt("ServiceID"));
                            // Stored pickup latitude, longitude and odometer replace the server
                            // values only when a stored record with PU_LAT exists. fromJson then
                            // reads these patched values into ReqPickupLatitude,
                            // ReqPickupLongitude and PUOdometer.
                            if (puData.containsKey("PU_LAT")) {
                                tripObj.put("PULat", puData.get("PU_LAT"));
                                tripObj.put("PULong", puData.get("PU_LONG"));
                                tripObj.put("PUOdometer", puData.get("PU_ODO_METER"));
                            }
                        }
                    }
                    // The return value is dropped because merging already happens through
                    // TripList.
                    Trip.fromJson(tripObj, exceptionListener, TripList);
                }
            }
        } catch (Exception e) {
            // The message carries the fromJson tag even though it comes from this method, so log
            // searches for that tag find both.
            String ErrorMsg = "[Exception in Trip:fromJson] \n[" + e.getLocalizedMessage() + "]";
            if (exceptionListener == null) {
                LocalExceptions exp = new LocalExceptions();
                exp.LogException(CabDispatch.getContext(), ErrorMsg, false);
            } else {
                exceptionListener.callBackExceptionListener(ErrorMsg, false);
            }
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a Trip from the no-argument constructor until a ServiceID is parsed or set.
     * fromJson calls toString and doubleValue on it, which needs it non-null.
     */
    public Integer getServiceID() {
        return ServiceID;
    }

    public void setServiceID(Integer serviceID) {
        ServiceID = serviceID;
    }

    public String getPUPerson() {
        return PUPerson;
    }

    public void setPUPerson(String puPerson) {
        PUPerson = puPerson;
    }

    public String getPickupPOIName() {
        return PickupPOIName;
    }

    public void setPickupPOIName(String pickupPOIName) {
        PickupPOIName = pickupPOIName;
    }

    public String getDropPOIName() {
        return DropPOIName;
    }

    public void setDropPOIName(String dropPOIName) {
        DropPOIName = dropPOIName;
    }

    public String getPULocation() {
        return PULocation;
    }

    public void setPULocation(String PULocation) {
        this.PULocation = PULocation;
    }

    public String getDOLocation() {
        return DOLocation;
    }

    public void setDOLocation(String DOLocation) {
        this.DOLocation = DOLocation;
    }

    public double getReqPickupLatitude() {
        return ReqPickupLatitude;
    }

    /**
     * The boxed parameter is unboxed into a primitive field, so passing null throws
     * NullPointerException. The same holds for each Double and Boolean setter below.
     */
    public void setReqPickupLatitude(Double reqPickupLatitude) {
        ReqPickupLatitude = reqPickupLatitude;
    }

    public double getReqPickupLongitude() {
        return ReqPickupLongitude;
    }

    public void setReqPickupLongitude(Double reqPickupLongitude) {
        ReqPickupLongitude = reqPickupLongitude;
    }

    public double getReqDropLatitude() {
        return ReqDropLatitude;
    }

    public void setReqDropLatitude(Double reqDropLatitude) {
        ReqDropLatitude = reqDropLatitude;
    }

    public double getReqDropLongitude() {
        return ReqDropLongitude;
    }

    public void setReqDropLongitude(Double reqDropLongitude) {
        ReqDropLongitude = reqDropLongitude;
    }

    public String getPZONE() {
        return PZONE;
    }

    public void setPZONE(String PZONE) {
        this.PZONE = PZONE;
    }

    public String getDZONE() {
        return DZONE;
    }

    public void setDZONE(String DZONE) {
        this.DZONE = DZONE;
    }

    public String getOtherDetail() {
        return OtherDetail;
    }

    public void setOtherDetail(String otherDetail) {
        OtherDetail = otherDetail;
    }

    public double getCopay() {
        return Copay;
    }

    public void setCopay(double copay) {
        Copay = copay;
    }

    /**
     * fromJson and tripArrayFromJSon compare this string against TripStatus names such as PICKEDUP
     * and DISPATCHED.
     */
    public String getTripRequestStatus() {
        return TripRequestStatus;
    }

    public void setTripRequestStatus(String tripRequestStatus) {
        TripRequestStatus = tripRequestStatus;
    }

    public String getConfirmationNo() {
        return ConfirmationNo;
    }

    public void setConfirmationNo(String confirmationNo) {
        ConfirmationNo = confirmationNo;
    }

    public String getCallBackPhone() {
        return CallBackPhone;
    }

    public void setCallBackPhone(String callBackPhone) {
        CallBackPhone = callBackPhone;
    }

    public String getEstimatedDistance() {
        return EstimatedDistance;
    }

    public void setEstimatedDistance(String estimatedDistance) {
        EstimatedDistance = estimatedDistance;
    }

    /**
     * Returns "" after fromJson when the server value had one character or fewer. It is null for a
     * Trip from the no-argument constructor before parsing.
     */
    public String getMFST() {
        return MFST;
    }

    public void setMFST(String MFST) {
        this.MFST = MFST;
    }

    public String getTransactionID() {
        return TransactionID;
    }

    public void setTransactionID(String transactionID) {
        TransactionID = transactionID;
    }

    public String getAuthCode() {
        return AuthCode;
    }

    public void setAuthCode(String authCode) {
        AuthCode = authCode;
    }

    public String getJobID() {
        return JobID;
    }

    public void setJobID(String jobID) {
        JobID = jobID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getRequestID() {
        return RequestID;
    }

    public void setRequestID(String requestID) {
        RequestID = requestID;
    }

    public double getEstimatedCost() {
        return EstimatedCost;
    }

    public void setEstimatedCost(Double estimatedCost) {
        EstimatedCost = estimatedCost;
    }

    public String getFundingSource() {
        return FundingSource;
    }

    public void setFundingSource(String fundingSource) {
        FundingSource = fundingSource;
    }

    public String getPaymentMethod() {
        return PaymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    public String getCardType() {
        return CardType;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public String getPreAuthAmount() {
        return preAuthAmount;
    }

    public void setPreAuthAmount(String preAuthAmount) {
        this.preAuthAmount = preAuthAmount;
    }

    public String getGatewayReferenceNo() {
        return GatewayReferenceNo;
    }

    public void setGatewayReferenceNo(String gatewayReferenceNo) {
        GatewayReferenceNo = gatewayReferenceNo;
    }

    public String getPickRemarks() {
        return PickRemarks;
    }

    public void setPickRemarks(String pickRemarks) {
        PickRemarks = pickRemarks;
    }

    public String getDropRemarks() {
        return DropRemarks;
    }

    public void setDropRemarks(String dropRemarks) {
        DropRemarks = dropRemarks;
    }

    public String getPickupApartmentNo() {
        return PickupApartmentNo;
    }

    public void setPickupApartmentNo(String pickupApartmentNo) {
        PickupApartmentNo = pickupApartmentNo;
    }

    public String getDropoffApartmentNo() {
        return DropoffApartmentNo;
    }

    public void setDropoffApartmentNo(String dropoffApartmentNo) {
        DropoffApartmentNo = dropoffApartmentNo;
    }

    public String getCallType() {
        return CallType;
    }

    public void setCallType(String callType) {
        CallType = callType;
    }

    public boolean isShuttleMode() {
        return IsShuttleMode;
    }

    public void setShuttleMode(Boolean shuttleMode) {
        IsShuttleMode = shuttleMode;
    }

    public boolean isTipApply() {
        return IsTipApply;
    }

    public void setTipApply(Boolean tipApply) {
        IsTipApply = tipApply;
    }

    public boolean isMaxTipInPercentage() {
        return IsMaxTipInPercentage;
    }

    public void setMaxTipInPercentage(Boolean maxTipInPercentage) {
        IsMaxTipInPercentage = maxTipInPercentage;
    }

    public double getMaxTip() {
        return MaxTip;
    }

    public void setMaxTip(Double maxTip) {
        MaxTip = maxTip;
    }

    public double getTipAmount1() {
        return TipAmount1;
    }

    public void setTipAmount1(Double tipAmount1) {
        TipAmount1 = tipAmount1;
    }

    public double getTipAmount2() {
        return TipAmount2;
    }

    public void setTipAmount2(Double tipAmount2) {
        TipAmount2 = tipAmount2;
    }

    public double getTipAmount3() {
        return TipAmount3;
    }

    public void setTipAmount3(Double tipAmount3) {
        TipAmount3 = tipAmount3;
    }

    public double getTipAmount4() {
        return TipAmount4;
    }

    public void setTipAmount4(Double tipAmount4) {
        TipAmount4 = tipAmount4;
    }

    public double getActualDistance() {
        return ActualDistance;
    }

    public void setActualDistance(Double actualDistance) {
        ActualDistance = actualDistance;
    }

    public double getActualFare() {
        return ActualFare;
    }

    public void setActualFare(Double actualFare) {
        ActualFare = actualFare;
    }

    public double getActualExtras() {
        return ActualExtras;
    }

    public void setActualExtras(Double actualExtras) {
        ActualExtras = actualExtras;
    }

    public double getActualTip() {
        return ActualTip;
    }

    public void setActualTip(Double actualTip) {
        ActualTip = actualTip;
    }

    public double getActualTotal() {
        return ActualTotal;
    }

    public void setActualTotal(Double actualTotal) {
        ActualTotal = actualTotal;
    }

    /**
     * Holds 0.00 from the constructors unless parsed from MJMBalance or set here.
     */
    public double getMJMBalance() {
        return MJMBalance;
    }

    public void setMJMBalance(Double MJMBalance) {
        this.MJMBalance = MJMBalance;
    }

    public double getActualPayment() {
        return ActualPayment;
    }

    public void setActualPayment(Double actualPayment) {
        ActualPayment = actualPayment;
    }

    public String getCreditCardNumber() {
        return CreditCardNumber;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        CreditCardNumber = creditCardNumber;
    }

    /**
     * fromJson also copies this value into CCAffiliateID when a gate ID is present and CCAffID is
     * -1.
     */
    public Integer getRequestAffiliateID() {
        return RequestAffiliateID;
    }

    public void setRequestAffiliateID(Integer requestAffiliateID) {
        RequestAffiliateID = requestAffiliateID;
    }

    public String getGateID() {
        return GateID;
    }

    public void setGateID(String gateID) {
        GateID = gateID;
    }

    public boolean isHoldAmount() {
        return IsHoldAmount;
    }

    public void setHoldAmount(Boolean holdAmount) {
        IsHoldAmount = holdAmount;
    }

    public Integer getTripPayStatus() {
        return TripPayStatus;
    }

    public void setTripPayStatus(Integer tripPayStatus) {
        TripPayStatus = tripPayStatus;
    }

    /**
     * Read from the integer key bSyncTripList, so it holds a number rather than a boolean.
     */
    public Integer getTripListSynchronizationRequired() {
        return TripListSynchronizationRequired;
    }

    public void setTripListSynchronizationRequired(Integer tripListSynchronizationRequired) {
        TripListSynchronizationRequired = tripListSynchronizationRequired;
    }

    public double getPromotionAmount() {
        return PromotionAmount;
    }

    public void setPromotionAmount(Double promotionAmount) {
        PromotionAmount = promotionAmount;
    }

    public String getPromotionCode() {
        return PromotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        PromotionCode = promotionCode;
    }

    public Integer getTipPercentage() {
        return TipPercentage;
    }

    public void setTipPercentage(Integer tipPercentage) {
        TipPercentage = tipPercentage;
    }

    public boolean isWillCallRequest() {
        return IsWillCallRequest;
    }

    public void setWillCallRequest(Boolean willCallRequest) {
        IsWillCallRequest = willCallRequest;
    }

    public String getMARSRefID() {
        return MARSRefID;
    }

    public void setMARSRefID(String MARSRefID) {
        this.MARSRefID = MARSRefID;
    }

    public String getCCGateway() {
        return CCGateway;
    }

    public void setCCGateway(String CCGateway) {
        this.CCGateway = CCGateway;
    }

    public String getCustomerPhoneForD2C() {
        return customerPhoneForD2C;
    }

    public void setCustomerPhoneForD2C(String customerPhoneForD2C) {
        this.customerPhoneForD2C = customerPhoneForD2C;
    }

    /**
     * Returns the value parsed from the bCopayAllowed key, which is stored in EnableOnlyCopayOnSD.
     */
    public boolean bCopayAllowed() {
        return EnableOnlyCopayOnSD;
    }

    public void setCopayAllowed(Boolean copayAllowed) {
        EnableOnlyCopayOnSD = copayAllowed;
    }

    public Integer getClassOfServiceID() {
        return ClassOfServiceID;
    }

    public void setClassOfServiceID(Integer classOfServiceID) {
        ClassOfServiceID = classOfServiceID;
    }

    public String getAppointmentDateTime() {
        return AppointmentDateTime;
    }

    public void setAppointmentDateTime(String appointmentDateTime) {
        AppointmentDateTime = appointmentDateTime;
    }

    /**
     * Parsed once in fromJson from PickupDateTime. Calling setPickupDateTime later does not
     * reparse it.
     */
    public Date getRequestedPickTimeDate() {
        return RequestedPickTimeDate;
    }

    public void setRequestedPickTimeDate(Date requestedPickTimeDate) {
        RequestedPickTimeDate = requestedPickTimeDate;
    }

    public Date getAppointmentTimeDate() {
        return AppointmentTimeDate;
    }

    public void setAppointmentTimeDate(Date appointmentTimeDate) {
        AppointmentTimeDate = appointmentTimeDate;
    }

    public String getPickupDateTime() {
        return PickupDateTime;
    }

    public void setPickupDateTime(String pickupDateTime) {
        PickupDateTime = pickupDateTime;
    }

    public Date getPUDateTime() {
        return PUDateTime;
    }

    /**
     * Only PUDateTime changes here. nodeTime and manifestStartTime, set from it during fromJson,
     * keep their old values.
     */
    public void setPUDateTime(Date PUDateTime) {
        this.PUDateTime = PUDateTime;
    }

    public Date getDODateTime() {
        return DODateTime;
    }

    public void setDODateTime(Date DODateTime) {
        this.DODateTime = DODateTime;
    }

    public Integer getNoOfPassengers() {
        return NoOfPassengers;
    }

    public void setNoOfPassengers(Integer noOfPassengers) {
        NoOfPassengers = noOfPassengers;
    }

    public Integer getNoOfWheelChairs() {
        return NoOfWheelChairs;
    }

    public void setNoOfWheelChairs(Integer noOfWheelChairs) {
        NoOfWheelChairs = noOfWheelChairs;
    }

    public Integer getMaxAmbulatorySeats() {
        return MaxAmbulatorySeats;
    }

    public void setMaxAmbulatorySeats(Integer maxAmbulatorySeats) {
        MaxAmbulatorySeats = maxAmbulatorySeats;
    }

    public Integer getMaxWheelChairSeats() {
        return MaxWheelChairSeats;
    }

    public void setMaxWheelChairSeats(Integer maxWheelChairSeats) {
        MaxWheelChairSeats = maxWheelChairSeats;
    }

    /**
     * May hold RequestAffiliateID instead of the server's CCAffID after fromJson's gate rule.
     */
    public Integer getCCAffiliateID() {
        return CCAffiliateID;
    }

    public void setCCAffiliateID(Integer CCAffiliateID) {
        this.CCAffiliateID = CCAffiliateID;
    }

    public Integer getValidity() {
        return Validity;
    }

    public void setValidity(Integer validity) {
        Validity = validity;
    }

    public double getAppPromo() {
        return AppPromo;
    }

    public void setAppPromo(Double appPromo) {
        AppPromo = appPromo;
    }

    public double getBookingFee() {
        return BookingFee;
    }

    public void setBookingFee(Double bookingFee) {
        BookingFee = bookingFee;
    }

    /**
     * Holds "0" from the constructors but "" when fromJson finds no JobNumber key, so callers may
     * see either for "no job".
     */
    public String getJobNumber() {
        return JobNumber;
    }

    public void setJobNumber(String jobNumber) {
        JobNumber = jobNumber;
    }

    /**
     * Holds "B" or "1" for parsed trips with a manifest and the raw server value for the others.
     */
    public String getSharedKey() {
        return SharedKey;
    }

    public void setSharedKey(String sharedKey) {
        SharedKey = sharedKey;
    }

    public double getPUOdometer() {
        return PUOdometer;
    }

    public void setPUOdometer(Double PUOdometer) {
        this.PUOdometer = PUOdometer;
    }

    public double getDOOdometer() {
        return DOOdometer;
    }

    public void setDOOdometer(Double DOOdometer) {
        this.DOOdometer = DOOdometer;
    }

    /**
     * Starts at 0 in every constructor; fromJson does not set it.
     */
    public Integer getDropPassengerCount() {
        return dropPassengerCount;
    }

    public void setDropPassengerCount(Integer dropPassengerCount) {
        this.dropPassengerCount = dropPassengerCount;
    }

    /**
     * Starts at PUDateTime and may be moved earlier to match other trips in the same manifest.
     */
    public Date getManifestStartTime() {
        return manifestStartTime;
    }

    public void setManifestStartTime(Date manifestStartTime) {
        this.manifestStartTime = manifestStartTime;
    }

    /**
     * Non-null only on a pickup node produced by the manifest split in fromJson.
     */
    public Trip getDropNode() {
        return dropNode;
    }

    public void setDropNode(Trip dropNode) {
        this.dropNode = dropNode;
    }

    /**
     * Returns "PU\nDO", "PU", "DO" or "". The merge logic in fromJson relies on the exact strings
     * "PU" and "DO".
     */
    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    /**
     * Holds the pickup time for pickup and unsplit trips and the drop-off time for drop nodes.
     */
    public Date getNodeTime() {
        return nodeTime;
    }

    public void setNodeTime(Date nodeTime) {
        this.nodeTime = nodeTime;
    }

    public boolean isAlreadyChecked() {
        return AlreadyChecked;
    }

    public void setAlreadyChecked(Boolean alreadyChecked) {
        AlreadyChecked = alreadyChecked;
    }

    public String getCreditCardExpiry() {
        return CreditCardExpiry;
    }

    public void setCreditCardExpiry(String creditCardExpiry) {
        CreditCardExpiry = creditCardExpiry;
    }

    public String getCreditCardTrackII() {
        return creditCardTrackII;
    }

    public void setCreditCardTrackII(String creditCardTrackII) {
        this.creditCardTrackII = creditCardTrackII;
    }

    public String getCardProcessor() {
        return cardProcessor;
    }

    public void setCardProcessor(String cardProcessor) {
        this.cardProcessor = cardProcessor;
    }

    public boolean isInProcess() {
        return isInProcess;
    }

    public void setInProcess(Boolean inProcess) {
        isInProcess = inProcess;
    }

    /**
     * Not read from JSON. Parsed pickup coordinates go into ReqPickupLatitude and
     * ReqPickupLongitude, and this value is not copied into drop nodes.
     */
    public double getActualPickupLatitude() {
        return ActualPickupLatitude;
    }

    public void setActualPickupLatitude(Double actualPickupLatitude) {
        ActualPickupLatitude = actualPickupLatitude;
    }

    public double getActualPickupLongitude() {
        return ActualPickupLongitude;
    }

    public void setActualPickupLongitude(Double actualPickupLongitude) {
        ActualPickupLongitude = actualPickupLongitude;
    }

    /**
     * Null unless the Trip is a drop node, which is set to AUTH_ONLY, or the value was set here.
     */
    public TransactionType getTransType() {
        return transType;
    }

    public void setTransType(TransactionType transType) {
        this.transType = transType;
    }

    public float getMjm_MaxChargeLimit() {
        return mjm_MaxChargeLimit;
    }

    public void setMjm_MaxChargeLimit(float mjm_MaxChargeLimit) {
        this.mjm_MaxChargeLimit = mjm_MaxChargeLimit;
    }


    public boolean isBinProcess() {
        return binProcess;
    }

    public void setBinProcess(boolean binProcess) {
        this.binProcess = binProcess;
    }

    /**
     * Not set by any constructor or by fromJson, and not copied into drop nodes, so it stays 0.00
     * until setOwed is called.
     */
    private double Owed = 0.00;

    public double getOwed() {
        return Owed;
    }

    public void setOwed(double owed) {
        this.Owed = owed;
    }

    /**
     * Holds "" when the JSON had no HtmlOffer key. Drop nodes copy the pickup trip's value.
     */
    public String getHtmlOffer() {
        return HtmlOffer;
    }

    public void setHtmlOffer(String htmlOffer) {
        HtmlOffer = htmlOffer;
    }

}
