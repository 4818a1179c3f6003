/*
 * Holds the five text fields of one card result from a payment web-service reply; CallingWS.submit
 * fills it from the children of the first *Result element, passing "" for any child the reply
 * lacks.
 */
package ralleren.driver.webhandler;

/**
 * The card result inside a Process_*Result of the payment web service.
 */
public class CC_AuthorizeDotNet_MJM {

	private String _ResultCode = "";
	private String _Message = "";
	private String _AuthCode = "";
	private String _TransactionId = "";
	private String _PaymentAmt = "";

	/**
	 * Package-private, so only classes of this package build one.
	 */
	CC_AuthorizeDotNet_MJM(String resultCode, String message, String authCode, String transactionId, String paymentAmt) {
		this._ResultCode = resultCode;
		this._Message = message;
		this._AuthCode = authCode;
		this._TransactionId = transactionId;
		this._PaymentAmt = paymentAmt;
	}

	public String get_ResultCode() {
		return _ResultCode;
	}

	public String get_Message() {
		return _Message;
	}

	public String get_AuthCode() {
		return _AuthCode;
	}

	public String get_TransactionId() {
		return _TransactionId;
	}

	public String get_PaymentAmt() {
		return _PaymentAmt;
	}
}
