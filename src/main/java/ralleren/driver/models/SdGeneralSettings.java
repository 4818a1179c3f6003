/*
 * Turns the general settings object of a server reply into typed fields exposed through getters.
 * Every field starts with a default, and the constructor overwrites it only when the JSON object
 * has a key of the same name, so an empty object leaves every default in place. Text values are
 * read with getString, the daily break limit with getInt and every flag with getBoolean. After
 * construction the values change only through the two audio setters at the end.
 */
package ralleren.driver.models;

import org.json.JSONException;
import org.json.JSONObject;

import ralleren.driver.interfaces.ExceptionListener;

/**
 * The SDGeneralSettings object of the handshake reply. Each key has the name of its field; a key the
 * reply lacks keeps the field's initial value.
 */
public class SdGeneralSettings {

	/**
	 * Text settings default to empty strings, so a getter gives "" rather than null when the reply
	 * omits the key.
	 */
	private String ASCS_HelpLine_Number = "";
	private String AsteriskCompanyName = "";
	private String ITCMapServicePassword = "";
	private String ITCMapServiceURL = "";
	private String ITCMapServiceUserName = "";
	private String InLoadAPI_URL = "";
	private String MARS_HelpLine_Number = "";
	private String MDT_ID = "";
	/**
	 * Six-character default kept when the key is absent; the string is passed to callers unchanged
	 * and is not checked here.
	 */
	private String MessageTypeIfActionNotAllowed = "000000";
	private String NotAllowActionIfAway = "000000";
	private String OutLoadAPI_Token = "";
	private String SDAsteriskDispatcherExt = "";
	private String SDAsteriskPwd = "";
	private String SDAsteriskServer = "";
	/**
	 * Captions and units default to readable text, so buttons and amounts still have a label when
	 * the reply lacks these keys.
	 */
	private String SDBreakButtonCaption = "Break";
	private String SDBreakResumeButtonCaption = "Resume";
	private String SDCentralizedAsteriskService = "";
	private String SDMiscInfoPage_URL = "";
	private String SDMiscInfoTitle = "";
	private String SDPaymentButtonCaptionFor2ndStep = "Next";
	private String SDUnitOfCurrency = "$";
	private String SDUnitOfDistance = "mile";
	private String SIPExtPattern = "";
	private String SIPPwdPattern = "";
	private String SecondaryCompanyName = "";
	/**
	 * The port is kept as text with default "0"; callers that need a number must parse it, and a
	 * non-numeric value from the server is stored as it came.
	 */
	private String SecondaryPort = "0";
	private String SecondarySDHS = "";
	private String SecondaryWebSDHS = "";
	private String ShowEstdCostOnSDByFundingSource = "";
	/**
	 * The refresh interval is stored as text with default "30"; no unit or range check happens
	 * here, so parsing and validation fall to the caller.
	 */
	private String WallRefreshTimer = "30";
	/**
	 * The only integer setting, read with getInt; it stays 3 when the key is absent.
	 */
	private int SDMaxAllowedBreaksInOneDay = 3;
	/**
	 * Flags keep the initial value listed here when their key is missing, so for example
	 * ShowZoneTab stays true unless the reply sends false.
	 */
	private boolean AllowDetailedLogInFileAndSQL = false;
	private boolean AllowMultiTripDispatch = false;
	private boolean Allow_Book_In_AZ = false;
	private boolean EnableAudioForMessageUtility = false;
	private boolean PrimaryLogin = true;
	private boolean RestrictSoftDropIfMeterConnected = false;
	private boolean SDBreakActionOnSingleTap = false;
	private boolean SDEnableAsteriskExtension = false;
	private boolean SDEnableBreak = true;
	private boolean SDEnableCentralizedAsteriskService = false;
	private boolean SDEnableReceiptEmail = false;
	private boolean SDShowDetailStandReceipt = false;
	private boolean SDShowFlaggerButton = true;
	private boolean SDShowPUDateTimeOnTripDetail = true;
	private boolean SDShowServiceID = true;
	private boolean ShowAddressOnTripOffer = true;
	private boolean ShowSDApartmentOnTripDetail = true;
	private boolean ShowSDFundingSourceOnTripDetail = true;
	private boolean ShowSDPaymentTypeOnTripDetail = true;
	private boolean ShowStandsOnSD = true;
	private boolean ShowZoneTab = true;
	private boolean SoftmeterAutoStartup = false;
	/**
	 * Last flag the constructor reads; it can also be changed later through its setter.
	 */
	private boolean AllowAudioCommandsOnSDStartUp = false;

	/**
	 * Parses jObject in one pass inside a single try block. jObject must not be null, because the
	 * first has call would then throw a NullPointerException that the catch does not cover;
	 * handler is used only when parsing fails. Example: {"SDUnitOfDistance":"km"} sets that one
	 * field and leaves every other field at its default.
	 */
	public SdGeneralSettings(JSONObject jObject, ExceptionListener handler) {
		try {
			// Each key is checked with has before it is read, so an absent key is skipped instead
			// of raising JSONException. The order of these lines matters, because a failing read
			// stops all reads after it.
			if (jObject.has("ASCS_HelpLine_Number")) ASCS_HelpLine_Number = jObject.getString("ASCS_HelpLine_Number");
			if (jObject.has("AsteriskCompanyName")) AsteriskCompanyName = jObject.getString("AsteriskCompanyName");
			if (jObject.has("ITCMapServicePassword")) ITCMapServicePassword = jObject.getString("ITCMapServicePassword");
			if (jObject.has("ITCMapServiceURL")) ITCMapServiceURL = jObject.getString("ITCMapServiceURL");
			if (jObject.has("ITCMapServiceUserName")) ITCMapServiceUserName = jObject.getString("ITCMapServiceUserName");
			if (jObject.has("InLoadAPI_URL")) InLoadAPI_URL = jObject.getString("InLoadAPI_URL");
			if (jObject.has("MARS_HelpLine_Number")) MARS_HelpLine_Number = jObject.getString("MARS_HelpLine_Number");
			if (jObject.has("MDT_ID")) MDT_ID = jObject.getString("MDT_ID");
			if (jObject.has("MessageTypeIfActionNotAllowed")) MessageTypeIfActionNotAllowed = jObject.getString("MessageTypeIfActionNotAllowed");
			if (jObject.has("NotAllowActionIfAway")) NotAllowActionIfAway = jObject.getString("NotAllowActionIfAway");
			if (jObject.has("OutLoadAPI_Token")) OutLoadAPI_Token = jObject.getString("OutLoadAPI_Token");
			if (jObject.has("SDAsteriskDispatcherExt")) SDAsteriskDispatcherExt = jObject.getString("SDAsteriskDispatcherExt");
			if (jObject.has("SDAsteriskPwd")) SDAsteriskPwd = jObject.getString("SDAsteriskPwd");
			if (jObject.has("SDAsteriskServer")) SDAsteriskServer = jObject.getString("SDAsteriskServer");
			if (jObject.has("SDBreakButtonCaption")) SDBreakButtonCaption = jObject.getString("SDBreakButtonCaption");
			if (jObject.has("SDBreakResumeButtonCaption")) SDBreakResumeButtonCaption = jObject.getString("SDBreakResumeButtonCaption");
			if (jObject.has("SDCentralizedAsteriskService")) SDCentralizedAsteriskService = jObject.getString("SDCentralizedAsteriskService");
			if (jObject.has("SDMiscInfoPage_URL")) SDMiscInfoPage_URL = jObject.getString("SDMiscInfoPage_URL");
			if (jObject.has("SDMiscInfoTitle")) SDMiscInfoTitle = jObject.getString("SDMiscInfoTitle");
			if (jObject.has("SDPaymentButtonCaptionFor2ndStep")) SDPaymentButtonCaptionFor2ndStep = jObject.getString("SDPaymentButtonCaptionFor2ndStep");
			if (jObject.has("SDUnitOfCurrency")) SDUnitOfCurrency = jObject.getString("SDUnitOfCurrency");
			if (jObject.has("SDUnitOfDistance")) SDUnitOfDistance = jObject.getString("SDUnitOfDistance");
			if (jObject.has("SIPExtPattern")) SIPExtPattern = jObject.getString("SIPExtPattern");
			if (jObject.has("SIPPwdPattern")) SIPPwdPattern = jObject.getString("SIPPwdPattern");
			if (jObject.has("SecondaryCompanyName")) SecondaryCompanyName = jObject.getString("SecondaryCompanyName");
			if (jObject.has("SecondaryPort")) SecondaryPort = jObject.getString("SecondaryPort");
			if (jObject.has("SecondarySDHS")) SecondarySDHS = jObject.getString("SecondarySDHS");
			if (jObject.has("SecondaryWebSDHS")) SecondaryWebSDHS = jObject.getString("SecondaryWebSDHS");
			if (jObject.has("ShowEstdCostOnSDByFundingSource")) ShowEstdCostOnSDByFundingSource = jObject.getString("ShowEstdCostOnSDByFundingSource");
			if (jObject.has("WallRefreshTimer")) WallRefreshTimer = jObject.getString("WallRefreshTimer");
			// getInt throws JSONException when the value cannot be read as a number, which ends
			// parsing here and leaves every later field at its default.
			if (jObject.has("SDMaxAllowedBreaksInOneDay")) SDMaxAllowedBreaksInOneDay = jObject.getInt("SDMaxAllowedBreaksInOneDay");
			// From here every value is read with getBoolean; a value that is neither a boolean nor
			// a true or false string throws and ends the pass.
			if (jObject.has("AllowDetailedLogInFileAndSQL")) AllowDetailedLogInFileAndSQL = jObject.getBoolean("AllowDetailedLogInFileAndSQL");
			if (jObject.has("AllowMultiTripDispatch")) AllowMultiTripDispatch = jObject.getBoolean("AllowMultiTripDispatch");
			if (jObject.has("Allow_Book_In_AZ")) Allow_Book_In_AZ = jObject.getBoolean("Allow_Book_In_AZ");
			if (jObject.has("EnableAudioForMessageUtility")) EnableAudioForMessageUtility = jObject.getBoolean("EnableAudioForMessageUtility");
			if (jObject.has("PrimaryLogin")) PrimaryLogin = jObject.getBoolean("PrimaryLogin");
			if (jObject.has("RestrictSoftDropIfMeterConnected")) RestrictSoftDropIfMeterConnected = jObject.getBoolean("RestrictSoftDropIfMeterConnected");
			if (jObject.has("SDBreakActionOnSingleTap")) SDBreakActionOnSingleTap = jObject.getBoolean("SDBreakActionOnSingleTap");
			if (jObject.has("SDEnableAsteriskExtension")) SDEnableAsteriskExtension = jObject.getBoolean("SDEnableAsteriskExtension");
			if (jObject.has("SDEnableBreak")) SDEnableBreak = jObject.getBoolean("SDEnableBreak");
			if (jObject.has("SDEnableCentralizedAsteriskService")) SDEnableCentralizedAsteriskService = jObject.getBoolean("SDEnableCentralizedAsteriskService");
			if (jObject.has("SDEnableReceiptEmail")) SDEnableReceiptEmail = jObject.getBoolean("SDEnableReceiptEmail");
			if (jObject.has("SDShowDetailStandReceipt")) SDShowDetailStandReceipt = jObject.getBoolean("SDShowDetailStandReceipt");
			if (jObject.has("SDShowFlaggerButton")) SDShowFlaggerButton = jObject.getBoolean("SDShowFlaggerButton");
			if (jObject.has("SDShowPUDateTimeOnTripDetail")) SDShowPUDateTimeOnTripDetail = jObject.getBoolean("SDShowPUDateTimeOnTripDetail");
			if (jObject.has("SDShowServiceID")) SDShowServiceID = jObject.getBoolean("SDShowServiceID");
			if (jObject.has("ShowAddressOnTripOffer")) ShowAddressOnTripOffer = jObject.getBoolean("ShowAddressOnTripOffer");
			if (jObject.has("ShowSDApartmentOnTripDetail")) ShowSDApartmentOnTripDetail = jObject.getBoolean("ShowSDApartmentOnTripDetail");
			if (jObject.has("ShowSDFundingSourceOnTripDetail")) ShowSDFundingSourceOnTripDetail = jObject.getBoolean("ShowSDFundingSourceOnTripDetail");
			if (jObject.has("ShowSDPaymentTypeOnTripDetail")) ShowSDPaymentTypeOnTripDetail = jObject.getBoolean("ShowSDPaymentTypeOnTripDetail");
			if (jObject.has("ShowStandsOnSD")) ShowStandsOnSD = jObject.getBoolean("ShowStandsOnSD");
			if (jObject.has("ShowZoneTab")) ShowZoneTab = jObject.getBoolean("ShowZoneTab");
			if (jObject.has("SoftmeterAutoStartup")) SoftmeterAutoStartup = jObject.getBoolean("SoftmeterAutoStartup");
			// Reached only when every earlier read succeeded.
			if (jObject.has("AllowAudioCommandsOnSDStartUp")) AllowAudioCommandsOnSDStartUp = jObject.getBoolean("AllowAudioCommandsOnSDStartUp");
		} catch (JSONException e) {
			// Partial results stay: fields set before the failing key keep their parsed values.
			// The handler gets the exception message in brackets after a class tag, with
			// showToUser passed as false.
			handler.callBackExceptionListener("[Exception in SdGeneralSettings] \n[" + e.getLocalizedMessage() + "]", false);
			// The constructor still returns normally after this, so a caller cannot tell from the
			// object alone that parsing stopped early.
			e.printStackTrace();
		}
	}

	/**
	 * Getters return the stored value, parsed or default; none of them read the JSON again, so
	 * later changes to jObject do not show here.
	 */
	public String getASCS_HelpLine_Number() {
		return ASCS_HelpLine_Number;
	}

	public String getAsteriskCompanyName() {
		return AsteriskCompanyName;
	}

	public String getITCMapServicePassword() {
		return ITCMapServicePassword;
	}

	public String getITCMapServiceURL() {
		return ITCMapServiceURL;
	}

	public String getITCMapServiceUserName() {
		return ITCMapServiceUserName;
	}

	public String getInLoadAPI_URL() {
		return InLoadAPI_URL;
	}

	public String getMARS_HelpLine_Number() {
		return MARS_HelpLine_Number;
	}

	public String getMDT_ID() {
		return MDT_ID;
	}

	public String getMessageTypeIfActionNotAllowed() {
		return MessageTypeIfActionNotAllowed;
	}

	public String getNotAllowActionIfAway() {
		return NotAllowActionIfAway;
	}

	public String getOutLoadAPI_Token() {
		return OutLoadAPI_Token;
	}

	public String getSDAsteriskDispatcherExt() {
		return SDAsteriskDispatcherExt;
	}

	public String getSDAsteriskPwd() {
		return SDAsteriskPwd;
	}

	public String getSDAsteriskServer() {
		return SDAsteriskServer;
	}

	public String getSDBreakButtonCaption() {
		return SDBreakButtonCaption;
	}

	public String getSDBreakResumeButtonCaption() {
		return SDBreakResumeButtonCaption;
	}

	public String getSDCentralizedAsteriskService() {
		return SDCentralizedAsteriskService;
	}

	public String getSDMiscInfoPage_URL() {
		return SDMiscInfoPage_URL;
	}

	public String getSDMiscInfoTitle() {
		return SDMiscInfoTitle;
	}

	public String getSDPaymentButtonCaptionFor2ndStep() {
		return SDPaymentButtonCaptionFor2ndStep;
	}

	public String getSDUnitOfCurrency() {
		return SDUnitOfCurrency;
	}

	public String getSDUnitOfDistance() {
		return SDUnitOfDistance;
	}

	public String getSIPExtPattern() {
		return SIPExtPattern;
	}

	public String getSIPPwdPattern() {
		return SIPPwdPattern;
	}

	public String getSecondaryCompanyName() {
		return SecondaryCompanyName;
	}

	/**
	 * Returns the port as text, "0" when the reply had no SecondaryPort key.
	 */
	public String getSecondaryPort() {
		return SecondaryPort;
	}

	public String getSecondarySDHS() {
		return SecondarySDHS;
	}

	public String getSecondaryWebSDHS() {
		return SecondaryWebSDHS;
	}

	public String getShowEstdCostOnSDByFundingSource() {
		return ShowEstdCostOnSDByFundingSource;
	}

	/**
	 * Returns text such as "30"; convert it before using it as a number.
	 */
	public String getWallRefreshTimer() {
		return WallRefreshTimer;
	}

	public int getSDMaxAllowedBreaksInOneDay() {
		return SDMaxAllowedBreaksInOneDay;
	}

	/**
	 * The boolean getters below return the flag as parsed, or the field's initial value when the
	 * key was absent or parsing stopped before reaching it.
	 */
	public boolean isAllowDetailedLogInFileAndSQL() {
		return AllowDetailedLogInFileAndSQL;
	}

	public boolean isAllowMultiTripDispatch() {
		return AllowMultiTripDispatch;
	}

	public boolean isAllow_Book_In_AZ() {
		return Allow_Book_In_AZ;
	}

	public boolean isEnableAudioForMessageUtility() {
		return EnableAudioForMessageUtility;
	}

	/**
	 * True unless the reply sends PrimaryLogin as false; a failure before that key also leaves it
	 * true.
	 */
	public boolean isPrimaryLogin() {
		return PrimaryLogin;
	}

	public boolean isRestrictSoftDropIfMeterConnected() {
		return RestrictSoftDropIfMeterConnected;
	}

	public boolean isSDBreakActionOnSingleTap() {
		return SDBreakActionOnSingleTap;
	}

	public boolean isSDEnableAsteriskExtension() {
		return SDEnableAsteriskExtension;
	}

	public boolean isSDEnableBreak() {
		return SDEnableBreak;
	}

	public boolean isSDEnableCentralizedAsteriskService() {
		return SDEnableCentralizedAsteriskService;
	}

	public boolean isSDEnableReceiptEmail() {
		return SDEnableReceiptEmail;
	}

	public boolean isSDShowDetailStandReceipt() {
		return SDShowDetailStandReceipt;
	}

	public boolean isSDShowFlaggerButton() {
		return SDShowFlaggerButton;
	}

	public boolean isSDShowPUDateTimeOnTripDetail() {
		return SDShowPUDateTimeOnTripDetail;
	}

	public boolean isSDShowServiceID() {
		return SDShowServiceID;
	}

	public boolean isShowAddressOnTripOffer() {
		return ShowAddressOnTripOffer;
	}

	public boolean isShowSDApartmentOnTripDetail() {
		return ShowSDApartmentOnTripDetail;
	}

	public boolean isShowSDFundingSourceOnTripDetail() {
		return ShowSDFundingSourceOnTripDetail;
	}

	public boolean isShowSDPaymentTypeOnTripDetail() {
		return ShowSDPaymentTypeOnTripDetail;
	}

	public boolean isShowStandsOnSD() {
		return ShowStandsOnSD;
	}

	public boolean isShowZoneTab() {
		return ShowZoneTab;
	}

	public boolean isSoftmeterAutoStartup() {
		return SoftmeterAutoStartup;
	}

	/**
	 * Overwrites the parsed value; nothing applies the JSON again afterwards, so the set value
	 * stays for the life of this object.
	 */
	public void setAllowAudioCommandsOnSDStartUp(boolean allowAudioCommandsOnSDStartUp) {
		AllowAudioCommandsOnSDStartUp = allowAudioCommandsOnSDStartUp;
	}

	/**
	 * Overwrites the value parsed from EnableAudioForMessageUtility;
	 * isEnableAudioForMessageUtility then returns whatever was set last.
	 */
	public void setEnableAudioForMessageUtility(boolean enableAudioForMessageUtility) {
		EnableAudioForMessageUtility = enableAudioForMessageUtility;
	}
}
