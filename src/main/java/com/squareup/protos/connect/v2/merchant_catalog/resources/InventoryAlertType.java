/*
 * Maps the two inventory alert kinds to their protobuf wire numbers 1 and 2 and back, and ADAPTER
 * uses that mapping when the enum is read or written.
 */
package com.squareup.protos.connect.v2.merchant_catalog.resources;

import shadow.com.squareup.wire.EnumAdapter;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.WireEnum;

/**
 * A type of inventory alert.
 */
public enum InventoryAlertType implements WireEnum {
  NONE(1),

  /**
   * The inventory quantity is low.
   */
  LOW_QUANTITY(2);

  public static final ProtoAdapter<InventoryAlertType> ADAPTER = new ProtoAdapter_InventoryAlertType();

  private final int value;

  InventoryAlertType(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or null.
   */
  public static InventoryAlertType fromValue(int value) {
    // Any number other than 1 or 2, including 0, yields null, and the adapter below relies on this
    // same lookup.
    switch(value) {
      case 1: return NONE;
      case 2: return LOW_QUANTITY;
      default: return null;
    }
  }

  public int getValue() {
    return value;
  }

  private static final class ProtoAdapter_InventoryAlertType extends EnumAdapter<InventoryAlertType> {
    ProtoAdapter_InventoryAlertType() {
      super(InventoryAlertType.class);
    }

    @Override
    protected InventoryAlertType fromValue(int value) {
      return InventoryAlertType.fromValue(value);
    }
  }
}
