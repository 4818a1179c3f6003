package com.squareup.shared.catalog;

import androidx.annotation.Nullable;

/**
 * A result object which may be returned by tasks posted on the catalog queue.
 *
 * For callbacks with a {@code null} result type, {@link CatalogResults#empty()} may be used to
 * create the {@code null} CatalogResult.
 */
public interface CatalogResult<T> {
  /**
   * @return the value produced by the task this instance is associated with. If
   * the task process generated an exception, this method throws
   * {@link RuntimeException} with that underlying exception as its cause.
   */
  @Nullable T get();
}
