package com.squareup.shared.pricing.engine.catalog;

import com.google.j2objc.annotations.ObjectiveCName;

/**
 * A platform agnostic facade for a task performed against the local part of the catalog
 */
@ObjectiveCName("PECatalogTaskFacade")
public interface CatalogTaskFacade<T> {
  /**
   * Its return value is handed to the callback given to CatalogFacade.execute.
   */
  T perform(CatalogFacade.Local catalogFacade);
}
