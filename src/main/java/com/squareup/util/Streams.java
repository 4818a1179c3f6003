package com.squareup.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Helpers for streams and the files they read. */
public final class Streams {
  private Streams() {
  }

  /** Closes the stream, ignoring a failure to; a null stream is skipped. */
  public static void closeQuietly(Closeable closeable) {
    if (closeable == null) return;
    try {
      closeable.close();
    } catch (IOException ignored) {
    }
  }

  /** The whole file's bytes. */
  public static byte[] read(File file) throws IOException {
    InputStream in = new FileInputStream(file);
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int count;
      while ((count = in.read(buffer)) != -1) {
        out.write(buffer, 0, count);
      }
      return out.toByteArray();
    } finally {
      closeQuietly(in);
    }
  }
}
