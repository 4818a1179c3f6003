package com.squareup.user;

import java.io.File;

/** Where each user's own files are kept. */
public final class Users {
  /** The user's directory under the app's data directory, made when missing. */
  public static File getUserDirectory(File dataDirectory, String userId) {
    File directory = new File(new File(dataDirectory, "users"), userId);
    if (!directory.isDirectory() && !directory.mkdirs()) {
      throw new IllegalStateException("Cannot make " + directory);
    }
    return directory;
  }

  private Users() {
    throw new AssertionError();
  }
}
