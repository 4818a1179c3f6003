/*
 * Carries the catalog objects changed in one update, grouped by kind and keyed by id, plus a flag
 * telling whether the changes were local edits. A caller creates a Builder with that flag, fills
 * its public maps directly, then calls build(), and the resulting object exposes each map through
 * a read-only view. Variations, modifier options and ticket templates are held in lists under a
 * parent's id, not under their own id.
 */
package com.squareup.shared.catalog;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.shared.catalog.models.CatalogDiscount;
import com.squareup.shared.catalog.models.CatalogItem;
import com.squareup.shared.catalog.models.CatalogItemCategory;
import com.squareup.shared.catalog.models.CatalogItemImage;
import com.squareup.shared.catalog.models.CatalogItemModifierList;
import com.squareup.shared.catalog.models.CatalogItemModifierOption;
import com.squareup.shared.catalog.models.CatalogItemVariation;
import com.squareup.shared.catalog.models.CatalogPricingRule;
import com.squareup.shared.catalog.models.CatalogTicketGroup;
import com.squareup.shared.catalog.models.CatalogTicketTemplate;
import com.squareup.shared.catalog.models.CatalogTimePeriod;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Catalog objects that have been updated.
 */
@ObjectiveCName("CTGUpdatedCatalogObjects")
public class UpdatedCatalogObjects {
  /**
   * The builder fills LinkedHashMaps, so iterating any of these views follows insertion order.
   */
  public final Map<String, CatalogItem> updatedItemsById;
  public final Map<String, CatalogItemImage> updatedImagesById;
  public final Map<String, List<CatalogItemVariation>> updatedVariationsByItemId;
  /** If true, the updated objects represent local edits */
  public final boolean isLocalEdit;
  public final Map<String, CatalogItemCategory> updatedCategoriesById;
  public final Map<String, CatalogDiscount> updatedDiscountsById;
  public final Map<String, CatalogItemModifierList> updatedItemModifierListsById;
  public final Map<String, List<CatalogItemModifierOption>> updatedItemModifierOptionsByModifierListId;
  public final Map<String, CatalogPricingRule> updatedPricingRulesById;
  public final Map<String, CatalogTicketGroup> updatedTicketGroupsById;
  /**
   * Only the map is wrapped read-only; the lists it holds can still be changed by anyone holding
   * them.
   */
  public final Map<String, List<CatalogTicketTemplate>> updatedTicketTemplatesByTicketGroupId;
  public final Map<String, CatalogTimePeriod> updatedTimePeriodsById;

  /**
   * Collections.unmodifiableMap returns read-only views, not copies, so entries that the builder's
   * maps gain after build() still show up here.
   */
  UpdatedCatalogObjects(Builder builder) {
    isLocalEdit = builder.isLocalEdit;
    updatedCategoriesById = Collections.unmodifiableMap(builder.updatedCategoriesById);
    updatedImagesById = Collections.unmodifiableMap(builder.updatedImagesById);
    updatedVariationsByItemId = Collections.unmodifiableMap(builder.updatedVariationsByItemId);
    updatedItemsById = Collections.unmodifiableMap(builder.updatedItemsById);
    updatedDiscountsById = Collections.unmodifiableMap(builder.updatedDiscountsById);
    updatedItemModifierListsById = Collections.unmodifiableMap(builder.updatedItemModifierListsById);
    updatedItemModifierOptionsByModifierListId =
        Collections.unmodifiableMap(builder.updatedItemModifierOptionsByModifierListId);
    updatedPricingRulesById = Collections.unmodifiableMap(builder.updatedPricingRulesById);
    updatedTicketGroupsById = Collections.unmodifiableMap(builder.updatedTicketGroupsById);
    updatedTicketTemplatesByTicketGroupId =
        Collections.unmodifiableMap(builder.updatedTicketTemplatesByTicketGroupId);
    updatedTimePeriodsById = Collections.unmodifiableMap(builder.updatedTimePeriodsById);
  }

  /**
   * The maps are public and final, so callers add entries straight into them; putting the same id
   * twice keeps the later value at the first key's position.
   */
  public static class Builder {
    public final boolean isLocalEdit;
    public final Map<String, CatalogItem> updatedItemsById = new LinkedHashMap<>();
    public final Map<String, CatalogItemImage> updatedImagesById = new LinkedHashMap<>();
    public final Map<String, List<CatalogItemVariation>> updatedVariationsByItemId =
            new LinkedHashMap<>();
    public final Map<String, CatalogItemCategory> updatedCategoriesById = new LinkedHashMap<>();
    public final Map<String, CatalogDiscount> updatedDiscountsById = new LinkedHashMap<>();
    public final Map<String, CatalogItemModifierList> updatedItemModifierListsById =
            new LinkedHashMap<>();
    public final Map<String, List<CatalogItemModifierOption>> updatedItemModifierOptionsByModifierListId =
            new LinkedHashMap<>();
    public final Map<String, CatalogPricingRule> updatedPricingRulesById = new LinkedHashMap<>();
    public final Map<String, CatalogTicketGroup> updatedTicketGroupsById = new LinkedHashMap<>();
    public final Map<String, List<CatalogTicketTemplate>> updatedTicketTemplatesByTicketGroupId =
            new LinkedHashMap<>();
    public final Map<String, CatalogTimePeriod> updatedTimePeriodsById = new LinkedHashMap<>();

    /**
     * The local-edit flag is fixed here and cannot change while the maps are being filled.
     */
    public Builder(boolean isLocalEdit) {
      this.isLocalEdit = isLocalEdit;
    }

    /**
     * Each call wraps the same builder maps, so several built objects share the same contents.
     */
    public UpdatedCatalogObjects build() {
      return new UpdatedCatalogObjects(this);
    }
  }
}
