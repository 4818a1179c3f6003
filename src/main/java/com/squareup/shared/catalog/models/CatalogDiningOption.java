package com.squareup.shared.catalog.models;

/**
 * A catalog dining option, as the {@link com.squareup.shared.catalog.Catalog} reads return it: its
 * id, its name and its place (ordinal) in the catalog's list.
 */
public final class CatalogDiningOption {
  private final String id;
  private final String name;
  private final int ordinal;

  public CatalogDiningOption(String id, String name, int ordinal) {
    this.id = id;
    this.name = name;
    this.ordinal = ordinal;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public int getOrdinal() {
    return ordinal;
  }
}
