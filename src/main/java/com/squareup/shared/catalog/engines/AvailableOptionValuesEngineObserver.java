package com.squareup.shared.catalog.engines;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.shared.catalog.models.CatalogItemVariation;

import java.util.Map;

/**
 * An observer for objects that want to be notified when the option values availability governed
 * by AvailableOptionValuesEngine changes.
 */
@ObjectiveCName("CTGSharedAvailableOptionValuesEngineObserver")
public interface AvailableOptionValuesEngineObserver {
  /**
   * Called when the states of the option values are updated.
   *
   * @param optionValuesToStates a map of item option value ids to their associated state
   */
  @ObjectiveCName("onUpdateWithStatuses:")
  void onUpdate(Map<String, ItemOptionValueState> optionValuesToStates);

  /**
   * Called when the selected item option values match an item variation.
   *
   * @param itemVariation the item variation matching the selected option values.
   */
  @ObjectiveCName("didSelectVariation:")
  void onVariationSelected(CatalogItemVariation itemVariation);
}
