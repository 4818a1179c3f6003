/*
 * Bundles the created, edited and deleted variations of one edit session with the converter that
 * turns them into server catalog objects. The lists are stored as passed, not copied, so later
 * changes by the caller show through; the methods only count or combine them.
 */
package com.squareup.catalog;

import com.squareup.api.items.ItemVariation;
import com.squareup.shared.catalog.models.CatalogItemVariation;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the item variations the user has created, edited and deleted,
 * so the changes can be saved together.
 */
public class EditItemVariationsState {
  public final CatalogObjectConverter<ItemVariation> converter;

  public final List<CatalogItemVariation> created;
  public final List<CatalogItemVariation> edited;
  public final List<String> deletedIds;

  private final boolean hasOverrideFieldChanged;

  private final boolean hasExistingVariationOverrideFieldChanged;

  public EditItemVariationsState(List<CatalogItemVariation> newVariations,
      List<CatalogItemVariation> modifiedVariations, List<String> deletedVariations,
      boolean hasOverrideFieldChanged,
      boolean hasExistingVariationOverrideFieldChanged,
      boolean shouldOmitPricingTypeWhenEmpty) {
    this.created = newVariations;
    this.edited = modifiedVariations;
    this.deletedIds = deletedVariations;
    this.hasOverrideFieldChanged = hasOverrideFieldChanged;
    this.hasExistingVariationOverrideFieldChanged = hasExistingVariationOverrideFieldChanged;

    // The omit-pricing-type setting is captured once here and applies to every conversion.
    this.converter = ItemVariationConverter.get(() -> shouldOmitPricingTypeWhenEmpty);
  }

  public boolean hasStateChanged() {
    return created.size() > 0 || edited.size() > 0 || deletedIds.size() > 0;
  }

  /** Used to retrieve object details for {@link #edited} and {@link #deletedIds}. */
  public List<String> getEditedAndDeletedIds() {
    // Returns a new list, edited ids first and then deleted ids, so callers may append to it
    // freely; duplicates are kept.
    List<String> result = new ArrayList<>();
    for (CatalogItemVariation modifiedLocalVariant : edited) {
      result.add(modifiedLocalVariant.getId());
    }
    result.addAll(deletedIds);
    return result;
  }

  public boolean hasOverrideFieldChanged() {
    return hasOverrideFieldChanged;
  }

  public boolean hasExistingVariationOverrideFieldChanged() {
    return hasExistingVariationOverrideFieldChanged;
  }

  public int getModifiedItemVariationsSize() {
    // Example: two created, one edited and no deleted variations give 3.
    return created.size() + edited.size() + deletedIds.size();
  }
}
