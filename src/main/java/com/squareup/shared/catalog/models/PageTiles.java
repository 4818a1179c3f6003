package com.squareup.shared.catalog.models;

/**
 * A catalog set of tiles of one page, as the {@link com.squareup.shared.catalog.Catalog} reads return it. Nothing in the
 * built tree reads its fields.
 */
public final class PageTiles {
  private PageTiles() {
  }
}
