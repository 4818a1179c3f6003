/*
 * The task, sync, lock and upsert methods all throw the same UnsupportedOperationException from
 * noCatalog. The status queries return false, and close, purge and releaseSyncLock return without
 * effect. No state is kept, so calls may come in any order and any number of times.
 */
package com.squareup.cogs;

import com.squareup.shared.catalog.CatalogCallback;
import com.squareup.shared.catalog.CatalogOnlineTask;
import com.squareup.shared.catalog.CatalogOnlineThenLocalTask;
import com.squareup.shared.catalog.CatalogTask;
import com.squareup.shared.catalog.connectv2.models.CatalogConnectV2Object;
import com.squareup.shared.catalog.sync.CatalogSyncLock;
import com.squareup.shared.catalog.sync.SyncCallback;
import com.squareup.shared.catalog.utils.ElapsedTime;

import javax.inject.Inject;

import rx.Single;

/**
 * The Cogs of a configuration with no catalog store: it is never ready, and anything that would
 * read, write or sync the catalog throws, so a caller that reaches it fails at once instead of
 * going on with an empty catalog. Closing and releasing hold nothing and do nothing.
 */
public final class NoCogs implements Cogs {
  @Inject public NoCogs() {
  }

  /**
   * Throws at call time instead of returning a Single that fails on subscribe, so the error
   * surfaces at the caller.
   */
  @Override public <T> Single<T> asSingle(CatalogTask<T> catalogTask) {
    throw noCatalog();
  }

  @Override public <T> void execute(CatalogTask<T> task, CatalogCallback<T> callback) {
    throw noCatalog();
  }

  @Override public <T> void executeOnline(CatalogOnlineTask<T> catalogOnlineApiTask,
      SyncCallback<T> callback) {
    throw noCatalog();
  }

  @Override public <T, F> void executeOnlineThenLocal(
      CatalogOnlineThenLocalTask<T, F> onlineThenLocalTask, SyncCallback<F> callback) {
    throw noCatalog();
  }

  @Override public void sync(SyncCallback<Void> callback, boolean suppress) {
    throw noCatalog();
  }

  @Override public void foregroundSync(ElapsedTime elapsedTime, long maxAge,
      SyncCallback<Void> callback) {
    throw noCatalog();
  }

  @Override public void shouldForegroundSync(ElapsedTime elapsedTime,
      CatalogCallback<Boolean> callback) {
    throw noCatalog();
  }

  /**
   * Throws like the callback overload, whereas isReady and isCloseEnqueued answer false.
   */
  @Override public boolean shouldForegroundSync(ElapsedTime elapsedTime) {
    throw noCatalog();
  }

  @Override public CatalogSyncLock preventSync() {
    throw noCatalog();
  }

  @Override public void resumeLock(CatalogSyncLock lock) {
    throw noCatalog();
  }

  @Override public boolean isCloseEnqueued() {
    return false;
  }

  @Override public boolean isReady() {
    return false;
  }

  @Override public void upsertCatalogConnectV2Object(String idempotencyKey,
      CatalogConnectV2Object catalogConnectV2Object, boolean writeToStoreOnSuccess,
      SyncCallback<CatalogConnectV2Object> callback) {
    throw noCatalog();
  }

  @Override public void close() {
  }

  @Override public void purge() {
  }

  /**
   * Unlike resumeLock, this returns quietly; preventSync throws, so no lock comes from here
   * anyway.
   */
  @Override public void releaseSyncLock(CatalogSyncLock lock) {
  }

  /**
   * Each call builds a new exception, so its stack trace shows the method that was reached.
   */
  private static UnsupportedOperationException noCatalog() {
    return new UnsupportedOperationException("No catalog in this configuration.");
  }
}
