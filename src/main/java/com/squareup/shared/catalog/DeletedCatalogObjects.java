/*
 * Gathers the ids and objects of deleted catalog entries in a mutable Builder, then exposes them
 * as read-only views. Callers fill the Builder's public sets and maps directly and call build().
 * The constructor wraps each collection with Collections.unmodifiable*, without copying it. The
 * linked hash collections keep insertion order, and the sets ignore a repeated id. isLocalEdit is
 * fixed when the Builder is made and passes unchanged into every built instance.
 */
package com.squareup.shared.catalog;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.shared.catalog.models.CatalogItemVariation;
import com.squareup.shared.catalog.models.CatalogTicketTemplate;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An immutable collection of ids and objects of CatalogObjects that have been deleted.
 */
@ObjectiveCName("CTGDeletedCatalogObjects")
public class DeletedCatalogObjects {

  /**
   * All collections start empty, so build() on an untouched Builder yields an instance whose sets
   * and maps are all empty, never null.
   */
  public static class Builder {
    public Set<String> deletedItemIds = new LinkedHashSet<>();
    public Set<String> deletedDiscountIds = new LinkedHashSet<>();
    public Set<String> deletedCategoryIds = new LinkedHashSet<>();
    public Map<String, String> deletedVariationItemIds = new LinkedHashMap<>();
    public Set<CatalogItemVariation> deletedVariations = new LinkedHashSet<>();
    public Set<String> deletedModifierListIds = new LinkedHashSet<>();
    public Set<String> deletedModifierOptionIds = new LinkedHashSet<>();
    public Set<String> deletedPricingRuleIds = new LinkedHashSet<>();
    public Set<String> deletedTicketGroupIds = new LinkedHashSet<>();
    public Set<String> deletedTicketTemplateIds = new LinkedHashSet<>();
    public Map<String, List<CatalogTicketTemplate>> updatedTicketTemplateByGroupIds =
        new LinkedHashMap<>();
    public Set<String> deletedTimePeriodIds = new LinkedHashSet<>();

    /**
     * Final and set only by the constructor, so every instance built from one builder carries the
     * same flag.
     */
    public final boolean isLocalEdit;

    public Builder(boolean isLocalEdit) {
      this.isLocalEdit = isLocalEdit;
    }

    /**
     * Each call makes a new instance over the same builder collections, so entries added to the
     * builder later show up in every instance already built.
     */
    public DeletedCatalogObjects build() {
      return new DeletedCatalogObjects(this);
    }
  }

  /**
   * Whether this deletion set was from a local edit session.
   */
  public final boolean isLocalEdit;

  public Set<String> deletedItemIds = new LinkedHashSet<>();
  public Set<String> deletedDiscountIds = new LinkedHashSet<>();
  public Set<String> deletedCategoryIds = new LinkedHashSet<>();
  public Map<String, String> deletedVariationItemIds = new LinkedHashMap<>();
  public Set<CatalogItemVariation> deletedVariations = new LinkedHashSet<>();
  public Set<String> deletedModifierListIds = new LinkedHashSet<>();
  public Set<String> deletedModifierOptionIds = new LinkedHashSet<>();
  public Set<String> deletedPricingRuleIds = new LinkedHashSet<>();
  public Set<String> deletedTicketGroupIds = new LinkedHashSet<>();
  public Set<String> deletedTicketTemplateIds = new LinkedHashSet<>();
  public Map<String, List<CatalogTicketTemplate>> updatedTicketTemplateByGroupIds =
      new LinkedHashMap<>();
  public Set<String> deletedTimePeriodIds = new LinkedHashSet<>();

  /**
   * The field initializers run first and are then replaced by views of the builder's collections.
   * The lists held as values in updatedTicketTemplateByGroupIds are not wrapped and stay mutable
   * through this object.
   */
  DeletedCatalogObjects(Builder builder) {
    this.isLocalEdit = builder.isLocalEdit;

    this.deletedItemIds = Collections.unmodifiableSet(builder.deletedItemIds);
    this.deletedDiscountIds = Collections.unmodifiableSet(builder.deletedDiscountIds);
    this.deletedCategoryIds = Collections.unmodifiableSet(builder.deletedCategoryIds);
    this.deletedVariationItemIds = Collections.unmodifiableMap(builder.deletedVariationItemIds);
    this.deletedVariations = Collections.unmodifiableSet(builder.deletedVariations);
    this.deletedModifierListIds = Collections.unmodifiableSet(builder.deletedModifierListIds);
    this.deletedModifierOptionIds =
        Collections.unmodifiableSet(builder.deletedModifierOptionIds);
    this.deletedPricingRuleIds = Collections.unmodifiableSet(builder.deletedPricingRuleIds);
    this.deletedTicketGroupIds = Collections.unmodifiableSet(builder.deletedTicketGroupIds);
    this.deletedTicketTemplateIds = Collections.unmodifiableSet(builder.deletedTicketTemplateIds);
    this.updatedTicketTemplateByGroupIds =
        Collections.unmodifiableMap(builder.updatedTicketTemplateByGroupIds);
    this.deletedTimePeriodIds = Collections.unmodifiableSet(builder.deletedTimePeriodIds);
  }
}
