package com.squareup.cardreader.ble;

import javax.inject.Inject;

/** The app's {@link BleAutoConnector}. */
public class RealBleAutoConnector implements BleAutoConnector {
  @Inject public RealBleAutoConnector() {
  }
}
