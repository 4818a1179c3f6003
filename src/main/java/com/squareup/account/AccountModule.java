package com.squareup.account;

import androidx.annotation.Nullable;

import com.squareup.api.SessionIdPII;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

/**
 * The signed-in session as the app reads it: through the {@link LegacyAuthenticator}, which the
 * graph's variant binds ({@link Prod} for the release graphs).
 */
@Module
public abstract class AccountModule {
  @Binds abstract SessionIdPIIProvider bindSessionIdPIIProvider(LegacyAuthenticator authenticator);

  @Binds abstract LoggedInStatusProvider bindLoggedInStatusProvider(
      LegacyAuthenticator authenticator);

  /** The session token; null while nobody is signed in. Read again at each injection. */
  @Provides @Nullable @SessionIdPII static String provideSessionIdPII(
      SessionIdPIIProvider provider) {
    return provider.getSessionIdPII();
  }

  /**
   * The release graphs' authenticator: {@link LegacyAuthenticator} is the file-backed
   * {@link FileBackedAuthenticator}, which logs out through the server's LogoutService.
   */
  @Module
  public abstract static class Prod {
    @Binds abstract LegacyAuthenticator bindLegacyAuthenticator(
        FileBackedAuthenticator authenticator);
  }
}
