package com.squareup.cardreader.dipper;

import dagger.Module;

/**
 * The firmware update bindings of the release graphs. The dispatcher and its listeners are bound
 * where the card reader hub is; nothing else asks for a firmware binding.
 */
@Module public abstract class FirmwareUpdateModule {
}
