/*
 * Parses the processor's XML reply with the standard DOM parser and copies five fields out of it.
 * The constructor either fills every field or throws InvalidResponse, so a constructed object
 * holds only non-null strings.
 */
package ralleren.driver.creditcard.mjm;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The processor's reply to one MJM request. A missing or unreadable reply, or a Fault, is an
 * InvalidResponse carrying the reason.
 */
public class MJM_CreditCardResponse {

	private final String resultCode;
	private final String resultMessage;
	private final String approvalCode;
	private final String transactionID;
	private final String amount;

	public MJM_CreditCardResponse(String reply) throws InvalidResponse {
		if (reply == null || reply.trim().isEmpty())
			throw new InvalidResponse("No reply from the processor");
		Document doc;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// Every external entity that the reply names resolves to empty content, so parsing
			// never fetches it.
			builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			doc = builder.parse(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new InvalidResponse("Unreadable reply: " + e.getLocalizedMessage());
		}
		// A FaultString element anywhere in the reply takes precedence over any result fields, and
		// its text becomes the exception message.
		if (doc.getElementsByTagName("FaultString").getLength() > 0)
			throw new InvalidResponse(text(doc, "FaultString"));
		resultCode = text(doc, "ResultCode");
		resultMessage = text(doc, "ResultMessage");
		approvalCode = text(doc, "ApprovalCode");
		transactionID = text(doc, "TransactionID");
		amount = text(doc, "Amount1");
	}

	private static String text(Document doc, String tag) {
		NodeList nodes = doc.getElementsByTagName(tag);
		// Takes the first element with the tag, trimmed, or an empty string when there is none.
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	public boolean isApproved() {
		// Approval means exactly the code 0; a reply without ResultCode reads as an empty string
		// and counts as not approved.
		return resultCode.equals("0");
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public String getApprovalCode() {
		return approvalCode;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public String getAmount() {
		return amount;
	}
}
