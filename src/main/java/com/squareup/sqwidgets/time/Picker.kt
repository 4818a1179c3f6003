package com.squareup.sqwidgets.time

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * One column of a time picker: a [RecyclerView] that shows three cells, the middle one being the
 * selected value.
 */
class Picker(
  context: Context,
  private val adapter: DataAdapter,
  private val recyclerView: RecyclerView
) {
  private val layoutManager = LinearLayoutManager(context)
  private val cellHeight: Int
  private var selectedPosition = adapter.positionOf(adapter.valueAt(0))

  /** Width of one cell. */
  val width: Int

  /** Height of the three visible cells. */
  val height: Int

  val selectedValue: String get() = adapter.valueAt(selectedPosition)

  init {
    val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    val cell = adapter.createCell().apply { text = "00"; measure(unspecified, unspecified) }
    cellHeight = cell.measuredHeight
    width = cell.measuredWidth
    height = cellHeight * VISIBLE_CELLS

    recyclerView.layoutManager = layoutManager
    recyclerView.adapter = adapter
    // A cell of padding above and below lets the first and last values reach the middle row.
    recyclerView.setPadding(0, cellHeight, 0, cellHeight)
    recyclerView.clipToPadding = false
    LinearSnapHelper().attachToRecyclerView(recyclerView)
    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val middle = layoutManager.findFirstCompletelyVisibleItemPosition()
        if (middle != RecyclerView.NO_POSITION) selectedPosition = middle
      }
    })
    scrollToSelected()
  }

  fun selectValue(value: String) {
    selectedPosition = adapter.positionOf(value)
    scrollToSelected()
  }

  private fun scrollToSelected() {
    layoutManager.scrollToPositionWithOffset(selectedPosition, 0)
  }

  companion object {
    private const val VISIBLE_CELLS = 3
  }
}
