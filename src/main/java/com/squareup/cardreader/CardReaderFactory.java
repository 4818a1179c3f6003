package com.squareup.cardreader;

/** Creates and destroys the card readers of the app. */
public interface CardReaderFactory {
  CardReaderContext forBle(WirelessConnection wirelessConnection);

  boolean hasCardReaderWithAddress(String address);

  void destroy(CardReaderId cardReaderId);

  void destroyAllBluetoothReaders();
}
