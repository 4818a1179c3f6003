package com.squareup.itemsorter

import com.squareup.util.ComparisonChain
import java.util.Locale

/**
 * Sort line items with "cart" level dining option to the front of the list, and the remaining
 * item-level dining options to the back of the list.
 */
object ItemSorter {

  /**
   * Sort and split by [SortableDiningOption].
   */
  @JvmStatic fun <I : SortableItem<I, D>, D : SortableDiningOption> sortItemsByDiningOption(
    items: List<I>,
    cartDiningOption: D,
    locale: Locale
  ): List<I> {
    // Flattening keeps the sorted order, and every item comes back with its dining option set.
    // Empty input gives an empty list.
    val groupedItems = groupItemsByDiningOption(items, cartDiningOption, locale)

    val sorted = mutableListOf<I>()
    for (group in groupedItems) {
      sorted.addAll(group.items)
    }
    return sorted
  }

  /**
   * Create groups of [SortableItem] by [SortableDiningOption] and set the selected dining option.
   * Sort and split by dining option. "Cart" level dining option (no itemized dining option) will be
   * at the front of the list, and the remaining item-level dining options at the back of the list.
   */
  @JvmStatic fun <I : SortableItem<I, D>, D : SortableDiningOption> groupItemsByDiningOption(
    items: List<I>,
    cartDiningOption: D,
    locale: Locale
  ): List<DiningOptionGroup<I, D>> {
    // The index is the last tie-breaker, so items sharing an option keep their input order.
    val sortableItems = items.mapIndexed { index, item ->
      SortableItemWithDiningOption(item, cartDiningOption, index)
    }.sorted()
    return splitByDiningOption(sortableItems, locale)
  }

  private fun <I : SortableItem<I, D>, D : SortableDiningOption> splitByDiningOption(
    sortableItemsWithDiningOptions: List<SortableItemWithDiningOption<I, D>>,
    locale: Locale
  ): List<DiningOptionGroup<I, D>> {
    val result = mutableListOf<DiningOptionGroup<I, D>>()

    var sameOptionItems = mutableListOf<I>()
    // This is null only before the first item. Each group is a run of adjacent sorted items.
    var lastDiningOption: D? = null
    for (itemWithDiningOption in sortableItemsWithDiningOptions) {
      // Split by first and last items of a dining option.
      if (lastDiningOption != null &&
          !sameDiningOption(lastDiningOption,
              itemWithDiningOption.diningOption,
              locale)) {
        // A group is labelled with the option of its last item.
        result.add(DiningOptionGroup(lastDiningOption, sameOptionItems))
        sameOptionItems = mutableListOf()
      }

      // Set selected dining option and group with its dining option later.
      sameOptionItems.add(itemWithDiningOption.item.setSelectedDiningOption(itemWithDiningOption.diningOption))
      lastDiningOption = itemWithDiningOption.diningOption
    }
    if (sameOptionItems.isNotEmpty()) {
      result.add(DiningOptionGroup(lastDiningOption, sameOptionItems))
    }
    return result
  }

  private fun <D : SortableDiningOption> sameDiningOption(
    lastDiningOption: D,
    diningOption: D,
    locale: Locale
  ): Boolean {
    // The id is ignored and names compare case-insensitively, so such options share a group when
    // adjacent.
    return lastDiningOption.ordinal == diningOption.ordinal &&
        lastDiningOption.name.toUpperCase(locale) == diningOption.name.toUpperCase(
        locale)
  }

  data class DiningOptionGroup<I : SortableItem<I, D>, D : SortableDiningOption>(
    val diningOption: D?,
    val items: List<I>
  )

  private class SortableItemWithDiningOption<I : SortableItem<I, D>, D : SortableDiningOption>(
    internal val item: I,
    cartDiningOption: D,
    internal val index: Int
  ) : Comparable<SortableItemWithDiningOption<I, D>> {
    internal var hasCartLevelDiningOption: Boolean
    internal var diningOption: D

    /**
     * An item with no option inherits the cart option, and it counts as cart level, as does one
     * whose option equals the cart option.
     */
    init {
      val selectedDiningOption = item.selectedDiningOption
      if (selectedDiningOption != null) {
        hasCartLevelDiningOption = selectedDiningOption == cartDiningOption
        diningOption = selectedDiningOption
      } else {
        hasCartLevelDiningOption = true
        diningOption = cartDiningOption
      }
    }

    /**
     * With cart option Dine In, items [A none, B Take Out, C Dine In] sort to A, C, B.
     */
    override fun compareTo(other: SortableItemWithDiningOption<I, D>) = ComparisonChain.start()
        .compare(
            // place "cart" level dining options (no itemized dining option) first
            if (hasCartLevelDiningOption) -1 else 1,
            if (other.hasCartLevelDiningOption) -1 else 1
        )
        .compare(diningOption, other.diningOption)
        .compare(index, other.index)
        .result()
  }
}
