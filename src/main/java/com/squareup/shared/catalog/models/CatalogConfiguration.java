package com.squareup.shared.catalog.models;

import com.squareup.api.items.Configuration;
import com.squareup.api.items.PageLayout;
import com.squareup.api.sync.ObjectWrapper;

/** The merchant's catalog settings; its page layout chooses text or image tiles. */
public final class CatalogConfiguration extends CatalogObject<Configuration> {

  public CatalogConfiguration(ObjectWrapper backingObject) {
    super(backingObject);
  }

  /** The page layout, or null when none is set (image tiles). */
  public PageLayout getPageLayout() {
    return object().page_layout;
  }

  /**
   * A copy of {@code existing} set to the 3x9 text tile layout, or with the layout cleared (image
   * tiles) when {@code textTiles} is false.
   */
  public static CatalogConfiguration from(CatalogConfiguration existing, boolean textTiles) {
    Configuration configuration = existing.object().newBuilder()
        .page_layout(textTiles ? PageLayout.TEXT_TILES_3X9 : null)
        .build();
    return new CatalogConfiguration(
        existing.getBackingObject().newBuilder().configuration(configuration).build());
  }

  /** The cast throws ClassCastException if the bytes decode to another kind of object. */
  public static CatalogConfiguration fromByteArray(byte[] bytes) {
    return (CatalogConfiguration) CatalogObjectType.Adapter.objectFromByteArray(bytes);
  }
}
