/*
 * Maps the integer request codes used across the service to endpoint URLs and to bare endpoint
 * names, and maps response element names back to codes. GetURIFor builds a full address by
 * appending a fixed path to a base URL taken from AVL_Service. getApiName gives the bare name for
 * a code, and GetApiCalled inverts it by matching that name plus a "Response" suffix, ignoring
 * case. Codes 0 to 33 form the set most of the switches cover. The higher codes have few cases or
 * none and fall to each method's default.
 */
package ralleren.ncs.classes;

import ralleren.ncs.AVL_Service;

public class APIs 
{
	
	/**
	 * A code resolves in both directions only if it has a case in all three methods below.
	 * SEND_APP_INVITATION has no case in any of them, so it gets the base URL and the default
	 * name, and no response name maps back to it.
	 */
	public static final int POST_HANDSHAKE						 = 0;
	public static final int POST_REGISTER 						 = 1;
	public static final int POST_LOGIN 							 = 2;
	public static final int GET_ASSIGNED_AND_PENDING_TRIPS 		 = 3;
	public static final int GET_SPECIALIZED_WALL_TRIPS 			 = 4;
	public static final int POST_UPDATE_TRIP_STATUS 			 = 5;
	public static final int GET_TRIP_DETAIL						 = 6;
	public static final int POST_LOG_OFF						 = 7;
	public static final int POST_PERFORM_PAYMENT				 = 8;
	public static final int POST_BID_OFFER						 = 9;
	public static final int POST_D2C_HISTORY_OUTLOAD		 	 = 10;
	public static final int POST_MANIFEST_OFFER_STATUS			 = 11;
	public static final int GET_MANIFEST_TRIP_DETAIL			 = 12;
	public static final int GET_FETCH_GENERAL_SETTINGS			 = 13;
	public static final int POST_DRIVER_EMERGENCY_REQUEST		 = 14;
	public static final int POST_LOG_EXCEPTION_FROM_DEVICE		 = 15;
	public static final int POST_GCM_REGISTERATION_KEY			 = 16;
	public static final int GET_CANNED_MESSAGES					 = 17;
	public static final int GET_MESSAGE_HISTORY					 = 18;
	public static final int POST_UPDATE_PAYMENT_REQUIRED		 = 19;
	public static final int CHECK_PROMOTION_VALIDITY			 = 20;
	public static final int GET_CLASS_OF_SERVICE_RATES			 = 21;
	public static final int UPDATE_VEHICLE_MILEAGE				 = 22;
	public static final int GET_MANIFEST_SUMMARY_INFO			 = 23;
	public static final int SEND_APP_INVITATION					 = 24;
	public static final int GET_ADDRESS_BY_LAT_LONG				 = 25;
	public static final int GET_CREDIT_CARD_PROCESSING_COMPANY   = 26;
	public static final int GET_CREDIT_CARD_MAPPINGS             = 27;
	public static final int GET_LIVE_MISC_INFO					 = 28;
	public static final int POST_AVL							 = 29;
	public static final int SEND_TRIP_EMAIL_TO_CUSTOMER		 	 = 30;
	public static final int UPDATE_HARDWARE_ADDRESS			 	 = 31;
	public static final int GET_HARDWARE_ADDRESSES			 	 = 32;
	public static final int UPDATE_FARE_BREAKDOWN			 	 = 33;
	
	/**
	 * None of these codes has a case in the three methods here, so GetURIFor returns the bare SDHS
	 * base for them and getApiName the default string.
	 */
	public static final int CLEAR_TRIP							 = 20000;
	public static final int INACTIVITY_REQUEST					 = 20001;
	public static final int NEW_APP_AVAILABLE					 = 20002;
	public static final int TRIP_FARE						     = 20003;
	public static final int EST_TRIP_RESP						 = 20004;
	public static final int POP_UP_MESSAGE						 = 20005;
	public static final int SEND_TEXT_MESSAGE					 = 20006;
	public static final int RECIEVE_TEXT_MESSAGE				 = 20007;
	
	
	/**
	 * The first two have a case only in getApiName, which returns the same scheme prefix as its
	 * default. PROCESS_INQUIRY and PROCESS_SALE are the only codes routed to the InLoad base URL.
	 * They are also the only codes whose response names carry no Response suffix.
	 */
	public static final int CALCULATE_DISTANCE_FROM_GOOGLE 		= 300000;
	public static final int CALLOUT_REQUEST						= 300001;
	public static final int PROCESS_INQUIRY						 = 300002;
	public static final int PROCESS_SALE						 = 300003;
	
	/**
	 * Neither code has a case in any method here, so GetURIFor gives the bare SDHS base and
	 * GetApiCalled never returns them.
	 */
	public static final int ITC_BACKSEAT_DATA_RECEIVE   = 200009;
	public static final int ITC_BACKSEAT_DATA_SEND   = 200010;
	
	/**
	 * Returned by GetApiCalled for any unmatched name. It has no case in GetURIFor, so passing it
	 * back yields the bare base URL rather than an error.
	 */
	public static final int ERROR = -1;
	
	/**
	 * All members are static, so an instance carries no state.
	 */
	public APIs()
	{
		
	}
	
	/**
	 * Returns the full URL for a code by concatenating a base URL from AVL_Service with a fixed
	 * path. For example, GetURIFor(GET_TRIP_DETAIL), code 6, gives SDHS_API_URL plus
	 * "/Trips/SDGetTripDetail".
	 */
	public static String GetURIFor(int API)
	{
		switch(API)
		{
			// Only these three paths end with a slash and the rest do not, so anything appended to
			// a result must allow for both forms.
			case POST_HANDSHAKE: return AVL_Service.SDHS_API_URL +"/Common/SDHandshake/";
			case POST_REGISTER: return AVL_Service.SDHS_API_URL +"/Common/SDRegister/";
			case POST_LOGIN: return AVL_Service.SDHS_API_URL +"/Common/SDLogin/";
			case GET_ASSIGNED_AND_PENDING_TRIPS: return AVL_Service.SDHS_API_URL +"/Common/SDGetAssignedAndPendingTrips";
			case GET_SPECIALIZED_WALL_TRIPS: return AVL_Service.SDHS_API_URL +"/Common/SDGetSpecializedWallTrips";
			case POST_UPDATE_TRIP_STATUS : return AVL_Service.SDHS_API_URL +"/Trips/SDUpdateTripStatus";
			case GET_TRIP_DETAIL : return AVL_Service.SDHS_API_URL +"/Trips/SDGetTripDetail";
			case POST_LOG_OFF : return AVL_Service.SDHS_API_URL +"/Common/SDLogoff";
			case POST_PERFORM_PAYMENT: return AVL_Service.SDHS_API_URL +"/Trips/SDPerformPayment";
			case POST_BID_OFFER: return AVL_Service.SDHS_API_URL +"/Trips/SDBidAcceptOrReject";
			case POST_D2C_HISTORY_OUTLOAD: return AVL_Service.SDHS_API_URL +"/Trips/SDAddD2CHistoryInOutLoad";
			case POST_MANIFEST_OFFER_STATUS: return AVL_Service.SDHS_API_URL +"/Trips/SDManifestAcceptOrReject";
			case GET_MANIFEST_TRIP_DETAIL : return AVL_Service.SDHS_API_URL +"/Trips/SDGetManifestDetail";
			case GET_FETCH_GENERAL_SETTINGS : return AVL_Service.SDHS_API_URL +"/Common/SDFetchGeneralSettings";
			case POST_DRIVER_EMERGENCY_REQUEST : return AVL_Service.SDHS_API_URL +"/Common/SDDriverEmergencyRequest";
			case POST_LOG_EXCEPTION_FROM_DEVICE : return AVL_Service.SDHS_API_URL +"/Common/SDLogExceptionFromDevice";
			case POST_GCM_REGISTERATION_KEY : return AVL_Service.SDHS_API_URL +"/Common/SDRegisterPushNotification";
			case GET_CANNED_MESSAGES : return AVL_Service.SDHS_API_URL +"/Common/SDGetCannedMessages";
			case GET_MESSAGE_HISTORY : return AVL_Service.SDHS_API_URL +"/Common/SDGetMessageHistory";
			case POST_UPDATE_PAYMENT_REQUIRED : return AVL_Service.SDHS_API_URL +"/Trips/SDUpdatePaymentRequired";
			case CHECK_PROMOTION_VALIDITY : return AVL_Service.SDHS_API_URL +"/Trips/CheckPromotionValidity";
			case GET_CLASS_OF_SERVICE_RATES : return AVL_Service.SDHS_API_URL +"/Common/SDGetClassOfServiceRates";
			case UPDATE_VEHICLE_MILEAGE : return AVL_Service.SDHS_API_URL +"/Common/SDUpdateVehicleMileage";
			case GET_MANIFEST_SUMMARY_INFO : return AVL_Service.SDHS_API_URL +"/Common/SDGetManifestSummaryInfo";
			case GET_ADDRESS_BY_LAT_LONG: return AVL_Service.SDHS_API_URL +"/Common/SDReverseGeoCodeByLatLong";
			case  GET_CREDIT_CARD_PROCESSING_COMPANY : return AVL_Service.SDHS_API_URL +"/Common/SDGetCreditCardProcessingCompany";
			case  GET_CREDIT_CARD_MAPPINGS : return AVL_Service.SDHS_API_URL +"/Common/SDGetCreditCardMappings";
			case GET_LIVE_MISC_INFO : return AVL_Service.SDHS_API_URL +"/Common/SDGetLiveMiscInfo";
			case POST_AVL : return AVL_Service.SDHS_API_URL +"/Common/SDUpdateAVLInfo";
			case SEND_TRIP_EMAIL_TO_CUSTOMER : return AVL_Service.SDHS_API_URL + "/Common/SendTripEmailToCustomer";
			case UPDATE_HARDWARE_ADDRESS : return AVL_Service.SDHS_API_URL + "/Common/SDUpdateHardwareAddress";
			case GET_HARDWARE_ADDRESSES : return AVL_Service.SDHS_API_URL + "/Common/SDGetHardwareAddresses";
			case UPDATE_FARE_BREAKDOWN : return AVL_Service.SDHS_API_URL + "/Common/SDUpdateFareBreakdown";
			// These two use InLoadAPI_URL as their base instead of SDHS_API_URL, under a different
			// folder.
			case PROCESS_INQUIRY : return AVL_Service.InLoadAPI_URL +"/CallARide/Process_Inquiry";
			case PROCESS_SALE: return AVL_Service.InLoadAPI_URL +"/CallARide/Process_Sale";			
			// Unknown codes, including ERROR and the higher ranges without a case, get the bare
			// SDHS base instead of an exception, so this method never returns null.
			default: return AVL_Service.SDHS_API_URL;
		}
	}
	
	
	/**
	 * Turns a response element name back into its code by comparing it with each known name in
	 * turn using equalsIgnoreCase. For example, "sdloginresponse" and "SDLoginResponse" both give
	 * POST_LOGIN, 2. Each name is getApiName's result plus "Response", except the two Process_
	 * names, which match without a suffix. A null argument throws NullPointerException on the
	 * first comparison.
	 */
	public static int GetApiCalled(String _api)
	{
		// The names in this chain are all distinct, so the order of tests does not change the
		// result. An unmatched name runs through every test before reaching ERROR.
		if(_api.equalsIgnoreCase("SDHandshakeResponse")) return POST_HANDSHAKE;
		else if(_api.equalsIgnoreCase("SDRegisterResponse")) return POST_REGISTER;
		else if(_api.equalsIgnoreCase("SDLoginResponse")) return POST_LOGIN;
		else if(_api.equalsIgnoreCase("SDGetAssignedAndPendingTripsResponse")) return GET_ASSIGNED_AND_PENDING_TRIPS;
		else if(_api.equalsIgnoreCase("SDGetSpecializedWallTripsResponse")) return GET_SPECIALIZED_WALL_TRIPS;
		else if(_api.equalsIgnoreCase("SDUpdateTripStatusResponse")) return POST_UPDATE_TRIP_STATUS;
		else if(_api.equalsIgnoreCase("SDGetTripDetailResponse")) return GET_TRIP_DETAIL;
		else if(_api.equalsIgnoreCase("SDPerformPaymentResponse"))  return POST_PERFORM_PAYMENT;
		else if(_api.equalsIgnoreCase("SDLogoffResponse")) return POST_LOG_OFF;
		else if(_api.equalsIgnoreCase("SDBidAcceptOrRejectResponse")) return POST_BID_OFFER;
		else if(_api.equalsIgnoreCase("SDAddD2CHistoryInOutLoadResponse")) return POST_D2C_HISTORY_OUTLOAD;
		else if(_api.equalsIgnoreCase("SDManifestAcceptOrRejectResponse")) return POST_MANIFEST_OFFER_STATUS;
		else if(_api.equalsIgnoreCase("SDGetManifestDetailResponse")) return GET_MANIFEST_TRIP_DETAIL;
		else if(_api.equalsIgnoreCase("SDFetchGeneralSettingsResponse")) return GET_FETCH_GENERAL_SETTINGS;
		else if(_api.equalsIgnoreCase("SDDriverEmergencyRequestResponse")) return POST_DRIVER_EMERGENCY_REQUEST;
		else if(_api.equalsIgnoreCase("SDLogExceptionFromDeviceResponse")) return POST_LOG_EXCEPTION_FROM_DEVICE;
		else if(_api.equalsIgnoreCase("SDRegisterPushNotificationResponse")) return POST_GCM_REGISTERATION_KEY;
		else if(_api.equalsIgnoreCase("SDGetCannedMessagesResponse")) return GET_CANNED_MESSAGES;
		else if(_api.equalsIgnoreCase("SDGetMessageHistoryResponse")) return GET_MESSAGE_HISTORY;
		else if(_api.equalsIgnoreCase("SDUpdatePaymentRequiredResponse")) return POST_UPDATE_PAYMENT_REQUIRED;
		else if(_api.equalsIgnoreCase("CheckPromotionValidityResponse")) return CHECK_PROMOTION_VALIDITY;
		else if(_api.equalsIgnoreCase("SDGetClassOfServiceRatesResponse")) return GET_CLASS_OF_SERVICE_RATES;
		else if(_api.equalsIgnoreCase("SDUpdateVehicleMileageResponse")) return UPDATE_VEHICLE_MILEAGE;
		else if(_api.equalsIgnoreCase("SDGetManifestSummaryInfoResponse")) return GET_MANIFEST_SUMMARY_INFO;
		else if(_api.equalsIgnoreCase("SDReverseGeoCodeByLatLongResponse")) return GET_ADDRESS_BY_LAT_LONG;
		else if(_api.equalsIgnoreCase("SDGetCreditCardProcessingCompanyResponse")) return GET_CREDIT_CARD_PROCESSING_COMPANY;
		else if(_api.equalsIgnoreCase("SDGetCreditCardMappingsResponse")) return GET_CREDIT_CARD_MAPPINGS;
		else if(_api.equalsIgnoreCase("SDGetLiveMiscInfoResponse")) return GET_LIVE_MISC_INFO;
		else if(_api.equalsIgnoreCase("SDUpdateAVLInfoResponse")) return POST_AVL;
		else if(_api.equalsIgnoreCase("SendTripEmailToCustomerResponse")) return SEND_TRIP_EMAIL_TO_CUSTOMER;
		else if(_api.equalsIgnoreCase("SDUpdateHardwareAddressResponse")) return UPDATE_HARDWARE_ADDRESS;
		else if(_api.equalsIgnoreCase("SDGetHardwareAddressesResponse")) return GET_HARDWARE_ADDRESSES;
		else if(_api.equalsIgnoreCase("SDUpdateFareBreakdownResponse")) return UPDATE_FARE_BREAKDOWN;
		else if(_api.equalsIgnoreCase("Process_Inquiry")) return PROCESS_INQUIRY;
		else if(_api.equalsIgnoreCase("Process_Sale")) return PROCESS_SALE;
		
		
		// Reached for any unmatched name, such as the empty string, or a bare request name without
		// its suffix like "SDLogin".
		return ERROR;
	}

	
	/**
	 * Returns the bare endpoint name for a code: the last segment of the path GetURIFor builds,
	 * without the folder or the trailing slash the first three carry. For example,
	 * getApiName(POST_LOGIN) gives "SDLogin", and GetApiCalled("SDLoginResponse") maps back to 2.
	 */
	public static String getApiName(int api)
	{
		switch(api)
		{
			case POST_HANDSHAKE: return "SDHandshake";
			case POST_REGISTER: return "SDRegister";
			case POST_LOGIN: return "SDLogin";
			case GET_ASSIGNED_AND_PENDING_TRIPS: return "SDGetAssignedAndPendingTrips";
			case GET_SPECIALIZED_WALL_TRIPS: return "SDGetSpecializedWallTrips";
			case POST_UPDATE_TRIP_STATUS : return "SDUpdateTripStatus";
			case GET_TRIP_DETAIL : return "SDGetTripDetail";
			case POST_LOG_OFF : return "SDLogoff";
			case POST_PERFORM_PAYMENT: return "SDPerformPayment";
			case POST_BID_OFFER: return "SDBidAcceptOrReject";
			case POST_D2C_HISTORY_OUTLOAD: return "SDAddD2CHistoryInOutLoad";
			case POST_MANIFEST_OFFER_STATUS: return "SDManifestAcceptOrReject";
			case GET_MANIFEST_TRIP_DETAIL : return "SDGetManifestDetail";
			case GET_FETCH_GENERAL_SETTINGS : return "SDFetchGeneralSettings";
			case POST_DRIVER_EMERGENCY_REQUEST : return "SDDriverEmergencyRequest";
			case POST_LOG_EXCEPTION_FROM_DEVICE : return "SDLogExceptionFromDevice";
			case POST_GCM_REGISTERATION_KEY : return "SDRegisterPushNotification";
			case GET_CANNED_MESSAGES : return "SDGetCannedMessages";
			case GET_MESSAGE_HISTORY : return "SDGetMessageHistory";
			case POST_UPDATE_PAYMENT_REQUIRED : return "SDUpdatePaymentRequired";
			case CHECK_PROMOTION_VALIDITY : return "CheckPromotionValidity";
			case GET_CLASS_OF_SERVICE_RATES : return "SDGetClassOfServiceRates";
			case UPDATE_VEHICLE_MILEAGE : return "SDUpdateVehicleMileage";
			case GET_MANIFEST_SUMMARY_INFO : return "SDGetManifestSummaryInfo";
			// Unlike GetURIFor, this switch has cases for CALCULATE_DISTANCE_FROM_GOOGLE and
			// CALLOUT_REQUEST. Both return the same string as the default, so their result cannot
			// be told apart from an unknown code's.
			case CALCULATE_DISTANCE_FROM_GOOGLE: return "http://";
			case GET_ADDRESS_BY_LAT_LONG: return "SDReverseGeoCodeByLatLong";
			case CALLOUT_REQUEST : return "http://";
			case  GET_CREDIT_CARD_PROCESSING_COMPANY : return "SDGetCreditCardProcessingCompany";
			case  GET_CREDIT_CARD_MAPPINGS : return "SDGetCreditCardMappings";
			case GET_LIVE_MISC_INFO : return "SDGetLiveMiscInfo";
			case POST_AVL : return "SDUpdateAVLInfo";
			case SEND_TRIP_EMAIL_TO_CUSTOMER : return "SendTripEmailToCustomer";
			case UPDATE_HARDWARE_ADDRESS : return "SDUpdateHardwareAddress";
			case GET_HARDWARE_ADDRESSES : return "SDGetHardwareAddresses";
			case UPDATE_FARE_BREAKDOWN : return "SDUpdateFareBreakdown";
			// These two names are also the exact strings GetApiCalled matches, with no Response
			// suffix.
			case PROCESS_INQUIRY : return "Process_Inquiry";
			case PROCESS_SALE: return "Process_Sale";			
			// Any code without a case, such as SEND_APP_INVITATION, the 20000 range or ERROR, gets
			// this scheme prefix instead of a name. Every branch returns a literal, so the result
			// is never null.
			default: return "http://";
		}
	}
	
}
