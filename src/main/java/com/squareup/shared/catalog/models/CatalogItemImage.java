package com.squareup.shared.catalog.models;

import com.squareup.api.items.ItemImage;
import com.squareup.api.sync.ObjectWrapper;

/** An item's photo in the catalog: the URL where the server keeps it. */
public final class CatalogItemImage extends CatalogObject<ItemImage> {

  public CatalogItemImage(ObjectWrapper backingObject) {
    super(backingObject);
  }

  public String getUrl() {
    return object().url;
  }

  /** A builder that keeps this image's id. */
  public Builder builder() {
    return new Builder(getId(), object().newBuilder());
  }

  public static final class Builder {
    private final String id;
    private final ItemImage.Builder image;

    /** A new image, with a new id. */
    public Builder() {
      this(CatalogObjectType.ITEM_IMAGE.createWrapper().build().object_id.id,
          new ItemImage.Builder());
    }

    private Builder(String id, ItemImage.Builder image) {
      this.id = id;
      this.image = image.id(id);
    }

    public Builder setUrl(String url) {
      image.url(url);
      return this;
    }

    public CatalogItemImage build() {
      return new CatalogItemImage(
          CatalogObjectType.ITEM_IMAGE.wrapObjectMessage(id, image.build()));
    }
  }
}
