package com.squareup.shared.catalog.models;

import com.squareup.api.items.ItemVariation;
import com.squareup.api.sync.ObjectWrapper;

/** A catalog item variation object backed by an ItemVariation message. */
public final class CatalogItemVariation extends CatalogObject<ItemVariation> {

  public CatalogItemVariation(ObjectWrapper backingObject) {
    super(backingObject);
  }
}
