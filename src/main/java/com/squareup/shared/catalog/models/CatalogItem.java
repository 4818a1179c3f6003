package com.squareup.shared.catalog.models;

import com.squareup.api.items.Item;
import com.squareup.api.sync.ObjectWrapper;

/** A catalog item object backed by an Item message. */
public final class CatalogItem extends CatalogObject<Item> {

  public CatalogItem(ObjectWrapper backingObject) {
    super(backingObject);
  }
}
