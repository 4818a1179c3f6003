/*
 * Holds the card number, expiry and track 2 text read from a magnetic stripe, fixed at
 * construction and exposed through getters only.
 */
package com.alnolix.mpos.sdk.data;

/** What the reader read from a card's magnetic stripe. */
public class MagneticCardData {

    private final String cardNumber;
    private final String expirationDate;
    private final String track2;

    /**
     * Stores the three strings as given, with no format or null check on any of them.
     */
    public MagneticCardData(String cardNumber, String expirationDate, String track2) {
        this.cardNumber = cardNumber;
        this.expirationDate = expirationDate;
        this.track2 = track2;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /** MMYY. */
    public String getExpirationDate() {
        return expirationDate;
    }

    public String getTrack2() {
        return track2;
    }
}
