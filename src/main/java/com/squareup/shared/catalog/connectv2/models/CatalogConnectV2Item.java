/*
 * Wraps a catalog item object and reads its name, option ids and variations, while the nested
 * Builder edits copies of it. Builder keeps two Wire builders, one for the outer object and one
 * for item_data, and build() joins them by setting the freshly built item data on the outer object
 * before wrapping it. Option ids are kept free of duplicates, and variations are matched by their
 * id for replace and remove.
 */
package com.squareup.shared.catalog.connectv2.models;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogItem;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogItemOptionForItem;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObject;
import com.squareup.protos.connect.v2.merchant_catalog.resources.CatalogObjectType;
import com.squareup.shared.catalog.utils.PreconditionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import shadow.com.squareup.wire.Wire;

@ObjectiveCName("CTGCatalogConnectV2Item")
public class CatalogConnectV2Item extends CatalogConnectV2Object {
  public CatalogConnectV2Item(CatalogObject backingObject) {
    super(backingObject);

    // The item_data field must be set, because the getters below read it without their own null
    // checks.
    PreconditionUtils.nonNull(backingObject.item_data, "Item data");
  }

  public String getName() {
    // Wire.get falls back to an empty string when the name is unset, so callers never receive null
    // here.
    return Wire.get(backingObject.item_data.name, "");
  }

  public List<String> getAllItemOptionIds() {
    List<String> options = new ArrayList<>();
    for(CatalogItemOptionForItem itemOption : backingObject.item_data.item_options) {
      options.add(itemOption.item_option_id);
    }
    return options;
  }

  public List<CatalogConnectV2ItemVariation> getAllVariations() {
    List<CatalogConnectV2ItemVariation> variations = new ArrayList<>();
    for (CatalogObject variation : backingObject.item_data.variations) {
      variations.add(new CatalogConnectV2ItemVariation(variation));
    }
    return variations;
  }

  public static class Builder {
    private CatalogItem.Builder item;
    private CatalogObject.Builder backingObject;

    public Builder() {
      backingObject = new CatalogObject.Builder().type(CatalogObjectType.ITEM);
      item = new CatalogItem.Builder();
    }

    public Builder(CatalogConnectV2Item baseModel) {
      // Both builders start from the base model, and build() replaces the copied item_data with
      // whatever the item builder holds at that time.
      backingObject = baseModel.backingObject.newBuilder();
      item = baseModel.backingObject.item_data.newBuilder();
    }

    public Builder setId(String id) {
      backingObject.id(id);

      return this;
    }

    public String getName() {
      return Wire.get(item.name, "");
    }

    public Builder setName(String name) {
      item.name(name);

      return this;
    }

    public Builder addOption(CatalogItemOption option) {
      String id = option.getId();
      CatalogItemOptionForItem newOption = new CatalogItemOptionForItem.Builder()
          .item_option_id(id)
          .build();
      // Wire messages compare by field values, so an option with the same id is found and is not
      // added twice.
      if (!item.item_options.contains(newOption)) {
        item.item_options.add(newOption);
      }


      return this;
    }

    public Builder removeOption(CatalogItemOption option) {
      String id = option.getId();
      CatalogItemOptionForItem newOption = new CatalogItemOptionForItem.Builder()
          .item_option_id(id)
          .build();
      // List.remove drops only the first equal entry; removing an id that is absent leaves the
      // list unchanged.
      item.item_options.remove(newOption);

      return this;
    }

    public Builder addOrReplaceVariation(CatalogConnectV2ItemVariation variation) {
      CatalogObject backingVariation = variation.backingObject;
      for (int i = 0; i < item.variations.size(); i++) {
        // Matching by id keeps a replaced variation in its original position; only an unmatched id
        // is appended at the end.
        if (item.variations.get(i).id.equals(backingVariation.id)) {
          item.variations.set(i, backingVariation);
          return this;
        }
      }

      item.variations.add(backingVariation);
      return this;
    }

    public Builder removeVariationWithId(String variationId) {
      for (Iterator<CatalogObject> iterator = item.variations.iterator(); iterator.hasNext();) {
        if (iterator.next().id.equals(variationId)) {
          iterator.remove();
          // Stops after the first match, so only one variation with that id is removed.
          break;
        }
      }

      return this;
    }

    public Builder removeAllOptions() {
      item.item_options.clear();
      return this;
    }

    public CatalogConnectV2Item build() {
      CatalogObject built =
          backingObject.item_data(item.build()).build();
      return new CatalogConnectV2Item(built);
    }
  }
}
