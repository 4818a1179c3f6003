package com.squareup.loggedout;

import android.content.Context;

import dagger.Binds;

import javax.inject.Inject;

/** For apps without a login screen of their own: asking for it is a programming error. */
public final class NoLoggedOutStarter implements LoggedOutStarter {
  @Inject NoLoggedOutStarter() {
  }

  @Override public void showLogin(Context context) {
    throw new UnsupportedOperationException("This app has no login screen.");
  }

  @dagger.Module
  public abstract static class Module {
    @Binds abstract LoggedOutStarter bindLoggedOutStarter(NoLoggedOutStarter noLoggedOutStarter);
  }
}
