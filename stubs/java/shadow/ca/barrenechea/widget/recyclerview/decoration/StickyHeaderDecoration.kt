// Stand-in for the header-decor library's StickyHeaderDecoration (ca.barrenechea.header-decor,
// relocated to shadow.ca.barrenechea; not served), written from its callers: each group of items
// (one header id) gets its header drawn above its first item, and the header of the group at the
// top stays there until the next group's header pushes it up. Only the members the callers use.
package shadow.ca.barrenechea.widget.recyclerview.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView

class StickyHeaderDecoration<T : RecyclerView.ViewHolder>(
  private val adapter: StickyHeaderAdapter<T>
) : RecyclerView.ItemDecoration() {
  private val headerCache = mutableMapOf<Long, T>()

  /** Drops the headers made so far; the next layout makes and binds them anew. */
  fun clearHeaderCache() {
    headerCache.clear()
  }

  override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    val position = parent.getChildAdapterPosition(view)
    val top = if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
      header(parent, position).itemView.height
    } else {
      0
    }
    outRect.set(0, top, 0, 0)
  }

  override fun onDrawOver(
    canvas: Canvas,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    for (i in 0 until parent.childCount) {
      val child = parent.getChildAt(i)
      val position = parent.getChildAdapterPosition(child)
      if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) continue
      if (i != 0 && !startsGroup(position)) continue
      val header = header(parent, position).itemView
      var top = child.top - header.height
      if (i == 0) {
        // The top group's header sticks, and the next group's header pushes it up.
        top = maxOf(parent.paddingTop, top)
        nextGroupTop(parent, i, adapter.getHeaderId(position))?.let { top = minOf(top, it - header.height) }
      }
      canvas.save()
      canvas.translate(parent.paddingLeft.toFloat(), top.toFloat())
      header.draw(canvas)
      canvas.restore()
    }
  }

  /** Where the header of the first group after [id] begins, if one of its items is shown. */
  private fun nextGroupTop(
    parent: RecyclerView,
    from: Int,
    id: Long
  ): Int? {
    for (i in from + 1 until parent.childCount) {
      val child = parent.getChildAt(i)
      val position = parent.getChildAdapterPosition(child)
      if (position == RecyclerView.NO_POSITION) continue
      val next = adapter.getHeaderId(position)
      if (next >= 0 && next != id) return child.top - header(parent, position).itemView.height
    }
    return null
  }

  private fun startsGroup(position: Int): Boolean {
    val id = adapter.getHeaderId(position)
    return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id)
  }

  private fun header(
    parent: RecyclerView,
    position: Int
  ): T = headerCache.getOrPut(adapter.getHeaderId(position)) {
    adapter.onCreateHeaderViewHolder(parent).also { holder ->
      adapter.onBindHeaderViewHolder(holder, position)
      val view = holder.itemView
      val width = parent.width - parent.paddingLeft - parent.paddingRight
      view.measure(
          MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
      )
      view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }
  }
}
