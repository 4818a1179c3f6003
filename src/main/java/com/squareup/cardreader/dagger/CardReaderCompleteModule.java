/*
 * Dagger module that includes the BLE, card reader, headset and remote card reader modules, and
 * republishes the @IsReaderSdkApp boolean.
 */
package com.squareup.cardreader.dagger;

import com.squareup.IsReaderSdkApp;
import com.squareup.cardreader.GlobalCardReaderModule;
import com.squareup.cardreader.GlobalHeadsetModule;
import com.squareup.cardreader.RemoteCardReaderModule;
import com.squareup.cardreader.ble.GlobalBleModule;

import dagger.Binds;
import dagger.Module;

@Module(
    includes = {
        GlobalBleModule.class,
        GlobalCardReaderModule.class,
        GlobalHeadsetModule.class,
        RemoteCardReaderModule.class,
    }
) public abstract class CardReaderCompleteModule {
  // @Binds aliases the existing binding, so the dipper qualifier always yields the same value
  // without its own provider.
  @Binds @IsReaderSdkAppForDipper
  abstract boolean isReaderSdkApp(@IsReaderSdkApp boolean isReaderSdkApp);
}
