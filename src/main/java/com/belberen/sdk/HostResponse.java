/*
 * Holds a card transaction's result from the host: response code and text, approval code,
 * transaction ID, totals, a gateway reference, and one-character AVS and CVV result codes. Only
 * code in this package can build it, because the constructor is package-private; callers read it
 * through getters. The getters for the readable AVS and CVV texts work lazily: the first call maps
 * the raw character to a message and stores it in the field, so later calls skip the lookup. The
 * AVS message depends on the card network, while the CVV message depends only on its character.
 */
package com.belberen.sdk;

public class HostResponse {
    // Approved codes
    public static final String RESP_CODE_APPROVED = "000";
    public static final String RESP_CODE_APPROVED_DUPE = "094";

    /**
     * The failure codes below all start with FE or FF, which keeps them apart from the all-digit
     * approved codes above.
     */
    public static final String RESP_CODE_PROCESSOR_UNAVAILABLE = "FE3";

    public static final String RESP_CODE_NO_RESPONSE_FROM_SERVER = "FE4";

    public static final String RESP_CODE_INVALID_RESPONSE = "FE5";

    public static final String RESP_CODE_INVALID_TRANSACTION_DATA = "FE6";

    public static final String RESP_CODE_SERVER_BUSY = "FE7";

    public static final String RESP_CODE_MERCHANT_ACCOUNT_DEACTIVE = "FE8";

    public static final String RESP_CODE_TRANSACTION_NOT_SUPPORTED = "FE9";

    public static final String RESP_CODE_MERCHANT_NOT_ALLOWED = "FEA";

    public static final String RESP_CODE_INVALID_PROCESSOR_INFO = "FEB";

    public static final String RESP_CODE_DEVICE_NOT_CONFIGURED = "FE0";


    public static final String RESP_CODE_PROCESSOR_ERROR = "FFE";


    public static final String RESP_CODE_UNSPECIFIED_ERROR = "FFF";

    public static final String RESP_CODE_INVALID_MERCHANT_ACCOUNT = "FE1";

    private String responseCode;
    private String responseText;
    private String approvalCode;
    private String transactionId;
    private String grandTotal;
    private String avsResponseText;
    private String cvvResponseText;
    /**
     * A single letter from the host, read only by getAVSResultText together with cardType; the
     * same letter can mean different things on different networks.
     */
    private char rawAVSResponse;
    private char rawCVVResponse;
    /**
     * Chooses which network's AVS table getAvsResponseText uses; it plays no part in the CVV text.
     */
    private CreditCardType cardType;
    private String gatewayReferenceNumber;
    private String authorizedAmount;
    private String settlementAmount;

    /**
     * Package-private, so instances come only from code in this package. Both text fields start
     * empty so that the getters build them from the raw characters on first use.
     */
    HostResponse(CreditCardType cardType, String responseCode, String responseText, String approvalCode, String transactionId, String grandTotal, char rawAVSResponse, char rawCVVResponse, String gatewayReferenceNumber, String authorizedAmount, String settlementAmount) {
        this.responseCode = responseCode;
        this.responseText = responseText;
        this.approvalCode = approvalCode;
        this.transactionId = transactionId;
        this.grandTotal = grandTotal;
        // The empty string marks the text as not yet computed, which is the condition
        // getAvsResponseText tests for.
        this.avsResponseText = "";
        this.cvvResponseText = "";
        this.rawAVSResponse = rawAVSResponse;
        this.rawCVVResponse = rawCVVResponse;
        this.cardType = cardType;
        this.gatewayReferenceNumber = gatewayReferenceNumber;
        this.authorizedAmount = authorizedAmount;
        this.settlementAmount = settlementAmount;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public String getAvsResponseText() {
        // The text is recomputed while it is null or empty. Because the lookup returns "" for an
        // unknown letter, an unrecognised code is looked up again on every call instead of being
        // stored. For example, VISA with 'Y' stores "Address & 5-digit or 9-digit ZIP match" on
        // the first call and returns the stored value afterwards.
        if (avsResponseText == null || avsResponseText.length() == 0) {
            avsResponseText = getAVSResultText(cardType, rawAVSResponse);
        }
        return avsResponseText;
    }

    public String getCvvResponseText() {
        // Same lazy pattern as the AVS text. For example, 'M' yields and stores "Match", while an
        // unknown letter stays "" and is looked up on each call.
        if (cvvResponseText == null || cvvResponseText.length() == 0) {
            cvvResponseText = getCVVResultText(rawCVVResponse);
        }
        return cvvResponseText;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseText() {
        return responseText;
    }

    public String getTransactionID() {
        return transactionId;
    }

    public String getGatewayReferenceNumber(){
        return gatewayReferenceNumber;
    }

    public String getAuthorizedAmount(){
        return authorizedAmount;
    }

    public String getSettlementAmount(){
        return settlementAmount;
    }

    /**
     * The instanceof test is false only for a null cardType, so a null card skips every table and
     * returns "". A network other than the four handled here also returns "". The letters are not
     * shared across networks: 'A' means the address matches but the ZIP does not on VISA, yet
     * means the address and 5-digit ZIP both match on Discover.
     */
    private String getAVSResultText(CreditCardType cardType, char rawAVSResponse) {
        if (cardType instanceof CreditCardType) {
            if (cardType == CreditCardType.VISA) {
                switch (rawAVSResponse) {
                    case 'A': {
                        return "Address matches, ZIP code does not";
                    }
                    // Falling through from 'B' to 'Z' gives both letters the same message; 'D'/'M'
                    // and 'X'/'W' below are grouped the same way.
                    case 'B':
                    case 'Z': {
                        return "Either 5-digit or 9-digit ZIP matches, address does not or not included in request";
                    }
                    case 'C': {
                        return "Address and ZIP code not verified due to incompatible formats";
                    }
                    case 'D':
                    case 'M': {
                        return "Address and ZIP code match";
                    }
                    case 'G': {
                        return "Address not verified for International transaction";
                    }
                    case 'I': {
                        return "Address not verified";
                    }
                    case 'N': {
                        return "Neither the ZIP nor the address matches";
                    }
                    case 'R': {
                        return "Issuer's authorization system is unavailable, try again later";
                    }
                    case 'S': {
                        return "AVS not supported at this time";
                    }
                    case 'U': {
                        return "Unable to perform address verification because either address information is or Issuer does not support AVS";
                    }
                    case 'X':
                    case 'W': {
                        return "Not applicable";
                    }
                    case 'Y': {
                        return "Address & 5-digit or 9-digit ZIP match";
                    }
                }
            } else if (cardType == CreditCardType.MASTERCARD) {
                // The MasterCard letters are split across if statements and two switches. Each
                // letter returns from at most one of them, so their order does not change the
                // result. A letter matched nowhere, such as 'D', falls through to the final empty
                // string.
                if (rawAVSResponse == 'A') {
                    return "Address matches, ZIP code does not";
                }
                if (rawAVSResponse == 'N') {
                    return "Neither the ZIP nor the address matches";
                }
                if (rawAVSResponse == 'U') {
                    return "No data from issuer Authorization system";
                }
                switch (rawAVSResponse) {
                    case 'R': {
                        return "Retry, system unable to\tprocess";
                    }
                    case 'S': {
                        return "AVS not supported at this time";
                    }
                }
                // Reached only when none of A, N, U, R or S matched. These four letters separate a
                // 5-digit from a 9-digit ZIP match.
                switch (rawAVSResponse) {
                    case 'Z': {
                        return "5-digit ZIP code matches, but address does not";
                    }
                    case 'W': {
                        return "For U.S. addresses, 9-digit ZIP code matches, but address does not; for address outside of U.S., the ZIP code matches, address does not";
                    }
                    case 'Y': {
                        return "Exact, all digits match, 5-digit ZIP code";
                    }
                    case 'X': {
                        return "Exact, all digits match, 9-digit ZIP code";
                    }
                }
            } else if (cardType == CreditCardType.AMERICAN_EXPRESS) {
                // American Express has one switch for all seven of its letters. Any other letter,
                // including ones VISA handles such as 'D', falls through to "".
                switch (rawAVSResponse) {
                    case 'A': {
                        return "Address only is correct";
                    }
                    case 'N': {
                        return "Neither the ZIP nor the address matches";
                    }
                    case 'R': {
                        return "System unavailable; retry";
                    }
                    case 'S': {
                        return "AVS not supported at this\ttime";
                    }
                    case 'U': {
                        return "The necessary information\tis not available, account number is neither U.S. nor Canadian";
                    }
                    case 'Y': {
                        return "Yes, address and ZIP code\tare both correct";
                    }
                    case 'Z': {
                        return "ZIP code only is correct";
                    }
                }
            } else if (cardType == CreditCardType.DISCOVER) {
                // Discover tests 'A' and 'N' first, then the remaining letters in the switch. On
                // this network 'X' and 'Y' mean different things than on MasterCard.
                if (rawAVSResponse == 'A') {
                    return "Address and 5-digit ZIP\tcode match";
                }
                if (rawAVSResponse == 'N') {
                    return "Neither the ZIP nor the address matches";
                }

                switch (rawAVSResponse) {
                    case 'R': {
                        return "Not used by Discover";
                    }
                    case 'S': {
                        return "AVS not supported at this time";
                    }
                    case 'T': {
                        return "9-digit ZIP code matches, but address does not";
                    }
                    case 'U': {
                        return "Retry, system unable to process";
                    }
                    case 'W': {
                        return "No data from issuer authorization system";
                    }
                    case 'Z': {
                        return "5-digit ZIP code matches, but address does not";
                    }
                    case 'X': {
                        return "Address and 9-digit ZIP code match";
                    }
                    case 'Y': {
                        return "Address only matches";
                    }
                }
            }
        }

        // This empty-string fallback is the value the getters treat as "not computed".
        return "";
    }

    /**
     * The CVV table ignores the card type, so the same letter maps to the same text on every
     * network.
     */
    private String getCVVResultText(char rawCVVResponse) {
        switch (rawCVVResponse) {
            case 'U': {
                return "Issuer is not Certified for CVV Processing";
            }
            case 'M': {
                return "Match";
            }
            case 'P': {
                return "Not Processed";
            }
            case 'S': {
                return "CVV2 Should be on Card but Merchant Indicated not on Card";
            }
            case 'N': {
                return "No Match";
            }
        }

        // An unknown or absent CVV letter yields "", so getCvvResponseText keeps retrying the
        // lookup for it.
        return "";
    }
}
