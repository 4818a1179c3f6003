package com.squareup.shared.catalog;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.shared.catalog.sync.SyncResult;

import java.util.concurrent.Executor;

/**
 * Utility methods for working with tasks.
 *
 * @see Catalog.Task
 */
@ObjectiveCName("CTGCatalogTasks")
public class CatalogTasks {
  private CatalogTasks() {
    throw new AssertionError();
  }

  /**
   * If a {@link CatalogCallback} is called with an instance of {@link com.squareup.shared.catalog.CatalogResult}
   * which is not successful, an unchecked exception is thrown.
   */
  public static CatalogCallback<Void> explodeOnError() {
    return EXPLODE_ON_ERROR;
  }

  /**
   * A shared, stateless callback. Calling get() on a Failure rethrows its cause.
   */
  private static final CatalogCallback<Void> EXPLODE_ON_ERROR = new CatalogCallback<Void>() {
    @Override public void call(CatalogResult<Void> result) {
      result.get();
    }
  };

  /**
   * @param local must not be null.
   * @return a {@link CatalogCallback} that rethrows any error of its result argument and then
   * syncs the catalog.
   */
  public static CatalogCallback<Void> syncWhenFinished(final Catalog local) {
    return new CatalogCallback<Void>() {
      @Override public void call(CatalogResult<Void> result) {
        result.get(); // Let any error flow through as documented.
        // Reached only when the result did not throw, so a failed task never triggers a sync. The
        // sync's own callback only calls get() on its result.
        local.sync(SyncResult::get, false);
      }
    };
  }

  /** Schedule {@code callback} to be called on {@code executor} with {@code value} as argument. */
  public static <T> void succeed(Executor executor, final CatalogCallback<T> callback, final T value) {
    executor.execute(new Runnable() {
      @Override public void run() {
        // The value is captured now, but the callback runs whenever the executor reaches it,
        // possibly on another thread.
        callback.call(CatalogResults.of(value));
      }
    });
  }

  /** Schedule {@code callback} to be called on {@code executor} with {@code throwable} as cause. */
  public static <T> void fail(Executor executor, final CatalogCallback<T> callback,
      final Throwable throwable) {
    executor.execute(new Runnable() {
      public void run() {
        callback.call(new CatalogTasks.Failure<T>(throwable));
      }
    });
  }

  /**
   * @see CatalogResults#of(Object)
   */
  public static final class Failure<T> implements CatalogResult<T> {
    private final Throwable t;

    /**
     * A null throwable still makes get() throw, as a RuntimeException with no cause.
     */
    public Failure(Throwable t) {
      this.t = t;
    }

    @Override public T get() {
      // Unchecked exceptions are rethrown as they are. Checked exceptions and Errors are wrapped,
      // because get() declares no checked exceptions.
      if (t instanceof RuntimeException) {
        throw (RuntimeException) t;
      }
      throw new RuntimeException(t);
    }
  }
}
