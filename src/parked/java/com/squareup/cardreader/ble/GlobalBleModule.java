package com.squareup.cardreader.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.squareup.blescan.BleScanFilter;
import com.squareup.blescan.BluetoothModule;
import com.squareup.blescan.RealBluetoothUtils;
import com.squareup.blescan.SystemBleScanner;
import com.squareup.cardreader.BluetoothUtils;
import com.squareup.cardreader.CardReaderFactory;
import com.squareup.cardreader.CardReaderListeners;
import com.squareup.cardreader.RealCardReaderListeners;
import com.squareup.cardreader.WirelessSearcher;
import com.squareup.cardreader.ble.BleDeviceModule.BLE;
import com.squareup.cardreader.bluetooth.BluetoothDiscoverer;
import com.squareup.cardreader.bluetooth.BluetoothDiscoveryBroadcastReceiver;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.logging.BluetoothDevicesCountInitializer;
import com.squareup.logging.RealBluetoothDevicesCountInitializer;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.MainThread;

import dagger.Module;
import dagger.Provides;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.android.HandlerDispatcherKt;

/** Exposes Bluetooth Low Energy services. */
@Module(includes = { BluetoothModule.class })
public class GlobalBleModule {

  @Provides @SingleIn(AppScope.class) BluetoothStatusReceiver provideBluetoothStatusReceiver(
      CardReaderFactory cardReaderFactory, CardReaderListeners cardReaderListeners,
      BluetoothUtils bluetoothUtils) {
    return new BluetoothStatusReceiver(cardReaderFactory, cardReaderListeners, bluetoothUtils);
  }

  @Provides @SingleIn(AppScope.class) BleBondingBroadcastReceiver provideBleBondingBroadcastReceiver() {
    return new BleBondingBroadcastReceiver();
  }

  @Provides @SingleIn(AppScope.class) BleScanFilter provideBleScanFilter() {
    return new BleScanFilter();
  }

  // SystemBleScanner receives a Provider of BleScanner (see Prod), which lets the two singletons
  // depend on each other without a construction cycle.
  @Provides @SingleIn(AppScope.class) BleScanner provideBleScanner(BluetoothUtils bluetoothUtils,
      MainThread mainThread, SystemBleScanner systemBleScanner, BleScanFilter bleScanFilter) {
    return new BleScanner(mainThread, bluetoothUtils, systemBleScanner, bleScanFilter);
  }

  // The adapter is handed over as a Provider, so it is fetched when needed rather than when the
  // discoverer is built.
  @Provides @SingleIn(AppScope.class) BluetoothDiscoverer provideBluetoothDiscoverer(
      Provider<BluetoothAdapter> bluetoothAdapter, BluetoothUtils bluetoothUtils,
      MainThread mainThread) {
    return new BluetoothDiscoverer(bluetoothAdapter, bluetoothUtils, mainThread);
  }

  @Provides @SingleIn(AppScope.class)
  BluetoothDiscoveryBroadcastReceiver provideBluetoothDiscoveryBroadcastReceiver(
      BluetoothDiscoverer bluetoothDiscoverer) {
    return new BluetoothDiscoveryBroadcastReceiver(bluetoothDiscoverer);
  }

  // Runs BLE work on its own handler thread, one step above the default priority.
  @Provides @BLE @SingleIn(AppScope.class) Handler provideBleExecutor() {
    // Lives for the whole app scope. The thread is started here and never quit.
    HandlerThread bleThread = new HandlerThread("Sq-BLE", -1);
    bleThread.start();
    return new Handler(bleThread.getLooper());
  }

  @Provides @BLE @SingleIn(AppScope.class) static Thread provideBleThread(
      @BLE Handler bleExecutor) {
    // The same thread that backs the BLE Handler, so the enforcer and the dispatcher refer to it.
    return bleExecutor.getLooper().getThread();
  }

  @Provides @BLE @SingleIn(AppScope.class) static CoroutineDispatcher provideBleDispatcher(
      @BLE Handler bleExecutor) {
    // Coroutines dispatched here run on the BLE handler thread, serialized with work posted to
    // that Handler.
    return HandlerDispatcherKt.from(bleExecutor);
  }

  @Provides @BLE @SingleIn(AppScope.class) static ThreadEnforcer
  provideBleThreadEnforcer(@BLE Provider<Thread> bleThreadProvider) {
    // The thread is looked up through the Provider on each check, so building the enforcer does
    // not start the BLE thread.
    return ThreadEnforcer.Companion.invoke(bleThreadProvider::get);
  }

  @Module(includes = { BluetoothModule.Prod.class }) public static class Prod {
    @Provides @SingleIn(AppScope.class) SystemBleScanner provideSystemBleScanner(
        BluetoothUtils bluetoothUtils, Provider<BluetoothAdapter> bluetoothAdapterProvider,
        Provider<BluetoothLeScanner> leScannerProvider, Provider<BleScanner> bleScannerProvider,
        final BleScanFilter bleScanFilter, MainThread mainThread) {
      return getRealSystemBleScanner(bluetoothUtils, bluetoothAdapterProvider, leScannerProvider,
          bleScannerProvider, bleScanFilter, mainThread);
    }

    // Unscoped: each injection builds a new initializer.
    @Provides BluetoothDevicesCountInitializer provideBluetoothDevicesCountInitializer(
        Application application, RealCardReaderListeners realCardReaderListeners,
        Provider<BluetoothAdapter> bluetoothAdapter, BluetoothUtils bluetoothUtils) {
      return getRealBluetoothDevicesCountInitializer(application, realCardReaderListeners,
          bluetoothAdapter, bluetoothUtils);
    }

    @Provides @SingleIn(AppScope.class) WirelessSearcher provideWirelessSearcher(
        BluetoothDiscoverer bluetoothDiscoverer) {
      // Exposes the singleton BluetoothDiscoverer as the WirelessSearcher, not a second instance.
      return bluetoothDiscoverer;
    }
  }

  // Public and static so real instances can be built outside Dagger.
  public static BluetoothUtils getRealBluetoothUtils(Application app) {
    return new RealBluetoothUtils(app,
        (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE));
  }

  public static SystemBleScanner getRealSystemBleScanner(BluetoothUtils bluetoothUtils,
      Provider<BluetoothAdapter> bluetoothAdapterProvider,
      Provider<BluetoothLeScanner> leScannerProvider, Provider<BleScanner> bleScannerProvider,
      BleScanFilter bleScanFilter, MainThread mainThread) {
    // Devices without BLE get a scanner that does nothing, so callers need no null or capability
    // checks.
    if (!bluetoothUtils.supportsBle()) {
      return SystemBleScanner.NO_OP;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // BLE is supported, and API is high enough to use the new API.
      return new SystemBleScannerLollipop(leScannerProvider, bleScannerProvider, bleScanFilter);
    }
    // Below Lollipop, BluetoothLeScanner does not exist, so scanning goes through the adapter and
    // posts results with MainThread.
    return new SystemBleScannerKitKat(bluetoothAdapterProvider, bleScannerProvider, bleScanFilter,
        mainThread);
  }

  public static BluetoothDevicesCountInitializer getRealBluetoothDevicesCountInitializer(
      Application application, RealCardReaderListeners realCardReaderListeners,
      Provider<BluetoothAdapter> bluetoothAdapter, BluetoothUtils bluetoothUtils) {
    return new RealBluetoothDevicesCountInitializer(application,
        (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE),
        realCardReaderListeners, bluetoothAdapter, bluetoothUtils);
  }
}
