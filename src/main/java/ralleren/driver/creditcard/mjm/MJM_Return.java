/*
 * Builds an XML refund request from values given through the setters, hands it to the library's
 * CreditCard.ProcessTransaction, and returns that call's reply string. The setters must run before
 * SendReturnRequest; any string left unset goes out as empty text and the amount as 0. The Msg
 * root holds a Header with the four credentials, then a Request with the fixed transaction and
 * entry types, the amount, and either track data or the account number with expiry. Any failure
 * shows a toast and returns an empty string.
 */
package ralleren.driver.creditcard.mjm;

import android.widget.Toast;

import com.mjminnovations.transactions.CreditCard;

import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

//this is for refunding previously purchased transactions
public class MJM_Return {

	/**
	 * Sent as the TransactionType element; it differs from the value 1 used by MJM_Sale.
	 */
	private final Integer TransactionType = 2;
	private final Integer POSEntryType = 1;
	private String _userID = "";
	private String _userPwd = "";
	private String _bankID = "";
	private String _merchantID = "";
	/**
	 * Integer, so String.valueOf writes it with no decimal part, e.g. 1500 becomes "1500". A null
	 * set here goes through String.valueOf(Object) and is sent as "null".
	 */
	private Integer Amount1 = 0;
	private String AccountNumber = "";
	private String ExpirationDate = "";
	/**
	 * Only this field decides between the swiped path and the keyed path. Setting it to null makes
	 * trim throw, so the method shows the toast and returns "".
	 */
	private String TrackII = "";

	public void set_userID(String user) {
		this._userID = user;
	}

	public void set_userPwd(String pwd) {
		this._userPwd = pwd;
	}

	public void set_bankID(String bank) {
		this._bankID = bank;
	}

	public void set_merchantID(String merchant) {
		this._merchantID = merchant;
	}

	public void setAmount1(Integer amount1) {
		this.Amount1 = amount1;
	}

	public void setAccountNumber(String accountnumber) {
		this.AccountNumber = accountnumber;
	}

	public void setExpirationDate(String expiredate) {
		this.ExpirationDate = expiredate;
	}

	public void setTrackII(String trackii) {
		this.TrackII = trackii;
	}

	/**
	 * Builds the Msg document, Header credentials then Request fields in append order, and returns
	 * what CreditCard.ProcessTransaction gives back. On any exception a toast is shown and an
	 * empty string is returned.
	 */
	public String SendReturnRequest() {
		String ResultMsg = "";
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document xmldoc = builder.newDocument();

			org.w3c.dom.Element root = xmldoc.createElement("Msg");
			xmldoc.appendChild(root);

			org.w3c.dom.Element header = xmldoc.createElement("Header");
			root.appendChild(header);

			org.w3c.dom.Element UserID = xmldoc.createElement("UserID");
			header.appendChild(UserID);
			UserID.appendChild(xmldoc.createTextNode(_userID));

			org.w3c.dom.Element UserPwd = xmldoc.createElement("UserPwd");
			header.appendChild(UserPwd);
			UserPwd.appendChild(xmldoc.createTextNode(_userPwd));

			org.w3c.dom.Element BankID = xmldoc.createElement("BankID");
			header.appendChild(BankID);
			BankID.appendChild(xmldoc.createTextNode(_bankID));

			org.w3c.dom.Element MerchantID = xmldoc.createElement("MerchantID");
			header.appendChild(MerchantID);
			MerchantID.appendChild(xmldoc.createTextNode(_merchantID));

			org.w3c.dom.Element Request = xmldoc.createElement("Request");
			root.appendChild(Request);

			// This local element shadows the field of the same name, so the field must be read
			// through this.TransactionType.
			org.w3c.dom.Element TransactionType = xmldoc
					.createElement("TransactionType");
			Request.appendChild(TransactionType);
			TransactionType.appendChild(xmldoc
					.createTextNode(String.valueOf(this.TransactionType)));

			org.w3c.dom.Element Amount1 = xmldoc.createElement("Amount1");
			Request.appendChild(Amount1);
			Amount1.appendChild(xmldoc.createTextNode(String
					.valueOf(this.Amount1)));

			org.w3c.dom.Element POSEntryType1 = xmldoc
					.createElement("POSEntryType");
			Request.appendChild(POSEntryType1);
			POSEntryType1.appendChild(xmldoc.createTextNode(String
					.valueOf(this.POSEntryType)));

			// swiped card data is sent when present, otherwise the keyed card
			if (this.TrackII.trim().length() > 2) {
				org.w3c.dom.Element TrackII1 = xmldoc.createElement("TrackII");
				Request.appendChild(TrackII1);
				TrackII1.appendChild(xmldoc.createTextNode(this.TrackII));
			} else {
				org.w3c.dom.Element AccNumber = xmldoc
						.createElement("AccountNumber");
				Request.appendChild(AccNumber);
				AccNumber
						.appendChild(xmldoc.createTextNode(this.AccountNumber));

				org.w3c.dom.Element ExpirationDate1 = xmldoc
						.createElement("ExpirationDate");
				Request.appendChild(ExpirationDate1);
				ExpirationDate1.appendChild(xmldoc
						.createTextNode(this.ExpirationDate));
			}

			// The transformer leaves out its own declaration so that the fixed standalone
			// declaration can be prepended. INDENT adds whitespace between the elements.
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			transformer.setOutputProperty(
					OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			StringWriter writer = new StringWriter();
			StreamResult ConvertedString = new StreamResult(writer);
			DOMSource source = new DOMSource(xmldoc);
			transformer.transform(source, ConvertedString);

			ResultMsg = writer.toString();
			ResultMsg = "<?xml version=\"1.0\" standalone=\"yes\"?>"
					+ ResultMsg;

			// The library's reply replaces the request text, so the caller only ever sees the
			// response, never the XML that was sent.
			ResultMsg = new CreditCard().ProcessTransaction(ResultMsg) ;

		} catch (Exception ex) {
			// Needed because ResultMsg may already hold the request XML when ProcessTransaction
			// throws; without the reset the request would be returned as if it were the reply.
			ResultMsg = "";
			StaticFunctions.showToast(StaticDeclarations.GLOBAL_CONTEXT,
					"[exception in SendReturnRequest in MJM_Return][SendReturnRequest]["
							+ ex.getLocalizedMessage() + "] ",
					Toast.LENGTH_LONG);
		}
		return ResultMsg;
	}
}
