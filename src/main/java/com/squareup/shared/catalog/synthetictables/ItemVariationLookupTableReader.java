package com.squareup.shared.catalog.synthetictables;

/** Reads the item variation lookup table. */
public final class ItemVariationLookupTableReader {
  private ItemVariationLookupTableReader() {
  }

  /** One variation found by a SKU lookup. */
  public static final class SkuLookupInfo {
    public final String itemId;
    public final String variationId;

    public SkuLookupInfo(String itemId, String variationId) {
      this.itemId = itemId;
      this.variationId = variationId;
    }
  }
}
