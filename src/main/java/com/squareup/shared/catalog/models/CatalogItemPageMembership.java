package com.squareup.shared.catalog.models;

/**
 * A catalog tile of an item on a page, as the {@link com.squareup.shared.catalog.Catalog} reads return it. Nothing in the
 * built tree reads its fields.
 */
public final class CatalogItemPageMembership {
  private CatalogItemPageMembership() {
  }
}
