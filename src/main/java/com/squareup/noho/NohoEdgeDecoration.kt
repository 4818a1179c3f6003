package com.squareup.noho

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.sdk.reader.api.R

/**
 * A [RecyclerView.ItemDecoration] that can show or hide item edges
 * (including item separators.)
 *
 * Edge flags are bits: 1 = left, 2 = top, 4 = right, 8 = bottom.
 */
class NohoEdgeDecoration(
  private val dividerWeightPx: Int,
  @ColorInt dividerColor: Int,
  private val edgeProvider: EdgeProvider = DefaultEdgeProvider
) : RecyclerView.ItemDecoration() {
  constructor(resources: Resources) : this(
      dividerWeightPx = resources.getDimensionPixelSize(R.dimen.noho_divider_hairline),
      dividerColor = resources.getColor(R.color.noho_divider_hairline)
  )

  /**
   * Allows [RecyclerView.ViewHolder] to specify which [Edges] to draw.
   * A viewholder that does not specify any edges are drawn without edges.
   *
   * @see Edges
   */
  interface ShowsEdges {
    /**
     * Vertical and horizontal padding for this divider. Defaults to zeroes.
     */
    fun getPadding(outRect: Rect) {
      // An empty rect means the divider spans the whole edge.
      outRect.setEmpty()
    }

    /**
     * Specifies which [Edges] to draw.
     */
    val edges: Int
  }

  /**
   * Allows a [NohoEdgeDecoration] to ask questions of interesting ViewHolders.
   */
  interface EdgeProvider {
    fun edges(vh: RecyclerView.ViewHolder?, index: Int): Int
    fun dividerPadding(
      vh: RecyclerView.ViewHolder,
      padding: Rect
    )
  }

  /**
   * A holder that is both ShowsEdges and AllEdges uses its own edges. 15 sets all four bits, and
   * null or unmarked holders get 0.
   */
  object DefaultEdgeProvider : EdgeProvider {
    override fun edges(
      vh: RecyclerView.ViewHolder?,
      index: Int
    ): Int = when (vh) {
      is ShowsEdges -> vh.edges
      is AllEdges -> 15
      else -> 0
    }

    override fun dividerPadding(
      vh: RecyclerView.ViewHolder,
      padding: Rect
    ) {
      (vh as? ShowsEdges)
          ?.getPadding(padding)
    }
  }

  /**
   * Marker interface to indicate that all edges should be drawn.
   *
   * @see [ShowsEdges]
   */
  interface AllEdges

  private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = dividerColor
  }

  private val dividerPadding = Rect()

  override fun onDraw(
    canvas: Canvas,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    // A single Rect is reused for every child. The provider writes the padding into it before each
    // child's bounds are computed.
    for (view in (0 until parent.childCount).asSequence().map { parent.getChildAt(it) }) {
      val edgeFlags = getItemEdgesToDraw(view, parent)
      val vh = parent.getChildViewHolder(view)
      dividerPadding.setEmpty()
      edgeProvider.dividerPadding(vh, dividerPadding)
      val params = view.layoutParams as RecyclerView.LayoutParams

      // The four bounds extend past the view by dividerWeightPx so horizontal and vertical strokes
      // meet at the corners. For example, with left=100, no padding and weight 2, the bound is 98.
      val left = view.left + dividerPadding.left - dividerWeightPx
      val top = view.top + dividerPadding.top - dividerWeightPx
      val right = view.right - dividerPadding.right + dividerWeightPx
      val bottom = view.bottom - dividerPadding.bottom + dividerWeightPx

      if (Edges.hasEdge(edgeFlags, 1)) {
        // The stroke sits just outside the margin, in the space reserved by getItemOffsets. For
        // example, with left=100, leftMargin=8 and weight 2, it is drawn from x=90 to x=92.
        val auxLeft = view.left - params.leftMargin
        canvas.drawRect(
            (auxLeft - dividerWeightPx).toFloat(),
            top.toFloat(),
            auxLeft.toFloat(),
            bottom.toFloat(),
            paint
        )
      }
      if (Edges.hasEdge(edgeFlags, 2)) {
        val auxTop = view.top - params.topMargin
        canvas.drawRect(
            left.toFloat(),
            (auxTop - dividerWeightPx).toFloat(),
            right.toFloat(),
            auxTop.toFloat(),
            paint
        )
      }
      if (Edges.hasEdge(edgeFlags, 4)) {
        val auxRight = view.right + params.rightMargin
        canvas.drawRect(
            auxRight.toFloat(),
            top.toFloat(),
            (auxRight + dividerWeightPx).toFloat(),
            bottom.toFloat(),
            paint
        )
      }
      if (Edges.hasEdge(edgeFlags, 8)) {
        val auxBottom = view.bottom + params.bottomMargin
        canvas.drawRect(
            left.toFloat(),
            auxBottom.toFloat(),
            right.toFloat(),
            (auxBottom + dividerWeightPx).toFloat(),
            paint
        )
      }
    }
  }

  override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    val edgeFlags = getItemEdgesToDraw(view, parent)

    // Each flagged edge reserves dividerWeightPx outside the item, and onDraw paints into that
    // space. Unflagged edges reserve nothing.
    outRect.set(
        if (Edges.hasEdge(edgeFlags, 1)) dividerWeightPx else 0,
        if (Edges.hasEdge(edgeFlags, 2)) dividerWeightPx else 0,
        if (Edges.hasEdge(edgeFlags, 4)) dividerWeightPx else 0,
        if (Edges.hasEdge(edgeFlags, 8)) dividerWeightPx else 0
    )
  }

  /**
   * Since [EdgeProvider] is generally geared toward describing what
   * a [RecyclerView.ViewHolder] _wants_ to show, we need to apply
   * a bit of additional logic to decide what should be shown.
   *
   * For example, grids look better if we don't draw shared edges twice.
   */
  private fun getItemEdgesToDraw(
    itemView: View,
    parent: RecyclerView
  ): Int {
    val vh = parent.getChildViewHolder(itemView)
    // During layout changes adapterPosition can be RecyclerView.NO_POSITION (-1).
    val edgeFlags = edgeProvider.edges(vh, vh.adapterPosition)
    return removeOverlappingEdges(edgeFlags, itemView, parent)
  }

  /**
   * For GridLayoutManagers, this removes the LEFT/TOP on cells that are not
   * in the first column/row when the neighboring cell already draws that edge.
   *
   * LinearLayouts just remove the TOP if the above item draws the bottom.
   */
  private fun removeOverlappingEdges(
    edgeFlags: Int,
    itemView: View,
    parent: RecyclerView
  ): Int = when (val lm = parent.layoutManager) {
    is GridLayoutManager -> removeOverlappingEdgesForGridLayout(
        edgeFlags, lm, itemView, parent)
    is LinearLayoutManager -> removeOverlappingEdgesForLinearLayoutManager(
        edgeFlags, itemView, parent)
    else -> edgeFlags
  }

  private fun isInFirstRowOfGrid(
    position: Int,
    columns: Int
  ): Boolean {
    // The position is a sum of span sizes, not an adapter index. With spanCount 3, a sum of 3
    // starts the second row.
    return position < columns
  }

  private fun isInFirstColumnOfGrid(
    position: Int,
    columns: Int
  ): Boolean {
    // This assumes every earlier row is exactly filled. A row left short because the next cell did
    // not fit shifts every later answer.
    return position % columns == 0
  }

  private fun removeOverlappingEdgesForLinearLayoutManager(
    originalEdgeFlags: Int,
    itemView: View,
    parent: RecyclerView
  ): Int {
    val viewHolder = parent.getChildViewHolder(itemView)
    val adapterPosition = viewHolder.adapterPosition

    // Question: "Do I need to draw a rect across the top of this child?"
    if (adapterPosition > 0) {
      // This is null when the previous item is not laid out. DefaultEdgeProvider then reports 0,
      // so the top edge is kept.
      val previous =
        parent.findViewHolderForAdapterPosition(adapterPosition - 1)
      val edgeFlags =
        edgeProvider.edges(previous, adapterPosition - 1)

      // If the above item draws a bottom, then this can skip a top.
      if (Edges.hasEdge(edgeFlags, 8)) {
        return Edges.removeEdge(originalEdgeFlags, 2)
      }
    }
    return originalEdgeFlags
  }

  // TODO: Handle RTL and add more unit tests!
  private fun removeOverlappingEdgesForGridLayout(
    originalEdgeFlags: Int,
    gridLayoutManager: GridLayoutManager,
    itemView: View,
    parent: RecyclerView
  ): Int {
    var edgeFlags = originalEdgeFlags

    val viewHolder = parent.getChildViewHolder(itemView)
    val adapterPosition = viewHolder.adapterPosition
    val spanCount = gridLayoutManager.spanCount
    // This sums the span sizes of all earlier items, so each call takes time linear in the
    // position. For spans [1,2,1] and item 3 the sum is 4. With spanCount 3 that item is in
    // neither the first row nor the first column.
    val previousCellWidths =
      (0 until adapterPosition)
          .map {
            gridLayoutManager.spanSizeLookup.getSpanSize(
                it)
          }
          .sum()

    if (isInFirstRowOfGrid(previousCellWidths, spanCount).not()) {
      // Question: "Do I need to draw a rect across the top of this child?"
      // The child at least needs a top edge.
      // Find the previous view. Actually this is the previous top cell.
      var previousTopCellPosition = adapterPosition
      var topNeighborhoodWidth = 0
      // The loop walks back until one row's worth of spans is covered, landing on the cell above.
      // With spanCount 3 and size-1 cells, position 5 lands on 2.
      while (previousTopCellPosition > 0
          && topNeighborhoodWidth < spanCount) {
        previousTopCellPosition -= 1
        topNeighborhoodWidth +=
          gridLayoutManager.spanSizeLookup.getSpanSize(
              previousTopCellPosition)
      }

      val previousTopCellVh =
        parent.findViewHolderForAdapterPosition(
            previousTopCellPosition)

      val previousTallestAdapterPositionEdgeFlags =
        edgeProvider.edges(previousTopCellVh, previousTopCellPosition)

      // If the above item needs a bottom, then this can skip a top.
      if (Edges.hasEdge(previousTallestAdapterPositionEdgeFlags,
              8)) {
        edgeFlags = Edges.removeEdge(edgeFlags, 2)
      }
    }

    if (isInFirstColumnOfGrid(previousCellWidths, spanCount).not()) {
      // TODO: Handle variable format.
      // Question: "Do I need to draw a rect across the left of this child?"
      // The child at least needs a left edge.

      // This is imprecise. For now, just assume that the neighbor
      // immediately to the left determines it for the entire column,
      // which might be true in a simple grid.
      val doesLeftNeighborDrawRight =
        parent.findViewHolderForAdapterPosition(adapterPosition - 1)
            .let {
              // A null holder yields 0 here, so the left edge is kept.
              Edges.hasEdge(edgeProvider.edges(it, adapterPosition - 1), 4)
            }
      if (doesLeftNeighborDrawRight) {
        edgeFlags = Edges.removeEdge(edgeFlags, 1)
      }
    }

    return edgeFlags
  }
}
