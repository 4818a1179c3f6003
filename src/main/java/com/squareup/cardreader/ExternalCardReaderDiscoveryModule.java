package com.squareup.cardreader;

/** Discovery of external card readers; the apps that include it bind nothing more here. */
@dagger.Module
public abstract class ExternalCardReaderDiscoveryModule {
}
