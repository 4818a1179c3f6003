package com.squareup.cardreader;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import com.squareup.ForApp;
import com.squareup.cardreader.ble.BleBondingBroadcastReceiver;
import com.squareup.cardreader.ble.GlobalBleModule;
import com.squareup.cardreader.bluetooth.BluetoothDiscoveryBroadcastReceiver;
import com.squareup.cardreader.dagger.CardReaderCompleteModule;
import dagger.Provides;
import dagger.multibindings.IntoSet;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * The release app's card reader bindings: CardReaderCompleteModule (the global card reader, headset,
 * remote reader and Bluetooth LE modules, and the dipper's Reader SDK flag) with the Prod parts of
 * GlobalCardReaderModule (the hub of attached readers, the factory that makes and destroys them,
 * the card reader listeners, the LCR thread) and GlobalBleModule (the Bluetooth module and its
 * Prod part).
 */
@dagger.Module(includes = {
    CardReaderCompleteModule.class,
    GlobalBleModule.Prod.class,
    GlobalCardReaderModule.Prod.class,
})
public abstract class ReleaseCardReaderCompleteModule {
  /** The discovery's broadcasts reach the discoverer while the app scope lives. */
  @Provides @IntoSet @ForApp static Scoped provideDiscoveryReceiverRegistration(
      Application application, BluetoothDiscoveryBroadcastReceiver receiver) {
    return new Scoped() {
      @Override public void onEnterScope(MortarScope scope) {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        application.registerReceiver(receiver, filter);
      }

      @Override public void onExitScope() {
        application.unregisterReceiver(receiver);
      }
    };
  }

  /** The bond broadcasts reach the BLE readers' bond listeners while the app scope lives. */
  @Provides @IntoSet @ForApp static Scoped provideBondingReceiverRegistration(
      Application application, BleBondingBroadcastReceiver receiver) {
    return new Scoped() {
      @Override public void onEnterScope(MortarScope scope) {
        application.registerReceiver(receiver,
            new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
      }

      @Override public void onExitScope() {
        application.unregisterReceiver(receiver);
      }
    };
  }
}
