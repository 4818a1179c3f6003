package com.squareup.cardreader;

/** Creates and destroys the card readers of the app. */
public interface CardReaderFactory {
  /** Starts and ends the connection of one reader's graph. */
  interface CardReaderGraphInitializer {
    void initialize();

    void destroy();
  }

  /** Gives the factory the app component that card reader scopes are made from. */
  void initialize(CardReaderContextParent cardReaderContextParent);

  /** The reader on the audio jack. */
  CardReaderContext forAudio();

  CardReaderContext forBle(WirelessConnection wirelessConnection);

  /** The BLE reader again, reconnected with auto-connect when it comes back in range. */
  CardReaderContext forBleAutoConnect(WirelessConnection wirelessConnection);

  boolean hasCardReaderWithAddress(String address);

  void destroy(CardReaderId cardReaderId);

  /** The reader's info changed (ready, secure session, battery, system info): the hub says so. */
  void cardReaderInfoChanged(CardReaderId cardReaderId);

  void destroyAllBluetoothReaders();

  void destroyAllReaders();
}
