package com.squareup.shared.catalog.models;

import com.squareup.api.items.Discount;
import com.squareup.api.sync.ObjectWrapper;

/**
 * A catalog discount object backed by a Discount message, as the
 * {@link com.squareup.shared.catalog.Catalog} reads return it.
 */
public final class CatalogDiscount extends CatalogObject<Discount> {

  public CatalogDiscount(ObjectWrapper backingObject) {
    super(backingObject);
  }
}
