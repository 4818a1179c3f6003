package com.squareup.cardreader.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.squareup.cardreader.BluetoothUtils;
import com.squareup.cardreader.WirelessConnection;
import com.squareup.cardreader.WirelessSearcher;
import com.squareup.thread.executor.MainThread;

import javax.inject.Provider;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Searches for Bluetooth readers with the adapter's discovery. The devices it finds, and the end of
 * the discovery, come from {@link BluetoothDiscoveryBroadcastReceiver}.
 */
public class BluetoothDiscoverer implements WirelessSearcher {
  private final Provider<BluetoothAdapter> bluetoothAdapter;
  private final BluetoothUtils bluetoothUtils;
  private final MainThread mainThread;
  private PublishSubject<WirelessConnection> search;

  public BluetoothDiscoverer(Provider<BluetoothAdapter> bluetoothAdapter,
      BluetoothUtils bluetoothUtils, MainThread mainThread) {
    this.bluetoothAdapter = bluetoothAdapter;
    this.bluetoothUtils = bluetoothUtils;
    this.mainThread = mainThread;
  }

  @Override public Observable<WirelessConnection> startSearch() {
    if (search != null) {
      return search;
    }
    PublishSubject<WirelessConnection> newSearch = PublishSubject.create();
    if (!bluetoothUtils.isEnabled() || !bluetoothAdapter.get().startDiscovery()) {
      // Nothing can be found: the search ends at once.
      return Observable.empty();
    }
    search = newSearch;
    return newSearch;
  }

  @Override public void stopSearch() {
    if (search == null) {
      return;
    }
    bluetoothAdapter.get().cancelDiscovery();
    onDiscoveryFinished();
  }

  @Override public boolean isSearching() {
    return search != null;
  }

  /** A device the discovery found: searchers hear of it on the main thread. */
  void onDeviceFound(BluetoothDevice device) {
    WirelessConnection connection = WirelessConnection.Factory.forBluetoothDevice(device);
    mainThread.execute(() -> {
      if (search != null) {
        search.onNext(connection);
      }
    });
  }

  void onDiscoveryFinished() {
    PublishSubject<WirelessConnection> finished = search;
    search = null;
    if (finished != null) {
      finished.onCompleted();
    }
  }
}
