package com.squareup.shared.catalog.models;

/**
 * A catalog membership of an item in a modifier list, as the {@link com.squareup.shared.catalog.Catalog} reads return it. Nothing in the
 * built tree reads its fields.
 */
public final class CatalogItemItemModifierListMembership {
  private CatalogItemItemModifierListMembership() {
  }
}
