package com.squareup.shared.catalog.engines.itemoptionassignment;

/** An item option value named by its option's id and its own id. */
public final class OptionValueIdPair {
  public final String optionId;
  public final String valueId;

  public OptionValueIdPair(String optionId, String valueId) {
    this.optionId = optionId;
    this.valueId = valueId;
  }
}
