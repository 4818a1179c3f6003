/*
 * Stores one value of a fixed class as UTF-8 JSON in a file and reads it back with Gson. Both get
 * and set lock the instance, so one instance never reads while it writes. A missing file reads as
 * null, and setting null deletes the file.
 */
package com.squareup.persistent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import shadow.com.google.gson.Gson;

/**
 * Keeps the value as Gson's JSON in one file. A write goes to a temporary file that then replaces
 * the file, so a reader never sees half a value.
 */
public class RealAtomicSyncedValue<T> implements AtomicSyncedValue<T> {
  private final File file;
  private final Gson gson;
  private final Class<T> type;

  public RealAtomicSyncedValue(File file, Gson gson, Class<T> type) {
    this.file = file;
    this.gson = gson;
    this.type = type;
  }

  @Override public synchronized T get() {
    if (!file.exists()) return null;
    try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
      return gson.fromJson(reader, type);
    } catch (IOException e) {
      throw new RuntimeException("Cannot read " + file, e);
    }
  }

  @Override public synchronized void set(T value) {
    if (value == null) {
      if (file.exists() && !file.delete()) throw new RuntimeException("Cannot delete " + file);
      return;
    }
    // The temporary file sits beside the target, at its path plus ".tmp". A failed write throws
    // before the rename, so the target keeps its old value.
    File temp = new File(file.getPath() + ".tmp");
    try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp),
        StandardCharsets.UTF_8)) {
      gson.toJson(value, type, writer);
    } catch (IOException e) {
      throw new RuntimeException("Cannot write " + file, e);
    }
    // The rename runs only after try-with-resources has closed the writer, so the file it moves
    // holds the whole JSON.
    if (!temp.renameTo(file)) throw new RuntimeException("Cannot replace " + file);
  }
}
