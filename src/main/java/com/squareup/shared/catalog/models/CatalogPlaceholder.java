package com.squareup.shared.catalog.models;

/**
 * A catalog placeholder tile, as the {@link com.squareup.shared.catalog.Catalog} reads return it. Nothing in the
 * built tree reads its fields.
 */
public final class CatalogPlaceholder {
  private CatalogPlaceholder() {
  }
}
