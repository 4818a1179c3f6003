package com.squareup.shared.catalog;

/** Work done against the local catalog, returning a result. */
public interface CatalogTask<T> {
  T perform(Catalog.Local local);
}
