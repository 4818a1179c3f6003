/*
 * Wraps one child block and centres it horizontally, vertically or on both axes by making the
 * child's views a packed ConstraintSet chain running from the previous views' side to the parent's
 * end or bottom. The child arrives through add and must be set before any method other than
 * createParams runs. buildViews makes the child wrap content on each centred axis. The connect
 * methods hand off to the child unless the axis is centred and the align is CENTER. In that case
 * they collect the child's views with chainHorizontally or chainVertically, then constrain them.
 */
package com.squareup.blueprint

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.CHAIN_PACKED
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP

data class CenterBlock<C : UpdateContext, P>(
  override val params: P,
  val type: Type,
  private var initialElement: Block<C, Unit>? = null
) : Block<C, P>(), BlueprintContext<C, Unit> {

  enum class Type(val horizontally: Boolean, val vertically: Boolean) {
    HORIZONTALLY(true, false),
    VERTICALLY(false, true),
    BOTH(true, true)
  }

  /**
   * Throws NullPointerException when add was never called.
   */
  private val element get() = initialElement!!

  override var dependableHorizontally = false
    private set
  override var dependableVertically = false
    private set

  override fun createParams() { }

  override fun isSameLayoutAs(block: Block<*, *>): Boolean {
    if (!super.isSameLayoutAs(block)) return false
    // Throws ClassCastException if super.isSameLayoutAs accepted a block that is not a
    // CenterBlock.
    block as CenterBlock<*, *>
    return element.isSameLayoutAs(block.element)
  }

  override fun add(element: Block<C, Unit>) {
    initialElement = element
  }

  /**
   * Example: VERTICALLY with width 100 and height 200 builds the child at width 100 and height
   * WRAP_CONTENT, so its height leaves room to centre.
   */
  override fun buildViews(updateContext: C, width: Int, height: Int) {
    element.buildViews(
        updateContext,
        if (type.horizontally) ViewGroup.LayoutParams.WRAP_CONTENT else width,
        if (type.vertically) ViewGroup.LayoutParams.WRAP_CONTENT else height
    )
  }

  override fun connectHorizontally(
    context: UpdateContext,
    previousIds: IdsAndMargins,
    align: HorizontalAlign
  ): IdsAndMargins {
    // On an axis that is not centred, the block adds nothing and passes the call through.
    if (!type.horizontally) return element.connectHorizontally(context, previousIds, align)

    return when (align) {
      HorizontalAlign.START, HorizontalAlign.END -> element.connectHorizontally(context, previousIds, align)
      HorizontalAlign.CENTER -> {
        // The child appends each view id and its start margin in order; result is the margin it
        // hands to whatever follows.
        val chainInfo = ChainInfo()
        val start = previousIds.asIdAndMargin(context)
        val result = element.chainHorizontally(context, chainInfo, start.margin)

        // With two or more views, a packed chain from start.id to the parent's END keeps the group
        // together and centred.
        if (chainInfo.size > 1) {
          context.constraintSet.createHorizontalChainRtl(
              start.id,
              previousIds.side,
              PARENT_ID,
              END,
              chainInfo.ids(),
              null,
              CHAIN_PACKED
          )

          // The margins are set after the chain exists, so each view keeps its own START gap.
          chainInfo.forEachIndexed { _, id, margin ->
            context.constraintSet.setMargin(id, START, margin)
          }
        } else {
          // A single view gets a START connection with its margin and an END connection to the
          // parent. An empty chainInfo throws
          // NoSuchElementException here.
          context.constraintSet.connect(
              chainInfo.firstId(),
              START,
              start.id,
              previousIds.side,
              chainInfo.marginAt(0)
          )
          context.constraintSet.connect(chainInfo.firstId(), END, PARENT_ID, END)
        }

        // Following blocks attach to the END of the last centred view, using the margin the child
        // returned.
        IdAndMarginCollection(
            END,
            chainInfo.lastId(),
            result
        )
      }
    }
  }

  override fun connectVertically(
    context: UpdateContext,
    previousIds: IdsAndMargins,
    align: VerticalAlign
  ): IdsAndMargins {
    // Same pass-through as connectHorizontally, on the vertical axis.
    if (!type.vertically) return element.connectVertically(context, previousIds, align)

    return when (align) {
      VerticalAlign.TOP, VerticalAlign.BOTTOM -> element.connectVertically(
          context, previousIds, align
      )
      VerticalAlign.CENTER -> {
        val chainInfo = ChainInfo()
        val start = previousIds.asIdAndMargin(context)
        val result = element.chainVertically(context, chainInfo, start.margin)

        // Mirrors the horizontal case, running from the previous side to the parent's BOTTOM with
        // TOP margins.
        if (chainInfo.size > 1) {
          context.constraintSet.createVerticalChain(
              start.id,
              previousIds.side,
              PARENT_ID,
              BOTTOM,
              chainInfo.ids(),
              null,
              CHAIN_PACKED
          )

          chainInfo.forEachIndexed { _, id, margin ->
            context.constraintSet.setMargin(id, TOP, margin)
          }
        } else {
          // A single view is pinned TOP to the previous side and BOTTOM to the parent, so it sits
          // centred between them.
          context.constraintSet.connect(
              chainInfo.firstId(),
              TOP,
              start.id,
              previousIds.side,
              chainInfo.marginAt(0)
          )
          context.constraintSet.connect(chainInfo.firstId(), BOTTOM, PARENT_ID, BOTTOM)
        }

        IdAndMarginCollection(
            BOTTOM,
            chainInfo.lastId(),
            result
        )
      }
    }
  }

  override fun topIds(context: UpdateContext) = element.topIds(context)
  override fun startIds(context: UpdateContext) = element.startIds(context)

  override fun chainHorizontally(
    context: UpdateContext,
    chainInfo: ChainInfo,
    previousMargin: Int
  ): Int {
    // A block centred on this axis already ends its own chain at the parent, so it cannot be one
    // link of an outer chain; the other axis passes through.
    if (type.horizontally) throw UnsupportedOperationException()
    return element.chainHorizontally(context, chainInfo, previousMargin)
  }

  override fun chainVertically(
    context: UpdateContext,
    chainInfo: ChainInfo,
    previousMargin: Int
  ): Int {
    if (type.vertically) throw UnsupportedOperationException()
    return element.chainVertically(context, chainInfo, previousMargin)
  }
}
