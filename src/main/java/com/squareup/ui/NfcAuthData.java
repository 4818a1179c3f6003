package com.squareup.ui;

import com.squareup.cardreader.CardReaderInfo;

/**
 * A contactless card's authorization request: the reader it was tapped on and the data to send
 * for authorization.
 */
public final class NfcAuthData {
  public final CardReaderInfo cardReaderInfo;
  public final byte[] authorizationData;

  public NfcAuthData(CardReaderInfo cardReaderInfo, byte[] authorizationData) {
    this.cardReaderInfo = cardReaderInfo;
    this.authorizationData = authorizationData;
  }
}
