package com.squareup.cardreader;

import com.squareup.cardreader.ble.GlobalBleModule;

/**
 * The release app's card reader bindings: GlobalCardReaderModule with its Prod part (the hub of
 * attached readers, the factory that makes and destroys them, the card reader listeners, the LCR
 * thread), the headset, the remote reader's id and info, and Bluetooth LE (GlobalBleModule with
 * its Prod part, which include the Bluetooth module and its Prod part).
 */
@dagger.Module(includes = {
    GlobalBleModule.class,
    GlobalBleModule.Prod.class,
    GlobalCardReaderModule.class,
    GlobalCardReaderModule.Prod.class,
    GlobalHeadsetModule.class,
    RemoteCardReaderModule.class,
})
public abstract class ReleaseCardReaderCompleteModule {
}
