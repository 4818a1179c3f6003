package com.squareup.cardreader.dipper;

import dagger.Module;

/** The card reader UI pieces of a main activity that takes dipped cards; none is in the build yet. */
@Module public abstract class CardReaderUIDipperModule {
}
