package com.squareup.shared.catalog.models;

import com.squareup.api.items.ItemModifierOptionOverride;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an item's membership in a modifier list overrides for that item: how many modifiers must
 * and may be selected (0 for no requirement, no limit) and the options' on-by-default flags, by
 * option id.
 */
public final class ItemModifierOverride {
  public final int minSelectedModifiers;
  public final int maxSelectedModifiers;
  public final Map<String, ItemModifierOptionOverride> optionOverrides;

  public ItemModifierOverride(int minSelectedModifiers, int maxSelectedModifiers,
      Map<String, ItemModifierOptionOverride> optionOverrides) {
    this.minSelectedModifiers = minSelectedModifiers;
    this.maxSelectedModifiers = maxSelectedModifiers;
    this.optionOverrides = Collections.unmodifiableMap(new LinkedHashMap<>(optionOverrides));
  }
}
