package com.squareup.noho

import android.widget.Checkable

/**
 * Maintains an internal collection of checkable items, ensuring correct behavior as they get
 * checked, unchecked, and when the items themselves get changed.
 *
 * Listens through the given [ListenerAttacher] for items getting checked or unchecked.
 * Call [attach] to add new items.
 *
 * Each item must be unique in the group.
 */
public class CheckGroup<K : Checkable, V>(
  attacher: ListenerAttacher<K>,
  vararg initialItems: Pair<K, V>
) : CheckableGroup<K, V>(attacher, *initialItems) {

  /**
   * @return a List of all checked items, in the order they were checked.
   */
  public fun getSelected(): List<K> = selectedItems.toList()

  /**
   * @return List of all *checked* associated [V] values, in the order they were checked.
   */
  public fun getSelectedValues(): List<V> =
      selectedItems.map { items.getValue(it) }
}
