/*
 * Turns Connect V2 catalog protos, given either as encoded bytes or as decoded CatalogObject
 * messages, into the matching read-only wrapper classes. It also maps model classes and raw type
 * numbers to CatalogConnectV2ObjectType values. parse decodes the bytes with the Wire adapter and
 * passes the message to objectFromProtoObject. That method reads the proto's type number, resolves
 * it through typeFromRaw and picks the wrapper constructor for that type.
 */
package com.squareup.shared.catalog.connectv2.models;

import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObject;

import java.io.IOException;

public class CatalogModelObjectRegistry implements ModelObjectRegistry<CatalogConnectV2Object, CatalogConnectV2ObjectType> {
    public static CatalogModelObjectRegistry INSTANCE = new CatalogModelObjectRegistry();

    @Override
    public <T extends CatalogConnectV2Object> T parse(byte[] bytes) throws IOException {
        // T is an unchecked cast, so asking for the wrong wrapper type fails with a
        // ClassCastException only where the caller assigns the result.
        return (T) objectFromProtoObject(CatalogObject.ADAPTER.decode(bytes));
    }

    @Override
    public <T extends CatalogConnectV2Object> ModelObjectType typeFromModelClass(Class<T> tClass) {
        // Returns the first constant, in declaration order, whose object class is tClass or a
        // subclass of it. Passing a shared superclass such as CatalogConnectV2Object therefore
        // matches the first declared constant.
        for (CatalogConnectV2ObjectType modelType : CatalogConnectV2ObjectType.values()) {
            if (tClass.isAssignableFrom(modelType.getObjectClass())) {
                return modelType;
            }
        }
        throw new IllegalArgumentException("Do not support class " + tClass.getName());
    }

    @Override
    public CatalogConnectV2ObjectType typeFromRaw(long rawType) {
        return CatalogConnectV2ObjectType.fromStableIdentifier(rawType);
    }

    public CatalogConnectV2Object objectFromProtoObject(CatalogObject protoObject) {
        CatalogConnectV2ObjectType objectType = typeFromRaw(protoObject.type.getValue());
        // Types with no case here raise IllegalArgumentException, even when typeFromRaw resolved
        // them. The measurement unit and quick amounts constructors also reject a proto whose data
        // field is null.
        switch (objectType) {
            case CATEGORY:
                return new CatalogConnectV2Category(protoObject);
            case DISCOUNT:
                return new CatalogConnectV2Discount(protoObject);
            case ITEM:
                return new CatalogConnectV2Item(protoObject);
            case ITEM_OPTION:
                return new CatalogItemOption(protoObject);
            case ITEM_OPTION_VALUE:
                return new CatalogItemOptionValue(protoObject);
            case ITEM_VARIATION:
                return new CatalogConnectV2ItemVariation(protoObject);
            case MEASUREMENT_UNIT:
                return new CatalogMeasurementUnit(protoObject);
            case MODIFIER_LIST:
                return new CatalogConnectV2ModifierList(protoObject);
            case QUICK_AMOUNTS_SETTINGS:
                return new CatalogQuickAmounts(protoObject);
            case TAX:
                return new CatalogConnectV2Tax(protoObject);
            default:
                throw new IllegalArgumentException("Do not support type " + objectType);
        }
    }
}
