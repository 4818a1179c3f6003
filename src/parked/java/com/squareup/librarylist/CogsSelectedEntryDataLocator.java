/*
 * Collects from the local catalog everything a selected library item needs: item, image, category,
 * taxes, variations, enabled modifier lists and options, measurement units, option groups and
 * modifier overrides. Catalog wrappers are unwrapped with object() into v2 protos to assemble the
 * itemization backing details. The wrappers themselves also go into the returned
 * CogsSelectedEntryData. Every lookup runs synchronously on the given Catalog.Local, and
 * getModifierOverride supplies the override map.
 */
package com.squareup.librarylist;

import com.squareup.api.items.ItemVariation;
import com.squareup.api.items.MenuCategory;
import com.squareup.protos.client.bills.Itemization;
import com.squareup.shared.catalog.Catalog;
import com.squareup.shared.catalog.connectv2.models.CatalogItemOption;
import com.squareup.shared.catalog.connectv2.models.CatalogMeasurementUnit;
import com.squareup.shared.catalog.models.CatalogItem;
import com.squareup.shared.catalog.models.CatalogItemCategory;
import com.squareup.shared.catalog.models.CatalogItemImage;
import com.squareup.shared.catalog.models.CatalogItemItemModifierListMembership;
import com.squareup.shared.catalog.models.CatalogItemModifierList;
import com.squareup.shared.catalog.models.CatalogItemModifierOption;
import com.squareup.shared.catalog.models.CatalogItemVariation;
import com.squareup.shared.catalog.models.CatalogTax;
import com.squareup.shared.catalog.models.ItemModifierOverride;
import com.squareup.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CogsSelectedEntryDataLocator {
    /**
     * The SelectedEntryData contains the selected item's catalog properties.
     */
    public static LibraryListEntryHandler.CogsSelectedEntryData getEntryDataForItem(String itemId,
                                                                      final Catalog.Local local) {
        // item is dereferenced below without a null check, so itemId is expected to name an item
        // in the catalog.
        final CatalogItem item = local.findById(CatalogItem.class, itemId);

        // Stays null for an item without an image, and the backing details then carry a null
        // item_image.
        CatalogItemImage image = null;
        if (item.hasImage()) {
            image = local.findById(CatalogItemImage.class, item.getImageId());
        }

        CatalogItemCategory menuCategory = null;
        MenuCategory menuCategoryV2 = null;
        if (item.hasMenuCategory()) {
            // A missing category is tolerated: both menuCategory and menuCategoryV2 stay null.
            menuCategory = local.findByIdOrNull(CatalogItemCategory.class, item.getMenuCategoryId());
            menuCategoryV2 = menuCategory == null ? null : menuCategory.object();
        }

        List<CatalogTax> appliedTaxes = local.findItemTaxes(itemId);
        List<CatalogItemVariation> variations = local.findItemVariations(itemId);

        // cannot render an item with no item variations so bridge items without a variation with
        // an implicit one
        if (variations.size() == 0) {
            List<CatalogItemVariation> implicit = Collections.singletonList(
                    new CatalogItemVariation.Builder(itemId).build()
            );
            variations = implicit;
        }

        Map<CatalogItemModifierList, List<CatalogItemModifierOption>> enabledModifierLists =
                local.findEnabledItemModifiers(itemId);

        // Map the enabled modifier lists to their v2 counterparts
        List<Itemization.BackingDetails.AvailableOptions.ModifierList> availableModifierLists =
                new ArrayList<>();
        for (Map.Entry<CatalogItemModifierList, List<CatalogItemModifierOption>> entry :
                enabledModifierLists.entrySet()) {
            // A raw list of each option's v2 object, later passed to modifier_option.
            List v2Options = new ArrayList<>();
            for (CatalogItemModifierOption option : entry.getValue()) {
                v2Options.add(option.object());
            }

            // One v2 ModifierList is added per enabled list, in the iteration order of the map
            // from findEnabledItemModifiers.
            availableModifierLists.add(
                    new Itemization.BackingDetails.AvailableOptions.ModifierList.Builder()
                            .modifier_list(entry.getKey().object())
                            .modifier_option(v2Options)
                            .build()
            );
        }

        List<ItemVariation> v2Variations = new ArrayList<>();
        Map<String, CatalogMeasurementUnit> measurementUnits = new HashMap<>();
        for (CatalogItemVariation v : variations) {
            ItemVariation v2Variation = v.object();
            v2Variations.add(v2Variation);

            // Load the associated measurement units.
            String token = v2Variation.measurement_unit_token;
            // Blank tokens are skipped and each distinct token is looked up only once. For
            // example, three variations sharing token "u1" cause one lookup and one map entry.
            if (!Strings.isBlank(token) && !measurementUnits.containsKey(token)) {
                CatalogMeasurementUnit measurementUnit =
                        local.findCatalogConnectV2Object(CatalogMeasurementUnit.class, token);
                measurementUnits.put(token, measurementUnit);
            }
        }

        // Load item options
        Map<String, CatalogItemOption> allItemOptionGroupMap = new HashMap<>();
        List<CatalogItemOption> groups = new ArrayList<>();
        // The batch result is indexed by id so the next loop can emit groups in the order given by
        // item.getAllItemOptionIds().
        for (CatalogItemOption group: local.findCatalogConnectV2Objects(CatalogItemOption.class,
                item.getAllItemOptionIds())) {
            allItemOptionGroupMap.put(group.getId(), group);
        }
        for(String groupId: item.getAllItemOptionIds()) {
            CatalogItemOption itemOption = allItemOptionGroupMap.get(groupId);
            // Ids with no fetched option are dropped. For example, ids a, b and c with only a and
            // c found give groups [a, c].
            if(itemOption != null) {
                groups.add(itemOption);
            }
        }

        // category may be null here when the item has no category or the category lookup failed.
        Itemization.BackingDetails itemBackingDetails = new Itemization.BackingDetails.Builder()
                .item(item.object())
                .item_image(image == null ? null : image.object())
                .category(menuCategoryV2)
                .available_options(
                        new Itemization.BackingDetails.AvailableOptions.Builder()
                                .item_variation(v2Variations)
                                .modifier_list(availableModifierLists)
                                .build())
                .build();

        // The overrides are passed on separately; they are not part of the backing details.
        Map<String, ItemModifierOverride> modifierListOverrides =
                CogsSelectedEntryDataLocator.getModifierOverride(itemId, local);
        return new LibraryListEntryHandler.CogsSelectedEntryData(item, image, itemBackingDetails, menuCategoryV2,
                measurementUnits, appliedTaxes, variations, enabledModifierLists,
                modifierListOverrides, groups);
    }

    /**
     * Returns a map from modifier list id to override, holding only memberships that are both
     * enabled and advanced-modifier-enabled. The LinkedHashMap keeps membership order. If a list
     * id repeats, the later override replaces the value but keeps the first position.
     */
    public static Map<String, ItemModifierOverride> getModifierOverride(String itemId,
                                                           Catalog.Local local) {
        Map<String, ItemModifierOverride> result = new LinkedHashMap<>();
        List<CatalogItemItemModifierListMembership> memberships = local.findItemModifierMemberships(itemId);
        for (CatalogItemItemModifierListMembership membership : memberships) {
            if (membership.isEnabled() && membership.isAdvancedModifierEnabled()) {
                result.put(membership.getModifierListId(), membership.getItemModifierOverride());
            }
        }
        return result;
    }
}
