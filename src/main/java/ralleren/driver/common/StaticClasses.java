/*
 * Holds the app's shared constants in nested classes and one enum: response codes, numeric API
 * identifiers, trip states, stored-setting names, notification identifiers and a request code. In
 * APIs, three lookups share the same integer IDs. GetURIFor builds an endpoint URL from an ID,
 * getApiName gives the ID's short name, and GetApiCalled turns a response name back into an ID.
 * GetURIFor rewrites AppConstants.SDHS_API_URL in place on each call, so every later reader of
 * that field sees the normalized form. Several URLs are read from
 * StaticDeclarations.handShakeResponse, so the handshake result must be stored before those IDs
 * are resolved.
 */
package ralleren.driver.common;

public class StaticClasses {
	/**
	 * Every failure kind is negative and SUCCESS is the only positive value; zero is not used.
	 */
	public static class ResponseCode {
		public final static int FAILURE = -1;
		public final static int EXCEPTION = -2;
		public final static int MISSINGPARAMETERS = -3;
		public final static int NORECORDFOUND = -4;
		public final static int REGISTRATIONREQUIRED = -5;
		public final static int ACTIVATIONREQUIRED = -6;
		public final static int SUCCESS = 1;
	}

	/**
	 * Many of these IDs are case labels in the switches below, so each value used there must stay
	 * distinct or the class will not compile.
	 */
	public static class APIs {
		/**
		 * GetApiCalled returns this when a name matches none of its known names; it has no URL
		 * case, so GetURIFor gives the bare base for it.
		 */
		public final static int ERROR = -1;

		/**
		 * Request IDs run from 0 to 37 and each names one endpoint; 31 and 32 are not assigned in
		 * this class.
		 */
		public final static int POST_HANDSHAKE = 0;
		public final static int POST_REGISTER = 1;
		public final static int POST_LOGIN = 2;
		public final static int GET_ASSIGNED_AND_PENDING_TRIPS = 3;
		public final static int GET_SPECIALIZED_WALL_TRIPS = 4;
		public final static int POST_UPDATE_TRIP_STATUS = 5;
		public final static int GET_TRIP_DETAIL = 6;
		public final static int POST_LOG_OFF = 7;
		public final static int POST_PERFORM_PAYMENT = 8;
		public final static int POST_BID_OFFER = 9;
		public final static int POST_D2C_HISTORY_OUTLOAD = 10;
		public final static int POST_MANIFEST_OFFER_STATUS = 11;
		public final static int GET_MANIFEST_TRIP_DETAIL = 12;
		public final static int GET_FETCH_GENERAL_SETTINGS = 13;
		public final static int POST_DRIVER_EMERGENCY_REQUEST = 14;
		public final static int POST_LOG_EXCEPTION_FROM_DEVICE = 15;
		public final static int POST_GCM_REGISTERATION_KEY = 16;
		public final static int GET_CANNED_MESSAGES = 17;
		public final static int GET_MESSAGE_HISTORY = 18;
		public final static int POST_UPDATE_PAYMENT_REQUIRED = 19;
		public final static int CHECK_PROMOTION_VALIDITY = 20;
		public final static int GET_CLASS_OF_SERVICE_RATES = 21;
		public final static int UPDATE_VEHICLE_MILEAGE = 22;
		public final static int GET_MANIFEST_SUMMARY_INFO = 23;
		public final static int SEND_APP_INVITATION = 24;
		public final static int GET_ADDRESS_BY_LAT_LONG = 25;
		public final static int GET_CREDIT_CARD_PROCESSING_COMPANY = 26;
		public final static int GET_CREDIT_CARD_MAPPINGS = 27;
		public final static int GET_LIVE_MISC_INFO = 28;
		public final static int SDGetStandList = 29;
		public final static int SDGetZoneFareTable = 30;
		public final static int UPDATE_FARE_BREAKDOWN = 33;
		public final static int SEND_TRIP_EMAIL_TO_CUSTOMER = 34;

		public final static int CHECK_ALLOWED_BALANCE = 35;
		public final static int GET_SQUARE_AUTHCODE = 36;
		public final static int REVERSE_GEOCODE = 37;

		/**
		 * IDs in the 20000 and 200000 ranges, including the two declared further down, have no
		 * case in GetURIFor or getApiName, so they resolve to the base URL and the initial name
		 * value.
		 */
		public final static int CLEAR_TRIP = 20000;
		public final static int INACTIVITY_REQUEST = 20001;
		public final static int NEW_APP_AVAILABLE = 20002;
		public final static int TRIP_FARE = 20003;
		public final static int EST_TRIP_RESP = 20004;
		public final static int POP_UP_MESSAGE = 20005;
		public final static int SEND_TEXT_MESSAGE = 20006;
		public final static int RECIEVE_TEXT_MESSAGE = 20007;
		public static final int ADVANCED_MESSAGE = 200013;


		public final static int ITC_BACKSEAT_DATA_RECEIVE = 200009;
		public final static int ITC_BACKSEAT_DATA_SEND = 200010;
		public final static int UPDATE_ZONE_LIST = 200011;
		public final static int ZONE_BOOKIN_RESPONSE = 200012;

		/**
		 * Unlike the 20000-range IDs, these have URL cases, except CALLOUT_REQUEST, which falls to
		 * the base URL.
		 */
		public final static int CALCULATE_DISTANCE_FROM_GOOGLE = 300000;
		public final static int CALLOUT_REQUEST = 300001;
		public final static int PROCESS_INQUIRY = 300002;
		public final static int PROCESS_SALE = 300003;


		public static final int ENABLE_DISABLE_MESSAGING = 200014;
		public static final int SHOW_OVERLAY_OFFER_WINDOW = 200015;

		public static String GetURIFor(int apiID){

			if(!AppConstants.SDHS_API_URL.startsWith("http"))
				AppConstants.SDHS_API_URL = "http://"+ AppConstants.SDHS_API_URL ;
			// A base that already ends in "/api" is left alone, which keeps repeated calls from
			// stacking the suffix.
			if(!AppConstants.SDHS_API_URL.endsWith("/api")){
				AppConstants.SDHS_API_URL = AppConstants.SDHS_API_URL.concat("/api");
			}

			// The "Common" or "Trips" segment is part of each path string, so moving an endpoint
			// between them means editing only that string.
			switch (apiID) {
				case APIs.POST_HANDSHAKE :
					return AppConstants.SDHS_API_URL + "/Common/SDHandshake/";
				case APIs.POST_REGISTER :
					return AppConstants.SDHS_API_URL + "/Common/SDRegister/";
				case APIs.POST_LOGIN :
					return AppConstants.SDHS_API_URL + "/Common/SDLogin/";
				case APIs.GET_ASSIGNED_AND_PENDING_TRIPS :
					return AppConstants.SDHS_API_URL + "/Common/SDGetAssignedAndPendingTrips";
				case APIs.GET_SPECIALIZED_WALL_TRIPS :
					return AppConstants.SDHS_API_URL + "/Common/SDGetSpecializedWallTrips";
				case APIs.POST_UPDATE_TRIP_STATUS :
					return AppConstants.SDHS_API_URL + "/Trips/SDUpdateTripStatus";
				case APIs.GET_TRIP_DETAIL :
					return AppConstants.SDHS_API_URL + "/Trips/SDGetTripDetail";
				case APIs.POST_LOG_OFF :
					return AppConstants.SDHS_API_URL + "/Common/SDLogoff";
				case APIs.POST_PERFORM_PAYMENT :
					return AppConstants.SDHS_API_URL + "/Trips/SDPerformPayment";
				case APIs.POST_BID_OFFER :
					return AppConstants.SDHS_API_URL + "/Trips/SDBidAcceptOrReject";
				case APIs.POST_D2C_HISTORY_OUTLOAD :
					return AppConstants.SDHS_API_URL + "/Trips/SDAddD2CHistoryInOutLoad";
				case APIs.POST_MANIFEST_OFFER_STATUS :
					return AppConstants.SDHS_API_URL + "/Trips/SDManifestAcceptOrReject";
				case APIs.GET_MANIFEST_TRIP_DETAIL :
					return AppConstants.SDHS_API_URL + "/Trips/SDGetManifestDetail";
				case APIs.GET_FETCH_GENERAL_SETTINGS :
					return AppConstants.SDHS_API_URL + "/Common/SDFetchGeneralSettings";
				case APIs.POST_DRIVER_EMERGENCY_REQUEST :
					return AppConstants.SDHS_API_URL + "/Common/SDDriverEmergencyRequest";
				case APIs.POST_LOG_EXCEPTION_FROM_DEVICE :
					return AppConstants.SDHS_API_URL + "/Common/SDLogExceptionFromDevice";
				case APIs.POST_GCM_REGISTERATION_KEY :
					return AppConstants.SDHS_API_URL + "/Common/SDRegisterPushNotification";
				case APIs.GET_CANNED_MESSAGES :
					return AppConstants.SDHS_API_URL + "/Common/SDGetCannedMessages";
				case APIs.GET_MESSAGE_HISTORY :
					return AppConstants.SDHS_API_URL + "/Common/SDGetMessageHistory";
				case APIs.POST_UPDATE_PAYMENT_REQUIRED :
					return AppConstants.SDHS_API_URL + "/Trips/SDUpdatePaymentRequired";
				case APIs.CHECK_PROMOTION_VALIDITY :
					// Uses the InLoad API URL from the stored handshake settings rather than the
					// normalized base, so this case needs handShakeResponse to be set already.
					return StaticDeclarations.handShakeResponse.getSDGeneralSettings().getInLoadAPI_URL()+"/TripReservation/CheckPromotionValidity";
				case APIs.GET_CLASS_OF_SERVICE_RATES :
					return AppConstants.SDHS_API_URL + "/Common/SDGetClassOfServiceRates";
				case UPDATE_VEHICLE_MILEAGE :
					return AppConstants.SDHS_API_URL + "/Common/SDUpdateVehicleMileage";
				case APIs.GET_MANIFEST_SUMMARY_INFO :
					return AppConstants.SDHS_API_URL + "/Common/SDGetManifestSummaryInfo";
				case APIs.GET_CREDIT_CARD_PROCESSING_COMPANY :
					return AppConstants.SDHS_API_URL + "/Common/SDGetCreditCardProcessingCompany";
				case APIs.GET_CREDIT_CARD_MAPPINGS :
					return AppConstants.SDHS_API_URL + "/Common/SDGetCreditCardMappings";
				case APIs.GET_LIVE_MISC_INFO :
					return AppConstants.SDHS_API_URL + "/Common/SDGetLiveMiscInfo";
				case APIs.SDGetStandList :
					return AppConstants.SDHS_API_URL + "/Common/SDGetStandList";
				case APIs.SDGetZoneFareTable :
					return AppConstants.SDHS_API_URL + "/Common/SDGetZoneFareTable";
				case UPDATE_FARE_BREAKDOWN :
					return AppConstants.SDHS_API_URL + "/Common/SDUpdateFareBreakdown";
				case PROCESS_INQUIRY :
					// These two share the InLoad base with the promotion check but sit under the
					// CallARide segment. Like every InLoad case, they need a stored handshake
					// response.
					return StaticDeclarations.handShakeResponse.getSDGeneralSettings().getInLoadAPI_URL()+"/CallARide/Process_Inquiry";
				case PROCESS_SALE :
					return StaticDeclarations.handShakeResponse.getSDGeneralSettings().getInLoadAPI_URL()+"/CallARide/Process_Sale";
				case SEND_APP_INVITATION :
					// Among the handshake-based cases, only this one tests handShakeResponse
					// first; when it is set, the invitation URL is returned at once.
					if (StaticDeclarations.handShakeResponse != null)
						return StaticDeclarations.handShakeResponse.getSDGeneralSettings().getInLoadAPI_URL()+"/TripReservation/SendAppInvitationToCustomer";
					// without a handshake response this falls through to the directions URL
				case CALCULATE_DISTANCE_FROM_GOOGLE :
					// A fixed external directions endpoint that ignores the configured base; it
					// ends in "?" so query parameters can be appended directly.
					return "http://maps.googleapis.com/maps/api/directions/json?";
				case GET_ADDRESS_BY_LAT_LONG :
					return AppConstants.SDHS_API_URL + "/Common/SDReverseGeoCodeByLatLong";
				case SEND_TRIP_EMAIL_TO_CUSTOMER :
					return AppConstants.SDHS_API_URL + "/Common/SendTripEmailToCustomer";
				case REVERSE_GEOCODE :
					// Joins the map service URL and "geocode" with exactly one slash. A base of
					// "maps" yields "maps/geocode", and "maps/" also yields "maps/geocode".
					return StaticDeclarations.handShakeResponse.getSDGeneralSettings().getITCMapServiceURL() + (StaticDeclarations.handShakeResponse.getSDGeneralSettings().getITCMapServiceURL().endsWith("/")?"geocode":"/geocode");
				case CHECK_ALLOWED_BALANCE :
					// Also built from the handshake settings, under the PPV segment, so it too
					// needs a stored handshake response.
					return StaticDeclarations.handShakeResponse.getSDGeneralSettings().getInLoadAPI_URL()+"/PPV/CheckAllowedBalance";
			}
			// Reached by any ID without a case, such as ERROR, GET_SQUARE_AUTHCODE or the
			// 20000-range IDs; it returns the normalized base itself.
			return AppConstants.SDHS_API_URL;
		}

		/**
		 * Returns a short name for an API ID. For most IDs this is the last path segment of the
		 * URL that GetURIFor builds; for example, POST_LOGIN gives "SDLogin". POST_LOG_OFF keeps
		 * its "Common/" prefix, and CHECK_ALLOWED_BALANCE gives the constant's own name rather
		 * than a path segment.
		 */
		public static String getApiName(int apiID){
			// This starting value is what comes back for any ID with no case below, including
			// ERROR, the 20000-range IDs and CALCULATE_DISTANCE_FROM_GOOGLE.
			String name = "http://";
			switch (apiID) {
				case APIs.POST_HANDSHAKE :
					name = "SDHandshake";
					break;
				case APIs.POST_REGISTER :
					name = "SDRegister";
					break;
				case APIs.POST_LOGIN :
					name = "SDLogin";
					break;
				case APIs.GET_ASSIGNED_AND_PENDING_TRIPS :
					name = "SDGetAssignedAndPendingTrips";
					break;
				case APIs.GET_SPECIALIZED_WALL_TRIPS :
					name = "SDGetSpecializedWallTrips";
					break;
				case APIs.POST_UPDATE_TRIP_STATUS :
					name = "SDUpdateTripStatus";
					break;
				case APIs.GET_TRIP_DETAIL :
					name = "SDGetTripDetail";
					break;
				case APIs.POST_LOG_OFF :
					name = "Common/SDLogoff";
					break;
				case APIs.POST_PERFORM_PAYMENT :
					name = "SDPerformPayment";
					break;
				case APIs.POST_BID_OFFER :
					name = "SDBidAcceptOrReject";
					break;
				case APIs.POST_D2C_HISTORY_OUTLOAD :
					name = "SDAddD2CHistoryInOutLoad";
					break;
				case APIs.POST_MANIFEST_OFFER_STATUS :
					name = "SDManifestAcceptOrReject";
					break;
				case APIs.GET_MANIFEST_TRIP_DETAIL :
					name = "SDGetManifestDetail";
					break;
				case APIs.GET_FETCH_GENERAL_SETTINGS :
					name = "SDFetchGeneralSettings";
					break;
				case APIs.POST_DRIVER_EMERGENCY_REQUEST :
					name = "SDDriverEmergencyRequest";
					break;
				case APIs.POST_LOG_EXCEPTION_FROM_DEVICE :
					name = "SDLogExceptionFromDevice";
					break;
				case APIs.POST_GCM_REGISTERATION_KEY :
					name = "SDRegisterPushNotification";
					break;
				case APIs.GET_CANNED_MESSAGES :
					name = "SDGetCannedMessages";
					break;
				case APIs.GET_MESSAGE_HISTORY :
					name = "SDGetMessageHistory";
					break;
				case APIs.POST_UPDATE_PAYMENT_REQUIRED :
					name = "SDUpdatePaymentRequired";
					break;
				case APIs.CHECK_PROMOTION_VALIDITY :
					name = "CheckPromotionValidity";
					break;
				case APIs.GET_CLASS_OF_SERVICE_RATES :
					name = "SDGetClassOfServiceRates";
					break;
				case APIs.UPDATE_VEHICLE_MILEAGE :
					name = "SDUpdateVehicleMileage";
					break;
				case APIs.GET_MANIFEST_SUMMARY_INFO :
					name = "SDGetManifestSummaryInfo";
					break;
				case APIs.GET_ADDRESS_BY_LAT_LONG :
					name = "SDReverseGeoCodeByLatLong";
					break;
				case APIs.GET_CREDIT_CARD_PROCESSING_COMPANY :
					name = "SDGetCreditCardProcessingCompany";
					break;
				case APIs.GET_CREDIT_CARD_MAPPINGS :
					name = "SDGetCreditCardMappings";
					break;
				case APIs.GET_LIVE_MISC_INFO :
					name = "SDGetLiveMiscInfo";
					break;
				case APIs.SDGetStandList :
					name = "SDGetStandList";
					break;
				case APIs.SDGetZoneFareTable :
					name = "SDGetZoneFareTable";
					break;
				case APIs.UPDATE_FARE_BREAKDOWN :
					name = "SDUpdateFareBreakdown";
					break;
				case APIs.SEND_TRIP_EMAIL_TO_CUSTOMER :
					name = "SendTripEmailToCustomer";
					break;
				case CHECK_ALLOWED_BALANCE :
					name = "CHECK_ALLOWED_BALANCE";
					break;
				// These two return directly instead of breaking, which gives the same result as
				// assigning name and breaking.
				case PROCESS_INQUIRY :
					return "Process_Inquiry";
				case PROCESS_SALE :
					return "Process_Sale";
			}
			return name;
		}

		/**
		 * Turns a name back into an API ID. Comparisons ignore case and are tried in order,
		 * stopping at the first match. Most accepted names are an endpoint name plus "Response",
		 * so "sdloginresponse" gives POST_LOGIN. The last three match the bare names that
		 * getApiName returns, such as "Process_Sale". Any other string gives ERROR. name must not
		 * be null, because its own equalsIgnoreCase is called.
		 */
		public static int GetApiCalled(String name){
			if(name.equalsIgnoreCase("SDHandshakeResponse"))
				return APIs.POST_HANDSHAKE;
			else if(name.equalsIgnoreCase("SDRegisterResponse"))
				return APIs.POST_REGISTER;
			else if(name.equalsIgnoreCase("SDLoginResponse"))
				return APIs.POST_LOGIN;
			else if(name.equalsIgnoreCase("SDGetAssignedAndPendingTripsResponse"))
				return APIs.GET_ASSIGNED_AND_PENDING_TRIPS;
			else if(name.equalsIgnoreCase("SDGetSpecializedWallTripsResponse"))
				return APIs.GET_SPECIALIZED_WALL_TRIPS;
			else if(name.equalsIgnoreCase("SDUpdateTripStatusResponse"))
				return APIs.POST_UPDATE_TRIP_STATUS;
			else if(name.equalsIgnoreCase("SDGetTripDetailResponse"))
				return APIs.GET_TRIP_DETAIL;
			else if(name.equalsIgnoreCase("SDPerformPaymentResponse"))
				return APIs.POST_PERFORM_PAYMENT;
			else if(name.equalsIgnoreCase("SDLogoffResponse"))
				return APIs.POST_LOG_OFF;
			else if(name.equalsIgnoreCase("SDBidAcceptOrRejectResponse"))
				return APIs.POST_BID_OFFER;
			else if(name.equalsIgnoreCase("SDAddD2CHistoryInOutLoadResponse"))
				return APIs.POST_D2C_HISTORY_OUTLOAD;
			else if(name.equalsIgnoreCase("SDManifestAcceptOrRejectResponse"))
				return APIs.POST_MANIFEST_OFFER_STATUS;
			else if(name.equalsIgnoreCase("SDGetManifestDetailResponse"))
				return APIs.GET_MANIFEST_TRIP_DETAIL;
			else if(name.equalsIgnoreCase("SDFetchGeneralSettingsResponse"))
				return APIs.GET_FETCH_GENERAL_SETTINGS;
			else if(name.equalsIgnoreCase("SDDriverEmergencyRequestResponse"))
				return APIs.POST_DRIVER_EMERGENCY_REQUEST;
			else if(name.equalsIgnoreCase("SDLogExceptionFromDeviceResponse"))
				return APIs.POST_LOG_EXCEPTION_FROM_DEVICE;
			else if(name.equalsIgnoreCase("SDRegisterPushNotificationResponse"))
				return APIs.POST_GCM_REGISTERATION_KEY;
			else if(name.equalsIgnoreCase("SDGetCannedMessagesResponse"))
				return APIs.GET_CANNED_MESSAGES;
			else if(name.equalsIgnoreCase("SDGetMessageHistoryResponse"))
				return APIs.GET_MESSAGE_HISTORY;
			else if(name.equalsIgnoreCase("SDUpdatePaymentRequiredResponse"))
				return APIs.POST_UPDATE_PAYMENT_REQUIRED;
			else if(name.equalsIgnoreCase("CheckPromotionValidityResponse"))
				return APIs.CHECK_PROMOTION_VALIDITY;
			else if(name.equalsIgnoreCase("SDGetClassOfServiceRatesResponse"))
				return APIs.GET_CLASS_OF_SERVICE_RATES;
			else if(name.equalsIgnoreCase("SDUpdateVehicleMileageResponse"))
				return APIs.UPDATE_VEHICLE_MILEAGE;
			else if(name.equalsIgnoreCase("SDGetManifestSummaryInfoResponse"))
				return APIs.GET_MANIFEST_SUMMARY_INFO;
			else if(name.equalsIgnoreCase("SDReverseGeoCodeByLatLongResponse"))
				return APIs.GET_ADDRESS_BY_LAT_LONG;
			else if(name.equalsIgnoreCase("SDGetCreditCardProcessingCompanyResponse"))
				return APIs.GET_CREDIT_CARD_PROCESSING_COMPANY;
			else if(name.equalsIgnoreCase("SDGetCreditCardMappingsResponse"))
				return APIs.GET_CREDIT_CARD_MAPPINGS;
			else if(name.equalsIgnoreCase("SDGetLiveMiscInfoResponse"))
				return APIs.GET_LIVE_MISC_INFO;
			else if(name.equalsIgnoreCase("SDGetStandListResponse"))
				return APIs.SDGetStandList;
			else if(name.equalsIgnoreCase("SDGetZoneFareTableResponse"))
				return APIs.SDGetZoneFareTable;
			else if(name.equalsIgnoreCase("SDUpdateFareBreakdownResponse"))
				return APIs.UPDATE_FARE_BREAKDOWN;
			else if(name.equalsIgnoreCase("SendTripEmailToCustomerResponse"))
				return APIs.SEND_TRIP_EMAIL_TO_CUSTOMER;
			else if(name.equalsIgnoreCase("CHECK_ALLOWED_BALANCE"))
				return APIs.CHECK_ALLOWED_BALANCE;
			else if(name.equalsIgnoreCase("Process_Inquiry"))
				return APIs.PROCESS_INQUIRY;
			else if(name.equalsIgnoreCase("Process_Sale"))
				return APIs.PROCESS_SALE;
			else
				return APIs.ERROR;
		}
	}

	/**
	 * Each state carries its text and an ordering number. The numbers repeat: ACCEPTED and
	 * REJECTED share 3, and DROPPED, NOSHOW and CANCELLED share 9. So the number alone cannot tell
	 * these states apart.
	 */
	public enum TripStatus {
		VACANT ("VACANT", 0),
		ASSIGNED ("ASSIGNED", 1),
		DISPATCHED ("DISPATCHED", 2),
		ACCEPTED ("ACCEPTED", 3),
		REJECTED ("REJECTED", 3),
		IRTPU ("IRTPU", 4),
		NOSHOWREQ ("NOSHOWREQ", 5),
		CALLOUT ("CALLOUT", 6),
		ATLOCATION ("ATLOCATION", 7),
		PICKEDUP ("PICKEDUP", 8),
		DROPPED ("DROPPED", 9),
		NOSHOW ("NOSHOW", 9),
		CANCELLED ("CANCELLED", 9);



		/**
		 * Each constant's text equals its name, so toString and name() give the same string for
		 * every state.
		 */
		String status;
		int value;
		TripStatus(String status, int value){
			this.status = status;
			this.value = value;

		}
		@Override
		public String toString(){
			return status;
		}

		/**
		 * Sorts a status string, ignoring case, into one of two weights. VACANT, NOSHOW,
		 * CANCELLED, DROPPED and REJECTED give 6; every other string gives 1, including unknown
		 * ones and the empty string. For example, "dropped" returns 6, and "ASSIGNED" matches no
		 * branch, so the final else returns 1. pStatus must not be null, because its own method is
		 * called.
		 */
		public static int getWeight(String pStatus){

			if(pStatus.equalsIgnoreCase(VACANT.toString())){
				return 6;
			} else if(pStatus.equalsIgnoreCase(NOSHOW.toString())){
				return 6;
			} else if(pStatus.equalsIgnoreCase(NOSHOWREQ.toString())){
				return 1;
			} else if(pStatus.equalsIgnoreCase(CANCELLED.toString())){
				return 6;
			} else if(pStatus.equalsIgnoreCase(DROPPED.toString())){
				return 6;
			} else if(pStatus.equalsIgnoreCase(REJECTED.toString())){
				return 6;
			} else if(pStatus.equalsIgnoreCase(ACCEPTED.toString())){
				return 1;
			} else if(pStatus.equalsIgnoreCase(CALLOUT.toString())){
				return 1;
			} else if(pStatus.equalsIgnoreCase(IRTPU.toString())){
				return 1;
			} else if(pStatus.equalsIgnoreCase(PICKEDUP.toString())){
				return 1;
			}else {
				return 1;
			}
		}

	}

	/**
	 * The string values, not the field names, are the stored group names. DEVICE_TYPE's value is
	 * spelled differently from its field name, and any lookup uses that value as written.
	 */
	public static class SharedPreferenceNames {
		public static final String GCM_PREF = "GCMPREF";
		public static final String SETTINGS_PREF = "SETTINGSPREF";
		public static final String DRIVER_PREF = "DRIVERPREF";
		public static final String APP_MODE_PREFS = "APPMODEPREFS";
		public static final String DEVICE_COMM_TYPE = "DEVICE_COMM_TYPE";
		public static final String DEVICE_NAME = "DEVICE_NAME";
		public static final String DEVICE_ID = "DEVICE_ID";
		public static final String DEVICE_TYPE = "DEVICE_TPYE";
		public static final String INGENICO_BLUETOOTH = "ingenico_bluetooth_device";
	}

	/**
	 * Keys for entries inside the stored groups. Each value equals its field name, including the
	 * mixed-case mVehicleMilage, so a key can be found from either form.
	 */
	public static class SharedPreferenceKeys {
		public static final String DEVICEID = "DEVICEID";
		public static final String ODOMETERVALUE = "ODOMETERVALUE";

		/**
		 * GPS-related entries are kept under separate keys, one per reading, rather than as a
		 * single combined value.
		 */
		public static final String GPSAT = "GPSAT";
		public static final String GPSATLEAST = "GPSATLEAST";
		public static final String GPSLONG = "GPSLONG";
		public static final String GPSLAT = "GPSLAT";
		public static final String GPSSPEED = "GPSSPEED";
		public static final String GPSADDRESS = "GPSADDRESS";
		public static final String GPSALTITUDE = "GPSALTITUDE";
		public static final String GPSACCURACY = "GPSACCURACY";
		public static final String GPSDIRECTION = "GPSDIRECTION";
		public static final String TIME = "TIME";
		public static final String DISTANCE = "DISTANCE";
		public static final String BATTERYLEVEL = "BATTERYLEVEL";
		public static final String UNREADMESSAGECOUNTER = "UNREADMESSAGECOUNTER";
		public static final String MESSAGECOUNTER = "MESSAGECOUNTER";
		public static final String MESSAGEDATE = "MESSAGEDATE";

		public static final String IS_FIRST_LOGIN = "IS_FIRST_LOGIN";

		public static final String IS_SOFTMETER_AUTO_STARTUP = "IS_SOFTMETER_AUTO_STARTUP";
		public static final String IS_BREAK_THEME = "IS_BREAK_THEME";
		public static final String PRIMARYSERVERIP = "PRIMARYSERVERIP";
		public static final String PRIMARYSDHSIP = "PRIMARYSDHSIP";
		public static final String PRIMARYSDHSPORT = "PRIMARYSDHSPORT";

		//////Secondary  Info/////////////////
		public static final String IS_SECONDARY_APP_MODE = "IS_SECONDARY_APP_MODE";
		/**
		 * The SECONDARY keys mirror the PRIMARY server, SDHS address and port keys, and add a
		 * company name.
		 */
		public static final String SECONDARYSERVERIP = "SECONDARYSERVERIP";
		public static final String SECONDARYSDHSIP = "SECONDARYSDHSIP";
		public static final String SECONDARYSDHSPORT = "SECONDARYSDHSPORT";
		public static final String SECONDARYCOMPANYNAME = "SECONDARYCOMPANYNAME";
		////////////////////////////////////////////////

		public static final String mVehicleMilage = "mVehicleMilage";

	}

	/**
	 * Keys for settings choices. Each value equals its field name except
	 * SETTINGS_MINI_BLUETOOTH_PRINTER_DEVICE, whose stored text uses a mixed-case suffix.
	 */
	public static class Settings{
		public static final String SETTINGS_AUDIO_COMMANDS_CHECKBOX = "SETTINGS_AUDIO_COMMANDS_CHECKBOX";
		public static final String SETTINGS_SOUND_ALERTS_CHECKBOX = "SETTINGS_SOUND_ALERTS_CHECKBOX";
		public static final String SETTINGS_BLUETOOTH_DEVICE_CHECKBOX = "SETTINGS_BLUETOOTH_DEVICE_CHECKBOX";
		public static final String SETTINGS_INGENICO_CHECKBOX = "SETTINGS_INGENICO_CHECKBOX";
		public static final String SETTINGS_IDTECH_CHECKBOX = "SETTINGS_IDTECH_CHECKBOX";
		public static final String SETTINGS_VANTIV_AJR_CHECKBOX = "SETTINGS_VANTIV_AJR_CHECKBOX";
		public static final String SETTINGS_SOFTMETER_CHECKBOX = "SETTINGS_SOFTMETER_CHECKBOX";
		public static final String SETTINGS_BLUEBAMBOO_DEVICE_CHECKBOX = "SETTINGS_BLUEBAMBOO_DEVICE_CHECKBOX";
		public static final String SETTINGS_CENTRO_DYNE = "SETTINGS_CENTRO_DYNE";
		public static final String SETTINGS_VERI_FONE_DEVICE = "SETTINGS_VERI_FONE_DEVICE";
		public static final String SETTINGS_MINI_BLUETOOTH_PRINTER_DEVICE = "SETTINGS_MiniBluetoothPrinterDevice";
		public static final String SETTINGS_SQUARE_CHECKBOX = "SETTINGS_SQUARE_CHECKBOX";
		public static final String SETTINGS_ENABLE_SECONDARY_LOGIN = "SETTINGS_ENABLE_SECONDARY_LOGIN";
		public static final String SETTINGS_WIFI_METER = "SETTINGS_WIFI_METER";
		public static final String SETTINGS_PULSAR_METER = "SETTINGS_PULSAR_METER";

	}

	/**
	 * The channel ID and channelName are strings, while the numbered values 1 to 6 are distinct
	 * per-kind IDs, so a new kind needs a number not already listed here.
	 */
	public static class NotificationConstants {
		public static final String NOTIFICATION_CHANNEL_ID_TO_NOTIFY = "ralleren.driver.notification";
		public final static int TRIP_DETAILS = 1;
		public final static int CLEAR_TRIP = 2;
		public final static int TRIP_DETAILS_UPDATE = 3;
		public final static int TEXT_MESSAGE = 4;
		public final static int INACTIVITY_REQUEST = 5;
		public static final int FOREGROUND_SERVICE = 6;
		public static final CharSequence channelName = "Notification";
	}

	public static class RequestCode {
		public final static int SQUARE_CHARGE_REQUEST_CODE = 101;
	}
}
