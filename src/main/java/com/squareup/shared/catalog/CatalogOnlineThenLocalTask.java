package com.squareup.shared.catalog;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.shared.catalog.sync.SyncResult;

/**
 * A task that first performs an online operation and then, with its successful result,
 * a local operation.
 */
@ObjectiveCName("CTGCatalogOnlineThenLocalTask")
public interface CatalogOnlineThenLocalTask<T, S> {
  /**
   * Both methods are named perform, so each needs its own Objective-C selector.
   */
  @ObjectiveCName("performWithCatalogOnline:")
  SyncResult<T> perform(Catalog.Online catalog);

  /**
   * Receives the online result only after the online step has succeeded.
   */
  @ObjectiveCName("performWithCatalogLocal:andSuccessfulOnlineResult:")
  S perform(Catalog.Local catalog, T successfulOnlineResult);
}
