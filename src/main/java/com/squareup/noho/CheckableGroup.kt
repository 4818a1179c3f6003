package com.squareup.noho

import android.widget.Checkable

/**
 * For creating groups of checkable items.
 */
public sealed class CheckableGroup<K : Checkable, V> protected constructor(
  private val attacher: ListenerAttacher<K>,
  vararg initialItems: Pair<K, V>
) {

  internal val items = mutableMapOf<K, V>()
  internal val selectedItems = mutableListOf<K>()
  private var updating = false

  /**
   * Callback of type [OnChange].
   */
  private var listener: OnChange? = null

  init {
    initialItems.forEach(::attach)
  }

  /**
   * Attaches to the checkable and sets up the listener for when its state changes.
   */
  public fun attach(itemAndType: Pair<K, V>) {
    val (item, value) = itemAndType
    attach(item, value)
  }

  /**
   * Attaches to the checkable and sets up the listener for when its state changes.
   */
  public fun attach(item: K, value: V) {
    // The checkable itself is the map key, so adding the same item twice throws
    // IllegalArgumentException.
    require(!items.containsKey(item)) {
      "$item ($value) is already included in the CheckableGroup."
    }

    items.put(item, value)
    attacher.attach(item, ::onItemChange)

    // Check items that are already checked.
    if (item.isChecked) {
      // Run inside update so that any item callbacks triggered by onItemChanging are ignored by
      // onItemChange.
      update {
        onItemChanging(item, true)
        selectedItems.add(item)
        listener?.invoke()
      }
    }
  }

  public open fun detach(item: K) {
    update {
      attacher.detach(item)
      items.remove(item)
      // The listener fires only if the detached item was selected.
      if (selectedItems.remove(item)) {
        listener?.invoke()
      }
    }
  }

  private fun onItemChange(item: K, isChecked: Boolean) {
    // Changes the group makes itself happen inside update and are skipped here, so they are not
    // counted twice.
    ifNotUpdating {
      onItemChanging(item, isChecked)
      if (isChecked) {
        selectedItems.add(item)
      } else {
        selectedItems.remove(item)
      }
      listener?.invoke()
    }
  }

  protected fun select(item: K) {
    update {
      val changing = !item.isChecked
      // A selection made here goes through onItemChanging too, so a radio group drops the old one.
      onItemChanging(item, true)
      item.isChecked = true
      if (item !in selectedItems) {
        selectedItems.add(item)
      }
      if (changing) {
        listener?.invoke()
      }
    }
  }

  public open fun onItemChanging(checkable: K, checked: Boolean) = Unit

  public fun onChange(listener: OnChange?) {
    this.listener = listener
  }

  private inline fun update(block: CheckableGroup<K, V>.() -> Unit) {
    // Restores the previous flag rather than false, so nested update calls keep suppressing
    // callbacks until the outermost call ends.
    val wasUpdating = updating
    try {
      this.updating = true
      block()
    } finally {
      updating = wasUpdating
    }
  }

  private inline fun ifNotUpdating(block: CheckableGroup<K, V>.() -> Unit) {
    if (!updating) {
      update(block)
    }
  }
}

/**
 * Callback type for [CheckableGroup]. This is used to notify when the selection of a group
 * changes.
 */
public typealias OnChange = () -> Unit
