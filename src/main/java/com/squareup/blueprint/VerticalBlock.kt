/*
 * Stacks child blocks top to bottom inside a ConstraintLayout. buildViews must run first, because
 * it records which child extends and each child's spacing in pixels, and the later connect and
 * chain steps read both. Horizontal connection places children against one merged anchor; whether
 * a child can be sized from the available width decides how it is placed. Vertical connection
 * feeds each child's returned ids, plus that child's spacing, into the next child. Chaining puts
 * only the first child into a horizontal chain, but every child into a vertical one.
 */
package com.squareup.blueprint

import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START

/**
 * A flexible box, which includes blocks that are arranged vertically. The first block marked as
 * `extend` is viewed as flexible and gets all the available height left from the other blocks.
 * Horizontally all the blocks can be START, END or CENTER aligned.
 */
data class VerticalBlock<C : UpdateContext, P>(
  override val params: P,
  override protected val elements: MutableList<Block<C, LinearBlock.Params>> =
      mutableListOf(),
  private var extendIndex: Int = -1
) : LinearBlock<C, P>() {

  /**
   * One pixel offset per element, in element order; set by buildViews, so reading it before that
   * throws.
   */
  private lateinit var spacing: List<Int>

  override val dependableHorizontally: Boolean
    get() = elements.any { it.dependableHorizontally }

  /**
   * True only when no child is marked extend; extendIndex holds the constructor value until
   * buildViews recomputes it.
   */
  override val dependableVertically: Boolean
    get() = extendIndex < 0

  override fun buildViews(
    updateContext: C,
    width: Int,
    height: Int
  ) {
    // -1 when no child sets extend; only the first extending child receives the height.
    extendIndex = elements.indexOfFirst { it.params.extend }
    spacing = elements.map { it.params.spacing.toOffset(updateContext.constraintLayout.context) }

    // Children that cannot be sized horizontally get width 0, and every child except the extending
    // one wraps its content vertically.
    elements.forEachIndexed { i, b ->
      b.buildViews(
          updateContext = updateContext,
          width = if (b.dependableHorizontally) width else 0,
          height = if (i == extendIndex) height else WRAP_CONTENT
      )
    }
  }

  override fun connectHorizontally(
    context: UpdateContext,
    previousIds: IdsAndMargins,
    align: HorizontalAlign
  ): IdsAndMargins {
    return when (align) {
      HorizontalAlign.START -> {
        // The previous ids are merged into a single anchor that every child starts from.
        val firstLeftIds = previousIds.asIdAndMargin(context)
        val dependentBlockIds = IdAndMarginCollection(END)
        val restOfBlocks = IdAndMarginCollection(END)
        elements.forEach {
          if (it.dependableHorizontally) {
            dependentBlockIds += it.connectHorizontally(context, firstLeftIds, HorizontalAlign.START)
          } else {
            restOfBlocks += it.connectHorizontally(context, firstLeftIds, HorizontalAlign.CENTER)
          }
        }
        require(dependentBlockIds.isNotEmpty()) {
          "VerticalBlock aligned LEFT need at least one dependable item."
        }
        // Non-dependable children were centered from the left anchor; their end ids are now tied
        // to a hook built from the dependable children's merged ends.
        if (restOfBlocks.isNotEmpty()) {
          restOfBlocks.connectTo(
              dependentBlockIds.asIdAndMargin(context)
                  .hookForTheSameSide(context, restOfBlocks),
              context)
        }
        // Only the dependable children's end ids are returned for the next block to attach to.
        dependentBlockIds
      }
      HorizontalAlign.CENTER -> {
        val prevIds = previousIds.asIdAndMargin(context)
        val newIds = IdAndMarginCollection(END)
        elements.forEach {
          // Every child is centered against the same merged anchor, and all their end ids are
          // returned.
          newIds += it.connectHorizontally(context, prevIds, HorizontalAlign.CENTER)
        }
        newIds
      }
      HorizontalAlign.END -> {
        val dependentBlocks = IdAndMarginCollection(START)
        val restOfBlocks = IdAndMarginCollection(START)
        elements.forEach {
          if (it.dependableHorizontally) {
            // Only start ids are gathered at this point; no child is connected until the previous
            // ids are linked to the dependable children's merged start.
            dependentBlocks += it.startIds(context)
          } else {
            restOfBlocks += it.startIds(context)
          }
        }
        require(dependentBlocks.isNotEmpty()) {
          "VerticalBlock aligned RIGHT need at least one dependable item."
        }
        val starts = dependentBlocks.asIdAndMargin(context)
        previousIds.connectTo(starts, context)
        val centers = starts.hookForTheSameSide(context, restOfBlocks)

        val newIds = IdAndMarginCollection(END)
        // An empty collection on the previous side, since the link from the previous ids to the
        // dependable starts was already made above.
        val sameSideIds = IdAndMarginCollection(previousIds.side)
        elements.forEach {
          newIds += if (it.dependableHorizontally) {
            it.connectHorizontally(context, sameSideIds, HorizontalAlign.END)
          } else {
            it.connectHorizontally(context, centers, HorizontalAlign.CENTER)
          }
        }
        newIds
      }
    }
  }

  override fun connectVertically(
    context: UpdateContext,
    previousIds: IdsAndMargins,
    align: VerticalAlign
  ): IdsAndMargins =
      when (align) {
        VerticalAlign.TOP -> {
          require(dependableVertically) {
            "VerticalBlock aligned TOP cannot have a 'remaining' block."
          }
          // Each child's returned ids become the next child's anchor, with that child's spacing
          // added, so spacings [0, 8] leave an extra gap of 8 before the second child.
          var tempMargins = previousIds
          elements.forEachIndexed { i, block ->
            tempMargins = block.connectVertically(context, tempMargins.withExtraMargin(spacing[i]), VerticalAlign.TOP)
          }
          tempMargins
        }
        VerticalAlign.BOTTOM -> {
          require(dependableVertically) {
            "VerticalBlock aligned BOTTOM cannot have a 'remaining' block."
          }
          // Same threading as TOP, with every child aligned BOTTOM.
          var tempMargins = previousIds
          elements.forEachIndexed { i, block ->
            tempMargins = block.connectVertically(context, tempMargins.withExtraMargin(spacing[i]), VerticalAlign.BOTTOM)
          }
          tempMargins
        }
        VerticalAlign.CENTER -> {
          var ids = previousIds
          // Children before the extending one align TOP, the extending one CENTER, and those after
          // it BOTTOM; with extendIndex 1 and three children that gives TOP, CENTER, BOTTOM, and
          // with no extending child all align TOP.
          var top = VerticalAlign.TOP
          elements.forEachIndexed { i, block ->
            if (extendIndex == i) {
              ids = block.connectVertically(context, ids.withExtraMargin(spacing[i]), VerticalAlign.CENTER)
              top = VerticalAlign.BOTTOM
            } else {
              ids = block.connectVertically(context, ids.withExtraMargin(spacing[i]), top)
            }
          }
          ids
        }
      }

  /**
   * Only the first child's top ids are used; an empty element list throws.
   */
  override fun topIds(context: UpdateContext): IdsAndMargins =
      elements.first().topIds(context)

  override fun startIds(context: UpdateContext): IdAndMarginCollection =
      IdAndMarginCollection(START).also { ids ->
        elements.forEach {
          ids += it.startIds(context)
        }
      }

  override fun chainHorizontally(
    context: UpdateContext,
    chainInfo: ChainInfo,
    previousMargin: Int
  ): Int {
    // The chain position is taken before the first element joins the chain.
    val chainIndex = chainInfo.size
    return elements.first().chainHorizontally(context, chainInfo, previousMargin)
        .also {
          // The margin recorded at the first element's chain position, minus previousMargin; for
          // example, 24 recorded and previousMargin 16 give 8.
          val chainMargin = chainInfo.marginAt(chainIndex) - previousMargin
          val prevIds = IdAndMargin(chainInfo.idAt(chainIndex), START, chainMargin)
          // The chain's last id, with the margin the first element returned, marks the far edge
          // for the children outside the chain.
          val afterIds = IdAndMargin(chainInfo.lastId(), END, it)
          val startIds = IdAndMarginCollection(START)
          // Children after the first stay out of the chain and are centered between these two
          // edges.
          elements.drop(1).forEach { startIds += it.startIds(context) }

          val elAfterChain = prevIds.hookForTheSameSide(context, startIds)

          val endIds = IdAndMarginCollection(END)
          elements.drop(1).forEach {
            endIds += it.connectHorizontally(context, elAfterChain, HorizontalAlign.CENTER)
          }
          // With a single child there is nothing to attach at the end.
          if (endIds.isNotEmpty())
            endIds.connectTo(afterIds.hookForTheSameSide(context, endIds),
                context)
        }
  }

  override fun chainVertically(
    context: UpdateContext,
    chainInfo: ChainInfo,
    previousMargin: Int
  ): Int {
    require(dependableVertically) {
      "Cannot chain inside VerticalBlock if there's a 'remaining' item."
    }
    // Margins accumulate: each child receives the previous child's returned margin plus its own
    // spacing, so a returned 4 and a spacing of 8 pass 12 to the next child.
    var tempMargin = previousMargin
    elements.zip(spacing).forEach { (b, s) ->
      tempMargin = b.chainVertically(context, chainInfo, tempMargin + s)
    }
    // The last child's returned margin, or previousMargin unchanged when there are no children.
    return tempMargin
  }
}
