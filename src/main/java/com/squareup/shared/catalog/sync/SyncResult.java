package com.squareup.shared.catalog.sync;

/** The outcome of a sync or an online catalog task: a value, or the error that stopped it. */
public final class SyncResult<T> {
  public final T value;
  public final Throwable error;

  private SyncResult(T value, Throwable error) {
    this.value = value;
    this.error = error;
  }

  /** The value; a failed sync throws its error (wrapped unless it is unchecked). */
  public T get() {
    if (error instanceof RuntimeException) {
      throw (RuntimeException) error;
    }
    if (error != null) {
      throw new RuntimeException(error);
    }
    return value;
  }

  public static <T> SyncResult<T> of(T value) {
    return new SyncResult<>(value, null);
  }

  public static <T> SyncResult<T> error(Throwable error) {
    return new SyncResult<>(null, error);
  }
}
