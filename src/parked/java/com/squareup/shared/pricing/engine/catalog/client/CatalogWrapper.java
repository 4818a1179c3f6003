/*
 * Adapts a Catalog to the pricing engine's CatalogFacade. Each task runs inside the catalog and
 * receives a CatalogLocalWrapper around the local catalog view.
 */
package com.squareup.shared.pricing.engine.catalog.client;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.shared.catalog.Catalog;
import com.squareup.shared.catalog.CatalogCallback;
import com.squareup.shared.pricing.engine.catalog.CatalogFacade;
import com.squareup.shared.pricing.engine.catalog.CatalogTaskFacade;

@ObjectiveCName("PECatalogWrapper")
public class CatalogWrapper implements CatalogFacade {
  private final Catalog catalog;

  public CatalogWrapper(Catalog catalog) {
    this.catalog = catalog;
  }

  @Override
  public <T> void execute(CatalogTaskFacade<T> task, CatalogCallback<T> callback) {
    // Once a close is enqueued, the task is dropped and this method does not invoke the callback.
    if (catalog.isCloseEnqueued()) {
      return;
    }
    catalog.execute(local -> task.perform(new CatalogLocalWrapper(local)), callback);
  }

  @ObjectiveCName("getCTGCatalog")
  public Catalog getCatalog() {
    return catalog;
  }
}
