/*
 * Lists the catalog object kinds, each with its fixed protobuf wire number, and supplies an
 * adapter that converts between a wire number and a constant. The numbers are not contiguous, so a
 * decoder must use fromValue rather than the ordinal position.
 */
package com.squareup.protos.connect.v2.merchant_catalog.resources;

import shadow.com.squareup.wire.EnumAdapter;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.WireEnum;

public enum CatalogObjectType implements WireEnum {
  /**
   * Each number is sent on the wire as is. Changing a number breaks decoding of data encoded
   * earlier.
   */
  ITEM(1),

  IMAGE(2),

  CATEGORY(4),

  ITEM_VARIATION(5),

  TAX(6),

  DISCOUNT(8),

  MODIFIER_LIST(10),

  MODIFIER(12),

  DINING_OPTION(18),

  TAX_RULE(19),

  PRICING_RULE(33),

  PRODUCT_SET(34),

  TIME_PERIOD(35),

  MEASUREMENT_UNIT(37),

  SUBSCRIPTION_PLAN(38),

  ITEM_OPTION(39),

  ITEM_OPTION_VAL(40),

  CUSTOM_ATTRIBUTE_DEFINITION(41),

  QUICK_AMOUNTS_SETTINGS(45);

  public static final ProtoAdapter<CatalogObjectType> ADAPTER = new ProtoAdapter_CatalogObjectType();

  private final int value;

  private CatalogObjectType(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or null.
   */
  public static CatalogObjectType fromValue(int value) {
    switch (value) {
      case 1: return ITEM;
      case 2: return IMAGE;
      case 4: return CATEGORY;
      case 5: return ITEM_VARIATION;
      case 6: return TAX;
      case 8: return DISCOUNT;
      case 10: return MODIFIER_LIST;
      case 12: return MODIFIER;
      case 18: return DINING_OPTION;
      case 19: return TAX_RULE;
      case 33: return PRICING_RULE;
      case 34: return PRODUCT_SET;
      case 35: return TIME_PERIOD;
      case 37: return MEASUREMENT_UNIT;
      case 38: return SUBSCRIPTION_PLAN;
      case 39: return ITEM_OPTION;
      case 40: return ITEM_OPTION_VAL;
      case 41: return CUSTOM_ATTRIBUTE_DEFINITION;
      case 45: return QUICK_AMOUNTS_SETTINGS;
      // Gaps such as 3, 7 or 20 through 32, and any number above 45, yield null.
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  private static final class ProtoAdapter_CatalogObjectType extends EnumAdapter<CatalogObjectType> {
    ProtoAdapter_CatalogObjectType() {
      super(CatalogObjectType.class);
    }

    @Override
    protected CatalogObjectType fromValue(int value) {
      // Delegates to the public lookup, so the adapter recognises exactly the numbers listed in
      // that switch.
      return CatalogObjectType.fromValue(value);
    }
  }
}
