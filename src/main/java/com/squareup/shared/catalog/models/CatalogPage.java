package com.squareup.shared.catalog.models;

/**
 * A catalog page of tiles, as the {@link com.squareup.shared.catalog.Catalog} reads return it. Nothing in the
 * built tree reads its fields.
 */
public final class CatalogPage {
  private CatalogPage() {
  }
}
