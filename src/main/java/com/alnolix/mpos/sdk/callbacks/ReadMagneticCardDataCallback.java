/*
 * Delivers a response code and the MagneticCardData read from a card's stripe.
 */
package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.data.MagneticCardData;

public interface ReadMagneticCardDataCallback {

    void done(Integer responseCode, MagneticCardData cardData);
}
