/*
 * Scans through BluetoothLeScanner with this object as the ScanCallback, with no scan filters and
 * default settings, so every advert arrives and BleScanFilter decides which devices are readers.
 * Matches go to the BleScanner directly on the callback's thread, with no main-thread hop. The
 * scanner is taken from its provider on each call and may be null, in which case start and stop do
 * nothing.
 */
package com.squareup.cardreader.ble;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.squareup.blescan.BleScanFilter;
import com.squareup.blescan.SystemBleScanner;

import javax.inject.Provider;

/** Scans with the LE scanner (API 21 and up); hands readers it finds to the BleScanner. */
public class SystemBleScannerLollipop extends ScanCallback implements SystemBleScanner {
  private final Provider<BluetoothLeScanner> leScannerProvider;
  private final Provider<BleScanner> bleScannerProvider;
  private final BleScanFilter bleScanFilter;

  public SystemBleScannerLollipop(Provider<BluetoothLeScanner> leScannerProvider,
      Provider<BleScanner> bleScannerProvider, BleScanFilter bleScanFilter) {
    this.leScannerProvider = leScannerProvider;
    this.bleScannerProvider = bleScannerProvider;
    this.bleScanFilter = bleScanFilter;
  }

  @Override public void startScan() {
    // The LE scanner is null while Bluetooth is off.
    BluetoothLeScanner scanner = leScannerProvider.get();
    if (scanner != null) {
      // A null filter list means no filtering by the system; this object is the callback that
      // stopScan passes again to end the same scan.
      scanner.startScan(null, new ScanSettings.Builder().build(), this);
    }
  }

  @Override public void stopScan() {
    BluetoothLeScanner scanner = leScannerProvider.get();
    if (scanner != null) {
      scanner.stopScan(this);
    }
  }

  /**
   * callbackType is ignored; a result without a scan record is dropped, because there are no bytes
   * to filter.
   */
  @Override public void onScanResult(int callbackType, ScanResult result) {
    ScanRecord record = result.getScanRecord();
    if (record != null && bleScanFilter.isCompatibleDevice(record.getBytes())) {
      bleScannerProvider.get().onDeviceFound(result.getDevice());
    }
  }
}
