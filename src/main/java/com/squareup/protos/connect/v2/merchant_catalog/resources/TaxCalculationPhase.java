/*
 * Maps the two tax calculation phases to wire numbers 2 and 3 and back, and ADAPTER reads and
 * writes the enum through that mapping.
 */
package com.squareup.protos.connect.v2.merchant_catalog.resources;

import shadow.com.squareup.wire.EnumAdapter;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.WireEnum;

public enum TaxCalculationPhase implements WireEnum {
  TAX_SUBTOTAL_PHASE(2),

  TAX_TOTAL_PHASE(3);

  public static final ProtoAdapter<TaxCalculationPhase> ADAPTER = new ProtoAdapter_TaxCalculationPhase();

  /**
   * The wire number that getValue returns, fixed for each constant when it is constructed.
   */
  private final int value;

  TaxCalculationPhase(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or null.
   */
  public static TaxCalculationPhase fromValue(int value) {
    // Numbering starts at 2, so 0, 1 and anything above 3 return null rather than a constant.
    switch(value) {
      case 2: return TAX_SUBTOTAL_PHASE;
      case 3: return TAX_TOTAL_PHASE;
      default: return null;
    }
  }

  public int getValue() {
    return value;
  }

  private static final class ProtoAdapter_TaxCalculationPhase extends EnumAdapter<TaxCalculationPhase> {
    ProtoAdapter_TaxCalculationPhase() {
      super(TaxCalculationPhase.class);
    }

    @Override
    protected TaxCalculationPhase fromValue(int value) {
      return TaxCalculationPhase.fromValue(value);
    }
  }
}
