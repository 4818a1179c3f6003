/*
 * Runs an LE scan through the adapter's callback API, with this object itself as the callback, so
 * startScan and stopScan pass the same instance and the stop matches the start. Each advert's raw
 * scan record goes through BleScanFilter. Only matching devices reach the BleScanner, posted to
 * the main thread. The adapter and the scanner are taken from their providers on each use instead
 * of being held.
 */
package com.squareup.cardreader.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.squareup.blescan.BleScanFilter;
import com.squareup.blescan.SystemBleScanner;
import com.squareup.thread.executor.MainThread;

import javax.inject.Provider;

/**
 * Scans through the adapter (below API 21); the adapter calls back on its own thread, so readers
 * found go to the BleScanner on the main thread.
 */
public class SystemBleScannerKitKat implements SystemBleScanner, BluetoothAdapter.LeScanCallback {
  private final Provider<BluetoothAdapter> bluetoothAdapterProvider;
  private final Provider<BleScanner> bleScannerProvider;
  private final BleScanFilter bleScanFilter;
  private final MainThread mainThread;

  public SystemBleScannerKitKat(Provider<BluetoothAdapter> bluetoothAdapterProvider,
      Provider<BleScanner> bleScannerProvider, BleScanFilter bleScanFilter,
      MainThread mainThread) {
    this.bluetoothAdapterProvider = bluetoothAdapterProvider;
    this.bleScannerProvider = bleScannerProvider;
    this.bleScanFilter = bleScanFilter;
    this.mainThread = mainThread;
  }

  @Override public void startScan() {
    bluetoothAdapterProvider.get().startLeScan(this);
  }

  @Override public void stopScan() {
    bluetoothAdapterProvider.get().stopLeScan(this);
  }

  /**
   * Runs on the adapter's thread: only the filter check happens here and the scanner call is
   * posted; rssi is not used.
   */
  @Override public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
    if (bleScanFilter.isCompatibleDevice(scanRecord)) {
      mainThread.execute(() -> bleScannerProvider.get().onDeviceFound(device));
    }
  }
}
