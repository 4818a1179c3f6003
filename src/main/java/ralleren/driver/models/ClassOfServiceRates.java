/*
 * Holds one set of rate values per class of service and loads them from a JSON object into shared
 * static lists. fromJson reads the "ClassOfServiceRates" array, rebuilds
 * StaticDeclarations.classOfServiceRates with one instance per element, and, when an "ExtrasList"
 * array is present, rebuilds StaticDeclarations.extrasItems as ExtrasItem name-and-rate pairs.
 * JSON errors are reported through the caller's ExceptionListener rather than thrown. Each loaded
 * instance then exposes its values through the accessors.
 */
package ralleren.driver.models;

import ralleren.driver.classes.ExtrasItem;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.interfaces.ExceptionListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are package-private, so other classes in ralleren.driver.models can read and write them
 * directly as well as through the accessors.
 */
public class ClassOfServiceRates {
    double classOfServiceID;
    double ambPickupFee;
    double puMiles;
    double puTime;
    double additionalDistanceUnit;
    double additionalDistanceUnitCost;
    double additionalTimeUnit;
    double additionalTimeUnitCost;
    double APC;
    double CPC;
    boolean defaultClassOfService;
    double initialExtra;
    double extrasJump;

    public ClassOfServiceRates(double classOfServiceID, double ambPickupFee, double puMiles, double puTime, double additionalDistanceUnit, double additionalDistanceUnitCost, double additionalTimeUnit, double additionalTimeUnitCost, double APC, double CPC, boolean defaultClassOfService, double initialExtra, double extrasJump) {
        this.classOfServiceID = classOfServiceID;
        this.ambPickupFee = ambPickupFee;
        this.puMiles = puMiles;
        this.puTime = puTime;
        this.additionalDistanceUnit = additionalDistanceUnit;
        this.additionalDistanceUnitCost = additionalDistanceUnitCost;
        this.additionalTimeUnit = additionalTimeUnit;
        this.additionalTimeUnitCost = additionalTimeUnitCost;
        this.APC = APC;
        this.CPC = CPC;
        this.defaultClassOfService = defaultClassOfService;
        this.initialExtra = initialExtra;
        this.extrasJump = extrasJump;
    }

    /**
     * Fallback rate set with fixed values. fromJson also starts from this constructor, but it
     * assigns all thirteen fields from JSON, so none of these defaults survive into a parsed
     * entry.
     */
    public ClassOfServiceRates() {
        this.classOfServiceID = 1;
        this.ambPickupFee = 4;
        this.puMiles = 0;
        this.puTime = 0;
        this.additionalDistanceUnit = 0.25;
        this.additionalDistanceUnitCost = 0.50;
        this.additionalTimeUnit = 0;
        this.additionalTimeUnitCost = 0;
        this.APC = 1;
        this.CPC = 0;
        this.defaultClassOfService = true;
        this.initialExtra = 0;
        this.extrasJump = 0.5;
    }

    public static void fromJson(JSONObject json, ExceptionListener listener) {
        try {
            // This read happens before the clear, so a missing or non-array "ClassOfServiceRates"
            // key throws here and leaves the previously loaded list intact.
            JSONArray jsonArray = json.getJSONArray("ClassOfServiceRates");
            StaticDeclarations.classOfServiceRates.clear();
            // An empty array leaves the shared list empty. If an element lacks a key or holds a
            // value of the wrong type, the entries added before it stay in the list and the loop
            // stops at the catch below.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject job = jsonArray.getJSONObject(i);
                ClassOfServiceRates classOfServiceRates = new ClassOfServiceRates();
                classOfServiceRates.classOfServiceID = job.getDouble("iClassOfServiceID");
                classOfServiceRates.ambPickupFee = job.getDouble("APF");
                classOfServiceRates.puMiles = job.getDouble("PUM");
                classOfServiceRates.puTime = job.getDouble("PUT");
                classOfServiceRates.additionalDistanceUnit = job.getDouble("ADU");
                classOfServiceRates.additionalDistanceUnitCost = job.getDouble("ADC");
                classOfServiceRates.additionalTimeUnit = job.getDouble("ATU");
                classOfServiceRates.additionalTimeUnitCost = job.getDouble("ATC");
                classOfServiceRates.APC = job.getDouble("APC");
                classOfServiceRates.CPC = job.getDouble("CPC");
                // The key spelling differs in case from the field name ("bDefaultClassofService"),
                // and the lookup is case-sensitive, so it must match exactly.
                classOfServiceRates.defaultClassOfService = job.getBoolean("bDefaultClassofService");
                classOfServiceRates.initialExtra = job.getDouble("InitialExtra");
                classOfServiceRates.extrasJump = job.getDouble("ExtrasJump");
                StaticDeclarations.classOfServiceRates.add(classOfServiceRates);
            }
            // The extras list is optional. Without the key, the existing
            // StaticDeclarations.extrasItems is kept unchanged; with it, the list is cleared and
            // refilled, so an empty array empties it.
            if (json.has("ExtrasList")) {
                StaticDeclarations.extrasItems.clear();
                JSONArray extrasList = json.getJSONArray("ExtrasList");
                for (int i = 0; i < extrasList.length(); i++) {
                    JSONObject job = extrasList.getJSONObject(i);

                    // The rate is read as a string through getString and converted with
                    // Float.parseFloat; for example, "1.5" becomes 1.5f.
                    ExtrasItem extrasItem = new ExtrasItem(job.getString("item"), Float.parseFloat(job.getString("rate")));
                    StaticDeclarations.extrasItems.add(extrasItem);
                }
            }
        } catch (JSONException e) {
            // Reports the failure message to the caller instead of propagating it. The method
            // returns normally, so callers get no return value that tells success from failure.
            listener.callBackExceptionListener("[Exception in ClassOfServiceRates:fromJson] \n[" + e.getLocalizedMessage() + "]", false);
            e.printStackTrace();
        }
    }

    /**
     * The accessor names use the "iClassofServiceID" spelling while the field is classOfServiceID,
     * so callers must use these method names.
     */
    public double getiClassofServiceID() {
        return classOfServiceID;
    }

    public void setiClassofServiceID(double iClassofServiceID) {
        this.classOfServiceID = iClassofServiceID;
    }

    public double getAmbPickupFee() {
        return ambPickupFee;
    }

    public void setAmbPickupFee(double ambPickupFee) {
        this.ambPickupFee = ambPickupFee;
    }

    public double getPuMiles() {
        return puMiles;
    }

    public void setPuMiles(double puMiles) {
        this.puMiles = puMiles;
    }

    public double getPuTime() {
        return puTime;
    }

    public void setPuTime(double puTime) {
        this.puTime = puTime;
    }

    public double getAdditionalDistanceUnit() {
        return additionalDistanceUnit;
    }

    public void setAdditionalDistanceUnit(double additionalDistanceUnit) {
        this.additionalDistanceUnit = additionalDistanceUnit;
    }

    public double getAdditionalDistanceUnitCost() {
        return additionalDistanceUnitCost;
    }

    public void setAdditionalDistanceUnitCost(double additionalDistanceUnitCost) {
        this.additionalDistanceUnitCost = additionalDistanceUnitCost;
    }

    public double getAdditionalTimeUnit() {
        return additionalTimeUnit;
    }

    public void setAdditionalTimeUnit(double additionalTimeUnit) {
        this.additionalTimeUnit = additionalTimeUnit;
    }

    public double getAdditionalTimeUnitCost() {
        return additionalTimeUnitCost;
    }

    public void setAdditionalTimeUnitCost(double additionalTimeUnitCost) {
        this.additionalTimeUnitCost = additionalTimeUnitCost;
    }

    public double getAPC() {
        return APC;
    }

    public void setAPC(double APC) {
        this.APC = APC;
    }

    public double getCPC() {
        return CPC;
    }

    public void setCPC(double CPC) {
        this.CPC = CPC;
    }

    public boolean isDefaultClassOfService() {
        return defaultClassOfService;
    }

    public void setDefaultClassOfService(boolean defaultClassOfService) {
        this.defaultClassOfService = defaultClassOfService;
    }

    public double getInitialExtra() {
        return initialExtra;
    }

    public void setInitialExtra(double initialExtra) {
        // Does nothing; the value is only set by the constructors or fromJson
    }

    public double getExtrasJump() {
        return extrasJump;
    }

    public void setExtrasJump(double extrasJump) {
        // Does nothing; the value is only set by the constructors or fromJson
    }
}
