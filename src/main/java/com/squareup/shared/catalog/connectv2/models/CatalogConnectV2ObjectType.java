/*
 * Maps each wrapper class to its protocol CatalogObjectType. The stable identifier of a constant
 * is the numeric value of that protocol type, and fromStableIdentifier turns such a number back
 * into a constant by scanning values() in declaration order.
 */
package com.squareup.shared.catalog.connectv2.models;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObjectType;

/**
 * Enum listing all cross-platform model objects.
 */
@ObjectiveCName("CTGCatalogConnectV2ObjectType")
public enum CatalogConnectV2ObjectType implements ModelObjectType<CatalogConnectV2ObjectType> {

    CATEGORY(CatalogObjectType.CATEGORY, CatalogConnectV2Category.class),
    DISCOUNT(CatalogObjectType.DISCOUNT, CatalogConnectV2Discount.class),
    ITEM(CatalogObjectType.ITEM, CatalogConnectV2Item.class),
    ITEM_OPTION(CatalogObjectType.ITEM_OPTION, CatalogItemOption.class),
    /**
     * The wrapper type name differs from the protocol constant here (ITEM_OPTION_VAL); lookups go
     * by the numeric value, not by name.
     */
    ITEM_OPTION_VALUE(CatalogObjectType.ITEM_OPTION_VAL, CatalogItemOptionValue.class),
    ITEM_VARIATION(CatalogObjectType.ITEM_VARIATION, CatalogConnectV2ItemVariation.class),
    MEASUREMENT_UNIT(CatalogObjectType.MEASUREMENT_UNIT, CatalogMeasurementUnit.class),
    MODIFIER_LIST(CatalogObjectType.MODIFIER_LIST, CatalogConnectV2ModifierList.class),
    QUICK_AMOUNTS_SETTINGS(
            CatalogObjectType.QUICK_AMOUNTS_SETTINGS,
            CatalogQuickAmounts.class
    ),
    TAX(CatalogObjectType.TAX, CatalogConnectV2Tax.class);

    private final CatalogObjectType protoType;
    private final Class<? extends CatalogConnectV2Object> objectClass;

    CatalogConnectV2ObjectType(
            CatalogObjectType protoType,
            Class<? extends CatalogConnectV2Object> objectClass) {
        this.protoType = protoType;
        this.objectClass = objectClass;
    }

    /**
     * @return A stable, integer ID for the object type.
     */
    @Override
    public long getStableIdentifier() {
        // Taken from the protocol enum, so the id matches the value carried in CatalogObject.type.
        return protoType.getValue();
    }

    /**
     * @return The wrapper class to wrap objects of this kind
     */
    public Class<? extends CatalogConnectV2Object> getObjectClass() {
        return objectClass;
    }

    public static CatalogConnectV2ObjectType fromStableIdentifier(long stableIdentifier) {
        // Linear scan over all constants; the first constant whose protocol value equals the id is
        // returned.
        for (CatalogConnectV2ObjectType next : values()) {
            if (next.getStableIdentifier() == stableIdentifier) {
                return next;
            }
        }

        // Any number not matching a listed protocol type, including one the protocol defines but
        // this enum omits, fails here.
        throw new IllegalArgumentException(
                "Do not support type with stableIdentifier " + stableIdentifier
        );
    }
}
