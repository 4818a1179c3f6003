/*
 * Base for blocks that each place one view in a ConstraintSet-driven layout. buildViews turns the
 * wrap flags into sizes for buildView. The connect and chain methods then wire that view's id to
 * the anchors handed in by earlier siblings, and hand back the view's own trailing edge with
 * margin 0 for the next sibling. A flag set to false yields size 0, which ConstraintSet reads as
 * match-constraint, so the view stretches between whatever it is connected to.
 */
package com.squareup.blueprint

import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP

/**
 * A [Block] that builds 1 view.
 *
 * @property wrapHorizontally
 * If true this block will wrap its content horizontally
 * If false this block will expand to fill all available horizontal space.
 *
 * @property wrapVertically If true this block will wrap its content vertically
 * @see wrapHorizontally
 */
abstract class ViewBlock<C : UpdateContext, P> : Block<C, P>() {
  abstract var wrapHorizontally: Boolean
  abstract var wrapVertically: Boolean
  abstract val id: Int

  /**
   * Layouts match only when the inherited check passes and both wrap flags agree; the cast runs
   * only after super.isSameLayoutAs has returned true.
   */
  override fun isSameLayoutAs(block: Block<*, *>): Boolean {
    return super.isSameLayoutAs(block) &&
        wrapHorizontally == (block as ViewBlock<*, *>).wrapHorizontally &&
        wrapVertically == block.wrapVertically
  }

  /**
   * A block counts as dependable on an axis only when it wraps its content on that axis.
   */
  override val dependableHorizontally: Boolean get() = wrapHorizontally

  override val dependableVertically: Boolean get() = wrapVertically

  override fun buildViews(
    updateContext: C,
    width: Int,
    height: Int
  ) {
    // Wrapping keeps the given size; otherwise 0 is passed, which is ConstraintSet's
    // match-constraint. For example, wrapHorizontally=false with width=48 gives width 0.
    buildView(
        updateContext = updateContext,
        width = if (wrapHorizontally) width else 0,
        height = if (wrapVertically) height else 0
    )
  }

  abstract fun buildView(
    updateContext: C,
    width: Int,
    height: Int
  )

  override fun connectHorizontally(
    context: UpdateContext,
    previousIds: IdsAndMargins,
    align: HorizontalAlign
  ): IdsAndMargins {
    // START and CENTER pin this view's START to the single anchor from previousIds, using that
    // anchor's margin; END instead lets previousIds connect themselves to this view's START with
    // margin 0.
    when (align) {
      HorizontalAlign.START, HorizontalAlign.CENTER -> {
        val aligningTo = previousIds.asIdAndMargin(context)
        context.constraintSet.connect(
            id, START, aligningTo.id, aligningTo.side,
            aligningTo.margin
        )
      }
      HorizontalAlign.END -> previousIds.connectTo(id, START, 0, context)
    }
    // This view's END edge with margin 0 becomes the anchor for the next sibling or for the parent
    // end.
    return IdAndMarginCollection(ConstraintSet.END, id, 0)
  }

  override fun connectVertically(
    context: UpdateContext,
    previousIds: IdsAndMargins,
    align: VerticalAlign
  ): IdsAndMargins {
    when (align) {
      VerticalAlign.TOP, VerticalAlign.CENTER -> {
        val aligningTo = previousIds.asIdAndMargin(context)
        context.constraintSet.connect(
            id, TOP, aligningTo.id, previousIds.side,
            aligningTo.margin
        )
      }
      VerticalAlign.BOTTOM -> previousIds.connectTo(id, TOP, 0, context)
    }
    return IdAndMarginCollection(ConstraintSet.BOTTOM, id, 0)
  }

  override fun chainHorizontally(
    context: UpdateContext,
    chainInfo: ChainInfo,
    previousMargin: Int
  ): Int {
    // A lone view joins the chain with the margin left by the previous element and leaves no
    // trailing margin, hence the 0.
    chainInfo.add(id, previousMargin)
    return 0
  }

  override fun chainVertically(
    context: UpdateContext,
    chainInfo: ChainInfo,
    previousMargin: Int
  ): Int {
    chainInfo.add(id, previousMargin)
    return 0
  }

  override fun topIds(context: UpdateContext): IdAndMarginCollection =
    IdAndMarginCollection(TOP, id, 0)

  override fun startIds(context: UpdateContext): IdAndMarginCollection =
    IdAndMarginCollection(START, id, 0)

  override fun toString(): String = "${this::class.java.simpleName}(id=$id,params=$params)"
}
