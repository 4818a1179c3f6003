/*
 * Describes a manifest offer built from the CustomData object of a JSON message. The offer carries
 * its number, message, pickup and drop-off zones, first pickup and last drop-off times, capacity
 * counts, trip totals and an optional timer. manifestFromJson is the only parser and always
 * returns an offer. On any failure it logs through LocalExceptions and returns the offer as filled
 * so far. The class is Serializable, and every field type it holds (String, Date, Integer, Long)
 * is serializable too.
 */
package ralleren.driver.models;

import android.content.Context;

import ralleren.driver.common.LocalExceptions;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ManifestOffer implements Serializable
{

	private    String  ManifestNumber 			= 	"";
	private    String  Message             		= 	"";
	private    String  PickUpZone           	= 	"";
	private    String  DropOffZone          	= 	"";
	/**
	 * Null until manifestFromJson parses firstPUTime. It stays null if any earlier key is missing.
	 */
	private 		Date 		pickupDateTime 		=  null; //pickup date and time
	private 		Date 		dropoffDateTime 	=  null;
	/**
	 * The boxed Integer and Long fields start as null, and getters return that null when parsing
	 * stopped early. Unboxing such a value into an int throws NullPointerException.
	 */
	private    Integer  MaxAmbulatory      	 	=   null;
	private    Integer  MaxWC               	=   null;
	private Long TCRThreadTimer            	    = null;
	private Integer TotalNoOfTrip                = null;
	private Integer TotalDistMile                = null;
	public ManifestOffer() {
		
	};

	/**
	 * Reads the fields in order and stops at the first exception, so fields after the failing key
	 * keep their initial values. For example, a missing MaxWC leaves MaxWC, TotalNoOfTrip,
	 * TotalDistMile and TCRThreadTimer null, while the zones and dates are set. The context is
	 * used only for logging the failure.
	 */
	public static ManifestOffer manifestFromJson(Context context , JSONObject jObject)
    {
        ManifestOffer offer = new ManifestOffer();

        try
        {
            // Every key except TCRThreadTimer is required. getString and getInt throw when a key
            // is absent, and the catch block handles that.
            JSONObject json 					= jObject.getJSONObject("CustomData");
			offer.ManifestNumber 				= json.getString("ManifestNumber");
			offer.Message 						= json.getString("Message");
			offer.PickUpZone	 				= json.getString("PickUpZone");
			offer.DropOffZone 					= json.getString("DropOffZone");

			String pickupDate	= json.getString("firstPUTime");
			String dropoffDate	= json.getString("LastDOTime");

			// month/day/year with a 12-hour clock and AM/PM marker
			SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy hh:mm:ss a", Locale.US);
			Date pickupTime ;
			Date dropoffTime;
			// An unparseable time throws ParseException. Because both dates are parsed before
			// either is assigned, a bad LastDOTime leaves both date fields null.
			pickupTime = dateFormat.parse(pickupDate);
			dropoffTime = dateFormat.parse(dropoffDate);
			offer.pickupDateTime=pickupTime;
			offer.dropoffDateTime=dropoffTime;

			offer.MaxAmbulatory 				= json.getInt("MaxAmbulatory");
			offer.MaxWC 						= json.getInt("MaxWC");

			offer.TotalNoOfTrip = json.getInt("TotalNoOfTrip");
			// getInt truncates a fractional JSON number, so a distance of 12.7 is stored as 12.
			offer.TotalDistMile = json.getInt("TotalDistMile");
			// TCRThreadTimer is optional. Without the key, it stays null.
			if(json.has("TCRThreadTimer")){
				offer.TCRThreadTimer = json.getLong("TCRThreadTimer");
			}
		}
		catch (Exception e)
		{
			String message = "[Exception in ManifestOffer:manifestFromJson] \n[" + e.getLocalizedMessage() + "]";
			new LocalExceptions().LogException(context, message, false);
			e.printStackTrace();
		}
		return offer;
	}
	public Date getPickupDateTime() {
		return pickupDateTime;
	}

	public void setPickupDateTime(Date pickupDate) {
		this.pickupDateTime = pickupDate;
	}

	public Date getDropoffDateTime() {
		return dropoffDateTime;
	}

	public void setDropoffDateTime(Date dropoffDate) {
		this.dropoffDateTime = dropoffDate;
	}
	public Long getTCRThreadTimer(){
		return TCRThreadTimer;
	}
	public void setTCRThreadTimer(Long tcrThreadTimer){ this.TCRThreadTimer=tcrThreadTimer;}

	/**
	 * Returns the same field as getDropoffDateTime.
	 */
	public Date getDropoffDate() {
		return dropoffDateTime;
	}

	/**
	 * Returns the same field as getPickupDateTime.
	 */
	public Date getPickupDate() {
		return pickupDateTime;
	}

	@Override
	public String toString() {
		// Leaves out TCRThreadTimer, so two offers that differ only in their timer print
		// identically.
		return "ManifestOffer{" +
				"ManifestNumber='" + ManifestNumber + '\'' +
				", Message='" + Message + '\'' +
				", PickUpZone='" + PickUpZone + '\'' +
				", DropOffZone='" + DropOffZone + '\'' +
				", pickupDateTime=" + pickupDateTime +
				", dropoffDateTime=" + dropoffDateTime +
				", MaxAmbulatory=" + MaxAmbulatory +
				", MaxWC=" + MaxWC +
				", TotalNoOfTrip=" + TotalNoOfTrip +
				", TotalDistMile=" + TotalDistMile +
				'}';
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		this.Message = message;
	}
	
	public String getPickUpZone() {
		return PickUpZone;
	}

	public void setPickUpZone(String pickUpZone) {
		this.PickUpZone = pickUpZone;
	}
    
	public String getDropOffZone() {
		return DropOffZone;
	}

	public void setDropOffZone(String dropOffZone) {
		this.DropOffZone = dropOffZone;
	}
	
	public Integer getMaxAmbulatory() {
		return MaxAmbulatory;
	}

	public void setMaxAmbulatory(Integer maxAmbulatory) {
		this.MaxAmbulatory = maxAmbulatory;
	}

	public Integer getMaxWC() {
		return MaxWC;
	}

	public void setMaxWC(Integer maxWC) {
		this.MaxWC = maxWC;
	}

	public Integer getTotalNoOfTrip() {
		return TotalNoOfTrip;
	}

	public void setTotalNoOfTrip(Integer totalNoOfTrip) {
		TotalNoOfTrip = totalNoOfTrip;
	}

	public Integer getTotalDistMile() {
		return TotalDistMile;
	}

	public void setTotalDistMile(Integer totalDistMile) {
		TotalDistMile = totalDistMile;
	}

	public String getManifestNumber() {
		return ManifestNumber;
	}

	public void setManifestNumber(String manifestNumber) {
		this.ManifestNumber = manifestNumber;
	}
}
