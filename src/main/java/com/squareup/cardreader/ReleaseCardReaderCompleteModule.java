package com.squareup.cardreader;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.settings.server.Features;

import dagger.Provides;

/**
 * The release app's card reader bindings: the hub of attached readers and the factory that makes
 * and destroys them, one of each for the app. The rest of the full set (dagger.CardReaderCompleteModule:
 * GlobalCardReaderModule, GlobalBleModule, GlobalHeadsetModule, RemoteCardReaderModule) needs the
 * card reader stack and is not in this build.
 */
@dagger.Module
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
