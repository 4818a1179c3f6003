// Stand-in for the belberen ("CAW") processor SDK's host call. The real one sends the transaction to the
// processor named by the fleet's service link; this one answers only when that link points at this
// machine, and approves or declines by a rule on the input: a sale needs a card number that passes the
// Luhn check and an amount above zero; a force needs the gateway reference of the prior authorization.
package com.belberen.sdk;

import gateway.GatewayRule;

public class Transaction {

    public static boolean DEBUG = false;

    private final String serviceLink;

    public Transaction(String serviceLink) {
        this.serviceLink = serviceLink;
    }

    public HostResponse process(TransactionType type, String cardNumber, String amount, String gatewayReferenceNumber) {
        CreditCardType cardType = cardTypeOf(cardNumber);
        if (!GatewayRule.pointsAtThisMachine(serviceLink))
            return new HostResponse(cardType, HostResponse.RESP_CODE_NO_RESPONSE_FROM_SERVER, "No response from server", "", "", "0.00", ' ', ' ', "", "0.00", "0.00");
        double value = GatewayRule.amount(amount);
        String total = GatewayRule.money(value);
        if (value <= 0 || (type == TransactionType.FORCE && (gatewayReferenceNumber == null || gatewayReferenceNumber.isEmpty())))
            return new HostResponse(cardType, HostResponse.RESP_CODE_INVALID_TRANSACTION_DATA, "Invalid transaction data", "", "", total, ' ', ' ', "", "0.00", "0.00");
        if (type != TransactionType.FORCE && !GatewayRule.cardAccepted(cardNumber))
            return new HostResponse(cardType, "005", "Declined", "", String.valueOf(GatewayRule.nextId()), total, 'N', 'N', "", "0.00", "0.00");
        long id = GatewayRule.nextId();
        String reference = type == TransactionType.FORCE ? gatewayReferenceNumber : "GR" + id;
        return new HostResponse(cardType, HostResponse.RESP_CODE_APPROVED, "Approved", GatewayRule.approvalCode(id), String.valueOf(id), total, 'Y', 'M', reference, total, type == TransactionType.AUTH_ONLY ? "0.00" : total);
    }

    private static CreditCardType cardTypeOf(String number) {
        if (number == null || number.isEmpty())
            return null;
        switch (number.charAt(0)) {
            case '4': return CreditCardType.VISA;
            case '5': return CreditCardType.MASTERCARD;
            case '3': return CreditCardType.AMERICAN_EXPRESS;
            case '6': return CreditCardType.DISCOVER;
            default: return null;
        }
    }
}
