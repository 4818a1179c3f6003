package com.squareup.protos.connect.v2.merchant_catalog.resources;

import shadow.com.squareup.wire.EnumAdapter;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.WireEnum;

/**
 * Here the numbers match the ordinals, but encoding uses getValue. Reordering constants keeps the
 * wire format only if each keeps its number.
 */
public enum TaxInclusionType implements WireEnum {
  /**
   * The tax should be additively applied to the associated purchase or sale.
   */
  ADDITIVE(0),

  /**
   * The tax has already been included in the price associated with the purchsae or sale
   * and the payment should not be taxed.
   */
  INCLUSIVE(1);

  public static final ProtoAdapter<TaxInclusionType> ADAPTER = new ProtoAdapter_TaxInclusionType();

  private final int value;

  TaxInclusionType(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or null.
   */
  public static TaxInclusionType fromValue(int value) {
    // Any number other than 0 or 1 gives null.
    switch(value) {
      case 0: return ADDITIVE;
      case 1: return INCLUSIVE;
      default: return null;
    }
  }

  public int getValue() {
    return value;
  }

  private static final class ProtoAdapter_TaxInclusionType extends EnumAdapter<TaxInclusionType> {
    ProtoAdapter_TaxInclusionType() {
      super(TaxInclusionType.class);
    }

    @Override
    protected TaxInclusionType fromValue(int value) {
      return TaxInclusionType.fromValue(value);
    }
  }
}
