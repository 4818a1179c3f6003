/*
 * Holds the settings a driver device receives in a handshake reply and publishes the reply's API
 * address to app-wide state. An instance is filled in one of three ways: from positional
 * arguments, from a caret-delimited string, or by merging a JSON object into the shared instance
 * kept in StaticDeclarations.handShakeResponse. Each of these three paths ends the same way. It
 * copies SDHSApiURL into AppConstants.SDHS_API_IP and AppConstants.SDHS_API_URL, then calls
 * AppSharedPreferences.setPrimarySDHSAPIUrl with the global context. Because of this, building an
 * instance has side effects beyond the object itself.
 */
package ralleren.driver.models;

import ralleren.driver.common.AppConstants;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.interfaces.ExceptionListener;

import org.json.JSONException;
import org.json.JSONObject;

public class HandShakeResponse {
	
	/**
	 * These initial values are what a field holds until a JSON key or constructor argument
	 * supplies one. In fromJSon they also survive for any key the reply omits.
	 */
	private int 			 GPSATLEAST            			= 30000;
	private int 			 GPSAT                    			= 500;
	private String 			 COMPANYNAME          				= "";
	private int 			 AllowableStandDistance    			= 200;
	private String 			 MountedVehicleNo       			= "";
	private boolean 		 IS_COMPANY_PROPERTY           		= false;
	private boolean 		 ShowDropZone     				    = true;
	private String 			 ITC_WEB_SERVICE           			= "";
	private boolean 		 ForceDeviceOnCradle          		= false;
	private boolean 		 AtLocationButton         			= true;
	private boolean 		 TaxiMileagePrompt         			= false;
	private boolean 		 SHOWWALLTRIPS             			= false;
	private boolean 		 isPostAuthDependent             	= true;
	private int 			 MaxCCAmount              			= 150;
	private boolean 		 ShowAddressOnTripOffer            	= false;
	private boolean 		 ShowWallEstimates              	= false;
	private boolean 		 bAllowBookinDRZ               		= true;
	private boolean 		 isCCEnabled                     	= true;
	private int 			 GPSATLEASTFORPING             		= 10000;
	private int 			 RapidActionDelayTime            	= 10;
	private String 			 NTEP_Number              			= "NTEP CC 12-XXXP";
	private String 			 SDHSApiURL              			= "Call& R-V";
	private String 	 		 ApplicationVersionMessage      	= "";
	private String 	 		 SDAPPLINK      					= "";
	private String 	 		 SDAPPVersion      					= "";
	
	/**
	 * Package-private, unlike the other fields. It stays null after the no-argument and string
	 * constructors, and stays null in fromJSon when the reply has no SDGeneralSettings object.
	 */
	SdGeneralSettings SDGeneralSettings=null;

	/**
	 * Leaves every field at its declared default and touches no global state. fromJSon uses it to
	 * create the shared instance before merging.
	 */
	public HandShakeResponse () {
	}

	/**
	 * Assigns every field from its argument in declaration order. It then overwrites the global
	 * API address with SDHSApiURL, even when that argument is empty or null.
	 */
	public HandShakeResponse(int GPSATLEAST, int GPSAT, String COMPANYNAME,
			int AllowableStandDistance, String MountedVehicleNo,
			boolean IS_COMPANY_PROPERTY, boolean ShowDropZone,
			String ITC_WEB_SERVICE, boolean ForceDeviceOnCradle,
			boolean AtLocationButton, boolean TaxiMileagePrompt,
			boolean SHOWWALLTRIPS, boolean isPostAuthDependent,
			int MaxCCAmount, boolean ShowAddressOnTripOffer, boolean ShowWallEstimates,
			boolean bAllowBookinDRZ, boolean isCCEnabled, int GPSATLEASTFORPING, 
			int RapidActionDelayTime, String NTEP_Number, String SDHSApiURL, 
			String ApplicationVersionMessage, String SDAPPLINK,String SDAPPVersion,SdGeneralSettings SDGeneralSettings, boolean ShowManifestMessage) {

		this.GPSATLEAST 				= GPSATLEAST;
		this.GPSAT 						= GPSAT;
		this.COMPANYNAME				= COMPANYNAME;
		this.AllowableStandDistance 	= AllowableStandDistance;
		this.MountedVehicleNo 			= MountedVehicleNo;
		this.IS_COMPANY_PROPERTY 		= IS_COMPANY_PROPERTY;
		this.ShowDropZone 				= ShowDropZone;
		this.ITC_WEB_SERVICE 			= ITC_WEB_SERVICE;
		this.ForceDeviceOnCradle 		= ForceDeviceOnCradle;
		this.AtLocationButton 			= AtLocationButton;
		this.TaxiMileagePrompt 			= TaxiMileagePrompt;
		this.SHOWWALLTRIPS 				= SHOWWALLTRIPS;
		this.isPostAuthDependent 		= isPostAuthDependent;
		this.MaxCCAmount 				= MaxCCAmount;
		this.ShowAddressOnTripOffer    	= ShowAddressOnTripOffer;
		this.ShowWallEstimates 			= ShowWallEstimates;
		this.bAllowBookinDRZ 			= bAllowBookinDRZ;
		this.isCCEnabled 				= isCCEnabled;
		this.GPSATLEASTFORPING 			= GPSATLEASTFORPING;
		this.RapidActionDelayTime 		= RapidActionDelayTime;
		this.NTEP_Number	 			= NTEP_Number;
		this.SDHSApiURL 				= SDHSApiURL;
		this.ApplicationVersionMessage 	= ApplicationVersionMessage;
		this.SDAPPLINK					= SDAPPLINK;
		this.SDAPPVersion					= SDAPPVersion;
		// The two AppConstants fields are set before the preference call, which receives only the
		// global context.
		this.SDGeneralSettings      	  = SDGeneralSettings;
		
		/**
		 * Dynamic change of the SDHS_API_IP after responding from the SDHS
		 */
		AppConstants.SDHS_API_IP = SDHSApiURL;
		AppConstants.SDHS_API_URL = SDHSApiURL;
		AppSharedPreferences.setPrimarySDHSAPIUrl(StaticDeclarations.GLOBAL_CONTEXT);
	}
	
	/**
	 * Parses a caret-separated string by fixed position: index 0 is GPSATLEAST and index 24 is
	 * SDAPPVersion, for 25 fields in all. The caret is escaped because a bare ^ is a regex anchor
	 * in split. Integer fields throw NumberFormatException on non-digits. Boolean fields become
	 * true only for "true" in any case, and anything else yields false. SDGeneralSettings is not
	 * part of the string and stays null.
	 */
	public HandShakeResponse(String handshake) throws Exception
	{
		// split drops trailing empty strings. If SDAPPVersion is empty, for example "…^link^", the
		// array has 24 entries and values[24] throws ArrayIndexOutOfBoundsException, as does any
		// string with fewer than 25 fields.
		String [] values = handshake.split("\\^");
		GPSATLEAST             		= Integer.parseInt(values[0]);
		GPSAT                  		= Integer.parseInt(values[1]);
		COMPANYNAME            		= values[2];
		AllowableStandDistance 		= Integer.parseInt(values[3]);
		MountedVehicleNo       		= values[4];
		IS_COMPANY_PROPERTY    		= Boolean.valueOf(values[5]);
		ShowDropZone 				= Boolean.valueOf(values[6]);
		ITC_WEB_SERVICE             = values[7];
		ForceDeviceOnCradle    		= Boolean.valueOf(values[8]);
		AtLocationButton 			= Boolean.valueOf(values[9]);
		TaxiMileagePrompt 			= Boolean.valueOf(values[10]);
		SHOWWALLTRIPS      			= Boolean.valueOf(values[11]);
		isPostAuthDependent 		= Boolean.valueOf(values[12]);
		MaxCCAmount 				= Integer.parseInt(values[13]);
		ShowAddressOnTripOffer      = Boolean.valueOf(values[14]);
		ShowWallEstimates 			= Boolean.valueOf(values[15]);
		bAllowBookinDRZ 			= Boolean.valueOf(values[16]);
		isCCEnabled 				= Boolean.valueOf(values[17]);
		GPSATLEASTFORPING 			= Integer.parseInt(values[18]);
		RapidActionDelayTime 		= Integer.parseInt(values[19]);
		NTEP_Number     			= values[20];
		SDHSApiURL 					= values[21];
		ApplicationVersionMessage 	= values[22]; 
		SDAPPLINK 					= values[23]; 
		SDAPPVersion 				= values[24]; 
		
		/**
		 * Dynamic change of the SDHS_API_IP after responding from the SDHS
		 */
		AppConstants.SDHS_API_IP = SDHSApiURL;
		AppConstants.SDHS_API_URL = SDHSApiURL;
		AppSharedPreferences.setPrimarySDHSAPIUrl(StaticDeclarations.GLOBAL_CONTEXT);
	}
	
	/**
	 * Merges a JSON reply into the single shared instance rather than returning a new one, so
	 * callers read the result from StaticDeclarations.handShakeResponse. Only keys that are
	 * present overwrite a field, which lets a partial reply leave earlier values in place.
	 * SDAPPLINK and SDAPPVersion are read first and the nested SDGeneralSettings last. The global
	 * API address is updated only if no JSONException occurs.
	 */
	public static void fromJSon(JSONObject jObject, ExceptionListener handler)
	{
		// The first call creates the shared instance with field defaults. Later calls reuse it, so
		// values from an earlier reply persist for keys that a later reply leaves out.
		if(StaticDeclarations.handShakeResponse == null){
			StaticDeclarations.handShakeResponse = new HandShakeResponse();
		}
		try
		{
			if (jObject.has("SDAPPLINK")) {
				StaticDeclarations.handShakeResponse.SDAPPLINK = jObject.getString("SDAPPLINK");
			}

			if (jObject.has("SDAPPVersion")) {
				StaticDeclarations.handShakeResponse.SDAPPVersion = jObject.getString("SDAPPVersion");
			}
			
			// getInt also accepts a numeric string such as "30000". A non-numeric value throws
			// JSONException, which jumps to the catch block with the preceding fields already
			// updated.
			if(jObject.has("GPSATLEAST")){
				StaticDeclarations.handShakeResponse.GPSATLEAST = jObject.getInt("GPSATLEAST");
			}
			if(jObject.has("GPSAT")){
				StaticDeclarations.handShakeResponse.GPSAT = jObject.getInt("GPSAT");
			}
			if(jObject.has("COMPANYNAME")){
				StaticDeclarations.handShakeResponse.COMPANYNAME = jObject.getString("COMPANYNAME");
			}
			if(jObject.has("AllowableStandDistance")){
				StaticDeclarations.handShakeResponse.AllowableStandDistance = jObject.getInt("AllowableStandDistance");
			}
			if(jObject.has("MountedVehicleNo")){
				StaticDeclarations.handShakeResponse.MountedVehicleNo = jObject.getString("MountedVehicleNo");
			}
			if(jObject.has("IS_COMPANY_PROPERTY")){
				StaticDeclarations.handShakeResponse.IS_COMPANY_PROPERTY = jObject.getBoolean("IS_COMPANY_PROPERTY");
			}
			if(jObject.has("ShowDropZone")){
				StaticDeclarations.handShakeResponse.ShowDropZone = jObject.getBoolean("ShowDropZone");
			}
			if(jObject.has("ITC_WEB_SERVICE")){
				StaticDeclarations.handShakeResponse.ITC_WEB_SERVICE = jObject.getString("ITC_WEB_SERVICE");
			}
			
			if(jObject.has("ForceDeviceOnCradle")){
				StaticDeclarations.handShakeResponse.ForceDeviceOnCradle = jObject.getBoolean("ForceDeviceOnCradle");
			}

			if(jObject.has("AtLocationButton")){
				StaticDeclarations.handShakeResponse.AtLocationButton = jObject.getBoolean("AtLocationButton");
			}
			
			if(jObject.has("TaxiMileagePrompt")){
				StaticDeclarations.handShakeResponse.TaxiMileagePrompt = jObject.getBoolean("TaxiMileagePrompt");
			}
			if(jObject.has("SHOWWALLTRIPS")){
				StaticDeclarations.handShakeResponse.SHOWWALLTRIPS = jObject.getBoolean("SHOWWALLTRIPS");
			}
			if(jObject.has("isPostAuthDependent")){
				StaticDeclarations.handShakeResponse.isPostAuthDependent = jObject.getBoolean("isPostAuthDependent");
			}
			if(jObject.has("MaxCCAmount")){
				StaticDeclarations.handShakeResponse.MaxCCAmount = jObject.getInt("MaxCCAmount");
			}
			if(jObject.has("ShowAddressOnTripOffer")){
				StaticDeclarations.handShakeResponse.ShowAddressOnTripOffer = jObject.getBoolean("ShowAddressOnTripOffer");
			}
			if(jObject.has("ShowWallEstimates")){
				StaticDeclarations.handShakeResponse.ShowWallEstimates = jObject.getBoolean("ShowWallEstimates");
			}
			if(jObject.has("bAllowBookinDRZ")){
				StaticDeclarations.handShakeResponse.bAllowBookinDRZ = jObject.getBoolean("bAllowBookinDRZ");
			}
			// The JSON key read here is spelled isCCEnables, while the field is isCCEnabled. A
			// reply that sends the field's own name leaves the flag unchanged.
			if(jObject.has("isCCEnables")){
				StaticDeclarations.handShakeResponse.isCCEnabled = jObject.getBoolean("isCCEnables");
			}
			if(jObject.has("GPSATLEASTFORPING")){
				StaticDeclarations.handShakeResponse.GPSATLEASTFORPING = jObject.getInt("GPSATLEASTFORPING");
			}
			if(jObject.has("RapidActionDelayTime")){
				StaticDeclarations.handShakeResponse.RapidActionDelayTime = jObject.getInt("RapidActionDelayTime");
			}
			if(jObject.has("NTEP_Number")){
				StaticDeclarations.handShakeResponse.NTEP_Number = jObject.getString("NTEP_Number");
			}
			if(jObject.has("SDHSApiURL")){
				StaticDeclarations.handShakeResponse.SDHSApiURL = jObject.getString("SDHSApiURL");
			}
			if(jObject.has("ApplicationVersionMessage")){
				StaticDeclarations.handShakeResponse.ApplicationVersionMessage = jObject.getString("ApplicationVersionMessage");
			}
			
			// getJSONObject throws JSONException if the key holds something other than an object.
			// The nested parse receives the same handler to report its own failures.
			if(jObject.has("SDGeneralSettings")){
				JSONObject jsonObject = jObject.getJSONObject("SDGeneralSettings");
				StaticDeclarations.handShakeResponse.SDGeneralSettings= new SdGeneralSettings(jsonObject, handler);
			}
			/**
			 * Dynamic change of the SDHS_API_IP after responding from the SDHS
			 */
			AppConstants.SDHS_API_IP = StaticDeclarations.handShakeResponse.SDHSApiURL;
			AppConstants.SDHS_API_URL = StaticDeclarations.handShakeResponse.SDHSApiURL;
			AppSharedPreferences.setPrimarySDHSAPIUrl(StaticDeclarations.GLOBAL_CONTEXT);
		}
		catch(JSONException e)
		{
			// The handler gets a message tagged with this method and false as its second argument.
			// The shared instance keeps whatever fields were assigned before the failure, and the
			// global address is left untouched.
			handler.callBackExceptionListener("[Exception in HandShakeResponse:fromJson] \n[" + e.getLocalizedMessage() + "]",false);
			e.printStackTrace();
		}
	}
	
	public void setSDHSApiURL(String SDHSApiURL) {
	}

	@Override
	public String toString() {
		// GPSATLEAST and GPSAT are ints but are printed inside quotes like the string fields.
		// SDGeneralSettings uses its own toString, or prints "null" when absent.
		return "HandShakeResponse{" +
				"GPSATLEAST='" + GPSATLEAST + '\'' +
				", GPSAT='" + GPSAT + '\'' +
				", COMPANYNAME='" + COMPANYNAME + '\'' +
				", AllowableStandDistance=" + AllowableStandDistance +
				", MountedVehicleNo='" + MountedVehicleNo + '\'' +
				", IS_COMPANY_PROPERTY=" + IS_COMPANY_PROPERTY +
				", ShowDropZone=" + ShowDropZone +
				", ITC_WEB_SERVICE='" + ITC_WEB_SERVICE + '\'' +
				", ForceDeviceOnCradle=" + ForceDeviceOnCradle +
				", AtLocationButton=" + AtLocationButton +
				", TaxiMileagePrompt=" + TaxiMileagePrompt +
				", SHOWWALLTRIPS=" + SHOWWALLTRIPS +
				", isPostAuthDependent=" + isPostAuthDependent +
				", MaxCCAmount=" + MaxCCAmount +
				", ShowAddressOnTripOffer=" + ShowAddressOnTripOffer +
				", ShowWallEstimates=" + ShowWallEstimates +
				", bAllowBookinDRZ=" + bAllowBookinDRZ +
				", isCCEnabled=" + isCCEnabled +
				", GPSATLEASTFORPING=" + GPSATLEASTFORPING +
				", RapidActionDelayTime=" + RapidActionDelayTime +
				", NTEP_Number='" + NTEP_Number + '\'' +
				", SDHSApiURL='" + SDHSApiURL + '\'' +
				", ApplicationVersionMessage='" + ApplicationVersionMessage + '\'' +
				", SDAPPLINK='" + SDAPPLINK + '\'' +
				", SDAPPVersion='" + SDAPPVersion + '\'' +
				", SDGeneralSettings=" + SDGeneralSettings +
				'}';
	}

	/**
	 * Returns null unless the full constructor, fromJSon or the setter supplied an object, so
	 * callers need a null check.
	 */
	public SdGeneralSettings getSDGeneralSettings() {
		return SDGeneralSettings;
	}

	/**
	 * Replaces the nested settings only. It does not touch the global API address.
	 */
	public void setSDGeneralSettings(SdGeneralSettings SDGeneralSettings) {
		this.SDGeneralSettings = SDGeneralSettings;
	}

	public int getGPSATLEAST() {
		return GPSATLEAST;
	}

	public void setGPSATLEAST(int GPSATLEAST) {
		this.GPSATLEAST = GPSATLEAST;
	}

	public int getGPSAT() {
		return GPSAT;
	}

	public void setGPSAT(int GPSAT) {
		this.GPSAT = GPSAT;
	}

	public String getCOMPANYNAME() {
		return COMPANYNAME;
	}

	public void setCOMPANYNAME(String COMPANYNAME) {
		this.COMPANYNAME = COMPANYNAME;
	}

	public int getAllowableStandDistance() {
		return AllowableStandDistance;
	}

	public void setAllowableStandDistance(int allowableStandDistance) {
		AllowableStandDistance = allowableStandDistance;
	}

	public String getMountedVehicleNo() {
		return MountedVehicleNo;
	}

	public void setMountedVehicleNo(String mountedVehicleNo) {
		MountedVehicleNo = mountedVehicleNo;
	}

	public boolean getIS_COMPANY_PROPERTY() {
		return IS_COMPANY_PROPERTY;
	}

	public void setIS_COMPANY_PROPERTY(boolean IS_COMPANY_PROPERTY) {
		this.IS_COMPANY_PROPERTY = IS_COMPANY_PROPERTY;
	}

	public boolean getShowDropZone() {
		return ShowDropZone;
	}

	public void setShowDropZone(boolean showDropZone) {
		ShowDropZone = showDropZone;
	}
	
  public String getITC_WEB_SERVICE() {
		return ITC_WEB_SERVICE;
	}

	public void setITC_WEB_SERVICE(String iTC_WEB_SERVICE) {
		ITC_WEB_SERVICE = iTC_WEB_SERVICE;
	}

	public boolean getForceDeviceOnCradle() {
		return ForceDeviceOnCradle;
	}

	public void setForceDeviceOnCradle(boolean forceDeviceOnCradle) {
		ForceDeviceOnCradle = forceDeviceOnCradle;
	}

	public boolean getAtLocationButton() {
		return AtLocationButton;
	}

	public void setAtLocationButton(boolean atLocationButton) {
		AtLocationButton = atLocationButton;
	}

	public boolean getTaxiMileagePrompt() {
		return TaxiMileagePrompt;
	}

	public void setTaxiMileagePrompt(boolean taxiMileagePrompt) {
		TaxiMileagePrompt = taxiMileagePrompt;
	}

	public boolean getSHOWWALLTRIPS() {
		return SHOWWALLTRIPS;
	}

	public void setSHOWWALLTRIPS(boolean sHOWWALLTRIPS) {
		SHOWWALLTRIPS = sHOWWALLTRIPS;
	}

	public boolean getIsPostAuthDependent() {
		return isPostAuthDependent;
	}

	public void setIsPostAuthDependent(boolean isPostAuthDependent) {
		this.isPostAuthDependent = isPostAuthDependent;
	}

	public int getMaxCCAmount() {
		return MaxCCAmount;
	}

	public void setMaxCCAmount(int maxCCAmount) {
		MaxCCAmount = maxCCAmount;
	}

	public boolean getShowAddressOnTripOffer() {
		return ShowAddressOnTripOffer;
	}

	public void setShowAddressOnTripOffer(boolean ShowAddressOnTripOffer) {
		this.ShowAddressOnTripOffer = ShowAddressOnTripOffer;
	}

	public boolean getShowWallEstimates() {
		return ShowWallEstimates;
	}

	public void setShowWallEstimates(boolean showWallEstimates) {
		this.ShowWallEstimates = showWallEstimates;
	}

	public boolean getbAllowBookinDRZ() {
		return bAllowBookinDRZ;
	}

	public void setbAllowBookinDRZ(boolean bAllowBookinDRZ) {
		this.bAllowBookinDRZ = bAllowBookinDRZ;
	}

	public boolean getIsCCEnabled() {
		return isCCEnabled;
	}

	public void setIsCCEnabled(boolean isCCEnabled) {
		this.isCCEnabled = isCCEnabled;
	}

	public int getGPSATLEASTFORPING() {
		return GPSATLEASTFORPING;
	}

	public void setGPSATLEASTFORPING(int gPSATLEASTFORPING) {
		GPSATLEASTFORPING = gPSATLEASTFORPING;
	}

	public int getRapidActionDelayTime() {
		return RapidActionDelayTime;
	}

	public void setRapidActionDelayTime(int rapidActionDelayTime) {
		RapidActionDelayTime = rapidActionDelayTime;
	}

	public String getNTEP_Number() {
		return NTEP_Number;
	}

	public void setNTEP_Number(String nTEP_Number) {
		NTEP_Number = nTEP_Number;
	}

	/**
	 * There is no working setter. The value comes from a constructor or fromJSon, each of which
	 * also copies it into AppConstants.
	 */
	public String getSDHSApiURL() {
		return SDHSApiURL;
	}

	public String getApplicationVersionMessage() {
		return ApplicationVersionMessage;
	}

	public void setApplicationVersionMessage(String applicationVersionMessage) {
		ApplicationVersionMessage = applicationVersionMessage;
	}

	public String getSDAPPLINK() {
		return SDAPPLINK;
	}

	public void setSDAPPLINK(String SDAPPLINK) {
		this.SDAPPLINK = SDAPPLINK;
	}

	public String getSDAPPVersion() {
		return SDAPPVersion;
	}

	public void setSDAPPVersion(String SDAPPVersion) {
		this.SDAPPVersion = SDAPPVersion;
	}

}
