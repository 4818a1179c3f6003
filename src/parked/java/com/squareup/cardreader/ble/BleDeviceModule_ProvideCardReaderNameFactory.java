/*
 * Supplies the optional reader name to the dependency graph by asking the held BleDeviceModule on
 * every get() call, without caching, so a null name from the module passes straight through.
 */
package com.squareup.cardreader.ble;

import androidx.annotation.Nullable;

public final class BleDeviceModule_ProvideCardReaderNameFactory implements dagger.internal.Factory<String> {
  private final BleDeviceModule module;

  public BleDeviceModule_ProvideCardReaderNameFactory(BleDeviceModule module) {
    this.module = module;
  }

  @Override
  @Nullable
  public String get() {
    return provideCardReaderName(module);
  }

  public static BleDeviceModule_ProvideCardReaderNameFactory create(BleDeviceModule module) {
    return new BleDeviceModule_ProvideCardReaderNameFactory(module);
  }

  @Nullable
  public static String provideCardReaderName(BleDeviceModule instance) {
    return instance.provideCardReaderName();
  }
}
