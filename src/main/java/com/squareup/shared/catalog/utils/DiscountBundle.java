package com.squareup.shared.catalog.utils;

/** A discount together with the pricing rules that apply it. */
public final class DiscountBundle {
  /** Makes the bundles; the library list presenter holds one. */
  public static final class Factory {
  }

  private DiscountBundle() {
  }
}
