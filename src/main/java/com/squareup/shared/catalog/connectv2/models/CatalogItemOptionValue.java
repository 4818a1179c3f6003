/*
 * Wraps an item-option-value catalog object: its id, ordinal, name, color, parent option id and
 * variation count, each read with a default when unset. The nested Builder holds a copy of the
 * object and a separate option-value data builder and joins them in build(). The id and parent
 * option id together are what CatalogConnectV2ItemVariation.Builder stores when linking a
 * variation to this value.
 */
package com.squareup.shared.catalog.connectv2.models;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObject;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObjectType;
import com.squareup.shared.catalog.utils.PreconditionUtils;

import shadow.com.squareup.wire.Wire;

/**
 * Thin wrapper class around Protobuf-generated representation of a {@linkplain CatalogObject cross platform item option value model object}.
 */
@ObjectiveCName("CTGCatalogItemOptionValue")
public final class CatalogItemOptionValue extends CatalogConnectV2Object {

    /**
     * Internally, this wrapper class holds an instance of {@link CatalogObject Protobuf type}.
     *
     * @param backingObject The Protobuf object to wrap
     */
    public CatalogItemOptionValue(CatalogObject backingObject) {
        super(backingObject);

        // Getters below read item_option_value_data directly, so it must be present.
        PreconditionUtils.nonNull(backingObject.item_option_value_data, "Item Option Value data");
    }

    /**
     * @return Id of the item option value instance.
     */
    public String getUid() {
        // The object's id is returned as is and may be null, unlike the other string getters.
        return backingObject.id;
    }

    /**
     * @return ordinal of the item option value instance.
     */
    public Integer getOrdinal() {
        // Unset ordinals read as the protocol's default ordinal, so the boxed result is not null.
        return Wire.get(
                backingObject.item_option_value_data.ordinal,
                com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogItemOptionValue.DEFAULT_ORDINAL
        );
    }

    /**
     * @return The name of the item option value instance.
     */
    public String getName() {
        return Wire.get(backingObject.item_option_value_data.name, "");
    }

    /**
     * @return The color of the item option value instance.
     */
    public String getColor() {
        return Wire.get(backingObject.item_option_value_data.color, "");
    }

    public String getItemOptionID() {
        // Names the parent option; an unset id reads as the empty string.
        return Wire.get(backingObject.item_option_value_data.item_option_id, "");
    }

    public Long getItemVariationCount() {
        // An unset count reads as the protocol default instead of null.
        return Wire.get(
                backingObject.item_option_value_data.item_variation_count,
                com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogItemOptionValue.DEFAULT_ITEM_VARIATION_COUNT
        );
    }


    /**
     * Mutable editor whose option-value fields are attached to backingObject only in build().
     */
    public static class Builder {

        private CatalogObject.Builder backingObject;
        private com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogItemOptionValue.Builder itemOptionValue;

        public Builder() {
            // Presetting the type makes build() produce an item-option-value object.
            backingObject = new CatalogObject.Builder().type(CatalogObjectType.ITEM_OPTION_VAL);
            itemOptionValue = new com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogItemOptionValue.Builder();
        }

        public Builder(CatalogItemOptionValue catalogItemOptionValue) {
            backingObject = catalogItemOptionValue.backingObject.newBuilder();
            // Copies the existing value's fields; item_option_value_data is replaced in build().
            itemOptionValue = catalogItemOptionValue.backingObject.item_option_value_data.newBuilder();
        }

        public String getName() {
            return Wire.get(itemOptionValue.name, "");
        }

        public String getColor() {
            return Wire.get(itemOptionValue.color, "");
        }

        public String getUid() {
            return backingObject.id;
        }

        public String getItemOptionID() {
            return Wire.get(itemOptionValue.item_option_id, "");
        }

        public int getOrdinal() {
            // Unboxes to int, with the protocol default used when the ordinal is unset.
            return Wire.get(itemOptionValue.ordinal,
                    com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogItemOptionValue.DEFAULT_ORDINAL);
        }

        public long getItemVariationCount() {
            return Wire.get(
                    itemOptionValue.item_variation_count,
                    com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogItemOptionValue.DEFAULT_ITEM_VARIATION_COUNT
            );
        }

        /**
         * A null ordinal clears the field, and getOrdinal then returns the default.
         */
        public Builder setOrdinal(Integer ordinal) {
            itemOptionValue.ordinal(ordinal);
            return this;
        }

        public Builder setName(String name) {
            itemOptionValue.name(name);
            return this;
        }

        public Builder setColor(String color) {
            itemOptionValue.color(color);
            return this;
        }

        public Builder setItemOptionID(String itemOptionID) {
            itemOptionValue.item_option_id(itemOptionID);
            return this;
        }

        /**
         * A null count clears the field, and the getters then return the default.
         */
        public Builder setItemVariationCount(Long count) {
            itemOptionValue.item_variation_count(count);
            return this;
        }

        public Builder setId(String id) {
            backingObject.id(id);
            return this;
        }

        public CatalogItemOptionValue build() {
            // Attaches the built value data; the constructor below then checks that it is present.
            CatalogObject object = backingObject.item_option_value_data(itemOptionValue.build())
                    .build();
            return new CatalogItemOptionValue(object);
        }

    }
}
