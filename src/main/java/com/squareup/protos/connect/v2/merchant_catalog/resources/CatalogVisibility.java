/*
 * Defines three catalog visibility values, each tied to a fixed protobuf number, plus the adapter
 * that turns numbers read from the wire back into constants.
 */
package com.squareup.protos.connect.v2.merchant_catalog.resources;

import shadow.com.squareup.wire.EnumAdapter;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.WireEnum;

public enum CatalogVisibility implements WireEnum {
    PUBLIC(0),

    PRIVATE(1),

    PUBLIC_ONLY(2);

    public static final ProtoAdapter<CatalogVisibility> ADAPTER = new ProtoAdapter_CatalogVisibility();

    private final int value;

    private CatalogVisibility(int value) {
        this.value = value;
    }

    /**
     * Maps a wire number to its constant, so 1 gives PRIVATE; any number outside 0 to 2 returns
     * null instead of throwing.
     */
    public static CatalogVisibility fromValue(int value) {
        switch (value) {
            case 0: return PUBLIC;
            case 1: return PRIVATE;
            case 2: return PUBLIC_ONLY;
            default: return null;
        }
    }

    @Override
    public int getValue() {
        // Returns the fixed number written on the wire, not the ordinal.
        return value;
    }

    private static final class ProtoAdapter_CatalogVisibility extends EnumAdapter<CatalogVisibility> {
        ProtoAdapter_CatalogVisibility() {
            super(CatalogVisibility.class);
        }

        /**
         * The decoding adapter relies on this lookup, so a number it maps to null has no constant
         * to decode to.
         */
        @Override
        protected CatalogVisibility fromValue(int value) {
            return CatalogVisibility.fromValue(value);
        }
    }
}
