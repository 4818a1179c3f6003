package com.squareup.shared.catalog.engines;

import com.google.j2objc.annotations.ObjectiveCName;
import com.google.j2objc.annotations.Weak;
import com.squareup.api.items.ItemOptionValueForItemVariation;
import com.squareup.shared.catalog.connectv2.models.CatalogItemOption;
import com.squareup.shared.catalog.connectv2.models.CatalogItemOptionValue;
import com.squareup.shared.catalog.models.CatalogItemVariation;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The AvailableOptionValuesEngine manages the availability states of item option values for item
 * variations. The client can use it to indicate choices for one or more item options and it will
 * provide the possible states of the remaining item option values to the observer so it can show
 * the available options to user. Once all item options are selected, it will call
 * onVariationSelected to provide the matching item variation.
 *
 * It is used in the item options and variations selection flows:
 *  1. create the engine with a list of CatalogItemOption and CatalogItemVariation that describe
 *     the item options and variations
 *  2. it will provide the initial state of each item option value to the observer so the client
 *     knows which option values can be selected.
 *  3. The client selects/deselects an item option value, then the observer is updated with the new
 *     states of the other item option values.
 *  4. Once all the item options are selected, the observer is notified with the selected item
 *     variation.
 *  5. The client can change any selected item option value and the steps above will be repeated.
 */
@ObjectiveCName("CTGSharedAvailableOptionValuesEngine")
public class AvailableOptionValuesEngine {
  /**
   * Map option value id to option id.
   */
  private final Map<String, String> optionValueIdsToOptionIds;

  /**
   * Map option value id to its state. Note: The option value state only indicates the state of
   * itself, no matter if the item option it's in is selected.
   */
  private final Map<String, ItemOptionValueState> optionValueIdsToStates;

  /**
   * Map option id to the id of its selected option value. Used to update the availability of
   * each remaining item option value when the user selects/deselects an item option value.
   */
  private final Map<String, String> optionIdToSelectedOptionValueIds;

  private final List<CatalogItemOption> itemOptions;
  private final List<CatalogItemVariation> variations;

  /**
   * Under j2objc translation the observer is not retained. Whoever sets it must keep it alive.
   */
  @Weak
  private AvailableOptionValuesEngineObserver observer;

  /**
   * Creates a new AvailableOptionValuesEngine.
   *
   * Every variation must use exactly the given item options, and only option values that
   * belong to them; otherwise a RuntimeException is thrown.
   */
  public AvailableOptionValuesEngine(
      List<CatalogItemOption> itemOptions,
      List<CatalogItemVariation> variations) {
    // Validation runs before any field is set, so an invalid engine is never built.
    if (!validateItemOptionsAndVariations(itemOptions, variations)) {
      throw new RuntimeException("Item Options and Variations are not valid.");
    }

    this.itemOptions = itemOptions;
    this.variations = variations;

    optionValueIdsToOptionIds = new LinkedHashMap<>();
    optionValueIdsToStates = new LinkedHashMap<>();
    optionIdToSelectedOptionValueIds = new LinkedHashMap<>();

    for (CatalogItemOption itemOption : itemOptions) {
      for (CatalogItemOptionValue optionValue : itemOption.getAllValues()) {
        optionValueIdsToOptionIds.put(optionValue.getUid(), itemOption.getId());
      }
    }

    // Order matters: states are reset first, then the single-variation auto-select overrides its
    // values to SELECTED. No observer exists yet, so nothing is notified here; setObserver
    // delivers the initial state.
    initializeItemOptionValueAvailability();
    selectOptionValuesForSingleVariation();
  }

  /**
   * Marks the item option value with the given id as selected by the user.
   *
   * @throws IllegalStateException if the item option value is not in SELECTABLE state.
   */
  @ObjectiveCName("selectOptionValueWithID:")
  public void selectOptionValue(String optionValueId) {
    // The state is checked before anything changes, so a rejected call leaves the engine
    // untouched. An unknown id has no state (null) and is rejected too.
    validateOptionValueState(optionValueId, ItemOptionValueState.SELECTABLE);
    String itemOptionId = optionValueIdsToOptionIds.get(optionValueId);
    // Keys are option ids, so this replaces any value already selected for the same option. Other
    // values of a selected option can be SELECTABLE, which lets the user switch the choice in one
    // step.
    optionIdToSelectedOptionValueIds.put(itemOptionId, optionValueId);
    updateItemOptionValueAvailability();
    notifyObserver();
  }

  /**
   * Marks the item option value with the given id as de-selected by the user.
   *
   * @throws IllegalStateException if the item option value is not in SELECTED state.
   */
  @ObjectiveCName("deselectOptionValueWithID:")
  public void deselectOptionValue(String optionValueId) {
    validateOptionValueState(optionValueId, ItemOptionValueState.SELECTED);
    String itemOptionId = optionValueIdsToOptionIds.get(optionValueId);
    // Once removed, the value is no longer the selected id, and the update recomputes its state.
    // If nothing stays selected, every state is reset.
    optionIdToSelectedOptionValueIds.remove(itemOptionId);
    updateItemOptionValueAvailability();
    notifyObserver();
  }

  /**
   * Updates item option values availability upon client selection of an item variation.
   *
   * @param inputItemVariation to indicate which item variation is selected by the client.
   */
  @ObjectiveCName("selectVariation:")
  public void selectVariation(CatalogItemVariation inputItemVariation) {
    if (!variations.contains(inputItemVariation)) {
      throw new IllegalArgumentException(
          String.format("The provided variation %s was not found.",
              inputItemVariation.toString()));
    }

    // Selections are not cleared here. Every variation covers every option, as the constructor
    // checks, so selectOptionValuesForVariation overwrites each option's entry.
    initializeItemOptionValueAvailability();
    selectOptionValuesForVariation(inputItemVariation);
    updateItemOptionValueAvailability();
    notifyObserver();
  }

  @ObjectiveCName("setObserver:")
  public void setObserver(AvailableOptionValuesEngineObserver observer) {
    // Notifying at once hands a new observer the current states and any already-selected
    // variation.
    this.observer = observer;
    notifyObserver();
  }

  public void unsetObserver() {
    this.observer = null;
  }

  /**
   * Checks to see if the item options are valid, i.e., these item options can be used to construct
   * all item variations provided.
   */
  private boolean validateItemOptionsAndVariations(
      List<CatalogItemOption> itemOptions,
      List<CatalogItemVariation> variations) {
    Set<String> itemOptionIdSet = new LinkedHashSet<>();
    Set<String> optionValueIdSet = new LinkedHashSet<>();

    for (CatalogItemOption itemOption : itemOptions) {
      itemOptionIdSet.add(itemOption.getId());

      for (CatalogItemOptionValue itemOptionValue: itemOption.getAllValues()) {
        optionValueIdSet.add(itemOptionValue.getUid());
      }
    }

    for (CatalogItemVariation variation: variations) {
      List<ItemOptionValueForItemVariation> itemOptionValues =
          variation.getAllItemOptionValues();

      Set<String> itemVariationItemOptionIdSet = new LinkedHashSet<>();
      Set<String> itemVariationOptionValueIdSet = new LinkedHashSet<>();
      for (ItemOptionValueForItemVariation itemOptionValue: itemOptionValues) {
        itemVariationItemOptionIdSet.add(itemOptionValue.item_option_id);
        itemVariationOptionValueIdSet.add(itemOptionValue.item_option_value_id);
      }

      // Equal sizes plus containsAll make the variation's option set equal the given one. With
      // options {A, B}, a variation using {A} fails on size, and one using {A, C} fails on
      // containment.
      if (itemVariationItemOptionIdSet.size() != itemOptionIdSet.size()
          || !itemOptionIdSet.containsAll(itemVariationItemOptionIdSet)) {
        return false;
      }

      // Each value only has to exist in some given option. It is not checked against the option it
      // is paired with.
      if (!optionValueIdSet.containsAll(itemVariationOptionValueIdSet)) {
        return false;
      }
    }

    return true;
  }

  private void validateOptionValueState(String optionValueId, ItemOptionValueState state) {
    if (optionValueIdsToStates.get(optionValueId) != state) {
      throw new IllegalStateException("The option value must be " + state.name());
    }
  }

  /**
   * Values that no variation uses stay HIDDEN. Every other value becomes SELECTABLE, whatever its
   * earlier state.
   */
  private void initializeItemOptionValueAvailability() {
    // Initialize all the option values as hidden.
    for (CatalogItemOption option: itemOptions) {
      for (CatalogItemOptionValue value: option.getAllValues()) {
        optionValueIdsToStates.put(value.getUid(), ItemOptionValueState.HIDDEN);
      }
    }

    // Ensure all option values used by variations are initialized as selectable.
    for (CatalogItemVariation variation: variations) {
      for (ItemOptionValueForItemVariation itemOptionValue: variation.getAllItemOptionValues()) {
        optionValueIdsToStates.put(
            itemOptionValue.item_option_value_id, ItemOptionValueState.SELECTABLE);
      }
    }
  }

  /**
   * Automatically select the option values for an item that has only one variation.
   */
  private void selectOptionValuesForSingleVariation() {
    if (variations.size() == 1) {
      selectOptionValuesForVariation(variations.get(0));
    }
  }

  private void selectOptionValuesForVariation(CatalogItemVariation inputVariation) {
    for (ItemOptionValueForItemVariation itemOptionValue: inputVariation.getAllItemOptionValues()) {
      optionValueIdsToStates.put(
          itemOptionValue.item_option_value_id, ItemOptionValueState.SELECTED);
      optionIdToSelectedOptionValueIds.put(
          itemOptionValue.item_option_id, itemOptionValue.item_option_value_id);
    }
  }

  /**
   * Runs through all the item option values to update their availability based on the
   * currently selected item option values: if a remaining item option value can make an item
   * variation with the option values already selected by the user, then the item option
   * value is SELECTABLE, otherwise it is UNSELECTABLE.
   */
  private void updateItemOptionValueAvailability() {
    // With nothing selected, every used value is selectable again, so a plain reset is enough.
    if (optionIdToSelectedOptionValueIds.isEmpty()) {
      initializeItemOptionValueAvailability();
      return;
    }

    for (CatalogItemOption option: itemOptions) {
      String selectedOptionValueId = optionIdToSelectedOptionValueIds.get(option.getId());

      // Dummy map to run test on the option values that are not selected for this option.
      Map<String, String> tmpOptionIdToSelectedOptionValueIds =
          new LinkedHashMap<>(optionIdToSelectedOptionValueIds);

      for (CatalogItemOptionValue value: option.getAllValues()) {
        if (value.getUid().equals(selectedOptionValueId)) {
          optionValueIdsToStates.put(value.getUid(), ItemOptionValueState.SELECTED);
        } else if (optionValueIdsToStates.get(value.getUid()) != ItemOptionValueState.HIDDEN) {
            // Only this option's entry is swapped for the candidate; other options keep the user's
            // choices. Example: with A=a1 and B=b1 selected, testing a2 asks whether some
            // variation has a2 with b1.
            tmpOptionIdToSelectedOptionValueIds.put(option.getId(), value.getUid());

          boolean isSelectable = isSelectable(tmpOptionIdToSelectedOptionValueIds);
          optionValueIdsToStates.put(value.getUid(),
              isSelectable ?
                  ItemOptionValueState.SELECTABLE : ItemOptionValueState.UNSELECTABLE);
        }
      }
    }
  }

  /**
   * Checks if some item variation matches all the option values in the given map, i.e. the
   * given selection of item option values can still form an item variation.
   */
  private boolean isSelectable(Map<String, String> selectedOptionIdsToOptionValueIds) {

    // Options missing from the map act as wildcards. An empty map matches any variation, so it
    // returns false only when there are no variations.
    for (CatalogItemVariation variation : variations) {
      boolean canBeFormedBySelectedItemOptionValues = true;
      List<ItemOptionValueForItemVariation> itemOptionValues = variation.getAllItemOptionValues();

      for (ItemOptionValueForItemVariation itemOptionValue : itemOptionValues) {
        String selectedOptionId = itemOptionValue.item_option_id;
        String selectedOptionValueId = selectedOptionIdsToOptionValueIds.get(selectedOptionId);
        if (selectedOptionValueId != null
            && !selectedOptionValueId.equals(itemOptionValue.item_option_value_id)) {
          canBeFormedBySelectedItemOptionValues = false;
          break;
        }
      }

      if (canBeFormedBySelectedItemOptionValues) {
        return true;
      }
    }

    return false;
  }

  private void notifyObserver() {
    if (observer != null) {
      // The internal map itself is passed, so later selections change the same map the observer
      // holds.
      observer.onUpdate(optionValueIdsToStates);

      // onVariationSelected always comes after onUpdate in the same notification.
      CatalogItemVariation selectedItemVariation = findSelectedVariation();
      if (selectedItemVariation != null) {
        observer.onVariationSelected(selectedItemVariation);
      }
    }
  }

  /**
   * Returns the item variation matching the selected item option values once all item options
   * are selected, or null while some item option is not selected.
   */
  private CatalogItemVariation findSelectedVariation() {
    // All item options must be selected
    if (optionIdToSelectedOptionValueIds.size() != itemOptions.size()) {
      // Keys are option ids, so equal sizes mean every option has exactly one selected value.
      return null;
    }

    // Find the item variation that corresponds to the selected item option values
    Set<String> selectedOptionValueIds =
        new LinkedHashSet<>(optionIdToSelectedOptionValueIds.values());
    // Each variation uses every option, so a variation whose values are all selected matches the
    // full selection. The first one found wins.
    for (CatalogItemVariation variation : variations) {
      boolean selected = true;
      for (ItemOptionValueForItemVariation itemOptionValue : variation.getAllItemOptionValues()) {
        if (!selectedOptionValueIds.contains(itemOptionValue.item_option_value_id)) {
          selected = false;
          break;
        }
      }
      if (selected) {
        return variation;
      }
    }
    // This is reached only if the selections form a combination that no variation has.
    throw new IllegalStateException("All item options are selected, but no matching variation is "
        + "found. "
        + "Selected option values: "
        + selectedOptionValueIds
        + " variations: "
        + variations);
  }
}
