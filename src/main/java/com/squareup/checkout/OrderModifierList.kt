package com.squareup.checkout

import com.squareup.shared.catalog.models.CatalogItemModifierList
import com.squareup.shared.catalog.models.CatalogItemModifierOption
import com.squareup.shared.catalog.models.ItemModifierOverride
import java.util.SortedMap
import java.util.TreeMap

/**
 * One of an item's modifier lists, as the seller configures an item: its options as
 * [OrderModifier]s keyed by their position in the list, and the position of the list among the
 * item's lists ([clientOrdinal]). An item-level [ItemModifierOverride] sets how many options must
 * be selected and which start selected.
 */
class OrderModifierList private constructor(
  @JvmField val clientOrdinal: Int,
  @JvmField val modifierListId: String,
  @JvmField val name: String,
  @JvmField val modifiers: SortedMap<Int, OrderModifier>,
  private val override: ItemModifierOverride?
) {

  /** Options the seller must select on this list; 0 when nothing is required. */
  fun getMinSelectedModifiers(): Int = override?.minSelectedModifiers ?: 0

  companion object {
    /**
     * The item's lists, ordered by their catalog ordinal (then name), keyed by that order; each
     * list's options ordered by their own ordinal. [overrides] is keyed by modifier list id.
     */
    @JvmStatic
    fun modifierListsFrom(
      itemModifierLists: Map<CatalogItemModifierList, List<CatalogItemModifierOption>>,
      overrides: Map<String, ItemModifierOverride>
    ): SortedMap<Int, OrderModifierList> {
      val sortedLists = itemModifierLists.keys.sortedWith(
          compareBy<CatalogItemModifierList> { it.ordinal }.thenBy { it.name }
      )
      val result = TreeMap<Int, OrderModifierList>()
      sortedLists.forEachIndexed { clientOrdinal, list ->
        val override = overrides[list.id]
        val modifiers = TreeMap<Int, OrderModifier>()
        itemModifierLists.getValue(list)
            .sortedBy { it.ordinal }
            .forEachIndexed { index, option ->
              modifiers[index] = OrderModifier.fromOverride(
                  option,
                  override?.optionOverrides?.get(option.id),
                  override != null,
                  false
              )
            }
        result[clientOrdinal] = OrderModifierList(clientOrdinal, list.id, list.name, modifiers, override)
      }
      return result
    }
  }
}
