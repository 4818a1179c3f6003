package com.squareup.shared.catalog;

import com.squareup.shared.catalog.connectv2.models.ModelObject;
import com.squareup.shared.catalog.models.CatalogObject;
import java.util.Collection;

/**
 * Hears of the catalog objects a sync or a local edit changed, in batches, and tells the app of
 * them when the sync or edit is done.
 */
public interface CatalogUpdateDispatcher {
  void updateCogsObjects(Collection<? extends CatalogObject<?>> updatedObjects,
      Collection<? extends CatalogObject<?>> deletedObjects);

  void updateConnectV2Objects(Collection<? extends ModelObject<?>> updatedObjects,
      Collection<? extends ModelObject<?>> deletedObjects);

  void dispatchSyncUpdates();

  void dispatchLocalEdits();

  void cleanUp();

  void dispatchObjectsToBeChanged(Collection<? extends CatalogObject<?>> updatedCogObjects,
      Collection<? extends CatalogObject<?>> deletedCogObjects,
      Collection<? extends ModelObject<?>> updatedConnectV2Objects,
      Collection<? extends ModelObject<?>> deletedConnectV2Objects);
}
