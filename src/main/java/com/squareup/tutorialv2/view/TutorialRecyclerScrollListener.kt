/*
 * Turns RecyclerView scroll callbacks into calls on TutorialScrollDelegate, using visible
 * positions from the LinearLayoutManager and the adapter's item count. The delegate is called only
 * when any of the three values differs from the last forwarded set. The fields start at -1, and
 * the computed visible count is always at least 1, so the first scroll always forwards.
 */
package com.squareup.tutorialv2.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Calls [onItemVisible] when the item at [position] is within the visible range after a scroll
 * and [condition] returns true.
 */
class TutorialRecyclerScrollListener(
  position: Int,
  onItemVisible: () -> Unit,
  condition: () -> Boolean
) : RecyclerView.OnScrollListener() {
  private val delegate = TutorialScrollDelegate(position, onItemVisible, condition)
  private var lastFirstVisible = -1
  private var lastVisibleCount = -1
  private var lastItemCount = -1

  override fun onScrolled(
    recyclerView: RecyclerView,
    dx: Int,
    dy: Int
  ) {
    // Requires a LinearLayoutManager; any other layout manager, or none, makes this cast throw.
    val lm = recyclerView.layoutManager as LinearLayoutManager
    val firstVisibleItem = lm.findFirstVisibleItemPosition()
    // Counts both ends of the range: first 3 and last 6 gives 4.
    val visibleItemCount = abs(firstVisibleItem - lm.findLastVisibleItemPosition()) + 1
    val totalItemCount = recyclerView.adapter?.itemCount ?: 0
    if (firstVisibleItem != lastFirstVisible ||
        visibleItemCount != lastVisibleCount ||
        totalItemCount != lastItemCount
    ) {
      delegate.onScroll(firstVisibleItem, visibleItemCount, totalItemCount)
      lastFirstVisible = firstVisibleItem
      lastVisibleCount = visibleItemCount
      lastItemCount = totalItemCount
    }
  }
}
