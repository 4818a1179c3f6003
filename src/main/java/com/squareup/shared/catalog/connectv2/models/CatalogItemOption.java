/*
 * Wraps an item-option catalog object, exposing its name, display name, color flag and its option
 * values, each wrapped as a CatalogItemOptionValue. The nested Builder edits copies of the object
 * and of the option data, joins them in build(), and can round-trip through bytes via the shared
 * CatalogModelObjectRegistry. Values are stored as whole CatalogObject messages inside the option
 * data, so adding and removing works on entire value objects.
 */
package com.squareup.shared.catalog.connectv2.models;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObject;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObjectType;
import com.squareup.shared.catalog.utils.PreconditionUtils;
import com.squareup.shared.catalog.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import shadow.com.squareup.wire.Wire;

/**
 * Thin wrapper class around Protobuf-generated representation of a {@linkplain CatalogObject cross platform item option model object}.
 */
@ObjectiveCName("CTGCatalogItemOption")
public final class CatalogItemOption extends CatalogConnectV2Object {

    /**
     * Internally, this wrapper class holds an instance of {@link CatalogObject Protobuf type}.
     *
     * @param backingObject The Protobuf object to wrap
     */
    public CatalogItemOption(CatalogObject backingObject) {
        super(backingObject);

        // Getters below read item_option_data without null checks, so it must be present.
        PreconditionUtils.nonNull(backingObject.item_option_data, "Item Option data");
    }

    public String getId() {
        // Returns the raw id, which is null if none was set; there is no empty-string default
        // here.
        return backingObject.id;
    }

    /**
     * @return The name of the item option instance.
     */
    public String getName() {
        return Wire.get(backingObject.item_option_data.name, "");
    }

    public String getDisplayName() {
        return Wire.get(backingObject.item_option_data.display_name, "");
    }

    public boolean getShowColors() {
        return Wire.get(
                backingObject.item_option_data.show_colors,
                com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogItemOption.DEFAULT_SHOW_COLORS
        );
    }

    /**
     * @return The list of values that falls under the current item option
     * Returns an empty list if there aren't any values.
     */
    public List<CatalogItemOptionValue> getAllValues() {
        // A new list is built on each call, so editing it does not change this option.
        List<CatalogItemOptionValue> valuesList = new ArrayList<>();

        for (CatalogObject catalogObject : backingObject.item_option_data.values) {
            // Each value's constructor requires item_option_value_data, so one value object
            // without it makes this call throw.
            valuesList.add(new CatalogItemOptionValue(catalogObject));
        }

        return valuesList;
    }

    public static class Builder {

        /**
         * The option data stays in itemOption until build() attaches it to backingObject.
         */
        private CatalogObject.Builder backingObject;
        private com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogItemOption.Builder itemOption;

        public Builder() {
            backingObject = new CatalogObject.Builder().type(CatalogObjectType.ITEM_OPTION);
            itemOption = new com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogItemOption.Builder();
        }

        public Builder(CatalogItemOption catalogItemOption) {
            // Copies the existing object's fields; its item_option_data is replaced by itemOption
            // in build().
            backingObject = catalogItemOption.backingObject.newBuilder();
            itemOption = catalogItemOption.backingObject.item_option_data.newBuilder();
        }

        public String getName() {
            return Wire.get(itemOption.name, "");
        }

        public String getDisplayName() {
            return Wire.get(itemOption.display_name, "");
        }

        public boolean getShowColors() {
            return Wire.get(
                    itemOption.show_colors,
                    com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogItemOption.DEFAULT_SHOW_COLORS
            );
        }

        public String getId() {
            return backingObject.id;
        }

        public Builder setId(String id) {
            backingObject.id(id);
            return this;
        }

        public Builder setName(String name) {
            itemOption.name(name);
            return this;
        }

        public Builder setDisplayName(String displayName) {
            // Blank input is stored as unset, so getDisplayName returns the empty string rather
            // than whitespace.
            if (StringUtils.isBlank(displayName)) {
                itemOption.display_name(null);
            } else {
                itemOption.display_name(displayName);
            }
            return this;
        }

        public Builder setShowColors(boolean showColors) {
            itemOption.show_colors(showColors);
            return this;
        }

        /**
         * @return The list of values that falls under the current item option
         * Returns an empty list if there aren't any values.
         */
        public List<CatalogItemOptionValue> getAllValues() {
            List<CatalogItemOptionValue> valuesList = new ArrayList<>();

            // Reads the builder's current values, so additions and removals not yet built are
            // included.
            for (CatalogObject catalogObject : itemOption.values) {
                valuesList.add(new CatalogItemOptionValue(catalogObject));
            }

            return valuesList;
        }

        public Builder addValue(CatalogItemOptionValue value) {
            // No duplicate check: adding the same value twice stores it twice.
            itemOption.values.add(value.backingObject);
            return this;
        }

        public Builder removeValue(CatalogItemOptionValue value) {
            // Removes the first stored message equal to the value's whole backing object; a value
            // that differs in any field, such as version, is not removed.
            itemOption.values.remove(value.backingObject);
            return this;
        }

        public Builder removeAllValues() {
            itemOption.values.clear();
            return this;
        }

        public CatalogItemOption build() {
            CatalogObject object =
                    backingObject.item_option_data(itemOption.build())
                            .build();
            return new CatalogItemOption(object);
        }

        public byte[] toByteArray() {
            // Encoding goes through a full build, so the constructor's data check runs first.
            CatalogItemOption printerStation = build();
            return printerStation.toByteArray();
        }

        public static Builder fromByteArray(byte[] catalogItemOptionBytes) throws IOException {

            CatalogModelObjectRegistry registry = CatalogModelObjectRegistry.INSTANCE;
            // The cast throws ClassCastException if the bytes decode to a different wrapper type.
            CatalogItemOption printerStation = (CatalogItemOption) registry.parse(
                    catalogItemOptionBytes);
            return new CatalogItemOption.Builder(printerStation);
        }
    }

}
