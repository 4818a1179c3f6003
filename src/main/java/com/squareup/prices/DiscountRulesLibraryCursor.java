package com.squareup.prices;

/** The library list's cursor over the discounts that pricing rules apply. */
public final class DiscountRulesLibraryCursor {
  /** Makes the cursors; the library list presenter holds one. */
  public static final class Factory {
  }

  private DiscountRulesLibraryCursor() {
  }
}
