/*
 * Defines three exclude strategy values, each tied to a fixed protobuf number, plus the adapter
 * that turns numbers read from the wire back into constants.
 */
package com.squareup.protos.connect.v2.merchant_catalog.resources;

import shadow.com.squareup.wire.EnumAdapter;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.WireEnum;

public enum ExcludeStrategy implements WireEnum {
    EXCLUDE_STRATEGY_DO_NOT_USE(0),

    LEAST_EXPENSIVE(1),

    MOST_EXPENSIVE(2);

    public static final ProtoAdapter<ExcludeStrategy> ADAPTER = new ProtoAdapter_ExcludeStrategy();

    private final int value;

    private ExcludeStrategy(int value) {
        this.value = value;
    }

    /**
     * Maps a wire number to its constant, so 1 gives LEAST_EXPENSIVE; any number outside 0 to 2
     * returns null instead of throwing.
     */
    public static ExcludeStrategy fromValue(int value) {
        switch (value) {
            case 0: return EXCLUDE_STRATEGY_DO_NOT_USE;
            case 1: return LEAST_EXPENSIVE;
            case 2: return MOST_EXPENSIVE;
            default: return null;
        }
    }

    @Override
    public int getValue() {
        // Returns the fixed number written on the wire, not the ordinal.
        return value;
    }

    private static final class ProtoAdapter_ExcludeStrategy extends EnumAdapter<ExcludeStrategy> {
        ProtoAdapter_ExcludeStrategy() {
            super(ExcludeStrategy.class);
        }

        /**
         * The decoding adapter relies on this lookup, so a number it maps to null has no constant
         * to decode to.
         */
        @Override
        protected ExcludeStrategy fromValue(int value) {
            return ExcludeStrategy.fromValue(value);
        }
    }
}
