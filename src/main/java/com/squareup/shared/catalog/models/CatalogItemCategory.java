package com.squareup.shared.catalog.models;

import com.squareup.api.items.MenuCategory;
import com.squareup.api.sync.ObjectWrapper;

/** A catalog item category backed by a MenuCategory message. */
public final class CatalogItemCategory extends CatalogObject<MenuCategory> {

  public CatalogItemCategory(ObjectWrapper backingObject) {
    super(backingObject);
  }
}
