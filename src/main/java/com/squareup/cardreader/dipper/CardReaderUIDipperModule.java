package com.squareup.cardreader.dipper;

import com.squareup.cardreader.ui.api.EmvDipScreenHandler;

import dagger.Binds;
import dagger.Module;

/** The card reader UI pieces of a main activity that takes dipped cards. */
@Module public abstract class CardReaderUIDipperModule {
  @Binds abstract EmvDipScreenHandler bindEmvDipScreenHandler(RealEmvDipScreenHandler handler);

  @Binds abstract ReaderUiEventSink bindReaderUiEventSink(RealReaderUiEventSink sink);
}
