package com.squareup.tutorialv2.view

import android.widget.AbsListView

/**
 * Calls [onItemVisible] when the item at [position] is within the visible range after a scroll
 * and [condition] returns true.
 */
class TutorialListScrollListener(
  position: Int,
  onItemVisible: () -> Unit,
  condition: () -> Boolean
) : AbsListView.OnScrollListener {
  /**
   * AbsListView already reports all three values, so they pass through unchanged and the delegate
   * filters out repeats.
   */
  private val delegate = TutorialScrollDelegate(position, onItemVisible, condition)

  override fun onScroll(
    view: AbsListView?,
    firstVisibleItem: Int,
    visibleItemCount: Int,
    totalItemCount: Int
  ) {
    delegate.onScroll(firstVisibleItem, visibleItemCount, totalItemCount)
  }

  override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
    // Do nothing.
  }
}
