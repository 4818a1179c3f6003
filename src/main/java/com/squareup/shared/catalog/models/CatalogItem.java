package com.squareup.shared.catalog.models;

import com.squareup.api.items.Item;
import com.squareup.api.sync.ObjectWrapper;
import com.squareup.util.Strings;
import shadow.com.squareup.wire.Wire;

/** A catalog item object backed by an Item message. */
public final class CatalogItem extends CatalogObject<Item> {

  public CatalogItem(ObjectWrapper backingObject) {
    super(backingObject);
  }

  public String getName() {
    return Wire.get(object().name, "");
  }

  public String getDescription() {
    return Wire.get(object().description, "");
  }

  /** The item's type; an item without one is a regular item. */
  public Item.Type getItemType() {
    return Wire.get(object().type, Item.Type.REGULAR);
  }

  public boolean isGiftCard() {
    return getItemType() == Item.Type.GIFT_CARD;
  }

  public boolean skipsModifierScreen() {
    return Wire.get(object().skips_modifier_screen, Item.DEFAULT_SKIPS_MODIFIER_SCREEN);
  }

  /** The tile colour as the catalog stores it; null when it has none. */
  public String getColor() {
    return object().color;
  }

  /** The seller's abbreviation for the tile, or the first two letters of the name without one. */
  public String getAbbreviationOrAbbreviatedName() {
    String abbreviation = object().abbreviation;
    return Strings.isBlank(abbreviation) ? Strings.abbreviate(getName()) : abbreviation;
  }

  @Override public String getMerchantCatalogObjectToken() {
    return object().catalog_object_reference == null
        ? null
        : object().catalog_object_reference.catalog_object_token;
  }

  /** Reads the item's settings as an edit of it starts from them. */
  public static final class Builder {
    private final String id;
    private final Item.Builder item;

    public Builder(CatalogItem item) {
      this.id = item.getId();
      this.item = item.object().newBuilder();
    }

    public boolean isEcomAvailable() {
      return Wire.get(item.ecom_available, Item.DEFAULT_ECOM_AVAILABLE);
    }

    /** The item's photo, an item image of that id. */
    public Builder setImageId(String imageId) {
      item.image(CatalogObjectType.ITEM_IMAGE.wrapId(imageId));
      return this;
    }

    public CatalogItem build() {
      return new CatalogItem(CatalogObjectType.ITEM.wrapObjectMessage(id, item.build()));
    }
  }
}
