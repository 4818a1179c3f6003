package com.squareup.itemsorter

/**
 * @param D "Dining option" interface.
 */
interface SortableItem<I : SortableItem<I, D>, D : SortableDiningOption> {
  /** the dining option that was selected for this item */
  val selectedDiningOption: D?

  /**
   * @param selectedDiningOption [SortableDiningOption] selected for the item.
   */
  fun setSelectedDiningOption(selectedDiningOption: D): I
}
