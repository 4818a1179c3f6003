/*
 * Lays out children as a ConstraintLayout and draws hairline edges for the layout itself and for
 * each visible child, all through one shared EdgePainter. Edge width and color come from styled
 * attributes, falling back to the noho divider hairline resources, and the layout's own edge flags
 * come from layout_edges. onDraw paints the layout's own edges before the children are drawn.
 * dispatchDraw then paints each child's edges after the children, using the flags and inset choice
 * from that child's DividerConstraintLayoutParams. The layout-params overrides make sure every
 * child carries that params type, which dispatchDraw relies on when it casts.
 */
package com.squareup.noho

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.sdk.reader.api.R

/**
 * ConstraintLayout which supports drawing its own edges as well as child
 * view edges indepedently.
 */
open class NohoConstraintLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = R.attr.nohoConstraintLayoutStyle
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private val edgePainter: EdgePainter
  @EdgeFlags private val selfEdges: Int

  init {
    // ViewGroups skip onDraw by default; without this the layout's own edges would never be
    // painted.
    setWillNotDraw(false)
    val a = context.obtainStyledAttributes(
        attrs, R.styleable.NohoConstraintLayout, defStyleAttr, R.style.Widget_Noho_ConstraintLayout
    )
    val edgeWidth = a.getDimensionPixelSize(
        R.styleable.NohoConstraintLayout_sqEdgeWidth, resources.getDimensionPixelSize(R.dimen.noho_divider_hairline)
    )
    val edgeColor = a.getColor(
        R.styleable.NohoConstraintLayout_sqEdgeColor, resources.getColor(R.color.noho_divider_hairline)
    )
    edgePainter = EdgePainter(this, edgeWidth, edgeColor)
    // A value of 0 sets no edge flags, so the layout draws none of its own edges unless the
    // attribute is given.
    val edges = a.getInt(R.styleable.NohoConstraintLayout_layout_edges, 0)
    selfEdges = edges
    a.recycle()
  }

  /**
   * Params of any other type fail this check, so the framework converts them through
   * generateLayoutParams(params), which keeps the cast in dispatchDraw from failing.
   */
  override fun checkLayoutParams(p: ViewGroup.LayoutParams) = p is DividerConstraintLayoutParams

  override fun generateDefaultLayoutParams(): DividerConstraintLayoutParams {
    // Children added without params span the layout's width and wrap their height.
    return DividerConstraintLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
  }

  override fun generateLayoutParams(attrs: AttributeSet): DividerConstraintLayoutParams {
    return DividerConstraintLayoutParams(context, attrs)
  }

  override fun generateLayoutParams(params: ViewGroup.LayoutParams): DividerConstraintLayoutParams {
    return DividerConstraintLayoutParams(params)
  }

  override fun dispatchDraw(canvas: Canvas) {
    super.dispatchDraw(canvas)
    for (i in 0 until childCount) {
      val child = getChildAt(i)
      // Gone and invisible children get no edges. Flags and insets are set again for every child,
      // so one child's settings never carry over to the next on the shared painter.
      if (child.visibility == View.VISIBLE) {
        val params = child.layoutParams as DividerConstraintLayoutParams
        edgePainter.setEdges(params.edges)
        // When insetEdges is on, the child's left and right padding become the painter's
        // horizontal insets; otherwise both insets are zero.
        if (params.insetEdges) {
          edgePainter.setHorizontalInsets(child.paddingLeft, child.paddingRight)
        } else {
          edgePainter.setHorizontalInsets(0, 0)
        }
        edgePainter.drawChildEdges(canvas, child)
      }
    }
  }

  override fun onDraw(canvas: Canvas) {
    edgePainter.setEdges(selfEdges)
    edgePainter.drawEdges(canvas)
    // The painter is shared with dispatchDraw, so the layout's own flags are cleared right after
    // they are used.
    edgePainter.clearEdges()
    super.onDraw(canvas)
  }

  open class DividerConstraintLayoutParams : ConstraintLayout.LayoutParams {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
      val a = context.obtainStyledAttributes(attrs, R.styleable.NohoConstraintLayout)
      edges = a.getInt(R.styleable.NohoConstraintLayout_layout_edges, 0)
      // insetEdges is true when the attribute is absent, which matches every constructor that does
      // not take it.
      insetEdges = a.getBoolean(R.styleable.NohoConstraintLayout_layout_insetEdges, true)
      a.recycle()
    }

    constructor(width: Int, height: Int) : super(width, height) {
      edges = 0
      insetEdges = true
    }

    constructor(width: Int, height: Int, edges: Int) : super(width, height) {
      this.edges = edges
      insetEdges = true
    }

    constructor(width: Int, height: Int, edges: Int, insetEdges: Boolean) : super(width, height) {
      this.edges = edges
      this.insetEdges = insetEdges
    }

    /**
     * Converted params start with no edges and insets on, whatever the source params held.
     */
    constructor(source: ViewGroup.LayoutParams) : super(source) {
      edges = 0
      insetEdges = true
    }

    // Which edges (outlines) of the child to draw.
    @EdgeFlags var edges = 0
    // Whether or not to take padding of this View into account when drawing the edges
    internal var insetEdges = true
  }
}
