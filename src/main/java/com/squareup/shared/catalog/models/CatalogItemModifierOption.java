package com.squareup.shared.catalog.models;

import com.squareup.api.items.ItemModifierOption;
import com.squareup.api.sync.ObjectWrapper;
import com.squareup.protos.common.Money;
import com.squareup.shared.catalog.utils.Dineros;

/**
 * A catalog modifier option, as the {@link com.squareup.shared.catalog.Catalog} reads return it,
 * backed by an ItemModifierOption message.
 */
public final class CatalogItemModifierOption extends CatalogObject<ItemModifierOption> {

  public CatalogItemModifierOption(ObjectWrapper backingObject) {
    super(backingObject);
  }

  public String getName() {
    return object().name;
  }

  /** The option's price, or null when it has none. */
  public Money getPrice() {
    return Dineros.toMoney(object().price);
  }

  /** Position of the option within its list; 0 when unset. */
  public int getOrdinal() {
    return object().ordinal == null ? 0 : object().ordinal;
  }
}
