/*
 * Dagger factory exposing BluetoothModule's LE-scanner binding. Each get resolves the adapter from
 * its provider and delegates to the module's static method, so the result can be null just as the
 * module's method allows. The static provideBluetoothLeScanner adds nothing beyond forwarding to
 * BluetoothModule.
 */
package com.squareup.blescan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;

import androidx.annotation.Nullable;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothModule_ProvideBluetoothLeScannerFactory
    implements Factory<BluetoothLeScanner> {
  private final Provider<BluetoothAdapter> bluetoothAdapterProvider;

  public BluetoothModule_ProvideBluetoothLeScannerFactory(
      Provider<BluetoothAdapter> bluetoothAdapterProvider) {
    this.bluetoothAdapterProvider = bluetoothAdapterProvider;
  }

  @Override
  @Nullable
  public BluetoothLeScanner get() {
    // The adapter is looked up on every call, and nothing is cached, so repeated calls reflect the
    // adapter's current state.
    return provideBluetoothLeScanner(bluetoothAdapterProvider.get());
  }

  public static BluetoothModule_ProvideBluetoothLeScannerFactory create(
      Provider<BluetoothAdapter> bluetoothAdapterProvider) {
    return new BluetoothModule_ProvideBluetoothLeScannerFactory(bluetoothAdapterProvider);
  }

  @Nullable
  public static BluetoothLeScanner provideBluetoothLeScanner(
      BluetoothAdapter bluetoothAdapter) {
    return BluetoothModule.provideBluetoothLeScanner(bluetoothAdapter);
  }
}
