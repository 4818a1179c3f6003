package com.squareup.cardreader.ble;

/** What the native BLE comms backend asks of the Bluetooth side. */
public interface BleBackend {
  void writeToCharacteristic(byte[] bytes);

  void readFromCharacteristicAckVector();

  void readFromCharacteristicMTU();
}
