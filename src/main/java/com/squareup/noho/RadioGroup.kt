/*
 * Keeps at most one checked item among the inherited keyed checkables by clearing the previous
 * selection whenever an item is about to become checked. Values map back to keys for selection by
 * value.
 */
package com.squareup.noho

import android.widget.Checkable

@Suppress("unused") // Public API.
class RadioGroup<K : Checkable, V>(
  attacher: ListenerAttacher<K>,
  vararg initialItems: Pair<K, V>
) : CheckableGroup<K, V>(attacher, *initialItems) {

  val selected: K?
    get() = selectedItems.firstOrNull()

  val selectedValue: V?
    get() {
      return selected?.let { items[it] }
    }

  fun setSelectedValue(value: V?) {
    // Picks the first key whose value equals the argument, and throws if none matches.
    val key = items.entries.firstNotNullOfOrNull { (k, v) -> if (v == value) k else null }
        ?: throw IllegalArgumentException("Value not found: $value")
    select(key)
  }

  override fun onItemChanging(
    checkable: K,
    checked: Boolean
  ) {
    if (checked) {
      selected?.let { it.isChecked = false }
      selectedItems.clear()
    }
  }

  /**
   * Selects the first item if nothing is selected.
   */
  fun forceSelection() {
    if (selected == null) {
      items.keys.firstOrNull()?.let { select(it) }
    }
  }
}
