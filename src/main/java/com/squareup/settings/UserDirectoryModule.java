/*
 * Dagger module binding the per-user data directory, which Users.getUserDirectory derives from the
 * app data directory and the current user id.
 */
package com.squareup.settings;

import com.squareup.user.UserDirectory;
import com.squareup.user.UserId;
import com.squareup.user.Users;
import com.squareup.util.Data;

import dagger.Provides;

import java.io.File;

@dagger.Module
public class UserDirectoryModule {
  @Provides @UserDirectory public static File provideUserDataDirectory(@Data File dataDirectory,
      @UserId String userId) {
    return Users.getUserDirectory(dataDirectory, userId);
  }
}
