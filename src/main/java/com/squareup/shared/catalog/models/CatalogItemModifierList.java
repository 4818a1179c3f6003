package com.squareup.shared.catalog.models;

import com.squareup.api.items.ItemModifierList;
import com.squareup.api.sync.ObjectWrapper;

import shadow.com.squareup.wire.Wire;

/**
 * A catalog modifier list, as the {@link com.squareup.shared.catalog.Catalog} reads return it,
 * backed by an ItemModifierList message.
 */
public final class CatalogItemModifierList extends CatalogObject<ItemModifierList> {

  public CatalogItemModifierList(ObjectWrapper backingObject) {
    super(backingObject);
  }

  public String getName() {
    return Wire.get(object().name, "");
  }

  /** The list's position among the item's lists, as the catalog stores it; "" when unset. */
  public String getOrdinal() {
    return Wire.get(object().ordinal, "");
  }
}
