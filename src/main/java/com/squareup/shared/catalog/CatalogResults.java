package com.squareup.shared.catalog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.j2objc.annotations.ObjectiveCName;

/**
 * A factory class for {@link CatalogResult}.
 */
@ObjectiveCName("CTGCatalogResults")
public class CatalogResults {
  /**
   * Static factory only. The constructor throws, so even a reflective instantiation fails.
   */
  private CatalogResults() {
    throw new AssertionError();
  }

  /**
   * Return a {@link CatalogResult} whose {@link CatalogResult#get()} simply returns {@code value}.
   */
  @NonNull public static <T> CatalogResult<T> of(final @Nullable T value) {
    // The returned result never throws from get(), and a null value is allowed.
    return new CatalogResult<T>() {
      @Override public T get() {
        return value;
      }
    };
  }

  /**
   * Return a {@link CatalogResult} whose {@link CatalogResult#get()} simply returns {@code null}.
   */
  public static @NonNull CatalogResult<Void> empty() {
    return of(null);
  }
}
