/*
 * A task run against the online catalog that reports its outcome as a SyncResult.
 */
package com.squareup.shared.catalog;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.shared.catalog.sync.SyncResult;

@ObjectiveCName("CTGCatalogOnlineTask")
public interface CatalogOnlineTask<T> {
  SyncResult<T> perform(Catalog.Online catalog);
}
