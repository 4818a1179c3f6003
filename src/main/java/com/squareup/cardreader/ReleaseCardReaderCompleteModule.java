package com.squareup.cardreader;

import com.squareup.blescan.BluetoothModule;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.settings.server.Features;

import dagger.Provides;

/**
 * The release app's card reader bindings: the hub of attached readers and the factory that makes
 * and destroys them, one of each for the app; the headset, the remote reader's id and info, and
 * Bluetooth. The rest of the full set (dagger.CardReaderCompleteModule: GlobalCardReaderModule and
 * GlobalBleModule, which need the card reader library's LcrModule and BleDeviceModule) is not in
 * this build yet; the Bluetooth module and its Prod part are the ones GlobalBleModule includes.
 */
@dagger.Module(includes = {
    BluetoothModule.class,
    BluetoothModule.Prod.class,
    GlobalHeadsetModule.class,
    RemoteCardReaderModule.class,
})
public abstract class ReleaseCardReaderCompleteModule {
  @Provides @SingleIn(AppScope.class) static CardReaderHub provideCardReaderHub() {
    return new CardReaderHub();
  }

  @Provides @SingleIn(AppScope.class) static RealCardReaderFactory provideRealCardReaderFactory(
      CardReaderHub cardReaderHub, Features features) {
    return new RealCardReaderFactory(cardReaderHub, features);
  }

  @Provides @SingleIn(AppScope.class) static CardReaderFactory provideCardReaderFactory(
      RealCardReaderFactory impl) {
    return impl;
  }
}
