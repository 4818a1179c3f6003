/*
 * Runs at most one BLE scan at a time, first checking that BLE is supported, enabled and
 * permitted, then creating a Scan that registers itself as the platform scan callback. Platform
 * callbacks are posted to the main thread, where devices that pass the filter are collected by
 * address, and the whole list so far is pushed to the subject returned inside Success. A delayed
 * timeout calls stopSearch, which clears activeScan and then stops the Scan, completing its
 * subject.
 */
package com.squareup.blescan

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import com.squareup.cardreader.BluetoothUtils
import com.squareup.thread.enforcer.ThreadEnforcer
import com.squareup.thread.executor.MainThread
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Provider
import shadow.timber.log.Timber

class BleScanner(
  private val mainThread: MainThread,
  private val bluetoothUtils: BluetoothUtils,
  internal val bleScanFilter: BleScanFilter,
  private val bluetoothLeScanner: Provider<BluetoothLeScanner>,
  private val threadEnforcer: ThreadEnforcer
) : WirelessSearcher {

  /**
   * Non-null while a scan is running; it is set before Scan.start runs and cleared by stopSearch,
   * or by start when no scanner is available.
   */
  private var activeScan: Scan? = null

  private val isSearching: Boolean get() = (activeScan != null)

  override fun startSearch(timeoutMillis: Int): BleOperationResult<Observable<DiscoveredDevices>> {
    threadEnforcer.confine()
    // The checks run in this order, so a call made while a scan is running reports AlreadyRunning
    // even if Bluetooth has since been turned off.
    if (isSearching) {
      return BleOperationResult.Failed.AlreadyRunning
    }
    if (!bluetoothUtils.supportsBle()) {
      return BleOperationResult.Failed.BleNotSupported
    }
    if (!bluetoothUtils.isEnabled()) {
      return BleOperationResult.Failed.BleDisabled
    }
    if (!bluetoothUtils.hasPermission()) {
      return BleOperationResult.Failed.BlePermissionNotGranted
    }

    Timber.d("Starting to scan for ble devices.")

    // Always stop the scan eventually.
    mainThread.executeDelayed(
        this::onTimeout,
        timeoutMillis.toLong()
    )

    return Scan().apply {
      // Assigned before start so that start can reset it when no scanner is available.
      activeScan = this
    }.start()
  }

  private fun onTimeout() {
    Timber.d("Scan timed out")
    stopSearch()
  }

  override fun stopSearch() {
    threadEnforcer.confine()
    // Removes the pending timeout that startSearch scheduled.
    mainThread.cancel(this::onTimeout)
    if (activeScan != null) {
      val scan = activeScan as Scan
      // Cleared before stop runs, so isSearching is already false and later onScanResult calls
      // post nothing.
      activeScan = null
      scan.stop()
    } else {
      Timber.d("stopSearch: already stopped!")
    }
  }

  inner class Scan : ScanCallback() {
    internal var error: Boolean = false
    internal val cardreaders: MutableMap<String, DiscoveredDevice> = mutableMapOf()
    private val bleResults: PublishSubject<DiscoveredDevices> = PublishSubject.create()

    /** Start a BLE search. */
    fun start(): BleOperationResult<Observable<DiscoveredDevices>> {
      threadEnforcer.confine()
      val scanner = bluetoothLeScanner.get()
      if (scanner != null) {
        scanner.startScan(
            bleScanFilter.createScanFiltersForSquarePos(),
            ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
            this)
        return BleOperationResult.Success(bleResults)
      } else {
        // Without a scanner, bluetooth is treated as disabled.
        activeScan = null
        // startSearch scheduled the timeout before calling start, so it is removed here as well.
        mainThread.cancel(this@BleScanner::onTimeout)
        return BleOperationResult.Failed.BleDisabled
      }
    }

    /**
     * Stop a BLE search.
     * It completes the corresponding observable exposed from [start].
     */
    fun stop() {
      threadEnforcer.confine()
      Timber.d("Stopping scanning of ble devices.")

      val scanner = bluetoothLeScanner.get()
      scanner?.stopScan(this)

      bleResults.onComplete()
    }

    override fun onScanFailed(errorCode: Int) {
      Timber.d("Failed to ble scan: %d", errorCode)
      // The work is posted to the main thread, where cardreaders and the subject are changed.
      mainThread.execute {
        // The flag is never reset during this scan, so every later emission also reports the
        // error.
        error = true
        emitResults()
      }
    }

    override fun onScanResult(callbackType: Int, result: ScanResult) {
      val scanResult = result.buildBleScanResult()
      // This is read on the callback's own thread; results that arrive after activeScan was
      // cleared are dropped.
      if(isSearching) {
        mainThread.execute {
          if (bleScanFilter.isCompatibleDevice(scanResult)) {
            val device = scanResult.device
            // Entries are keyed by address, so repeated advertisements from one device replace its
            // entry instead of adding a second one.
            cardreaders[device.address] = DiscoveredDevice(device.address, device.name, device.type)
            emitResults()
          }
        }
      }
    }

    override fun onBatchScanResults(results: List<ScanResult>) {
      results.forEach {
        // Each batched result goes through the same path as a single result.
        onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, it)
      }
    }

    internal fun emitResults() {
      threadEnforcer.confine()
      // Each emission carries everything seen so far: after devices A and then B, the second
      // emission lists both.
      bleResults.onNext(DiscoveredDevices(cardreaders.values.toList(), error))
    }
  }
}
