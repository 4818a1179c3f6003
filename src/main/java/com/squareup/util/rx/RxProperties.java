package com.squareup.util.rx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import kotlin.Unit;

import rx.Completable;
import rx.Single;
import rx.functions.Action1;

/** Util class for storing and retrieving Java {@link Properties} to a {@link File}. */
@Deprecated public class RxProperties {
  private RxProperties() {
    throw new AssertionError("Should not instantiate instance of class.");
  }

  /** Loads a file into a new Properties object. */
  public static Single<Properties> load(File file) {
    return Single.fromCallable(() -> {
      Properties properties = new Properties();
      // A missing or unreadable file gives empty properties rather than an error, so an update on
      // a new file starts empty.
      if (file.exists() && file.canRead()) {
        try (FileInputStream stream = new FileInputStream(file)) {
          properties.load(stream);
        }
      }
      return properties;
    });
  }

  /**
   * Writes the contents of <code>properties</code> out to <code>file</code>.
   *
   * @return a Completable that represents success or failure of the save operation.
   */
  public static Completable save(File file, Properties properties) {
    return Completable.fromAction(() -> {
      // Opening the stream truncates any existing file before the new contents are written.
      try (OutputStream stream = new FileOutputStream(file)) {
        properties.store(stream, null);
      } catch (IOException e) {
        // Rethrown unchecked because the action passed to fromAction cannot throw checked
        // exceptions.
        throw new RuntimeException(e);
      }
    });
  }

  /**
   * Loads the contents from a file, gives the loaded properties to an action where they may
   * make modifications, then saves the modified properties back to the file.
   *
   * @param action a callback executed after the properties have been loaded but before they
   * are written back to <code>file</code>.
   *
   * @return a Completable that represents success or failure of the update operation.
   */
  public static Completable update(File file, Action1<Properties> action) {
    return load(file)
        .flatMap(properties -> {
          action.call(properties);
          // Mapping the save's completion to a placeholder value gives flatMap a Single, so the
          // save runs only after the action returns, and a failed save fails the whole update.
          return save(file, properties).andThen(Single.just(Unit.INSTANCE));
        })
        .toCompletable();
  }

  /** Clears any previously set properties. */
  public static Completable clear(File file) {
    return save(file, new Properties());
  }
}
