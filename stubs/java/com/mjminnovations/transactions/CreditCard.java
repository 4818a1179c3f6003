// Stand-in for the MJM gateway client. The real one posts the <Msg> request to the MJM processor; this
// one answers it here by a rule on its input. The header needs a UserID and a MerchantID (else a Fault).
// TransactionType 1 (sale) and 3 (authorize) need Amount1 above zero and a card (TrackII or
// AccountNumber) that passes the Luhn check; 2 (return) needs Amount1 above zero; 4 (post-authorize)
// and 5 (void) need the TransactionID of the earlier transaction. ResultCode 0 is approved, 5 declined.
package com.mjminnovations.transactions;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import gateway.GatewayRule;

public class CreditCard {

    public String ProcessTransaction(String xml) {
        Document request;
        try {
            request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return fault("Malformed request");
        }
        if (text(request, "UserID").isEmpty() || text(request, "MerchantID").isEmpty())
            return fault("Invalid credentials");
        String type = text(request, "TransactionType");
        double amount = GatewayRule.amount(text(request, "Amount1"));
        boolean approved;
        String transactionId = text(request, "TransactionID");
        switch (type) {
            case "1":
            case "3":
                approved = amount > 0 && GatewayRule.cardAccepted(GatewayRule.panOf(text(request, "AccountNumber"), text(request, "TrackII")));
                break;
            case "2":
                approved = amount > 0;
                break;
            case "4":
            case "5":
                approved = !transactionId.isEmpty();
                break;
            default:
                return fault("Unknown TransactionType " + type);
        }
        long id = GatewayRule.nextId();
        return "<?xml version=\"1.0\" standalone=\"yes\"?><Msg><Response>"
                + "<ResultCode>" + (approved ? "0" : "5") + "</ResultCode>"
                + "<ResultMessage>" + (approved ? "APPROVED" : "DECLINED") + "</ResultMessage>"
                + "<ApprovalCode>" + (approved ? GatewayRule.approvalCode(id) : "") + "</ApprovalCode>"
                + "<TransactionID>" + (transactionId.isEmpty() ? String.valueOf(id) : transactionId) + "</TransactionID>"
                + "<Amount1>" + (approved ? GatewayRule.money(amount) : "0.00") + "</Amount1>"
                + "</Response></Msg>";
    }

    private static String text(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    private static String fault(String message) {
        return "<?xml version=\"1.0\" standalone=\"yes\"?><Msg><Fault><FaultString>" + message + "</FaultString></Fault></Msg>";
    }
}
