package com.squareup.cogs;

import com.squareup.badbus.BadEventSink;
import com.squareup.shared.catalog.CatalogUpdateDispatcher;
import com.squareup.shared.catalog.connectv2.models.CatalogConnectV2Object;
import com.squareup.shared.catalog.connectv2.models.ModelObject;
import com.squareup.shared.catalog.models.CatalogObject;
import com.squareup.thread.executor.MainThread;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Collects catalog update batches and posts them as events. All batch state here is only read and
 * written inside tasks run through mainThread.
 */
public class RealCatalogUpdateDispatcher implements CatalogUpdateDispatcher {
  private final BadEventSink eventSink;
  private final MainThread mainThread;

  private Collection<? extends CatalogObject<?>> updatedCogObjects;
  private Collection<? extends CatalogObject<?>> deletedCogsObjects;

  private int cogsBatchCount = 0;
  private int connectV2BatchCount = 0;

  private Collection<? extends ModelObject<?>> updatedConnectV2Objects;
  private Collection<? extends ModelObject<?>> deletedConnectV2Objects;

  RealCatalogUpdateDispatcher(BadEventSink eventSink, MainThread mainThread) {
    this.eventSink = eventSink;
    this.mainThread = mainThread;
  }

  @Override public void updateCogsObjects(Collection<? extends CatalogObject<?>> updatedObjects,
      Collection<? extends CatalogObject<?>> deletedObjects) {
    // Queued to the main thread, so a dispatch queued earlier does not see this batch.
    mainThread.execute(() -> {
      // From the third batch on, the lists stay empty and only the count grows.
      if (cogsBatchCount == 0) {
        RealCatalogUpdateDispatcher.this.updatedCogObjects = updatedObjects;
        RealCatalogUpdateDispatcher.this.deletedCogsObjects = deletedObjects;
      } else if (cogsBatchCount == 1) {
        // With more than one update batch the object lists can't be kept consistent,
        // so they are emptied.
        RealCatalogUpdateDispatcher.this.updatedCogObjects = Collections.emptyList();
        RealCatalogUpdateDispatcher.this.deletedCogsObjects = Collections.emptyList();
      }
      // Still count the batch so the posted event can tell there were multiple updates.
      cogsBatchCount++;
    });
  }

  @Override public void updateConnectV2Objects(Collection<? extends ModelObject<?>> updatedObjects,
      Collection<? extends ModelObject<?>> deletedObjects) {
    mainThread.execute(() -> {
      if (connectV2BatchCount == 0) {
        RealCatalogUpdateDispatcher.this.updatedConnectV2Objects = updatedObjects;
        RealCatalogUpdateDispatcher.this.deletedConnectV2Objects = deletedObjects;
      } else if (connectV2BatchCount == 1) {
        // With more than one update batch the object lists can't be kept consistent,
        // so they are emptied.
        RealCatalogUpdateDispatcher.this.updatedConnectV2Objects = Collections.emptyList();
        RealCatalogUpdateDispatcher.this.deletedConnectV2Objects = Collections.emptyList();
      }
      // Still count the batch so the posted event can tell there were multiple updates.
      connectV2BatchCount++;
    });
  }

  /**
   * Sync updates and local edits are posted the same way.
   */
  @Override public void dispatchSyncUpdates() {
    postUpdates();
  }

  @Override public void dispatchLocalEdits() {
    postUpdates();
  }

  @Override public void cleanUp() {
    mainThread.execute(() -> doCleanUp());
  }

  /**
   * Clean up cached temporary data.
   */
  private void doCleanUp() {
    // Nulling the lists and zeroing both counts means the next dispatch needs fresh batches, or it
    // throws.
    updatedCogObjects = null;
    deletedCogsObjects = null;
    updatedConnectV2Objects = null;
    deletedConnectV2Objects = null;
    cogsBatchCount = 0;
    connectV2BatchCount = 0;
  }

  @Override public void dispatchObjectsToBeChanged(
      Collection<? extends CatalogObject<?>> updatedCogObjects,
      Collection<? extends CatalogObject<?>> deletedCogObjects,
      Collection<? extends ModelObject<?>> updatedConnectV2Objects,
      Collection<? extends ModelObject<?>> deletedConnectV2Objects) {
  }

  private void postUpdates() {
    mainThread.execute(() -> {
      // There should be at least changed cogs object or connect v2 object.
      if (cogsBatchCount == 0 && connectV2BatchCount == 0) {
        // Thrown inside the queued task, not at the call to dispatchSyncUpdates or
        // dispatchLocalEdits.
        throw new IllegalStateException(
            "There is no cogs nor Connect V2 updated or deleted objects. Nothing to dispatch.");
      }

      // A count of 2 or more marks the lists as emptied, so listeners learn the objects are not
      // itemized.
      boolean multipleCogsUpdates = cogsBatchCount > 1;
      boolean multipleConnectV2Updates = connectV2BatchCount > 1;

      // If there is not any cogs object changes, don't post a cogs event.
      if (cogsBatchCount > 0) {
        eventSink.post(new CatalogUpdateEvent(updatedCogObjects, deletedCogsObjects,
            multipleCogsUpdates));
      }

      // If there is not any Connect V2 object changes, don't post connect v2 event.
      if (connectV2BatchCount > 0) {
        eventSink.post(CatalogConnectV2UpdateEvent.of(
            getConnectV2Objects(updatedConnectV2Objects),
            getConnectV2Objects(deletedConnectV2Objects),
            multipleConnectV2Updates));
      }
      // Clean up cached batch data.
      doCleanUp();
    });
  }

  /**
   * A null input gives an empty list. Entries that are not CatalogConnectV2Object are dropped, and
   * the result is always a new list.
   */
  private Collection<CatalogConnectV2Object> getConnectV2Objects(
      Collection<? extends ModelObject<?>> connectV2Objects) {
    final List<CatalogConnectV2Object> objects = new ArrayList<>();
    if (connectV2Objects == null) {
      return objects;
    }
    for (ModelObject<?> object : connectV2Objects) {
      if (object instanceof CatalogConnectV2Object) {
        objects.add(((CatalogConnectV2Object) object));
      }
    }
    return objects;
  }
}
