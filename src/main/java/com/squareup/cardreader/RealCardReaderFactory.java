package com.squareup.cardreader;

import com.squareup.cardreader.ble.BleCardReaderContextComponent;
import com.squareup.cardreader.ble.BleConnectType;
import com.squareup.cardreader.ble.BleDeviceModule;
import com.squareup.dagger.Components;
import com.squareup.settings.server.Features;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes and destroys the app's card readers, which it keeps in the hub. A Bluetooth reader gets its
 * own graph (BleCardReaderContextComponent, under the app component) with a new reader id, and the
 * graph starts connecting at once; the audio reader's graph is not in this build. Destroying a
 * reader ends its graph's connection and takes it out of the hub.
 */
public class RealCardReaderFactory implements CardReaderFactory {
  private final CardReaderHub cardReaderHub;
  private final Features features;
  private CardReaderContextParent cardReaderContextParent;
  private final Map<CardReaderId, CardReaderContext> contexts = new HashMap<>();
  private int nextReaderId;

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
    return forBle(wirelessConnection, BleConnectType.CONNECT);
  }

  @Override public CardReaderContext forBleAutoConnect(WirelessConnection wirelessConnection) {
    return forBle(wirelessConnection, BleConnectType.RECONNECT_SILENTLY);
  }

  private CardReaderContext forBle(WirelessConnection wirelessConnection,
      BleConnectType bleConnectType) {
    CardReaderId cardReaderId = new CardReaderId(nextReaderId++);
    BleDeviceModule bleDeviceModule = new BleDeviceModule(wirelessConnection, bleConnectType,
        features.isEnabled(Features.Feature.USE_V2_BLE_STATE_MACHINE));
    BleCardReaderContextComponent component =
        Components.createComponent(BleCardReaderContextComponent.class, Arrays.asList(
            bleDeviceModule, new CardReaderModule(cardReaderId), cardReaderContextParent));
    CardReaderContext cardReaderContext = component.cardReaderContext();
    contexts.put(cardReaderId, cardReaderContext);
    cardReaderContext.cardReaderGraphInitializer.initialize();
    return cardReaderContext;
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
    CardReaderContext cardReaderContext = contexts.remove(cardReaderId);
    if (cardReaderContext != null) {
      cardReaderContext.cardReaderGraphInitializer.destroy();
    }
    CardReader cardReader = cardReaderHub.getCardReader(cardReaderId);
    if (cardReader != null) {
      cardReaderHub.removeCardReader(cardReader);
    }
  }

  @Override public void cardReaderInfoChanged(CardReaderId cardReaderId) {
    if (cardReaderHub.getCardReader(cardReaderId) != null) {
      cardReaderHub.cardReaderInfoChanged();
    }
  }

  /** Bluetooth readers are the ones with an address; the audio reader has none. */
  @Override public void destroyAllBluetoothReaders() {
    for (CardReader cardReader : new ArrayList<>(cardReaderHub.getCardReaders())) {
      if (cardReader.getCardReaderInfo().getAddress() != null) {
        destroy(cardReader.getCardReaderInfo().getCardReaderId());
      }
    }
  }

  @Override public void destroyAllReaders() {
    for (CardReader cardReader : new ArrayList<>(cardReaderHub.getCardReaders())) {
      destroy(cardReader.getCardReaderInfo().getCardReaderId());
    }
  }
}
