/*
 * Dagger factory that supplies the user data directory by reading the data directory and user id
 * providers on each get and passing both to UserDirectoryModule. The static provide method rejects
 * a null result with the Preconditions message, so a null directory fails at injection time rather
 * than later.
 */
package com.squareup.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class UserDirectoryModule_ProvideUserDataDirectoryFactory implements Factory<File> {
  private final Provider<File> dataDirectoryProvider;

  private final Provider<String> userIdProvider;

  public UserDirectoryModule_ProvideUserDataDirectoryFactory(
      Provider<File> dataDirectoryProvider, Provider<String> userIdProvider) {
    this.dataDirectoryProvider = dataDirectoryProvider;
    this.userIdProvider = userIdProvider;
  }

  @Override
  public File get() {
    // Both providers are read on every call, and nothing is cached here.
    return provideUserDataDirectory(dataDirectoryProvider.get(), userIdProvider.get());
  }

  public static UserDirectoryModule_ProvideUserDataDirectoryFactory create(
      Provider<File> dataDirectoryProvider, Provider<String> userIdProvider) {
    return new UserDirectoryModule_ProvideUserDataDirectoryFactory(dataDirectoryProvider, userIdProvider);
  }

  public static File provideUserDataDirectory(File dataDirectory, String userId) {
    return Preconditions.checkNotNull(UserDirectoryModule.provideUserDataDirectory(dataDirectory, userId), "Cannot return null from a non-@Nullable @Provides method");
  }
}
