package com.squareup.cogs;

import com.squareup.shared.catalog.Catalog;
import com.squareup.shared.catalog.CatalogTask;
import rx.Single;

/** The app's catalog, with its tasks run as RxJava Singles. */
public interface Cogs extends Catalog {
  /** Runs {@code catalogTask} against the local catalog when subscribed. */
  <T> Single<T> asSingle(CatalogTask<T> catalogTask);
}
