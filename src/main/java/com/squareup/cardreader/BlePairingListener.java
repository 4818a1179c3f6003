package com.squareup.cardreader;

import com.squareup.dipper.events.BleErrorType;

/** Hears how the pairing of a BLE reader ends. */
public interface BlePairingListener {
  void onPairingSuccess(WirelessConnection wirelessConnection);

  void onPairingFailed(WirelessConnection wirelessConnection, BleErrorType type);

  void onReaderForceUnPair(WirelessConnection wirelessConnection);
}
