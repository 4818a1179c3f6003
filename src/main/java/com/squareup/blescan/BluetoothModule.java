/*
 * Dagger bindings for Bluetooth access and for Bluetooth LE scanning. The status stream and the
 * scanner are app-scoped singletons. The status receiver is initialized against the application
 * before it is handed out. The system manager, adapter and LE scanner form a chain of unscoped
 * bindings, each looked up again on every injection. The adapter binding throws when the device
 * lacks Bluetooth support. The nested Prod module supplies the concrete BluetoothUtils that the
 * other bindings depend on.
 */
package com.squareup.blescan;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;

import androidx.annotation.Nullable;

import com.squareup.cardreader.BluetoothUtils;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.MainThread;

import dagger.Module;
import dagger.Provides;

import javax.inject.Provider;

@Module
public class BluetoothModule {
  /**
   * The receiver is registered with the application inside initialize before it is returned, so
   * consumers receive a stream that is already listening.
   */
  @Provides @SingleIn(AppScope.class) public static BluetoothStatusStream provideBluetoothStatus(
      Application application, BluetoothUtils bluetoothUtils) {
    BluetoothStatusReceiver receiver = new BluetoothStatusReceiver(bluetoothUtils);
    receiver.initialize(application);
    return receiver;
  }

  /**
   * Takes the LE scanner as a Provider, so the scanner is fetched when BleScanner asks for it
   * rather than at injection time. A fresh BleScanFilter is created for this single app-scoped
   * instance.
   */
  @Provides @SingleIn(AppScope.class) public static WirelessSearcher provideWirelessSearcher(
      MainThread doNotUseUnlessYouAreRemovingThis, BluetoothUtils bluetoothUtils,
      Provider<BluetoothLeScanner> bluetoothLeScannerProvider, @Main ThreadEnforcer threadEnforcer) {
    BleScanFilter filter = new BleScanFilter();
    return new BleScanner(doNotUseUnlessYouAreRemovingThis, bluetoothUtils, filter,
        bluetoothLeScannerProvider, threadEnforcer);
  }

  /**
   * Unscoped, so each injection calls getSystemService again.
   */
  @Provides public static BluetoothManager providesBluetoothManager(Application application) {
    return (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
  }

  @Provides public static BluetoothAdapter provideAdapter(BluetoothUtils bluetoothUtils,
      BluetoothManager bluetoothManager) {
    // The support check comes before getAdapter, so requesting an adapter, or anything built from
    // it, fails fast with IllegalStateException on devices without Bluetooth.
    if (!bluetoothUtils.supportsBluetooth()) {
      throw new IllegalStateException("Bluetooth not supported on this device.");
    }
    return bluetoothManager.getAdapter();
  }

  @Nullable @Provides public static BluetoothLeScanner provideBluetoothLeScanner(
      BluetoothAdapter bluetoothAdapter) {
    return bluetoothAdapter.getBluetoothLeScanner();
  }

  /**
   * Provides the real BluetoothUtils, built from the application and the system BluetoothManager,
   * as an app-scoped singleton.
   */
  @Module public static class Prod {
    @Provides @SingleIn(AppScope.class)
    public static BluetoothUtils provideUtils(Application application,
        BluetoothManager bluetoothManager) {
      return new RealBluetoothUtils(application, bluetoothManager);
    }
  }
}
