/*
 * Defines three discount target scope values, each tied to a fixed protobuf number, plus the
 * adapter that turns numbers read from the wire back into constants.
 */
package com.squareup.protos.connect.v2.merchant_catalog.resources;

import shadow.com.squareup.wire.EnumAdapter;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.WireEnum;

public enum DiscountTargetScope implements WireEnum {
    DISCOUNT_TARGET_SCOPE_DO_NOT_USE(0),

    LINE_ITEM(1),

    WHOLE_PURCHASE(2);

    public static final ProtoAdapter<DiscountTargetScope> ADAPTER = new ProtoAdapter_DiscountTargetScope();

    private final int value;

    private DiscountTargetScope(int value) {
        this.value = value;
    }

    /**
     * Maps a wire number to its constant, so 2 gives WHOLE_PURCHASE; any number outside 0 to 2
     * returns null instead of throwing.
     */
    public static DiscountTargetScope fromValue(int value) {
        switch (value) {
            case 0: return DISCOUNT_TARGET_SCOPE_DO_NOT_USE;
            case 1: return LINE_ITEM;
            case 2: return WHOLE_PURCHASE;
            default: return null;
        }
    }

    @Override
    public int getValue() {
        // Returns the fixed number written on the wire, not the ordinal.
        return value;
    }

    private static final class ProtoAdapter_DiscountTargetScope extends EnumAdapter<DiscountTargetScope> {
        ProtoAdapter_DiscountTargetScope() {
            super(DiscountTargetScope.class);
        }

        /**
         * The decoding adapter relies on this lookup, so a number it maps to null has no constant
         * to decode to.
         */
        @Override
        protected DiscountTargetScope fromValue(int value) {
            return DiscountTargetScope.fromValue(value);
        }
    }
}
