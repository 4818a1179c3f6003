package com.squareup.mosaic.lists

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback

/**
 * Calculate the diff between two lists, and let the implementor choose how they want to know
 * about the changes.
 *
 * This differs from [DiffUtil] in that it provides a single function which provides a simple
 * [Results] call back, where [DiffUtil] provides a [ListUpdateCallback] but then requires
 * users know how to deal with the iterative nature of list updates. This results in more
 * boilerplate code.
 *
 * This also allows much greater control by the consumer of the events (inserted, removed, etc).
 */
internal object DiffUtilX {
  /**
   * [Comparator] needs to be implemented by users so that [DiffUtil] can properly
   * determine the diff.
   */
  interface Comparator {
    fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean
    fun getOldListSize(): Int
    fun getNewListSize(): Int
    fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean
  }

  /**
   * [Results] is the state that gets returned from calling [DiffUtilX.calculateDiff].
   *
   * Unlike [ListUpdateCallback], inserted and changed items are reported together with
   * their positions in the new list.
   */
  interface Results<T> {
    /**
     * Similar to [ListUpdateCallback.onInserted], but reports the positions of the
     * inserted items in the new list.
     */
    fun onInserted(position: Int, positionsInNewList: IntArray)

    /**
     * This is closer in naming scheme with the [ListUpdateCallback] so that migration
     * to this callback is simple (drop-in replacement).
     */
    fun onRemoved(position: Int, count: Int)

    /**
     * Similar to [ListUpdateCallback.onChanged], but reports the positions of the
     * changed items in the new list.
     */
    fun onChanged(position: Int, positionsInNewList: IntArray)
  }

  /**
   * Calculates the diff for two lists of list.
   *
   * Really we don't care about the actual list/model contents, because we just
   * want to feed [DiffUtilX.Results] callback.
   *
   * For debugging, feel free to enable model list contents here, then the debugger
   * will be much nicer and extracting items from lists will be simpler.
   *
   * Move detection is disabled, so any reported move is treated as an error.
   */
  fun <T> calculateDiff(
    comparator: Comparator,
    resultsCallback: Results<T>
  ) {
    // Each slot is its own mutable object, so setting finalPos after the first pass is seen
    // through every list that holds the same object.
    data class SomeItem(var finalPos: Int = -1)

    val diffUtilComparator = object : DiffUtil.Callback() {
      override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
        return comparator.areItemsTheSame(oldPos, newPos)
      }

      override fun getOldListSize(): Int {
        return comparator.getOldListSize()
      }

      override fun getNewListSize(): Int {
        return comparator.getNewListSize()
      }

      override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
        return comparator.areContentsTheSame(oldPos, newPos)
      }
    }
    // Move detection is off, so updates come only as inserts, removes and changes, which both
    // passes handle.
    val result: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffUtilComparator, false)

    // Temporary working state.
    val firstPassItems = (0 until comparator.getOldListSize()).map { SomeItem() }.toMutableList()
    // Shares its items with the first pass, so the final positions set there are seen here.
    val secondPassItems = firstPassItems.toMutableList()

    // Inserts are kept in dispatch order; both passes dispatch the same result, so the second pass
    // takes them back in the same order.
    val inserts = mutableListOf<SomeItem>()

    // Algorithm.
    // 1. first pass, apply the removes and inserts, keeping track of the inserted items,
    //    so that every item ends up at its position in the new list.
    // 2. second pass, replay the updates and report each one together with the
    //    new-list positions of the affected items.
    result.dispatchUpdatesTo(object : ListUpdateCallback {
      override fun onInserted(position: Int, count: Int) {
        val newInserts = List(count) { SomeItem() }
        inserts.addAll(newInserts)
        firstPassItems.addAll(position, newInserts)
      }

      override fun onRemoved(position: Int, count: Int) {
        // Removing repeatedly at one index drops count items, because the later items shift left
        // each time.
        repeat(count) { firstPassItems.removeAt(position) }
      }

      override fun onMoved(fromPosition: Int, toPosition: Int) {
        throw UnsupportedOperationException("Moves detection is disabled (this should not happen)." +
          " See https://docs.example/design # Diffing model lists, for an explanation.")
      }

      // A change leaves positions as they are, so the first pass has nothing to track.
      override fun onChanged(position: Int, count: Int, payload: Any?) = Unit // NoOp.
    })

    // The finalPos values are all correct now, so we just copy them over.
    firstPassItems.forEachIndexed { index, item ->
      item.finalPos = index
    }

    // Inserts are replayed in the same order as in the first pass.
    val insertSequence = inserts.iterator()

    // Here secondPassItems must match the list as the dispatched positions describe it, so each
    // callback updates it the same way the first pass did.
    result.dispatchUpdatesTo(object : ListUpdateCallback {
      override fun onChanged(position: Int, count: Int, payload: Any?) {
        // The end index is exclusive. For position 2 and count 3, slots 2, 3 and 4 are read.
        val positions = secondPassItems.subList(position, count + position)
            .map { it.finalPos }.toIntArray()
        resultsCallback.onChanged(position, positions)
      }

      override fun onMoved(fromPosition: Int, toPosition: Int) {
        // Catch this bug ASAP.
        throw UnsupportedOperationException("Move detected, but move detection is disabled!")
      }

      override fun onInserted(position: Int, count: Int) {
        // Take the items created for these inserts in the first pass.
        val inserts = List(count) { insertSequence.next() }
        val positions = inserts.map { it.finalPos }.toIntArray()
        resultsCallback.onInserted(position, positions)
        // The positions come from the items, not the list, so the items are added after the report
        // to keep later positions aligned.
        secondPassItems.addAll(position, inserts)
      }

      override fun onRemoved(position: Int, count: Int) {
        resultsCallback.onRemoved(position, count)
        // The removal is reported first, then applied at the same index.
        repeat(count) { secondPassItems.removeAt(position) }
      }
    })
  }
}
