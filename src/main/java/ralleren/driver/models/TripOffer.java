/*
 * Models one trip offer pushed to the driver and turns its JSON into a queued offer. tripFromJson
 * reads the top-level Message and a nested CustomData object into a default-constructed instance,
 * and the flag picks the bid or the regular fields. It then adds the offer to the shared
 * StaticDeclarations.tripOfferArrayList and plays an alert sound. For regular offers it can also
 * call MainActivity.goToBreak when the handshake settings enable breaks but forbid multi-trip
 * dispatch. The wait time is stored in seconds, and getExpireTime and setExpireTime convert it to
 * and from milliseconds.
 */
package ralleren.driver.models;

import android.content.Context;

import ralleren.driver.MainActivity;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticDeclarations;

import org.json.JSONException;
import org.json.JSONObject;

//This class contains all the variables for the Offered Trip
public class TripOffer {
	private String Message;
	private String PickUpZone;
	private String DropOffZone;
	private String FundingSource;
	private String PickUpLocation;
	/**
	 * Offer wait time in seconds, read from CustomData.TCGWait_ForAgile; the expiry accessors
	 * scale it by 1000.
	 */
	private long TCGWait_ForAgile;
	private String tripOfferValidityMessage;
	/**
	 * Holds BidOfferID for bid offers and ServiceID for regular offers.
	 */
	private String ServiceID;
	/**
	 * Filled only for bid offers; the argument constructor leaves it null.
	 */
	private String OARARegionId;

	//true-bid, false-regular
	private boolean isBidOffer;


	/**
	 * Sets every field but OARARegionId, which stays null; the int waitSeconds widens to long.
	 */
	public TripOffer(String message, String pickUpZone, String dropOffZone, String fundingSource, String pickUpLocation, int waitSeconds, String validTimeMessage, String serviceID, boolean isBidOffer){
		Message = message;
		PickUpZone = pickUpZone;
		DropOffZone = dropOffZone;
		FundingSource = fundingSource;
		PickUpLocation = pickUpLocation;
		TCGWait_ForAgile = waitSeconds;
		tripOfferValidityMessage = validTimeMessage;
		ServiceID = serviceID;
		this.isBidOffer=isBidOffer;
	}
	
	/**
	 * Starting point for tripFromJson: fields a branch does not read keep these empty values, so a
	 * bid offer has empty DropOffZone, FundingSource and PickUpLocation, and a regular offer has
	 * an empty OARARegionId.
	 */
	public TripOffer(){
		Message = "";
		PickUpZone = "";
		DropOffZone = "";
		FundingSource = "";
		PickUpLocation = "";
		TCGWait_ForAgile = 0L;
		tripOfferValidityMessage = "";
		ServiceID = "";
		OARARegionId = "";
		this.isBidOffer = false;
	}
	
	public static void tripFromJson(Context ctx, JSONObject jTripOffer, boolean isBidOffer){
		
		// Any missing key or wrong-typed value throws JSONException before the add, so a malformed
		// offer is logged and never queued, and no sound plays.
		try {
				TripOffer tOffer = new TripOffer();
				
				//Allocate all the values to the Trip
				tOffer.Message = jTripOffer.getString("Message");
				JSONObject jCustomData = jTripOffer.getJSONObject("CustomData");

				tOffer.PickUpZone = jCustomData.getString("PickUpZone");

				tOffer.TCGWait_ForAgile = jCustomData.getLong("TCGWait_ForAgile");//Set this in seconds
				// CustomData carries its own Message, separate from the top-level Message read
				// above.
				tOffer.tripOfferValidityMessage = jCustomData.getString("Message");
				if (isBidOffer) {
					//bid offer
					tOffer.ServiceID = jCustomData.getString("BidOfferID");
					tOffer.OARARegionId = jCustomData.getString("OARARegionId");
				}else{
					//regular offer
					tOffer.ServiceID = jCustomData.getString("ServiceID");
					tOffer.DropOffZone = jCustomData.getString("DropOffZone");
					tOffer.FundingSource = jCustomData.getString("FundingSource");
					tOffer.PickUpLocation = jCustomData.getString("PickUpLocation");
					// The break request runs before the offer is queued and never runs for bid
					// offers.
					if (StaticDeclarations.handShakeResponse.getSDGeneralSettings().isSDEnableBreak()) {
						if (!StaticDeclarations.handShakeResponse.getSDGeneralSettings().isAllowMultiTripDispatch()) {
							//breaks enabled and only single trip dispatch allowed
							MainActivity.mainActivity.goToBreak(2);
						}
					}
				}
				tOffer.isBidOffer=isBidOffer;
				// Shared list; each successfully parsed offer is appended, with no check for a
				// duplicate ServiceID.
				StaticDeclarations.tripOfferArrayList.add(tOffer);
				
				//PLAY SOUND!!!
				if("ralleren.driver.orange".contains("infonetmytaxi")){
					// SoundPool.play arguments: full left and right volume, priority 0, no loop,
					// normal playback rate.
					StaticDeclarations.soundPool.play(StaticDeclarations.tripSoundMyTaxi, 1, 1, 0, 0, 1);
				}else {
					StaticDeclarations.soundPool.play(StaticDeclarations.tripSound, 1, 1, 0, 0, 1);
				}
				
		} catch (JSONException e) {
			//Catch any exceptions
			String message = "[Exception in TripOffer:tripFromJson] \n["+e.getLocalizedMessage()+"]";
				// Reported through LocalExceptions with the caller's context; the method returns
				// nothing either way.
				new LocalExceptions().LogException(ctx, message, false);
			e.printStackTrace();
		}
	}

	public String getOARARegionId() {
		return OARARegionId;
	}

	@Override
	public String toString() {
		// OARARegionId is not included in this text.
		return "TripOffer{" +
				"Message='" + Message + '\'' +
				", PickUpZone='" + PickUpZone + '\'' +
				", DropOffZone='" + DropOffZone + '\'' +
				", FundingSource='" + FundingSource + '\'' +
				", PickUpLocation='" + PickUpLocation + '\'' +
				", TCGWait_ForAgile=" + TCGWait_ForAgile +
				", tripOfferValidityMessage='" + tripOfferValidityMessage + '\'' +
				", ServiceID='" + ServiceID + '\'' +
				", isBidOffer=" + isBidOffer +
				'}';
	}

	public String getMessage() {
		return Message;
	}

	public String getPickUpZone() {
		return PickUpZone;
	}

	public String getDropOffZone() {
		return DropOffZone;
	}

	public String getFundingSource() {
		return FundingSource;
	}

	public String getPickUpLocation() {
		return PickUpLocation;
	}

	public long getTCGWait_ForAgile() {
		return TCGWait_ForAgile;
	}

	/**
	 * Converts seconds to milliseconds in long arithmetic, e.g. 45 gives 45000, boxed as Long.
	 */
	public Long getExpireTime() {
		return TCGWait_ForAgile*1000;
	}

	/**
	 * Integer division truncates, e.g. 45999 ms stores 45 s, after which getExpireTime returns
	 * 45000.
	 */
	public void setExpireTime(long expireTimeMillis) {
		this.TCGWait_ForAgile = expireTimeMillis/1000;
	}

	public String getTripOfferValidityMessage() {
		return tripOfferValidityMessage;
	}

	public String getServiceID() {
		return ServiceID;
	}

	public boolean isBidOffer() {
		return isBidOffer;
	}

	}
