package com.squareup.shared.catalog.models;

/**
 * A catalog void reason, as the {@link com.squareup.shared.catalog.Catalog} reads return it: the
 * name a seller picks when voiding an item.
 */
public final class CatalogVoidReason {
  private final String name;

  public CatalogVoidReason(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
