/*
 * Holds one card-processor configuration row and loads all rows from the ccMaps array of a server
 * JSON reply into the global StaticDeclarations.CCProcessorList. Each row is keyed by a CCMapKey
 * of its company abbreviation and numeric affiliate ID. While loading, rows whose abbreviation
 * matches IngenicoSdk or SquareSdk also set static settings on that class. The first such row
 * always applies, and later rows apply only if their VehicleNum equals the driver's vehicle
 * number. After the loop, a non-empty SquareSdk.bearerCode triggers retrieveAuthorizationCode on
 * the shared SquareSdk instance.
 */
package ralleren.driver.models;

import ralleren.driver.classes.IngenicoSdk;
import ralleren.driver.classes.SquareSdk;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.interfaces.ExceptionListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCProcessingCompany {

	private String _CompanyAbbreviation = "";

	private String CompanyName = "";
	private String VehicleNum = "";
	private String _ServiceLink = "";
	/**
	 * These defaults survive only in objects built outside fromJson. fromJson overwrites every
	 * field except CompanyName and VehicleNum, which stay empty unless their setters are called.
	 */
	private String _UserName = "0";
	private String _AccountPassword = "";
	private String _MerchantId = "";
	private String _BankId = "";
	private String _Others = "";
	private String _iGatewayVariable2 = "0";
	private String _iGatewayVariable3 = "0";
	private String _vVersion = "1.0";
	private String _vProduct = "";
	private String _vKey = "";
	private boolean _isTestCAWKey = false;
	private String _PaymentProcessingMethod = "-1";
	private String _MultiStepScenario = "1";
	private String _iAffiliateID = "-1";

	public static void fromJson(JSONObject respMis, ExceptionListener exception) {
		// The list is replaced before parsing. The two flags record whether an Ingenico or Square
		// row has been applied yet in this call.
		StaticDeclarations.CCProcessorList = new HashMap<CCMapKey, CCProcessingCompany>();
		boolean isIngenicoSetttingUnset = true, isSquareSettingUnset = true;

		try {
			JSONArray parameters = respMis.getJSONArray("ccMaps");

			for (int i = 0; i < parameters.length(); i++) {
				// Every key is read with getString or getBoolean, which throw when the key is
				// absent. So one incomplete row sends control to the outer catch and skips every
				// later row, while earlier rows stay stored.
				CCProcessingCompany config = new CCProcessingCompany();

				JSONObject parameter = parameters.getJSONObject(i);
				config._CompanyAbbreviation = parameter.getString("CompanyAbbreviation");
				config._ServiceLink = parameter.getString("ServiceLink");
				config._UserName = parameter.getString("UserName");
				config._AccountPassword = parameter.getString("AccountPassword");
				config._MerchantId = parameter.getString("MerchantId");
				config._BankId = parameter.getString("BankId");
				config._Others = parameter.getString("Others");
				config._iGatewayVariable2 = parameter.getString("iGatewayVariable2");
				config._iGatewayVariable3 = parameter.getString("iGatewayVariable3");
				config._vVersion = parameter.getString("vVersion");
				config._vProduct = parameter.getString("vProduct");
				config._vKey = parameter.getString("vKey");
                config._isTestCAWKey = parameter.getBoolean("bTestCAWKey");
				config._PaymentProcessingMethod = parameter.getString("PaymentProcessingMethod");
				config._MultiStepScenario = parameter.getString("MultiStepScenario");
				config._iAffiliateID = parameter.getString("iAffiliateID");
				// A non-numeric iAffiliateID also throws here, after the row was read but before
				// it is stored.
				StaticDeclarations.CCProcessorList.put(new CCMapKey(config._CompanyAbbreviation, Integer.parseInt(config._iAffiliateID)), config);

				// Abbreviations match case-insensitively, so "ingenico" also counts.
				if (parameter.getString("CompanyAbbreviation").equalsIgnoreCase(
						"Ingenico")) {
					// The first Ingenico row applies unconditionally, and after that a row
					// overwrites the settings only when its VehicleNum matches the driver's, so
					// the last matching row wins. Example: rows for vehicles 7, 5 and 5 with
					// driver vehicle 5 leave the third row's values.
					if (StaticDeclarations.driver.getVehicleNumber().equals(
							parameter.getString("VehicleNum"))
							|| isIngenicoSetttingUnset) {
						try {
							IngenicoSdk.HOSTNAME = parameter
									.getString("ServiceLink");
							// An empty vVersion becomes "0.1" for the client version.
							IngenicoSdk.API_KEY = parameter.getString("vKey");
							IngenicoSdk.CLIENT_VERSION = parameter.getString(
									"vVersion").isEmpty() ? "0.1" : parameter
									.getString("vVersion");
							IngenicoSdk.userName = parameter
									.getString("UserName");
							IngenicoSdk.userPassword = parameter
									.getString("AccountPassword");
							// The flag clears only after every field was copied. If a read throws,
							// the next Ingenico row is still taken unconditionally.
							isIngenicoSetttingUnset = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (parameter.getString("CompanyAbbreviation")
						.equalsIgnoreCase("Square")) {
					try {
						// This follows the same first-row-or-matching-vehicle rule as the Ingenico
						// branch.
						if (StaticDeclarations.driver.getVehicleNumber().equals(
								parameter.getString("VehicleNum"))
								|| isSquareSettingUnset) {
							// Marks Square settings as available and creates the shared SquareSdk
							// only once, reusing it for later matching rows.
							StaticDeclarations.IS_SQUARE_SETTING_AVAILABLE = true;
							
							if (StaticDeclarations.squareSdk == null) {
								StaticDeclarations.squareSdk = new SquareSdk();
							}

							// BankId supplies the location code and vKey the bearer code.
							SquareSdk.locationCode = parameter
									.getString("BankId");
							SquareSdk.bearerCode = parameter.getString("vKey");
							SquareSdk.isSquareEnabled = true;
							isSquareSettingUnset = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Runs when a non-empty bearer is present. Because the field is static, a value left
			// by an earlier load also triggers the call.
			if (SquareSdk.bearerCode != null
					&& !SquareSdk.bearerCode.equals("")) {
				StaticDeclarations.squareSdk
						.retrieveAuthorizationCode();
			}
		} catch (Exception e) {
			// Failures are reported with the toast flag false and the exception's localized
			// message.
			exception.callBackExceptionListener(
					"[Exception in CCProcessingCompany:fromJson]" + " \n["
							+ e.getLocalizedMessage() + "]", false);
			e.printStackTrace();
		}
	}

	public String get_CompanyAbbreviation() {
		// Most getters trim their value; company name, vehicle number, test flag and affiliate ID
		// are returned as stored.
		return _CompanyAbbreviation.trim();
	}

	public void set_CompanyAbbreviation(String _CompanyAbbreviation) {
		this._CompanyAbbreviation = _CompanyAbbreviation;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getVehicleNum() {
		return VehicleNum;
	}

	public void setVehicleNum(String vehicleNum) {
		VehicleNum = vehicleNum;
	}

	public String get_ServiceLink() {
		return _ServiceLink.trim();
	}

	public void set_ServiceLink(String _ServiceLink) {
		this._ServiceLink = _ServiceLink;
	}

	public String get_UserName() {
		return _UserName.trim();
	}

	public void set_UserName(String _UserName) {
		this._UserName = _UserName;
	}

	public String get_AccountPassword() {
		return _AccountPassword.trim();
	}

	public void set_AccountPassword(String _AccountPassword) {
		this._AccountPassword = _AccountPassword;
	}

	public String get_MerchantId() {
		return _MerchantId.trim();
	}

	public void set_MerchantId(String _MerchantId) {
		this._MerchantId = _MerchantId;
	}

	public String get_BankId() {
		return _BankId.trim();
	}

	public void set_BankId(String _BankId) {
		this._BankId = _BankId;
	}

	public String get_iGatewayVariable2() {
		return _iGatewayVariable2.trim();
	}

	public void set_iGatewayVariable2(String _iGatewayVariable2) {
		this._iGatewayVariable2 = _iGatewayVariable2;
	}

	public String get_vKey() {
		return _vKey.trim();
	}

	public void set_vKey(String _vKey) {
		this._vKey = _vKey;
	}

	public String get_vProduct() {
		return _vProduct.trim();
	}

	public void set_vProduct(String _vProduct) {
		this._vProduct = _vProduct;
	}

	public String get_vVersion() {
		return _vVersion.trim();
	}

	public void set_vVersion(String _vVersion) {
		this._vVersion = _vVersion;
	}

	public String get_iGatewayVariable3() {
		return _iGatewayVariable3.trim();
	}

	public void set_iGatewayVariable3(String _iGatewayVariable3) {
		this._iGatewayVariable3 = _iGatewayVariable3;
	}

	public String get_Others() {
		return _Others.trim();
	}

	public void set_Others(String _Others) {
		this._Others = _Others;
	}
	
	public boolean get_isTestCAWKey() {
		return _isTestCAWKey;
	}

	public void set_isTestCAWKey(boolean _isTestCAWKey) {
		this._isTestCAWKey = _isTestCAWKey;
	}

	public String get_PaymentProcessingMethod() {
		return _PaymentProcessingMethod.trim();
	}

	public void set_PaymentProcessingMethod(String _PaymentProcessingMethod) {
		this._PaymentProcessingMethod = _PaymentProcessingMethod;
	}

	public String get_MultiStepScenario() {
		return _MultiStepScenario.trim();
	}

	public void set_MultiStepScenario(String _MultiStepScenario) {
		this._MultiStepScenario = _MultiStepScenario;
	}

	/**
	 * Returned untrimmed, exactly as fromJson stored it before parsing it into the map key.
	 */
	public String get_iAffiliateID() {
		return _iAffiliateID;
	}

	public void set_iAffiliateID(String _iAffiliateID) {
		this._iAffiliateID = _iAffiliateID;
	}

	@Override
	public String toString() {
		// Joins eight untrimmed fields with "|", including the stored user name and password.
		return _CompanyAbbreviation + "|" + _ServiceLink + "|" + _UserName
				+ "|" + _AccountPassword + "|" + _MerchantId + "|" + _BankId
				+ "|" + _Others + "|" + _iAffiliateID;
	}
}// End CCProcessingCompany
