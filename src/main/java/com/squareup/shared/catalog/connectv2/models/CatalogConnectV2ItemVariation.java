/*
 * Wraps a catalog object of the item-variation type and reads its name, SKU, measurement unit,
 * option values and prices, with per-location overrides applied. The nested Builder keeps two
 * builders: a copy of the whole CatalogObject and a separate CatalogItemVariation holding the
 * variation data, and joins them only in build(). Price and description lookups scan
 * location_overrides for the first entry with a matching location id and fall back to the
 * variation-wide value when that entry does not override it. Builder methods that edit an override
 * remove the matching entry and append the updated one, so a location's override moves to the end
 * of the list.
 */
package com.squareup.shared.catalog.connectv2.models;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.protos.connect.v2.common.Money;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogItemOptionValueForItemVariation;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogItemVariation;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObject;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObjectType;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogPricingType;
import com.squareup.protos.connect.v2.merchant_catalog.resources.ItemVariationLocationOverrides;
import com.squareup.shared.catalog.utils.PreconditionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import shadow.com.squareup.wire.Wire;

/**
 * A wrapper API for a {@link CatalogObject} whose type is {@code ITEM_VARIATION}.
 */
@ObjectiveCName("CTGCatalogConnectV2ItemVariation")
public final class CatalogConnectV2ItemVariation extends CatalogConnectV2Object {

    public CatalogConnectV2ItemVariation(CatalogObject itemVariationObject) {
        super(itemVariationObject);

        // Every getter below dereferences item_variation_data without a null check, so a
        // CatalogObject without that data is rejected here, including one produced by
        // Builder.build().
        PreconditionUtils.nonNull(itemVariationObject.item_variation_data, "Item variation data");
    }

    public String getName() {
        // Wire.get substitutes the empty string when the name is unset, so callers never receive
        // null.
        return Wire.get(backingObject.item_variation_data.name, "");
    }

    public String getSku() {
        return Wire.get(backingObject.item_variation_data.sku, "");
    }

    /**
     * Returns the {@link Money} for this item variation at the given Location ID.  May be
     * {@code null}. Note that if a variation has variable pricing then this method may still return
     * a non-null value.
     *
     * @throws IllegalArgumentException if {@code locationId} is blank
     */
    public Money getPriceForLocation(String locationId) {
        // A blank id is rejected before the scan, so an empty string can never match an override.
        PreconditionUtils.nonBlank(locationId, "Location Id");

        for (ItemVariationLocationOverrides override : backingObject.item_variation_data
                .location_overrides) {
            // Only the first override with this location id is considered; the break or return
            // below ends the scan either way.
            if (override.location_id.equals(locationId)) {
                // An override wins when its pricing type is anything other than FIXED_PRICING,
                // including null, or when it carries money. For example, a VARIABLE_PRICING
                // override with no money returns null even if the variation has a global price of
                // 500, while a FIXED_PRICING override with no money falls through to that 500.
                if (override.pricing_type != CatalogPricingType.FIXED_PRICING // Var pricing
                        || override.price_money != null) { // Location override is defined
                    return override.price_money;
                }
                // A matching FIXED_PRICING override without money means "no price override here",
                // so the scan stops and the global price is used.
                break; // Revert to default per-location price
            }
        }
        // Reached when no override matches or the matching one defines no price; this global price
        // may itself be null.
        return backingObject.item_variation_data.price_money;
    }

    /**
     * Returns the price description of this item variation at the given Location ID. May be
     * {@code null}.
     *
     * @throws IllegalArgumentException if {@code locationId} is blank
     */
    public String getPriceDescriptionForLocation(String locationId) {
        PreconditionUtils.nonBlank(locationId, "Location Id");

        for (ItemVariationLocationOverrides override : backingObject.item_variation_data
                .location_overrides) {
            if (override.location_id.equals(locationId)) {
                // Unlike the price lookup, pricing type plays no part here: only a non-null
                // description counts as an override.
                if (override.price_description != null) {
                    return override.price_description;
                }
                break; // Revert to default per-location description
            }
        }
        // Fallback for a missing override or a null override description; may be null.
        return backingObject.item_variation_data.price_description;
    }

    /**
     * @return The measurement unit ID that express the units in which this variation is sold.
     */
    public String getMeasurementUnitId() {
        // Returns the empty string when no measurement unit is set.
        return Wire.get(backingObject.item_variation_data.measurement_unit_id, "");
    }

    public List<CatalogItemOptionValueForItemVariation> getAllItemOptionValues() {
        // Returns the message's own list rather than a copy.
        return backingObject.item_variation_data.item_option_values;
    }

    public boolean isVariablePricing() {
        // An unset pricing type is read as CatalogItemVariation.DEFAULT_PRICING_TYPE, and only
        // VARIABLE_PRICING makes this true.
        return CatalogPricingType.VARIABLE_PRICING.equals(
                Wire.get(
                        backingObject.item_variation_data.pricing_type,
                        CatalogItemVariation.DEFAULT_PRICING_TYPE
                )
        );
    }

    /**
     * Mutable editor for a variation. All variation fields live in itemVariation until build()
     * attaches them to backingObject, so reading backingObject.item_variation_data before then
     * shows stale or absent data.
     */
    public static class Builder {

        private CatalogObject.Builder backingObject;
        private CatalogItemVariation.Builder itemVariation;

        public Builder() {
            // Presetting the type makes build() produce an item-variation object without the
            // caller setting it.
            backingObject = new CatalogObject.Builder().type(CatalogObjectType.ITEM_VARIATION);
            itemVariation = new CatalogItemVariation.Builder();
        }

        public Builder(CatalogConnectV2ItemVariation variation) {
            // Starts from the existing variation's fields, including id, version and location
            // lists. Its item_variation_data is overwritten by itemVariation in build().
            backingObject = variation.backingObject.newBuilder();
            itemVariation = (variation.backingObject.item_variation_data.newBuilder());
        }

        public Builder setId(String id) {
            backingObject.id(id);
            return this;
        }

        public String getName() {
            return Wire.get(itemVariation.name, "");
        }

        public Builder setName(String name) {
            itemVariation.name(name);
            return this;
        }

        public String getSku() {
            return Wire.get(itemVariation.sku, "");
        }

        public Builder setSKU(String sku) {
            itemVariation.sku(sku);
            return this;
        }

        /**
         * Reads the builder's current pricing type, so it reflects edits not yet built.
         */
        public boolean isVariablePricing() {
            return CatalogPricingType.VARIABLE_PRICING.equals(
                    Wire.get(itemVariation.pricing_type, CatalogItemVariation.DEFAULT_PRICING_TYPE)
            );
        }

        /**
         * Clears per-location price overrides and sets the {@link Money} and
         * {@link CatalogPricingType} this item variation. See
         * {@link #getPriceForLocation} for details regarding {@code null} semantics.
         *
         * @throws IllegalStateException If a variation, with fixed pricing-type, has null
         *                               price-money.
         */
        public Builder setOrClearPriceGlobally(Money price, CatalogPricingType pricingType) {

            // Fixed pricing requires a price; variable pricing does not.
            PreconditionUtils.checkState(
                    pricingType != CatalogPricingType.FIXED_PRICING || price != null,
                    "A variation with fixed pricing-type must have a nonnull price-money."
            );

            // Runs only after the check above: FIXED_PRICING needs a price, while any other type
            // accepts null.
            itemVariation.price_money(price);
            itemVariation.pricing_type(pricingType);
            // Every existing override is rebuilt with null money and FIXED_PRICING, which
            // getPriceForLocation treats as "no override". For example, a location overridden to
            // 300 reads the new global price afterwards. Location ids and descriptions on the
            // overrides are kept.
            List<ItemVariationLocationOverrides> locationOverrides = new ArrayList<>();
            for (ItemVariationLocationOverrides override : itemVariation.location_overrides) {
                locationOverrides.add(override.newBuilder()
                        .price_money(null)
                        .pricing_type(CatalogPricingType.FIXED_PRICING)
                        .build());
            }
            // Replaces the whole list, so the overrides keep their original order.
            itemVariation.location_overrides(locationOverrides);
            return this;
        }

        /**
         * Clears per-location price description overrides and sets the description this item
         * variation.
         */
        public Builder setOrClearPriceDescriptionGlobally(String priceDescription) {
            // Price fields on the overrides are left untouched; only their descriptions are nulled
            // below, so every location falls back to this description.
            itemVariation.price_description(priceDescription);
            List<ItemVariationLocationOverrides> locationOverrides = new ArrayList<>();
            for (ItemVariationLocationOverrides override : itemVariation.location_overrides) {
                locationOverrides.add(override.newBuilder()
                        .price_description(null)
                        .build());
            }
            itemVariation.location_overrides(locationOverrides);
            return this;
        }

        /**
         * Returns the {@link Money} for this item variation at the given Location ID. May be
         * {@code null}. Note that if a variation has variable pricing then this method may still
         * return a non-null value.
         *
         * @throws IllegalArgumentException if {@code locationId} is blank
         */
        public Money getPriceForLocation(String locationId) {
            // Same rules as the wrapper's getPriceForLocation, but applied to the builder's
            // current state, so unsaved edits are visible.
            PreconditionUtils.nonBlank(locationId, "Location Id");

            for (ItemVariationLocationOverrides override : itemVariation.location_overrides) {
                if (override.location_id.equals(locationId)) {
                    if (override.pricing_type != CatalogPricingType.FIXED_PRICING // Var pricing
                            || override.price_money != null) { // Location override defined
                        return override.price_money;
                    }
                    break; // Revert to default per-location price
                }
            }
            return itemVariation.price_money;
        }

        /**
         * Sets the price override for the given location.
         *
         * @throws IllegalStateException If the price-money is null and pricing
         *                               type is fixed.
         */
        public Builder setPriceForLocation(
                Money price,
                CatalogPricingType pricingType,
                String locationId) {
            // A blank id is rejected, so no override is ever created under an empty location id.
            PreconditionUtils.nonBlank(locationId, "Location Id");

            // Fixed pricing requires a price; variable pricing does not.
            PreconditionUtils.checkState(
                    pricingType != CatalogPricingType.FIXED_PRICING || price != null,
                    "A price override with a fixed pricing type must have a non null price-money."
            );

            // Used when the location has no override yet: a fresh entry with this id and no
            // description.
            ItemVariationLocationOverrides.Builder overrideBuilder =
                    new ItemVariationLocationOverrides.Builder().location_id(locationId)
                            .price_description(null);
            Iterator<ItemVariationLocationOverrides> iterator =
                    itemVariation.location_overrides.iterator();
            while (iterator.hasNext()) {
                ItemVariationLocationOverrides next = iterator.next();
                // An existing override is reused, so its description survives. It is removed here
                // and re-added below, so each location keeps at most one entry from this method.
                if (next.location_id.equals(locationId)) {
                    overrideBuilder = next.newBuilder();
                    iterator.remove();
                    break;
                }
            }

            // Pricing type and money are both replaced. Passing VARIABLE_PRICING with null money
            // makes getPriceForLocation return null for this location.
            ItemVariationLocationOverrides override =
                    overrideBuilder.pricing_type(pricingType)
                            .price_money(price)
                            .build();

            // The updated override is appended, so it now sits last in location_overrides.
            itemVariation.location_overrides.add(override);

            return this;
        }

        public Builder setPriceDescriptionForLocation(String priceDescription, String locationId) {
            PreconditionUtils.nonBlank(locationId, "Location Id");

            // A fresh override gets null money and FIXED_PRICING, the pair getPriceForLocation
            // reads as "no price override", so setting only a description leaves the location's
            // price on the global value.
            ItemVariationLocationOverrides.Builder overrideBuilder =
                    new ItemVariationLocationOverrides.Builder().location_id(locationId)
                            .price_money(null)
                            .pricing_type(CatalogPricingType.FIXED_PRICING);
            Iterator<ItemVariationLocationOverrides> iterator =
                    itemVariation.location_overrides.iterator();
            while (iterator.hasNext()) {
                ItemVariationLocationOverrides next = iterator.next();
                if (next.location_id.equals(locationId)) {
                    // Reusing the existing entry keeps any price override already set for this
                    // location.
                    overrideBuilder = next.newBuilder();
                    iterator.remove();
                    break;
                }
            }

            // A null description removes the override's description, and the lookup then falls
            // back to the global description.
            ItemVariationLocationOverrides override =
                    overrideBuilder.price_description(priceDescription).build();

            itemVariation.location_overrides.add(override);

            return this;
        }

        public Builder setMeasurementUnitId(String measurementUnitId) {
            // Stored as given; a null value leaves the id unset, and getters then return the empty
            // string.
            itemVariation.measurement_unit_id(measurementUnitId);
            return this;
        }

        public String getMeasurementUnitId() {
            return Wire.get(itemVariation.measurement_unit_id, "");
        }

        public List<CatalogItemOptionValueForItemVariation> getAllItemOptionValues() {
            // Returns the builder's own list, so changes to it change the builder.
            return itemVariation.item_option_values;
        }

        public Builder addOptionValue(CatalogItemOptionValue itemOptionValue) {
            // The pair links the option value to its parent option (getItemOptionID) and to the
            // value's own id (getUid); null ids are stored unset.
            String itemOptionID = itemOptionValue.getItemOptionID();
            String optionValueID = itemOptionValue.getUid();

            CatalogItemOptionValueForItemVariation internalItemOptionValue =
                    new CatalogItemOptionValueForItemVariation.Builder()
                            .item_option_id(itemOptionID)
                            .item_option_value_id(optionValueID)
                            .build();

            // contains relies on message equality of the pair, so adding the same option/value
            // pair twice keeps a single entry.
            if (!itemVariation.item_option_values.contains(internalItemOptionValue)) {
                itemVariation.item_option_values.add(internalItemOptionValue);
            }

            return this;
        }

        /**
         * Moves one option-value entry within the list. oldIndex and newIndex are list positions,
         * and an out-of-range index throws from the List calls.
         */
        public Builder reorderOption(String itemOptionId, int oldIndex, int newIndex) {

            CatalogItemOptionValueForItemVariation optionValueForItemVariation =
                    itemVariation.item_option_values.get(oldIndex);
            // Guards against moving the wrong entry: the value at oldIndex must belong to
            // itemOptionId, otherwise an IllegalStateException is thrown.
            PreconditionUtils.checkState(
                    optionValueForItemVariation.item_option_id.equals(itemOptionId),
                    "itemOption with id: " + itemOptionId + " is unavailable in the variation."
            );
            itemVariation.item_option_values.remove(oldIndex);
            // newIndex counts positions after the removal. For example, with [A, B, C], oldIndex 0
            // and newIndex 2, removing A gives [B, C] and inserting gives [B, C, A].
            itemVariation.item_option_values.add(newIndex, optionValueForItemVariation);

            return this;
        }

        public Builder removeOptionValue(CatalogItemOptionValue optionValue) {

            String itemOptionID = optionValue.getItemOptionID();
            String optionValueID = optionValue.getUid();

            // Rebuilds the same pair addOptionValue stores, so removal matches it by equality.
            CatalogItemOptionValueForItemVariation catalogItemOptionValueForItemVariation =
                    new CatalogItemOptionValueForItemVariation.Builder()
                            .item_option_id(itemOptionID)
                            .item_option_value_id(optionValueID)
                            .build();

            // Removes the first equal entry; if the pair is absent the list is unchanged.
            itemVariation.item_option_values.remove(catalogItemOptionValueForItemVariation);

            return this;
        }

        public Builder removeAllOptionValues() {
            // Clears the variation's option links only; other variation fields are untouched.
            itemVariation.item_option_values.clear();
            return this;
        }

        public Builder enableAtLocations(List<String> locationIds) {
            // Removing first means ids already present are not duplicated when they are appended
            // again below.
            backingObject.present_at_location_ids.removeAll(locationIds);
            backingObject.present_at_location_ids
                    .addAll(locationIds);
            // Clearing the ids from the absent list keeps a location from being listed as both
            // present and absent.
            backingObject.absent_at_location_ids.removeAll(locationIds);
            return this;
        }

        public Builder disableAtLocation(String locationId) {
            // List.remove(Object) drops only the first occurrence of the id.
            backingObject.present_at_location_ids.remove(locationId);
            // The contains check keeps the absent list free of duplicates across repeated calls.
            if (!backingObject.absent_at_location_ids.contains(locationId)) {
                backingObject.absent_at_location_ids.add(locationId);
            }
            return this;
        }

        /**
         * Sets whether the variation is present at all locations. Intended for testing.
         */
        public Builder setPresentAtAllLocationsForTesting(boolean presentAtAll) {
            // Sets the field directly; presentAtAllLocations then uses it instead of the default
            // in isAvailableAtLocation.
            backingObject.present_at_all_locations = presentAtAll;
            return this;
        }

        public CatalogConnectV2ItemVariation build() {
            // Attaches the built variation data to the object builder; the constructor call below
            // then checks that the data is present.
            CatalogObject object =
                    backingObject.item_variation_data(itemVariation.build()).build();
            return new CatalogConnectV2ItemVariation(object);
        }
    }
}
