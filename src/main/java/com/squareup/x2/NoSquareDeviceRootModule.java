package com.squareup.x2;

import com.squareup.cardreader.BranRemoteCardReader;
import com.squareup.cardreader.BranRemoteReader;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import dagger.Provides;

/** For apps that do not run on the seller's own hardware. */
@dagger.Module
public abstract class NoSquareDeviceRootModule {
  /** This app never runs on the dedicated seller device. */
  @Provides static MaybeSquareDevice provideMaybeSquareDevice() {
    return () -> false;
  }

  /**
   * No buyer display, so the remote reader has no bus: it stays disconnected, and the calls that
   * need the bus fail.
   */
  @Provides @SingleIn(AppScope.class) static BranRemoteCardReader provideBranRemoteCardReader(
      @BranRemoteReader CardReaderInfo cardReaderInfo, @BranRemoteReader CardReaderId id) {
    return new BranRemoteCardReader(null, cardReaderInfo, id);
  }
}
