/*
 * Maps the two selection kinds, SINGLE and MULTIPLE, to their protobuf wire numbers 0 and 1. The
 * nested adapter turns a number read from the wire back into a constant through fromValue.
 */
package com.squareup.protos.connect.v2.merchant_catalog.resources;

import shadow.com.squareup.wire.EnumAdapter;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.WireEnum;

public enum CatalogModifierListSelectionType implements WireEnum {
  SINGLE(0),

  MULTIPLE(1);

  /**
   * Shared adapter that encodes a constant as its number from getValue and decodes through
   * fromValue.
   */
  public static final ProtoAdapter<CatalogModifierListSelectionType> ADAPTER = new ProtoAdapter_CatalogModifierListSelectionType();

  private final int value;

  private CatalogModifierListSelectionType(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or null.
   */
  public static CatalogModifierListSelectionType fromValue(int value) {
    switch (value) {
      case 0: return SINGLE;
      case 1: return MULTIPLE;
      // Any other number, such as 2, yields null rather than throwing.
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  private static final class ProtoAdapter_CatalogModifierListSelectionType extends EnumAdapter<CatalogModifierListSelectionType> {
    ProtoAdapter_CatalogModifierListSelectionType() {
      super(CatalogModifierListSelectionType.class);
    }

    @Override
    protected CatalogModifierListSelectionType fromValue(int value) {
      // Delegates to the public lookup, so both paths accept the same numbers.
      return CatalogModifierListSelectionType.fromValue(value);
    }
  }
}
