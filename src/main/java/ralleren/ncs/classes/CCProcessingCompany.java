/*
 * Bundles connection, login and gateway settings for one card processing company as mutable
 * strings plus one boolean, filled through setters after the no-argument constructor. Most getters
 * trim on read, so padded input comes back stripped. toString joins only a subset of the raw,
 * untrimmed fields with pipes.
 */
package ralleren.ncs.classes;

public class CCProcessingCompany
{
	public CCProcessingCompany()
	{
		
	}
	
	/**
	 * These two have no initial value and their getters do not trim, so they read as null until a
	 * setter runs.
	 */
	private String _iGatewayVariable1;
	private String _iGatewayVariable4;
	
	public String get_iGatewayVariable1() {
		return _iGatewayVariable1;
	}

	public void set_iGatewayVariable1(String _iGatewayVariable1) {
		this._iGatewayVariable1 = _iGatewayVariable1;
	}

	public String get_iGatewayVariable4() {
		return _iGatewayVariable4;
	}

	public void set_iGatewayVariable4(String _iGatewayVariable4) {
		this._iGatewayVariable4 = _iGatewayVariable4;
	}

	/**
	 * Every string from here on starts non-null, so the trimming getters work before any setter
	 * runs. User name and gateway variables two and three start at "0", the processing method and
	 * affiliate id at "-1", the multi-step scenario at "1" and the version at "1.0".
	 */
	private String _CompanyAbbreviation = "";
	private String CompanyName = ""; 
	private String VehicleNum = "";
	private String _ServiceLink = "";;
	private String _UserName = "0";
	private String _AccountPassword = "";
	private String _MerchantId = "";
	private String _BankId = "";
	private String _Others = "";
	private String _iGatewayVariable2 = "0";
	private String _iGatewayVariable3 = "0";
	private String _vVersion = "1.0";
	private String _vProduct ="";
	private String _vKey ="";
	private boolean _isTestCAWKey = false;
	private String _PaymentProcessingMethod = "-1";
	private String _MultiStepScenario = "1";
	private String _iAffiliateID = "-1";
	
	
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


	public String get_CompanyAbbreviation() {
		// Like every other trimming getter here, this throws NullPointerException if the matching
		// setter stored null.
		return _CompanyAbbreviation.trim();
	}

	public void set_CompanyAbbreviation(String _CompanyAbbreviation) {
		this._CompanyAbbreviation = _CompanyAbbreviation;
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

	/**
	 * The boolean flag defaults to false and is not part of toString.
	 */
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

	public String get_iAffiliateID() {
		// Returns the stored text untrimmed, unlike most string getters in this class, so callers
		// comparing it should trim themselves.
		return _iAffiliateID;
	}

	public void set_iAffiliateID(String _iAffiliateID) {
		this._iAffiliateID = _iAffiliateID;
	}



	public String toString()
	{
		// Joins abbreviation, service link, user name, password, merchant id, bank id, others and
		// affiliate id in that order with "|", untrimmed. It leaves out name, vehicle number,
		// gateway variables, version, product, key, test flag, method and scenario.
		return _CompanyAbbreviation +"|"+ 
				_ServiceLink +"|" +_UserName +"|"+
				_AccountPassword +"|"+_MerchantId+"|"+ 
				_BankId +"|"+_Others+"|"+_iAffiliateID;
	}
	
}
