package com.squareup.singlesignon;

import dagger.Provides;

/** For apps that share no session with other apps. */
@dagger.Module
public final class NoSingleSignOnModule {
  @Provides static SingleSignOn provideSingleSignOn() {
    return SingleSignOn.NoSingleSignOn.INSTANCE;
  }
}
