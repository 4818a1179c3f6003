package com.squareup.cardreader.ble;

import android.bluetooth.BluetoothDevice;

import com.squareup.blescan.BleScanFilter;
import com.squareup.blescan.SystemBleScanner;
import com.squareup.cardreader.BluetoothUtils;
import com.squareup.thread.executor.MainThread;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Scans for BLE readers through the system scanner and keeps those found, by address. The system
 * scanner hands each compatible device to {@link #onDeviceFound} on the main thread.
 */
public class BleScanner {
  private final MainThread mainThread;
  private final BluetoothUtils bluetoothUtils;
  private final SystemBleScanner systemBleScanner;
  private final BleScanFilter bleScanFilter;
  private final Map<String, BluetoothDevice> foundDevices = new LinkedHashMap<>();
  private boolean scanning;

  public BleScanner(MainThread mainThread, BluetoothUtils bluetoothUtils,
      SystemBleScanner systemBleScanner, BleScanFilter bleScanFilter) {
    this.mainThread = mainThread;
    this.bluetoothUtils = bluetoothUtils;
    this.systemBleScanner = systemBleScanner;
    this.bleScanFilter = bleScanFilter;
  }

  /** Starts a scan when BLE is there and on; what an earlier scan found is forgotten. */
  public void startScan() {
    if (scanning || !bluetoothUtils.supportsBle() || !bluetoothUtils.isEnabled()) {
      return;
    }
    foundDevices.clear();
    scanning = true;
    systemBleScanner.startScan();
  }

  public void stopScan() {
    if (!scanning) {
      return;
    }
    scanning = false;
    systemBleScanner.stopScan();
  }

  void onDeviceFound(BluetoothDevice device) {
    if (scanning) {
      foundDevices.put(device.getAddress(), device);
    }
  }
}
