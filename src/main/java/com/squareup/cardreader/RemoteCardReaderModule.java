/*
 * Dagger module supplying app-scoped singletons for the @BranRemoteReader qualifier: a fixed
 * reader id and the CardReaderInfo built from it.
 */
package com.squareup.cardreader;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import dagger.Provides;

@dagger.Module
public abstract class RemoteCardReaderModule {
  @Provides
  @BranRemoteReader
  @SingleIn(AppScope.class)
  static CardReaderInfo provideCardReaderInfoForRemoteReader(
      @BranRemoteReader CardReaderId cardReaderId) {
    return new CardReaderInfo(
        cardReaderId,
        CardReaderInfo.ConnectionType.AUDIO,
        null,
        null);
  }

  @Provides
  @BranRemoteReader
  @SingleIn(AppScope.class)
  static CardReaderId provideCardReaderId() {
    // The info provider above takes this same id as input, so both share the fixed value -1.
    return new CardReaderId(-1);
  }
}
