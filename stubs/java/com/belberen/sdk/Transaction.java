// Stand-in for the belberen ("CAW") processor SDK's host call. The real one sends the transaction to the
// processor named by the fleet's service link; this one answers only when that link points at this
// machine, and approves or declines by a rule on the input: a sale needs a card number that passes the
// Luhn check and an amount above zero; a force needs the gateway reference of the prior authorization.
package com.belberen.sdk;

import java.net.URI;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class Transaction {

    public static boolean DEBUG = false;

    private static final AtomicLong sequence = new AtomicLong(100000);

    private final String serviceLink;

    public Transaction(String serviceLink) {
        this.serviceLink = serviceLink;
    }

    public HostResponse process(TransactionType type, String cardNumber, String amount, String gatewayReferenceNumber) {
        CreditCardType cardType = cardTypeOf(cardNumber);
        if (!pointsAtThisMachine(serviceLink))
            return new HostResponse(cardType, HostResponse.RESP_CODE_NO_RESPONSE_FROM_SERVER, "No response from server", "", "", "0.00", ' ', ' ', "", "0.00", "0.00");
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException | NullPointerException e) {
            value = 0;
        }
        String total = String.format(Locale.US, "%.2f", value);
        if (value <= 0 || (type == TransactionType.FORCE && (gatewayReferenceNumber == null || gatewayReferenceNumber.isEmpty())))
            return new HostResponse(cardType, HostResponse.RESP_CODE_INVALID_TRANSACTION_DATA, "Invalid transaction data", "", "", total, ' ', ' ', "", "0.00", "0.00");
        if (type != TransactionType.FORCE && !luhn(cardNumber))
            return new HostResponse(cardType, "005", "Declined", "", String.valueOf(sequence.incrementAndGet()), total, 'N', 'N', "", "0.00", "0.00");
        long id = sequence.incrementAndGet();
        String reference = type == TransactionType.FORCE ? gatewayReferenceNumber : "GR" + id;
        return new HostResponse(cardType, HostResponse.RESP_CODE_APPROVED, "Approved", String.format(Locale.US, "%06d", id % 1000000), String.valueOf(id), total, 'Y', 'M', reference, total, type == TransactionType.AUTH_ONLY ? "0.00" : total);
    }

    static boolean pointsAtThisMachine(String link) {
        if (link == null)
            return false;
        String host;
        try {
            host = URI.create(link.contains("://") ? link : "http://" + link).getHost();
        } catch (IllegalArgumentException e) {
            return false;
        }
        return "127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host);
    }

    static boolean luhn(String number) {
        if (number == null || !number.matches("\\d{12,19}"))
            return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9)
                    d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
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
