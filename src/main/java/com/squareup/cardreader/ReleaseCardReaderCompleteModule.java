package com.squareup.cardreader;

import com.squareup.blescan.BluetoothModule;

/**
 * The release app's card reader bindings: GlobalCardReaderModule with its Prod part (the hub of
 * attached readers, the factory that makes and destroys them, the card reader listeners, the LCR
 * thread), the headset, the remote reader's id and info, and Bluetooth. The rest of the full set
 * (dagger.CardReaderCompleteModule adds GlobalBleModule, which needs the Bluetooth reader graph,
 * BleDeviceModule) is not in this build yet; the Bluetooth module and its Prod part are the ones
 * GlobalBleModule includes.
 */
@dagger.Module(includes = {
    BluetoothModule.class,
    BluetoothModule.Prod.class,
    GlobalCardReaderModule.class,
    GlobalCardReaderModule.Prod.class,
    GlobalHeadsetModule.class,
    RemoteCardReaderModule.class,
})
public abstract class ReleaseCardReaderCompleteModule {
}
