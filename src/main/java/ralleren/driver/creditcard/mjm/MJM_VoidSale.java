/*
 * Builds an XML void request for an earlier card sale, sends it through
 * CreditCard.ProcessTransaction and returns that call's reply. Callers fill the fields through the
 * setters before calling SendVoidSaleRequest; any field left unset goes out as an empty element,
 * or as 0 for the amount. The message root holds a Header with the login and merchant values and a
 * Request with the transaction values. The card is identified either by TrackII or by account
 * number plus expiration date, never both. Any failure shows a toast through the global context
 * and returns an empty string.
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
import org.w3c.dom.Element;

public class MJM_VoidSale {



	private final Integer TransactionType= 5;	//Void
	private final Integer POSEntryType = 1;
	private String _userID = "";
	private String _userPwd = "";
	private String _bankID ="";
	private String _merchantID = "";
	private String TransactionID = "";
	private String ApprovalCode = "";
	
	/**
	 * Written with String.valueOf and no formatting, so 1250 is sent as "1250"; a null Integer
	 * would be sent as the text "null".
	 */
	private Integer Amount1 = 0;
	private String AccountNumber = "";
	private String ExpirationDate = "";
	
	/**
	 * Chosen over AccountNumber and ExpirationDate when its trimmed length is over 2; a null value
	 * makes trim throw, which ends in the catch block and an empty result.
	 */
	private String TrackII = "";
	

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


	public void setTransactionID(String transactionID) {
		TransactionID = transactionID;
	}


	public void setApprovalCode(String approvalCode) {
		ApprovalCode = approvalCode;
	}


	public void setAmount1(Integer amount1) {
		Amount1 = amount1;
	}


	public void setAccountNumber(String accountNumber) {
		AccountNumber = accountNumber;
	}


	public void setExpirationDate(String expirationDate) {
		ExpirationDate = expirationDate;
	}


	public void setTrackII(String trackII) {
		TrackII = trackII;
	}


	/**
	 * Builds the DOM, serializes it without a declaration, prepends a fixed declaration and hands
	 * the text to ProcessTransaction, whose return value becomes the result.
	 */
	public String SendVoidSaleRequest(){
		String Response = "";
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			
			Element Msg = doc.createElement("Msg");
			doc.appendChild(Msg);
			
			// The Header carries the four login and merchant values, in the order they are
			// appended here.
			Element  Header= doc.createElement("Header");
			Msg.appendChild(Header);
			
			Element  UserID= doc.createElement("UserID");
			Header.appendChild(UserID);
			UserID.appendChild(doc.createTextNode(_userID));
			
			Element  UserPwd= doc.createElement("UserPwd");
			Header.appendChild(UserPwd);
			UserPwd.appendChild(doc.createTextNode(_userPwd));
			
			Element  BankID= doc.createElement("BankID");
			Header.appendChild(BankID);
			BankID.appendChild(doc.createTextNode(_bankID));

			Element  MerchantID= doc.createElement("MerchantID");
			Header.appendChild(MerchantID);
			MerchantID.appendChild(doc.createTextNode(_merchantID));
			
			
			
			//Request 
			
			Element  Request= doc.createElement("Request");
			// The Request holds the transaction values, appended in this order: type, approval
			// code, transaction ID, amount and entry type, then the card data.
			Msg.appendChild(Request);
			
	
			Element TransactionTypeElementValue= doc.createElement("TransactionType");
			Request.appendChild(TransactionTypeElementValue);
			TransactionTypeElementValue.appendChild(doc.createTextNode( String.valueOf(TransactionType)));
	

			Element ApprovalCodeElementValue= doc.createElement("ApprovalCode");
			Request.appendChild(ApprovalCodeElementValue);
			ApprovalCodeElementValue.appendChild(doc.createTextNode(ApprovalCode));

			
			Element TransactionIDElementValue= doc.createElement("TransactionID");
			Request.appendChild(TransactionIDElementValue);
			TransactionIDElementValue.appendChild(doc.createTextNode(TransactionID));

			
			Element  Amount1ElementValue= doc.createElement("Amount1");
			Request.appendChild(  Amount1ElementValue);
			Amount1ElementValue.appendChild(doc.createTextNode( String.valueOf(Amount1)) );

			Element  POSEntryElementValue= doc.createElement("POSEntryType");
			Request.appendChild(  POSEntryElementValue);
			POSEntryElementValue.appendChild(doc.createTextNode(String.valueOf(POSEntryType)));

			
			// A value that trims to two characters, such as " 12 ", counts as absent, so the
			// account number branch runs. When the value is used, it is written untrimmed.
			if(TrackII.trim().length()> 2)
			{
				Element  TrackIIElementValue= doc.createElement("TrackII");
				Request.appendChild(TrackIIElementValue);
				TrackIIElementValue.appendChild(doc.createTextNode(TrackII));
				
				
			}
			else
			{
				Element  AccountNumberElementValue= doc.createElement("AccountNumber");
				Request.appendChild(AccountNumberElementValue);
				AccountNumberElementValue.appendChild(doc.createTextNode(AccountNumber));

				Element  ExpirationDateElementValue= doc.createElement("ExpirationDate");
				Request.appendChild(ExpirationDateElementValue);
				ExpirationDateElementValue.appendChild(doc.createTextNode(ExpirationDate));

				
			}
			
			
		
			
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// The declaration is left out here because a fixed one with standalone="yes" is added
			// in front of the text below.
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.setOutputProperty(OutputKeys.INDENT, "yes");

			StringWriter sw = new StringWriter();
			StreamResult sr = new StreamResult(sw);
				
			t.transform(new DOMSource(doc), sr);
			
			Response = sw.toString();
			Response = ""+"<?xml version=\"1.0\" standalone=\"yes\"?>"+Response; 
			
			// The reply is returned as sent back; it is not parsed here.
			Response = new CreditCard().ProcessTransaction(Response);
			
		}catch(Exception e){
			// Callers get an empty string for every failure, whether it came from building the XML
			// or from ProcessTransaction.
			Response = "";
			StaticFunctions.showToast(StaticDeclarations.GLOBAL_CONTEXT, "[exception in SendVoidSaleRequest in MJM_VoidSale]" +
					"[SendVoidSaleRequest][" +
					e.getLocalizedMessage() + "] ", Toast.LENGTH_LONG);
		}
		
		return Response ; 
		
	}
	
	
	
}
