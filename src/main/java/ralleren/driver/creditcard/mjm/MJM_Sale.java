/*
 * Builds an XML sale request from values given through the setters, passes it to the library's
 * CreditCard.ProcessTransaction, and returns the reply string. The Header holds the four
 * credentials. The Request holds fixed transaction and entry types, both amounts, and then either
 * track data or the keyed account number with expiry. Setters must be called before
 * SendSaleRequest; strings left unset are sent as empty text and the amounts as 0.0. Any exception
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

public class MJM_Sale
{
	/**
	 * Sent as TransactionType; MJM_Return uses 2 for its requests.
	 */
	private final Integer TransactionType=1;
	private final Integer POSEntryType=1;
	private String _userID = "";
	private String _userPwd = "";
	private String _bankID = "";
	private String _merchantID = "";
	/**
	 * Float amounts are written with String.valueOf(float): 12.5f gives "12.5", 10f gives "10.0",
	 * and 1.0E7f gives "1.0E7" in exponent form.
	 */
	private float Amount1 = 0;
	/**
	 * Always sent, even when never set, in which case it goes out as "0.0".
	 */
	private float Amount2 = 0;
	private String AccountNumber = "";
	private String ExpirationDate = "";
	private String TrackII = "";
	
	public MJM_Sale() {
		
	}

	public void set_userID(String _userID) {
		this._userID = _userID;
	}

	public void set_userPwd(String _userPwd) {
		this._userPwd = _userPwd;
	}

	public void set_bankID(String _bankID) {
		this._bankID = _bankID;
	}

	public void set_merchantID(String _merchantID) {
		this._merchantID = _merchantID;
	}

	public void setAmount1(float amount1) {
		this.Amount1 = amount1;
	}

	public void setAmount2(float amount2) {
		this.Amount2 = amount2;
	}

	/**
	 * The only input that selects the swiped path. A null value makes trim throw later, so the
	 * request ends with the toast and "".
	 */
	public void setTrackII(String trackii) {
		this.TrackII = trackii;
	}

	public void setAccountNumber(String accountnumber) {
		this.AccountNumber = accountnumber;
	}

	public void setExpirationDate(String expiredate) {
		this.ExpirationDate = expiredate;
	}

	/**
	 * Returns the reply from CreditCard.ProcessTransaction. On any exception a toast is shown and
	 * an empty string is returned.
	 */
	public String SendSaleRequest()
	{
		String ResultMsg="";
		
		try
		{
			
			DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
			DocumentBuilder builder=factory.newDocumentBuilder();
			Document xmldoc=builder.newDocument();
			
			org.w3c.dom.Element root=xmldoc.createElement("Msg");
			xmldoc.appendChild(root);
			
			org.w3c.dom.Element header=xmldoc.createElement("Header");
			root.appendChild(header);
			
			org.w3c.dom.Element UserID=xmldoc.createElement("UserID");
			header.appendChild(UserID);
			UserID.appendChild(xmldoc.createTextNode(_userID));
			
			org.w3c.dom.Element UserPwd=xmldoc.createElement("UserPwd");
			header.appendChild(UserPwd);
			UserPwd.appendChild(xmldoc.createTextNode(_userPwd));
			
			org.w3c.dom.Element BankID=xmldoc.createElement("BankID");
			header.appendChild(BankID);
			BankID.appendChild(xmldoc.createTextNode(_bankID));
			
			org.w3c.dom.Element MerchantID=xmldoc.createElement("MerchantID");
			header.appendChild(MerchantID);
			MerchantID.appendChild(xmldoc.createTextNode(_merchantID));
			
			/* Request */
			org.w3c.dom.Element Request=xmldoc.createElement("Request");
			root.appendChild(Request);
			
			// The local element shadows the field, which is why the value is read through
			// this.TransactionType.
			org.w3c.dom.Element TransactionType=xmldoc.createElement("TransactionType");
			Request.appendChild(TransactionType);
			TransactionType.appendChild(xmldoc.createTextNode(String.valueOf(this.TransactionType)));
			
			org.w3c.dom.Element Amount1=xmldoc.createElement("Amount1");
			Request.appendChild(Amount1);
			// Amount1 and Amount2 are appended before POSEntryType, so the child order inside
			// Request follows the order of these appendChild calls.
			Amount1.appendChild(xmldoc.createTextNode(String.valueOf(this.Amount1)));
			
			org.w3c.dom.Element Amount2=xmldoc.createElement("Amount2");
			Request.appendChild(Amount2);
			Amount2.appendChild(xmldoc.createTextNode(String.valueOf(this.Amount2)));
			
			org.w3c.dom.Element POSEntryType=xmldoc.createElement("POSEntryType");
			Request.appendChild(POSEntryType);
			POSEntryType.appendChild(xmldoc.createTextNode(String.valueOf(this.POSEntryType)));
			
			// swiped card data is sent when present, otherwise the keyed card
			if(this.TrackII.trim().length()>2)
			{
				org.w3c.dom.Element TrackII=xmldoc.createElement("TrackII");
				Request.appendChild(TrackII);
				TrackII.appendChild(xmldoc.createTextNode(this.TrackII));
			}else
			{
				org.w3c.dom.Element AccNumber=xmldoc.createElement("AccountNumber");
				Request.appendChild(AccNumber);
				AccNumber.appendChild(xmldoc.createTextNode(this.AccountNumber));
				
				org.w3c.dom.Element ExpirationDate=xmldoc.createElement("ExpirationDate");
				Request.appendChild(ExpirationDate);
				ExpirationDate.appendChild(xmldoc.createTextNode(this.ExpirationDate));	
			}
			
			Transformer transformer=TransformerFactory.newInstance().newTransformer();
			// The declaration is omitted here so that the fixed standalone declaration can be
			// added in front. INDENT puts line breaks between elements.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			
			StringWriter writer=new StringWriter();
			
			StreamResult ConvertedString=new StreamResult(writer);
			DOMSource source =new DOMSource(xmldoc);
			transformer.transform(source, ConvertedString);
			
			ResultMsg=writer.toString();
			
			ResultMsg="<?xml version=\"1.0\" standalone=\"yes\"?>" + ResultMsg;
			
			// The returned reply replaces the request string held in ResultMsg.
			ResultMsg= new CreditCard().ProcessTransaction(ResultMsg);
			
		}catch(Exception ex)
		{
			// Reset because ResultMsg may already contain the request XML if ProcessTransaction
			// throws. This way the caller gets "" rather than the outgoing message.
			ResultMsg="";
			StaticFunctions.showToast(StaticDeclarations.GLOBAL_CONTEXT,
					"[exception in SendSaleRequest in MJM_Sale][SendSaleRequest][" + ex.getLocalizedMessage() + "] ",Toast.LENGTH_LONG);	
		}
		return ResultMsg;
	}
}
