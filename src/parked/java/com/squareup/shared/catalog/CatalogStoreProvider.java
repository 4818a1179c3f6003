/*
 * Opens the catalog Storage lazily and hands out its store. get, close and resetAndThrow all pass
 * through getStorage, which requires the file I/O thread and initializes and opens storage on
 * first use. purgeIfExists goes straight to storage without either step. closeEnqueued is only a
 * flag that other package code sets and reads.
 */
package com.squareup.shared.catalog;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.shared.catalog.utils.PreconditionUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Responsible for instantiating and providing access to the catalog store
 */
@ObjectiveCName("CTGCatalogStoreProvider")
public class CatalogStoreProvider {

  private final Storage storage;
  private final AtomicBoolean initialized = new AtomicBoolean(false);
  private final AtomicBoolean closeEnqueued = new AtomicBoolean(false);
  private final CatalogThreadsEnforcer threadsEnforcer;

  CatalogStoreProvider(Storage storage, CatalogThreadsEnforcer threadsEnforcer) {
    this.storage = PreconditionUtils.nonNull(storage, "storage");
    this.threadsEnforcer = threadsEnforcer;
  }

  public CatalogStore get() {
    return getStorage().catalogStore();
  }

  public void close() {
    getStorage().close();
  }

  public void purgeIfExists(String reason) {
    storage.purgeIfExists(reason);
  }

  public void resetAndThrow(String reason, Exception cause) {
    getStorage().resetAndThrow(reason, cause);
  }

  public boolean isCloseEnqueued() {
    return closeEnqueued.get();
  }

  void setCloseEnqueued() {
    closeEnqueued.set(true);
  }

  boolean isInitialized() {
    return initialized.get();
  }

  /**
   * The thread check comes before initialization. The flag is set only after open returns, so a
   * failing initialize or open is tried again on the next call.
   */
  private Storage getStorage() {
    threadsEnforcer.enforceFileThread(
        "Cannot perform operation outside of the file I/O thread.");
    if (!initialized.get()) {
      initialize();
    }
    return storage;
  }

  private void initialize() {
    storage.initialize();
    storage.open();
    initialized.set(true);
  }
}
