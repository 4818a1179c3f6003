package com.squareup.shared.catalog.engines.itemoptionassignment;

import androidx.annotation.VisibleForTesting;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.shared.catalog.connectv2.models.CatalogItemOption;
import com.squareup.shared.catalog.connectv2.models.CatalogItemOptionValue;
import com.squareup.shared.catalog.models.CatalogItemVariation;
import com.squareup.shared.catalog.utils.PreconditionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates and updates variations of an item with item options attached.
 *
 * Key elements in an item for this engine: variations, item options, and item option values.
 *
 * To construct this Object, pass all variations of the item and all item options.
 */
@ObjectiveCName("CTGSharedItemOptionAssignmentEngine")
public class ItemOptionAssignmentEngine {
  @VisibleForTesting final ItemOptionAssignmentState state;

  /**
   * Creates an instance.
   *
   * @param variations All variations in a catalog item
   * @param allItemOptions All registered item options
   */
  @ObjectiveCName("createEngineWithExistingVariations:allItemOptions:")
  public static ItemOptionAssignmentEngine create(
      List<CatalogItemVariation> variations, List<CatalogItemOption> allItemOptions) {
    List<ItemVariationWithOptions> existingVariations = new ArrayList<>();
    for (CatalogItemVariation variation : variations) {
      // Each variation is wrapped in a builder so the engine can edit it in place.
      // getAllVariations casts the variations back to CatalogItemVariation.Builder and relies on
      // this.
      existingVariations.add(new CatalogItemVariation.Builder(variation));
    }
    // Starts with no intended options or values. An empty variations list is rejected by the
    // constructor.
    return new ItemOptionAssignmentEngine(
        existingVariations, allItemOptions, Collections.emptyList(), Collections.emptyMap());
  }

  private ItemOptionAssignmentEngine(ItemOptionAssignmentState state) {
    this.state = state;
  }

  /**
   * Creates an Object from a list of existing variations.
   *
   * @param existingVariations Existing variations in an item.
   * @param allItemOptions All the registered item options.
   * @param intendedOptionIdsInOrder Option ids the user intends to use, in order.
   * @param intendedOptionValueIdPairsByOptionIds Option value pairs by option ids that the user
   *                                              intended to assign.
   */
  private ItemOptionAssignmentEngine(
      List<ItemVariationWithOptions> existingVariations,
      List<CatalogItemOption> allItemOptions,
      List<String> intendedOptionIdsInOrder,
      Map<String, Set<OptionValueIdPair>> intendedOptionValueIdPairsByOptionIds) {
    // Throws on an empty list. The item id is taken from the first variation.
    PreconditionUtils.nonEmpty(existingVariations, "existing variations");
    Map<String, CatalogItemOption.Builder> allOptionsByIds = new LinkedHashMap<>();
    for (CatalogItemOption option : allItemOptions) {
      allOptionsByIds.put(option.getId(), new CatalogItemOption.Builder(option));
    }
    Map<String, Set<OptionValueIdPair>> assignedOptionValueIdPairsByOptionIds = new LinkedHashMap<>();
    List<String> assignedOptionIdsInOrder = new ArrayList<>();
    String itemId = null;

    for (int vari = 0; vari < existingVariations.size(); vari++) {
      // Every variation must belong to the same item as the first one.
      ItemVariationWithOptions variation = existingVariations.get(vari);
      final int optionValueCountInVariation = variation.optionValueCount();

      if (vari == 0) {
        itemId = variation.getItemId();
      } else {
        PreconditionUtils.checkArgument(variation.getItemId().equals(itemId),
            "Variation with id " + variation.getId() + " is in a "
                + "different item from the first variation.");
      }

      for (int ordinal = 0; ordinal < optionValueCountInVariation; ordinal++) {
        // Collects the assigned values per option. The option order is taken from the first
        // variation, and every other variation must follow the same order.
        OptionValueIdPair optionValueIdPair =
            variation.copyOptionValueIdPairs().get(ordinal);
        // One set per option. Values shared by several variations collapse. For example, Red/Small
        // and Red/Large give Color {Red} and Size {Small, Large}.
        if (!assignedOptionValueIdPairsByOptionIds.containsKey(optionValueIdPair.optionId)) {
          assignedOptionValueIdPairsByOptionIds.put(optionValueIdPair.optionId, new HashSet<>());
        }
        assignedOptionValueIdPairsByOptionIds.get(optionValueIdPair.optionId).add(optionValueIdPair);

        // The first variation fixes the option order, and later variations are checked against it.
        if (vari == 0) {
          assignedOptionIdsInOrder.add(optionValueIdPair.optionId);
        } else {
          // The count check comes first, so the get(ordinal) below cannot run past the first
          // variation's list.
          PreconditionUtils.checkState(assignedOptionIdsInOrder.size() == optionValueCountInVariation,
              "Variation with id " + variation.getId() + " has different number of option values as"
                  + " the first variation");
          PreconditionUtils.checkState(assignedOptionIdsInOrder.get(ordinal).equals(optionValueIdPair.optionId),
              "Variation with id " + variation.getId() + " has different order of option values as"
                  + " the first variation");
        }
      }
    }

    // An item without any item option may only have a single flat variation.
    PreconditionUtils.checkArgument(!assignedOptionIdsInOrder.isEmpty() || existingVariations.size() == 1,
        "If the item has no item option before, it could only get item option and value added "
            + "on POS when it only has one flat variation.");
    // The intended lists passed in are stored as they are and are not checked against the assigned
    // ones here.
    this.state = new ItemOptionAssignmentState(itemId, existingVariations, allOptionsByIds, assignedOptionIdsInOrder,
        assignedOptionValueIdPairsByOptionIds, intendedOptionIdsInOrder, intendedOptionValueIdPairsByOptionIds);
  }

  /**
   * Automatically generates a variation name based on an option combination.
   *
   * @param combination An option combination
   * @return A generated variation name
   */
  @ObjectiveCName("generateVariationNameWithOptionValueCombination:")
  public String generateVariationNameWithOptionValueCombination(
      OptionValueCombination combination) {
    // Names come from the current option builders, so edits to option or value names show up.
    return combination.getName(state.getAllItemOptionsByIds());
  }

  /**
   * Reorders an option. For an assigned option, the values of all variations are reordered too.
   *
   * @param optionId Id of the option to be reordered
   * @param fromIndex Original index in the list of currently active options
   * @param toIndex New index to be moved to in the list of currently active options
   */
  @ObjectiveCName("reorderOptionWithID:fromIndex:toIndex:")
  public void reorderOption(String optionId, int fromIndex, int toIndex) {
    // A reorder is only allowed while options are all assigned or all intended, never a mix of
    // both.
    PreconditionUtils.checkState(state.intendedOptionIdsInOrder.isEmpty() || state.assignedOptionIdsInOrder.isEmpty(),
        "When performing a reorder, at least one of intendedOptionIdsInOrder and "
            + "assignedOptionIdsInOrder should be empty.");
    // Tries the assigned options first, then the intended ones; fails if the option is in neither.
    if (reorderOptionIds(state.assignedOptionIdsInOrder, optionId, fromIndex, toIndex, true)) {
      return;
    } else if (reorderOptionIds(state.intendedOptionIdsInOrder, optionId, fromIndex, toIndex, false)) {
      return;
    }
    PreconditionUtils.checkState(false, "option to be reordered should be in either "
        + "assignedOptionIdsInOrder, or intendedOptionIdsInOrder.");
  }

  /**
   * Adds values in an option to an intended list. It also overrides if the option already has
   * intended values.
   *
   * The values should be in one option, but do not have to cover all values of that option.
   *
   * @param optionId Id of the option to which these values belong
   * @param optionValueIdPairs A list of Option value pairs to add.
   */
  @ObjectiveCName("addOrReplaceIntendedValuesWithOptionID:optionValueIdPairs:")
  public void addOrReplaceIntendedValues(String optionId, List<OptionValueIdPair> optionValueIdPairs) {
    PreconditionUtils.checkArgument(state.allItemOptionsByIds.keySet().contains(optionId),
        "intended option to add should be among all options.");
    for (OptionValueIdPair optionValueIdPair : optionValueIdPairs) {
      PreconditionUtils.checkArgument(optionValueIdPair.optionId.equals(optionId), "intended values should be in the intended option.");
    }

    // The option is appended only once, and never if it is already assigned, so the order of the
    // intended options is kept and holds no duplicates.
    if (!state.assignedOptionIdsInOrder.contains(optionId) && !state.intendedOptionIdsInOrder.contains(optionId)) {
      state.intendedOptionIdsInOrder.add(optionId);
    }

    // A new set replaces any earlier intent, and duplicate pairs collapse. For an assigned option,
    // an empty list means the whole option is to be removed.
    state.intendedOptionValueIdPairsByOptionIds.put(optionId, new HashSet<>(optionValueIdPairs));
  }

  /**
   * Intends to remove an option from the item.
   * For an assigned option, an empty set of intended values is recorded. For an intended option,
   * the option and its values are removed from the intended lists.
   *
   * @param optionId Id of the option to be removed.
   */
  @ObjectiveCName("intendToRemoveOptionFromItemWithOptionID:")
  public void intendToRemoveOptionFromItem(String optionId) {
    if (state.assignedOptionIdsInOrder.contains(optionId)) {
      // Variations are not touched here. Deletion only happens in
      // commitDeletionOfVariationsAndUpdateExistingVariations.
      addOrReplaceIntendedValues(optionId, Collections.<OptionValueIdPair>emptyList());
    } else if (state.intendedOptionIdsInOrder.contains(optionId)) {
      state.intendedOptionIdsInOrder.remove(optionId);
      state.intendedOptionValueIdPairsByOptionIds.remove(optionId);
    } else {
      PreconditionUtils.checkArgument(false, "option with id: " + optionId + " is not in use by the item.");
    }
  }

  /**
   * Checks if an intended option is to be added to the existing variations.
   *
   * @param optionId Id of intended option being added
   * @return False if the item has no assigned option yet. Otherwise true if the option is among
   * the intended options.
   */
  @ObjectiveCName("shouldAddOptionToExistingVariationsWithOptionID:")
  public boolean shouldAddOptionToExistingVariations(String optionId) {
    // With no assigned option, intended options mean creating variations from scratch, not adding
    // to existing ones.
    if (state.assignedOptionIdsInOrder.isEmpty()) {
      // There is no item option being used by this item.
      return false;
    }

    return state.intendedOptionIdsInOrder.contains(optionId);
  }

  /**
   * Generates all possible option value combinations without a value added to existing
   * variations.
   * Each combination would eventually be turned into a variation.
   */
  public List<PrimitiveOptionValueCombination> generateCombinations() {
    // Passing null makes the add-another-option path throw, so that case needs the one-argument
    // overload.
    return generateCombinations(null);
  }

  /**
   * Generates all possible option value combinations, based on the intended and assigned options
   * and values, and the current existing variations.
   *
   * @param valueAddedToExistingVariations A specific case where a new value is added to existing
   *                                       variations. If present, the combinations returned will
   *                                       not include this value.
   * @return List of option value combinations that can be turned into variations
   */
  @ObjectiveCName("generateCombinationsWithValueAddedToExistingVariations:")
  public List<PrimitiveOptionValueCombination> generateCombinations(
      OptionValueIdPair valueAddedToExistingVariations) {
    Map<String, List<OptionValueIdPair>> sortedIntendedOptionValueIdPairsByOptionIds =
        state.getSortedIntendedOptionValueIdPairsByOptionIds();
    if (sortedIntendedOptionValueIdPairsByOptionIds.isEmpty()) {
      PreconditionUtils.checkArgument(valueAddedToExistingVariations == null,
          "valueAddedToExistingVariations should be null when there is no intention of "
              + "option values.");
      return Collections.emptyList();
    } else if (state.assignedOptionIdsInOrder.isEmpty()) {
      // This must be a full flow of creating item and variations from scratch.
      PreconditionUtils.checkArgument(valueAddedToExistingVariations == null, "valueAddedToExistingVariations "
          + "should be null when creating from scratch. Please call generateCombinations().");
      PreconditionUtils.checkState(state.assignedOptionValueIdPairsByOptionIds.isEmpty(), "assignedOptionValueIdPairsByOptionIds should be empty when creating from scratch.");
      return generateCombinationsWhenCreatingFromScratch(
          state.intendedOptionIdsInOrder, sortedIntendedOptionValueIdPairsByOptionIds);
    }
    // Incremental changes handle exactly one option at a time.
    PreconditionUtils.checkState(sortedIntendedOptionValueIdPairsByOptionIds.keySet().size() == 1,
        "sortedIntendedOptionValueIdPairsByOptionIds should have and only have ONE key when "
            + "adding variations incrementally");
    String intentOptionIdToAdd =
        sortedIntendedOptionValueIdPairsByOptionIds.keySet().iterator().next();
    List<OptionValueIdPair> intentValues =
        sortedIntendedOptionValueIdPairsByOptionIds.get(intentOptionIdToAdd);
    // Intended values exist but no intended option, so the key must be an assigned option whose
    // values are being edited.
    if (state.intendedOptionIdsInOrder.isEmpty()) {
      // There is no intended option. Adding value(s) in an existing(assigned) item option into
      // the item.
      PreconditionUtils.checkArgument(valueAddedToExistingVariations == null,
          "valueAddedToExistingVariations should be null. Please call generateCombinations().");
      // nonEmpty throws if the intended key is not an assigned option.
      List<OptionValueIdPair> difference =
          findAdditionalValuesByComparingIntendedAndAssignedValues(intentValues,
              PreconditionUtils.nonEmpty(
                  state.assignedOptionValueIdPairsByOptionIds.get(intentOptionIdToAdd),
                  "assigned option values"));
      // Only values not yet assigned produce combinations. Removed values are handled by
      // findAllVariationsToDelete.
      return generateCombinationsWhenAddValues(intentOptionIdToAdd, difference);
    }
    // There is assigned option and adding another new option to an existing item.
    PreconditionUtils.checkState(state.intendedOptionIdsInOrder.size() == 1,
        "intendedOptionIdsInOrder should only have ONE element when adding option to an item.");
    // This path requires a non-null value. The existing variations take that value, and each other
    // new value gets a copy of every existing variation.
    return generateCombinationsWhenAddAdditionalOptionAndValues(
        valueAddedToExistingVariations, intentValues);
  }

  /**
   * Returns if there are any variations in the item that need to be deleted because of the
   * intended values of an assigned option.
   *
   * @return True if there are variations to delete. False if there are none.
   */
  public boolean needsToDeleteVariations() {
    return !findAllVariationsToDelete().isEmpty();
  }

  /**
   * Finds all variations in the item that need to be deleted because of the intended values of an
   * assigned option.
   * Example: There are variations like Red/Small, Red/Large, Pink/Small, Pink/Large in the item.
   * If 'Color' is removed entirely, only one variation per remaining combination, like Red/Small
   * and Red/Large, is kept and the others are deleted. If only the value Pink is removed, the
   * variations Pink/Small and Pink/Large are deleted.
   *
   * @return List of variations that need to be deleted
   */
  public List<ItemVariationWithOptions> findAllVariationsToDelete() {
    // No intent at all means nothing to delete.
    if (state.intendedOptionValueIdPairsByOptionIds.isEmpty()) {
      return Collections.emptyList();
    }
    PreconditionUtils.checkState(state.intendedOptionValueIdPairsByOptionIds.keySet().size() == 1,
        "intendedOptionValueIdPairsByOptionIds should have and only have ONE key when finding "
            + "variations to delete, because variation deletions should be incremental.");
    String intentOptionIdToDelete =
        state.intendedOptionValueIdPairsByOptionIds.keySet().iterator().next();
    // -1 means the intended option is not yet assigned, so no existing variation can be affected.
    int ordinalIndex = state.assignedOptionIdsInOrder.indexOf(intentOptionIdToDelete);
    if (ordinalIndex == -1) {
      // Intended option is not one of the current assigned.
      return Collections.emptyList();
    }
    Set<OptionValueIdPair> intentValues =
        state.intendedOptionValueIdPairsByOptionIds.get(intentOptionIdToDelete);
    List<ItemVariationWithOptions> variationsToDelete = new ArrayList<>();
    // An empty intended set marks the whole option for removal.
    if (intentValues.isEmpty()) {
      // The whole option is removed: the first variation of each combination of the remaining
      // values is kept, and the duplicates are deleted.
      Set<List<OptionValueIdPair>> keptCombos = new LinkedHashSet<>();
      for (ItemVariationWithOptions variation : state.allSortedVariations) {
        List<OptionValueIdPair> combo = variation.copyOptionValueIdPairs();
        // The removed option must sit at the same ordinal in every variation, or the comparison
        // below would drop the wrong value.
        PreconditionUtils.checkState(combo.get(ordinalIndex).optionId.equals(intentOptionIdToDelete),
            "The order of values of the variation called " + variation.getName(state.getAllItemOptionsByIds()) +
                "doesn't match the order of options in the item.");
        combo.remove(ordinalIndex);
        // Comparison relies on List and OptionValueIdPair equality. The first variation in sorted
        // order wins, and later ones with the same remaining values are deleted.
        if (keptCombos.contains(combo)) {
          variationsToDelete.add(variation);
        } else {
          keptCombos.add(combo);
        }
      }
    } else {
      // Some values of the option are removed: variations using one of them are deleted.
      Set<OptionValueIdPair> missingValues =
          findMissingValuesByComparingIntendedAndAssignedValues(intentValues,
              state.assignedOptionValueIdPairsByOptionIds.get(intentOptionIdToDelete));
      for (ItemVariationWithOptions variation : state.allSortedVariations) {
        OptionValueIdPair combo = variation.copyOptionValueIdPairs().get(ordinalIndex);
        PreconditionUtils.checkState(combo.optionId.equals(intentOptionIdToDelete),
            "The order of values of the variation called " + variation.getName(state.getAllItemOptionsByIds()) +
                "doesn't match the order of options in the item.");
        // Deleted here are the variations whose value for this option is assigned but no longer
        // intended.
        if (missingValues.contains(combo)) {
          variationsToDelete.add(variation);
        }
      }
    }
    return variationsToDelete;
  }

  /**
   * Checks if any option value combination can be generated.
   */
  public boolean canGenerateCombinations() {
    return canGenerateCombinations(null);
  }

  /**
   * Checks if any option value combination can be generated.
   *
   * @param valueAddedToExistingVariations specific new value added to existing variations
   * @return Boolean check whether combination can be generated.
   */
  @ObjectiveCName("canGenerateCombinationsWithValueAddedToExistingVariations:")
  public boolean canGenerateCombinations(OptionValueIdPair valueAddedToExistingVariations) {
    // Runs the full generation, so it throws on the same preconditions as generateCombinations
    // with the same argument.
    return !generateCombinations(valueAddedToExistingVariations).isEmpty();
  }

  /**
   * Clears the intended options and values.
   */
  public void cleanUpIntendedOptionsAndValues() {
    state.intendedOptionIdsInOrder.clear();
    state.intendedOptionValueIdPairsByOptionIds.clear();
  }

  /**
   * Gets item option objects that are used by the item.
   * Assigned options come first, followed by intended options.
   *
   * @return A list of item options in use.
   */
  public List<CatalogItemOption> getItemOptionsUsedByItem() {
    List<CatalogItemOption> optionsUsedByItems = new ArrayList<>();
    for (String optionId : state.assignedOptionIdsInOrder) {
      optionsUsedByItems.add(state.allItemOptionsByIds.get(optionId).build());
    }
    for (String optionId : state.intendedOptionIdsInOrder) {
      // An option must never be both assigned and intended.
      PreconditionUtils.checkState(!state.assignedOptionIdsInOrder.contains(optionId),
          "Option with id: " + optionId + " is still registered as intended after it had been "
              + "assigned. You probably forgot to run method #cleanUpIntendedOptionsAndValues()");
      optionsUsedByItems.add(state.allItemOptionsByIds.get(optionId).build());
    }
    return optionsUsedByItems;
  }

  /**
   * Gets item option objects that are not used by the item, sorted by name.
   *
   * @return A list of item options to choose from.
   */
  public List<CatalogItemOption> getItemOptionsNotUsedByItem() {
    List<CatalogItemOption> optionsNotUsedByItem = new ArrayList<>();
    Set<String> usedOptionIds = new HashSet<>();
    for (CatalogItemOption usedOption : getItemOptionsUsedByItem()) {
      usedOptionIds.add(usedOption.getId());
    }
    for (String optionId : state.allItemOptionsByIds.keySet()) {
      if (!usedOptionIds.contains(optionId)) {
        optionsNotUsedByItem.add(state.allItemOptionsByIds.get(optionId).build());
      }
    }
    // Sort against the name of the options.
    Collections.sort(optionsNotUsedByItem, new Comparator<CatalogItemOption>() {
      @Override
      public int compare(CatalogItemOption a, CatalogItemOption b) {
        // String.compareTo is case-sensitive, so uppercase names sort before lowercase ones.
        return a.getName().compareTo(b.getName());
      }
    });

    return optionsNotUsedByItem;
  }

  /**
   * Gets all the item options, used and unused ones.
   *
   * Returns the latest CatalogItemOption data.
   */
  public List<CatalogItemOption> getAllItemOptions() {
    List<CatalogItemOption> allItemOptions = new ArrayList<>();
    for (CatalogItemOption.Builder optionBuilder : state.allItemOptionsByIds.values()) {
      allItemOptions.add(optionBuilder.build());
    }
    return allItemOptions;
  }

  /**
   * Returns: Map<optionId, List<CatalogItemOptionValue>>
   * - Keys are all the optionIds that are used by the item, including intended and assigned.
   * - For an option with intended values, the values are the intended ones; otherwise the
   *   assigned ones.
   */
  public Map<String, List<CatalogItemOptionValue>> getItemOptionValuesInUseByOptionIds() {
    // Map is of the same order as the one you get in #getItemOptionsUsedByItem()
    Map<String, List<CatalogItemOptionValue>> itemOptionValuesInUseByOptionIds = new LinkedHashMap<>();
    for (String optionId : state.assignedOptionIdsInOrder) {
      List<CatalogItemOptionValue> itemOptionValuesInUse = new ArrayList<>();
      // An option with intended values shows those instead of the assigned ones, so pending edits
      // are reflected.
      if (state.getSortedIntendedOptionValueIdPairsByOptionIds().containsKey(optionId)) {
        // The option has intended values; use them instead of the assigned ones.
        for (OptionValueIdPair optionValueInUse : state.getSortedIntendedOptionValueIdPairsByOptionIds().get(optionId)) {
          itemOptionValuesInUse.add(state.findCatalogOptionValueByOptionValuePair(optionValueInUse));
        }
      } else {
        // Use the assigned option values in the item.
        for (OptionValueIdPair optionValueInUse : state.getSortedAssignedOptionValueIdPairsByOptionIds().get(optionId)) {
          itemOptionValuesInUse.add(state.findCatalogOptionValueByOptionValuePair(optionValueInUse));
        }
      }
      itemOptionValuesInUseByOptionIds.put(optionId, itemOptionValuesInUse);
    }

    // Intended-only options come after the assigned ones, in the same order as
    // getItemOptionsUsedByItem.
    for (String optionId : state.intendedOptionIdsInOrder) {
      List<CatalogItemOptionValue> itemOptionValuesInUse = new ArrayList<>();
      for (OptionValueIdPair optionValueInUse : state.getSortedIntendedOptionValueIdPairsByOptionIds().get(optionId)) {
        itemOptionValuesInUse.add(state.findCatalogOptionValueByOptionValuePair(optionValueInUse));
      }
      itemOptionValuesInUseByOptionIds.put(optionId, itemOptionValuesInUse);
    }

    return itemOptionValuesInUseByOptionIds;
  }

  /**
   * Updates existing variations, and creates new variations.
   *
   * @param valueAddedToExistingVariations Value to add to the existing variations, or null.
   * @param chosenCombinations Combinations to turn into variations. Each must be among the
   * generated combinations.
   */
  @ObjectiveCName("updateExistingVariationsAndCreateNewVariationsWithValueAddedToExistingVariations:chosenCombinations:")
  public void updateExistingVariationsAndCreateNewVariations(
      OptionValueIdPair valueAddedToExistingVariations,
      List<PrimitiveOptionValueCombination> chosenCombinations) {
    // Chosen combinations are validated by equality against a fresh generation with the same
    // value, so callers must pass the value they generated with.
    HashSet<PrimitiveOptionValueCombination> allOptionValueCombinations =
        new HashSet<>(generateCombinations(valueAddedToExistingVariations));
    for (PrimitiveOptionValueCombination chosenCombination : chosenCombinations) {
      PreconditionUtils.checkArgument(allOptionValueCombinations.contains(chosenCombination),
          "the chosenCombination named \"" + chosenCombination.getName(
              state.getAllItemOptionsByIds()) + "\" is not among the combinations generated earlier.");
    }
    if (valueAddedToExistingVariations != null) {
      // Update existing variations.
      state.updateExistingVariationsWithValue(valueAddedToExistingVariations);
    }

    // Add new variations to list.
    state.addVariationsAndCommitOptionAssignments(chosenCombinations);
  }

  /**
   * Removes the variations to delete, and when an entire option is removed, removes its values
   * from the remaining variations and the option from the assigned options.
   * Call this method only after user approves the deletion.
   */
  public void commitDeletionOfVariationsAndUpdateExistingVariations() {
    // Computed before any variation is changed, since it reads the current variations.
    List<ItemVariationWithOptions> variationsToDelete = findAllVariationsToDelete();
    // Throws NoSuchElementException if there is no intent. The intended values are left in place
    // here; cleanUpIntendedOptionsAndValues clears them.
    String optionIdToDelete = state.intendedOptionValueIdPairsByOptionIds.keySet().iterator().next();
    int optionOrdinalToDelete = state.assignedOptionIdsInOrder.indexOf(optionIdToDelete);
    // Variations are matched by id, not by object.
    Set<String> variationIdsToDelete = new LinkedHashSet<>();
    for (ItemVariationWithOptions victim : variationsToDelete) {
      variationIdsToDelete.add(victim.getId());
    }
    boolean removingEntireOption = state.intendedOptionValueIdPairsByOptionIds.get(optionIdToDelete).isEmpty();
    // Iterator.remove lets variations be deleted during the loop without a
    // ConcurrentModificationException.
    Iterator<ItemVariationWithOptions> eachVariationIterator = state.allSortedVariations.iterator();
    while (eachVariationIterator.hasNext()) {
      ItemVariationWithOptions itemVariation = eachVariationIterator.next();
      if (variationIdsToDelete.contains(itemVariation.getId())) {
        eachVariationIterator.remove();
      } else {
        if (removingEntireOption) {
          // The variation is retained, but the value of the removed option is dropped from it.
          OptionValueIdPair valueToDelete =
              itemVariation.copyOptionValueIdPairs().get(optionOrdinalToDelete);
          // Surviving variations keep their place but lose the removed option's value.
          itemVariation.removeOptionValue(state.findCatalogOptionValueByOptionValuePair(valueToDelete));
        }
      }
    }
    // Done after the loop so optionOrdinalToDelete stays valid for every variation.
    if (removingEntireOption) {
      state.assignedOptionIdsInOrder.remove(optionIdToDelete);
    }
  }

  /**
   * Builds all variations of the item in their sorted order, each with a generated name and its
   * ordinal.
   *
   * @return A list of variations.
   */
  public List<CatalogItemVariation> getAllVariations() {
    List<CatalogItemVariation> upsertedVariations = new ArrayList<>();
    int varOrdinal = 0;
    for (ItemVariationWithOptions itemVariation : state.allSortedVariations) {
      String variationName = itemVariation.getName(state.getAllItemOptionsByIds());
      // Names are regenerated from the current options on every call. Ordinals follow the sorted
      // order starting at 0.
      upsertedVariations.add(((CatalogItemVariation.Builder) itemVariation).setName(variationName).setOrdinal(varOrdinal).build());
      varOrdinal++;
    }

    return upsertedVariations;
  }

  /**
   * Registers an item option with the engine.
   */
  @ObjectiveCName("addNewItemOptionWithItemOption:")
  public void addNewItemOption(CatalogItemOption itemOption) {
    // An option with the same id replaces the registered builder.
    state.allItemOptionsByIds.put(itemOption.getId(), new CatalogItemOption.Builder(itemOption));
  }

  /**
   * Deletes an item option that is not in use by the item.
   */
  @ObjectiveCName("deleteUnusedItemOptionWithID:")
  public void deleteUnusedItemOption(String itemOptionId) {
    PreconditionUtils.nonNull(itemOptionId, "Item option id");
    // Any option in use, whether assigned or intended, is a key in this map and is refused.
    if (getItemOptionValuesInUseByOptionIds().get(itemOptionId) != null) {
      throw new IllegalArgumentException(itemOptionId + "is assigned to the item. You should not delete it.");
    }
    state.allItemOptionsByIds.remove(itemOptionId);
  }

  @ObjectiveCName("addNewValuesInExistingOptionWithOptionID:newItemOptionValues:")
  public void addNewValuesInExistingOption(String itemOptionId, List<CatalogItemOptionValue> newItemOptionValues) {
    // The option must be registered, or Map.get returns null and the loop below fails.
    CatalogItemOption.Builder itemOptionToAddNewValue = state.allItemOptionsByIds.get(itemOptionId);
    // Starting at -1 makes an option with no values begin numbering at 0. For example, ordinals 0,
    // 1 and 4 give new values 5 and 6.
    int maxExistingOrdinal = -1;
    for (CatalogItemOptionValue value : itemOptionToAddNewValue.getAllValues()) {
      if (value.getOrdinal() > maxExistingOrdinal) {
        maxExistingOrdinal = value.getOrdinal();
      }
    }
    // New values get consecutive ordinals after the highest existing one.
    int minimumNewOrdinal = maxExistingOrdinal + 1;
    for (CatalogItemOptionValue newItemOptionValue : newItemOptionValues) {
      itemOptionToAddNewValue.addValue(new CatalogItemOptionValue.Builder(newItemOptionValue).setOrdinal(minimumNewOrdinal).build());
      minimumNewOrdinal++;
    }
  }

  public byte[] toByteArray() throws IOException {
    return state.toByteArray();
  }

  public static ItemOptionAssignmentEngine fromByteArray(byte[] byteState) throws IOException {
    // Goes through the state-only constructor, so none of the consistency checks of the other
    // constructor run on restored state.
    return new ItemOptionAssignmentEngine(ItemOptionAssignmentState.fromByteArray(byteState));
  }

  /**
   * This is the case of creating from scratch, so assigned info is not included.
   * Generates all combinations of values of all intended options (the Cartesian product).
   *
   * @param intendedOptionIdsInOrder Ids of all intended option
   * @param intendedOptionValueIdPairsByOptionIds All option values by option ids
   * @return Returns all the value combinations
   */
  private List<PrimitiveOptionValueCombination> generateCombinationsWhenCreatingFromScratch(
      List<String> intendedOptionIdsInOrder,
      Map<String, List<OptionValueIdPair>> intendedOptionValueIdPairsByOptionIds) {
    PreconditionUtils.checkState(!intendedOptionIdsInOrder.isEmpty(),
        "intendedOptionIdsInOrder shouldn't be empty when creating variations with options from "
            + "scratch.");
    PreconditionUtils.checkArgument(!intendedOptionValueIdPairsByOptionIds.isEmpty(),
        "intendedOptionValueIdPairsByOptionIds shouldn't be empty when creating variations with "
            + "options from scratch.");

    return new ArrayList<>(
        findCombinations(intendedOptionIdsInOrder, 0, intendedOptionValueIdPairsByOptionIds));
  }

  /**
   * Generates combinations for new values of an assigned option, by replacing that option's value
   * in each existing variation with each new value.
   *
   * @param optionId Option that has newly added values to be added
   * @param values The new values to add. It must be in one Option.
   */
  private List<PrimitiveOptionValueCombination> generateCombinationsWhenAddValues(
      String optionId, List<OptionValueIdPair> values) {
    // A set, because variations that differ only in the option being changed produce the same
    // combination. For example, Red/Small and Red/Large both become Red/Medium when Medium is
    // added to Size, and only one is kept.
    Set<PrimitiveOptionValueCombination> newCombinations = new HashSet<>();
    int changeOptionOrdinal = state.assignedOptionIdsInOrder.indexOf(optionId);
    PreconditionUtils.checkState(changeOptionOrdinal != -1,
        "intended option values must be within an assigned option.");
    for (OptionValueIdPair value : values) {
      for (ItemVariationWithOptions currentVariation : state.allSortedVariations) {
        List<OptionValueIdPair> nowCombination = currentVariation.copyOptionValueIdPairs();
        // Swaps in the new value at the option's ordinal so the other options keep their
        // positions.
        nowCombination.remove(changeOptionOrdinal);
        nowCombination.add(changeOptionOrdinal, value);
        newCombinations.add(new PrimitiveOptionValueCombination(nowCombination));
      }
    }
    // A HashSet has no defined order, so the combinations are sorted with the same comparator used
    // for the variations before being returned.
    Comparator<PrimitiveOptionValueCombination> sortFunction = state.getOptionValueCombinationComparator();
    List<PrimitiveOptionValueCombination> sortedNewCombinations = new ArrayList<>(newCombinations);
    Collections.sort(sortedNewCombinations, sortFunction);
    return sortedNewCombinations;
  }

  /**
   * @param valueAddedToExistingVariations Specific new value added to existing variations. It is
   *                                       excluded from the new combinations.
   * @param additionalValues All the values that are added to the newly added option
   * @return A list of combinations of the pre-existing variations. Each combination is the same as
   * one existing variation, plus one of the newly added values.
   */
  private List<PrimitiveOptionValueCombination> generateCombinationsWhenAddAdditionalOptionAndValues(
      OptionValueIdPair valueAddedToExistingVariations, List<OptionValueIdPair> additionalValues) {
    PreconditionUtils.checkArgument(valueAddedToExistingVariations != null,
        "valueAddedToExistingVariations should be non-null.");
    List<PrimitiveOptionValueCombination> newCombinations = new ArrayList<>();
    for (OptionValueIdPair additionalValue : additionalValues) {
      // The value given to the existing variations is skipped, since they already become that
      // combination. For example, 3 variations and a new option with 4 values give 3 × 3 = 9 new
      // combinations.
      if (!additionalValue.equals(valueAddedToExistingVariations)) {
        for (ItemVariationWithOptions currentVariation : state.allSortedVariations) {
          List<OptionValueIdPair> nowCombination = new ArrayList<>(currentVariation.copyOptionValueIdPairs());
          // The new option's value is appended, so the new option takes the last ordinal in every
          // combination.
          nowCombination.add(additionalValue);
          newCombinations.add(new PrimitiveOptionValueCombination(nowCombination));
        }
      }
    }
    return newCombinations;
  }

  /**
   * @param intendedValues Option values defined by user to use and belong to the option
   * @param assignedValues Option values already assigned to an item, belonging to the same option
   * @return A list of intended option values that are not assigned yet.
   * For example, there may be v1 and v2 in size, and intended is v2 and v3. The return would be v3.
   */
  private List<OptionValueIdPair> findAdditionalValuesByComparingIntendedAndAssignedValues(
      List<OptionValueIdPair> intendedValues, Set<OptionValueIdPair> assignedValues) {
    List<OptionValueIdPair> additionalValues = new ArrayList<>();
    for (OptionValueIdPair intentValue : intendedValues) {
      if (!assignedValues.contains(intentValue)) {
        additionalValues.add(intentValue);
      }
    }
    return additionalValues;
  }

  private Set<OptionValueIdPair> findMissingValuesByComparingIntendedAndAssignedValues(Set<OptionValueIdPair> intendedValues, Set<OptionValueIdPair> assignedValues) {
    Set<OptionValueIdPair> missingValues = new LinkedHashSet<>();
    for (OptionValueIdPair assignedValue : assignedValues) {
      if (!intendedValues.contains(assignedValue)) {
        missingValues.add(assignedValue);
      }
    }
    return missingValues;
  }

  private boolean reorderOptionIds(
      List<String> listOfOptionIds,
      String optionIdToReorder,
      int ordinalToReorderFrom,
      int ordinalToReorderTo,
      boolean needToReorderVariations) {
    if (listOfOptionIds.contains(optionIdToReorder)) {
      PreconditionUtils.checkState(listOfOptionIds.indexOf(optionIdToReorder) == ordinalToReorderFrom,
          "fromIndex should match the index of the optionId in assignedOptionIdsInOrder");
      PreconditionUtils.checkState(ordinalToReorderTo < listOfOptionIds.size(),
          "toIndex should not exceed the range of assignedOptionIdsInOrder");
      // remove(Object) drops the id, and add puts it back at the target index. For example,
      // [Color, Size] with Size moved from 1 to 0 becomes [Size, Color]. A negative toIndex makes
      // List.add throw.
      listOfOptionIds.remove(optionIdToReorder);
      listOfOptionIds.add(ordinalToReorderTo, optionIdToReorder);
      if (needToReorderVariations) {
        for (ItemVariationWithOptions existingVariation : state.allSortedVariations) {
          existingVariation.reorderOption(optionIdToReorder, ordinalToReorderFrom, ordinalToReorderTo);
        }
        // Each variation's values are reordered to match, then the variations are re-sorted so
        // allSortedVariations stays in comparator order.
        Collections.sort(state.allSortedVariations, state.getOptionValueCombinationComparator());
      }
      return true;
    }
    return false;
  }

  /**
   * Recursively builds all combinations of values of the options from the given index onwards.
   *
   * @param allItemOptionIdsInItem Option ids in order. The values in each combination follow
   *                               this order.
   * @param currentOptionOrdinal Index of the first option to combine.
   * @param intendedOptionValueIdPairsByOptionIds Values to combine, by option ids.
   * @return A list of all combinations
   */
  private List<PrimitiveOptionValueCombination> findCombinations(
      List<String> allItemOptionIdsInItem, int currentOptionOrdinal,
      Map<String, List<OptionValueIdPair>> intendedOptionValueIdPairsByOptionIds) {
    PreconditionUtils.checkArgument(
        currentOptionOrdinal < allItemOptionIdsInItem.size(), "indexOfOptionAtStart out of range");
    // The option ids and the map keys must be the same set, so every intended option needs a
    // values entry. This check runs again at every level of recursion.
    PreconditionUtils.checkArgument(
        new HashSet<>(allItemOptionIdsInItem).equals(intendedOptionValueIdPairsByOptionIds.keySet()),
        "optionIdsInOrder should be the same set of ids as the key set of "
            + "availableOptionValueIdPairsByOptionIds");
    List<PrimitiveOptionValueCombination> combinationsWithAllValues = new ArrayList<>();
    String intendedOptionId = allItemOptionIdsInItem.get(currentOptionOrdinal);
    final List<PrimitiveOptionValueCombination> combinationsStartingFromAfterStart;
    // Base case: the last option contributes one empty combination, so the loop below yields
    // exactly one single-value combination per value of that option.
    if (currentOptionOrdinal == allItemOptionIdsInItem.size() - 1) {
      combinationsStartingFromAfterStart = new ArrayList<>();
      combinationsStartingFromAfterStart.add(new PrimitiveOptionValueCombination(Collections.emptyList()));
    } else {
      combinationsStartingFromAfterStart = findCombinations(
          allItemOptionIdsInItem, currentOptionOrdinal + 1, intendedOptionValueIdPairsByOptionIds);
    }

    for (OptionValueIdPair intendedOptionValueIdPair : intendedOptionValueIdPairsByOptionIds.get(intendedOptionId)) {
      for (PrimitiveOptionValueCombination combinationFromAfterStart : combinationsStartingFromAfterStart) {
        List<OptionValueIdPair> aCombinationWithAllValues = new ArrayList<>(
            combinationFromAfterStart.copyOptionValueIdPairs());
        // Prepending keeps the values in option order. The result holds the product of the value
        // counts, such as 2 colors × 3 sizes = 6, with the first option's value varying slowest.
        // An option with no values yields no combinations at all.
        aCombinationWithAllValues.add(0, intendedOptionValueIdPair);
        combinationsWithAllValues.add(new PrimitiveOptionValueCombination(aCombinationWithAllValues));
      }
    }

    return combinationsWithAllValues;
  }
}
