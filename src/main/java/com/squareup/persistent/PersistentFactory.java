package com.squareup.persistent;

import java.io.File;

/** Makes the {@link Persistent} values kept in files. */
public interface PersistentFactory {
  Persistent<byte[]> getByteFile(File file);

  Persistent<String> getStringFile(File file);

  <T> Persistent<T> getJsonFile(File file, Class<T> type);
}
