package com.squareup.cardreader;

import com.squareup.settings.server.Features;

import java.util.ArrayList;

/**
 * Makes and destroys the app's card readers, which it keeps in the hub. A reader's own graph (the
 * audio and BLE card reader context components, with the reader's native library) is not in this
 * build, so no reader can be made yet; the readers in the hub are destroyed by id or by kind.
 */
public class RealCardReaderFactory implements CardReaderFactory {
  private final CardReaderHub cardReaderHub;
  private final Features features;
  private CardReaderContextParent cardReaderContextParent;

  public RealCardReaderFactory(CardReaderHub cardReaderHub, Features features) {
    this.cardReaderHub = cardReaderHub;
    this.features = features;
  }

  /** Keeps the app component, which each reader's graph is made from. */
  @Override public void initialize(CardReaderContextParent cardReaderContextParent) {
    this.cardReaderContextParent = cardReaderContextParent;
  }

  @Override public CardReaderContext forAudio() {
    throw new UnsupportedOperationException(
        "The audio reader's graph (AudioCardReaderContextComponent) is not in this build");
  }

  @Override public CardReaderContext forBle(WirelessConnection wirelessConnection) {
    throw new UnsupportedOperationException("The BLE reader's graph (BleCardReaderContextComponent)"
        + " is not in this build: cannot connect " + wirelessConnection.getAddress());
  }

  @Override public CardReaderContext forBleAutoConnect(WirelessConnection wirelessConnection) {
    throw new UnsupportedOperationException("The BLE reader's graph (BleCardReaderContextComponent)"
        + " is not in this build: cannot reconnect " + wirelessConnection.getAddress());
  }

  @Override public boolean hasCardReaderWithAddress(String address) {
    for (CardReader cardReader : cardReaderHub.getCardReaders()) {
      String readerAddress = cardReader.getCardReaderInfo().getAddress();
      if (readerAddress != null && readerAddress.equals(address)) {
        return true;
      }
    }
    return false;
  }

  @Override public void destroy(CardReaderId cardReaderId) {
    CardReader cardReader = cardReaderHub.getCardReader(cardReaderId);
    if (cardReader != null) {
      cardReaderHub.removeCardReader(cardReader);
    }
  }

  /** Bluetooth readers are the ones with an address; the audio reader has none. */
  @Override public void destroyAllBluetoothReaders() {
    for (CardReader cardReader : new ArrayList<>(cardReaderHub.getCardReaders())) {
      if (cardReader.getCardReaderInfo().getAddress() != null) {
        cardReaderHub.removeCardReader(cardReader);
      }
    }
  }

  @Override public void destroyAllReaders() {
    for (CardReader cardReader : new ArrayList<>(cardReaderHub.getCardReaders())) {
      cardReaderHub.removeCardReader(cardReader);
    }
  }
}
