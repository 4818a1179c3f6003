package com.squareup.cardreader;

/** Creates and destroys the card readers of the app. */
public interface CardReaderFactory {
  /** Gives the factory the app component that card reader scopes are made from. */
  void initialize(CardReaderContextParent cardReaderContextParent);

  /** The reader on the audio jack. */
  CardReaderContext forAudio();

  CardReaderContext forBle(WirelessConnection wirelessConnection);

  boolean hasCardReaderWithAddress(String address);

  void destroy(CardReaderId cardReaderId);

  void destroyAllBluetoothReaders();

  void destroyAllReaders();
}
