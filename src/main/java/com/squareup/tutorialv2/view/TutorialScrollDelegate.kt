package com.squareup.tutorialv2.view

/**
 * Implementation of [AbsListView.OnScrollListener.onScroll] that works
 * for Android [android.widget.AbsListView] and [androidx.recyclerview.widget.RecyclerView].
 *
 * @property position the list item position.
 * @property onItemVisible callback invoked when, after the scroll state changed, the item
 * is present in the visible area.
 * @property condition lambda which must return true for [onItemVisible] to
 * be invoked.
 */
class TutorialScrollDelegate(
  private val position: Int,
  private val onItemVisible: () -> Unit,
  private val condition: () -> Boolean
) {
  /**
   * -1 means nothing has been seen yet, so the first non-empty report counts as a change.
   */
  private var lastFirstVisibleItem = -1
  private var lastVisibleItemCount = -1

  /**
   * Called when the visible item scroll state changes, analogous to
   * [androidx.recyclerview.widget.RecyclerView.OnScrollListener.onScrolled] and
   * [AbsListView.OnScrollListener.onScroll].
   *
   * @param firstVisibleItem the index of the first visible item.
   * @param visibleItemCount the number of items currently displayed.
   * @param totalItemCount the count of total number of items.
   */
  fun onScroll(
    firstVisibleItem: Int,
    visibleItemCount: Int,
    totalItemCount: Int
  ) {
    // Reports with no visible items or no items are dropped and leave the saved state alone.
    if (visibleItemCount > 0 && totalItemCount > 0) {
      // Don't invoke onItemVisible callback if our onscroll state hasn't changed.
      val scrollStateNotChanged =
        firstVisibleItem == lastFirstVisibleItem && visibleItemCount == lastVisibleItemCount
      // The range excludes its end. For example, with firstVisibleItem 3 and visibleItemCount 4,
      // positions 3 to 6 match. condition() only runs once both earlier checks pass.
      if (!scrollStateNotChanged &&
          (position in firstVisibleItem until (firstVisibleItem + visibleItemCount) && condition())
      ) {
        onItemVisible()
      }
      // The state is saved whether or not the callback fired. The callback can only fire again
      // after the visible window moves.
      lastFirstVisibleItem = firstVisibleItem
      lastVisibleItemCount = visibleItemCount
    }
  }
}
