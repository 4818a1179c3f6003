package com.squareup.mosaic.lists

import android.content.Context
import android.os.Parcelable
import android.view.View
import com.squareup.mosaic.core.UiModel
import com.squareup.mosaic.core.ViewRef
import com.squareup.mosaic.core.castAndBind
import com.squareup.mosaic.core.toView
import kotlinx.android.parcel.Parcelize

/**
 * Binds a `List<UiModel>` to a list of views, diffing each newly bound list against the
 * previously bound one.
 *
 * [callback] is notified of changes, using the [ModelsList.Changes] interface.
 */
class ModelsList<T : UiModel<P>, P : IdParams>(
    val context: Context,
    val callback: Changes<T>
) {

    /** Returns the currently-bound item list. */
    var currentItems: List<T>? = null
    val subViews: MutableList<ViewRef<*, *>> = mutableListOf()

    fun List<T>.toViews(): List<ViewRef<T, *>> = this.map { model -> model.toView(context) }

    fun bind(subItems: List<T>) {
        val currentItems = this.currentItems
        // Compared by reference: passing the same list instance again, even if mutated, rebuilds
        // every view instead of diffing.
        if (currentItems != null && currentItems !== subItems) {
            diffing(currentItems, subItems)
        } else {
            subViews.clear()
            // Item list hasn't been bound yet or the same list instance was passed again:
            // rebuild every view.
            callback.onCleared()
            val initializedViews = subItems.toViews()
            subViews.addAll(initializedViews)
            callback.onInserted(0, subItems, initializedViews.asSequence().map { it.androidView })
        }
        // Stored only after the views are updated, so the next bind diffs against this list.
        this.currentItems = subItems
    }

    private fun diffing(
        oldList: List<T>,
        newList: List<T>
    ) {

        val results = object : DiffUtilX.Results<T> {

            /**
             * @param position index of the modified item
             */
            override fun onChanged(
                position: Int,
                positionsInNewList: IntArray
            ) {
                // positionsInNewList indexes newList, not the old list; this is the range of new
                // models that replaces the old ones at position.
                val rangeInserted = positionsInNewList.map { newList[it] }

                // Views are rebound in place, keeping their state; subViews[position + index]
                // assumes position already reflects earlier inserts and removals.
                rangeInserted.forEachIndexed { index, changedItem ->
                    subViews[position + index].castAndBind(changedItem)
                }

                callback.onChanged(
                    position = position,
                    newItems = rangeInserted
                )
            }

            /**
             * @param position index of the newly inserted item
             */
            override fun onInserted(
                position: Int,
                positionsInNewList: IntArray
            ) {
                val rangeInserted = positionsInNewList.map { newList[it] }

                val createdSubViews: List<ViewRef<T, *>> = rangeInserted.toViews()
                // Inserting at position keeps subViews aligned with the list the callback sees.
                subViews.addAll(position, createdSubViews)
                callback.onInserted(
                    /* position */ position,
                    /* newItems */ rangeInserted,
                    /* newAndroidViews */ createdSubViews.asSequence().map { it.androidView }
                )
            }

            override fun onRemoved(
                position: Int,
                count: Int
            ) {
                // Each removal shifts the following views down, so removing at the same index
                // count times drops the whole range.
                for (i in 0 until count) {
                    subViews.removeAt(position)
                }
                callback.onRemoved(
                    position = position,
                    count = count
                )
            }
        }

        val comparator = ListsComparator(
            subViews,
            oldList,
            newList
        ) { previousPos, currentPos ->
            callback.onUnchanged(
                oldPosition = previousPos,
                oldItem = oldList[previousPos],
                newPosition = currentPos,
                newItem = newList[currentPos]
            )
        }
        DiffUtilX.calculateDiff(
            comparator,
            results
        )
    }

    /**
     * Returns the saved state of every sub view, in order.
     */
    fun saveInstanceState(): State {
        // States are kept in subViews order; restoring relies on the same views being bound in the
        // same order.
        val states =
            subViews.map { it.saveInstanceState() }.toTypedArray()
        return State(states)
    }

    /**
     * Restores the sub views from a [State] previously returned by [saveInstanceState].
     */
    fun restoreInstanceState(parcelable: Parcelable) {
        // Any other Parcelable is rejected rather than ignored.
        if (parcelable !is State) {
            throw IllegalArgumentException(
                "Expected parcelable to be ${State::class.java}. " +
                        "Instead it is: ${parcelable::class.java}"
            )
        }

        // zip stops at the shorter side, so extra states or extra views are silently left
        // untouched.
        parcelable.items.asSequence().zip(subViews.asSequence())
            .forEach { (itemState, sendView) ->
                sendView.restoreInstanceState(itemState)
            }
    }

    /**
     * Callbacks for changes to this [ModelsList].
     */
    interface Changes<in T> {

        /**
         * [newItems] in the range of [position]..([position] + [newItems].size - 1) have
         * changed.
         *
         * This method is called when items in the current list have the same identity as an item
         * in the previous list, but are not `equals` to it.
         */
        fun onChanged(
            position: Int,
            newItems: List<T>
        )

        /**
         * New items were added to the list and views were created for them.
         *
         * @param position The position at which the [newItems] and [newAndroidViews] have
         * been inserted in to the [ModelsList].
         *
         * [newItems] in the range of [position]..([position] + [newItems].size - 1) are new.
         */
        fun onInserted(
            position: Int,
            newItems: List<T>,
            newAndroidViews: Sequence<View>
        )

        /** All items currently in the list were removed. */
        fun onCleared()

        /**
         * Items that were previously present were removed.
         *
         * [count] items starting at [position] position are now removed
         */
        fun onRemoved(
            position: Int,
            count: Int
        )

        /**
         * `(newItem == oldItem)`.
         *
         * This method is only called if the item from the new list is equal to an item from the
         * old list.
         */
        fun onUnchanged(
            oldPosition: Int,
            oldItem: T,
            newPosition: Int,
            newItem: T
        )
    }

    private class ListsComparator<T : UiModel<P>, P : IdParams> internal constructor(
        val subViewRefs: List<ViewRef<*, *>>,
        val oldList: List<T>,
        val newList: List<T>,
        val unchangedBlock: (
            Int,
            Int
        ) -> Unit
    ) : DiffUtilX.Comparator {
        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size

        /**
         * -1 marks a position not yet matched; otherwise the entry holds the matched index in the
         * other list.
         */
        val oldMatched = IntArray(oldList.size) { -1 }
        val newMatched = IntArray(newList.size) { -1 }

        override fun areItemsTheSame(
            oldPos: Int,
            newPos: Int
        ): Boolean {
            // Matching is kept one-to-one: the first pair accepted here is recorded in both
            // arrays, so an item whose identity repeats in either list is never matched twice.
            if (oldMatched[oldPos] == -1 && newMatched[newPos] == -1) {
                val oldItem: T = oldList[oldPos]
                val newItem: T = newList[newPos]
                // Indexed by old position, so subViewRefs must still line up with oldList when the
                // diff is computed.
                val oldView: ViewRef<*, *> = subViewRefs[oldPos]
                // A pair only matches if the existing view can be rebound to the new model;
                // otherwise the item is treated as a removal plus an insertion and a fresh view is
                // created.
                val matched = oldItem.sameIdentityAs(newItem) && oldView.canAccept(newItem)

                if (matched) {
                    oldMatched[oldPos] = newPos
                    newMatched[newPos] = oldPos
                }
                return matched
            } else {
                // If one of the old/new positions has already been matched, the pair only matches
                // if it was matched to each other. This ensures that if lists have two items with
                // the same identity, neither is matched twice.
                return oldMatched[oldPos] == newPos && newMatched[newPos] == oldPos
            }
        }

        override fun areContentsTheSame(
            oldPos: Int,
            newPos: Int
        ): Boolean {
            val oldItem: T = oldList[oldPos]
            val newItem: T = newList[newPos]

            // onUnchanged is reported as a side effect of the content check, only for items that
            // are equal.
            return (oldItem == newItem).also { itemsEqual ->
                if (itemsEqual) {
                    unchangedBlock(oldPos, newPos)
                }
            }
        }
    }

    @Parcelize
    class State(val items: Array<Parcelable>) : Parcelable
}
