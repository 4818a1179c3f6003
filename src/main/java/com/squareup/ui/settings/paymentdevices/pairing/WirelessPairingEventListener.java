/*
 * Callbacks for one wireless pairing: a start with reader type and connection, then success with
 * the reader's info or failure with its address.
 */
package com.squareup.ui.settings.paymentdevices.pairing;

import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.WirelessConnection;
import com.squareup.protos.client.bills.CardData;

/**
 * Told of each step of pairing a wireless reader.
 */
public interface WirelessPairingEventListener {
  void startedPairing(CardData.ReaderType readerType, WirelessConnection wirelessConnection);

  void succeededPairing(CardReaderInfo cardReaderInfo);

  void failedPairing(String macAddress);
}
