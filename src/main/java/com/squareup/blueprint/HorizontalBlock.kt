/*
 * Lays out child blocks in a row and wires their ConstraintSet links. buildViews must run before
 * any connect or chain call, because it sets extendIndex and fills spacing, which those calls
 * read; spacing is lateinit, so reading it earlier throws. Horizontal connection passes each
 * child's returned ids to the next child, adding that child's spacing. Vertical connection sorts
 * children by dependableVertically: dependable ones form the row's shared edge, and the others are
 * centered against a hook on that edge built by hookForTheSameSide.
 */
package com.squareup.blueprint

import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.TOP

/** Lays out its elements horizontally. */
data class HorizontalBlock<C : UpdateContext, P> constructor(
  override val params: P,
  override val elements: MutableList<Block<C, LinearBlock.Params>> = mutableListOf(),
  private var extendIndex: Int = -1
) : LinearBlock<C, P>() {

  /**
   * extendIndex stays -1 until buildViews finds an extending child, because indexOfFirst returns
   * -1 when there is no match. So the row can be anchored from one side only when no child
   * extends.
   */
  override val dependableHorizontally: Boolean get() = extendIndex < 0

  override val dependableVertically: Boolean get() = elements.any { it.dependableVertically }

  /**
   * spacing[i] is the offset added to the incoming margin before element i, so it lines up index
   * for index with elements.
   */
  private lateinit var spacing: List<Int>

  override fun buildViews(
    updateContext: C,
    width: Int,
    height: Int
  ) {
    // Only the first child with extend set counts; any later extending child still gets the wrap
    // width.
    extendIndex = elements.indexOfFirst { it.params.extend }
    val context = updateContext.constraintLayout.context
    spacing = elements.map { it.params.spacing.toOffset(context) }
    elements.forEachIndexed { i, block ->
      // Only the extending element gets the full width; the others wrap their content (-2).
      val childWidth = if (i == extendIndex) width else -2
      block.buildViews(updateContext, childWidth, height)
    }
  }

  override fun connectHorizontally(
    context: UpdateContext,
    previousIds: IdsAndMargins,
    align: HorizontalAlign
  ): IdsAndMargins {
    var ids = previousIds
    when (align) {
      HorizontalAlign.START -> {
        require(dependableHorizontally) {
          "Cannot have a HorizontalBlock aligned LEFT with a remaining block."
        }
        // Each child's result becomes the previous ids for the next child. For example, with
        // incoming margin 0 and spacing [8, 16], the first child connects with margin 8, and the
        // second connects to the first child's ids plus 16.
        for ((index, block) in elements.withIndex()) {
          ids = block.connectHorizontally(
              context, ids.withExtraMargin(spacing[index]), HorizontalAlign.START)
        }
      }
      HorizontalAlign.END -> {
        require(dependableHorizontally) {
          "Cannot have a HorizontalBlock aligned RIGHT with a remaining block."
        }
        for ((index, block) in elements.withIndex()) {
          ids = block.connectHorizontally(
              context, ids.withExtraMargin(spacing[index]), HorizontalAlign.END)
        }
      }
      // Children before the extending one are aligned START, the extending one CENTER, and those
      // after it END. When no child extends, every child is aligned START.
      HorizontalAlign.CENTER -> {
        var currentAlign = HorizontalAlign.START
        elements.forEachIndexed { index, block ->
          if (index != extendIndex) {
            ids = block.connectHorizontally(context, ids.withExtraMargin(spacing[index]),
                currentAlign)
          } else {
            ids = block.connectHorizontally(context, ids.withExtraMargin(spacing[index]),
                HorizontalAlign.CENTER)
            currentAlign = HorizontalAlign.END
          }
        }
      }
    }
    return ids
  }

  override fun connectVertically(
    context: UpdateContext,
    previousIds: IdsAndMargins,
    align: VerticalAlign
  ): IdsAndMargins {
    when (align) {
      VerticalAlign.TOP -> {
        // Every child hangs off the same top edge, merged into one IdAndMargin.
        val externalTopMargin = previousIds.asIdAndMargin(context)
        val alignedDependables = IdAndMarginCollection(BOTTOM)
        val alignedIndependables = IdAndMarginCollection(BOTTOM)
        elements.forEach { block ->
          if (block.dependableVertically) {
            alignedDependables += block.connectVertically(context, externalTopMargin, VerticalAlign.TOP)
          } else {
            alignedIndependables += block.connectVertically(context, externalTopMargin, VerticalAlign.CENTER)
          }
        }

        require(alignedDependables.isNotEmpty()) {
          "HorizontalBlock aligned TOP need to have at least one dependable item."
        }

        // The bottoms of non-dependable children are connected to a hook on the dependables'
        // bottom edge, so they sit centered between the external top and that edge.
        if (alignedIndependables.isNotEmpty()) {
          val dependableBottomMargin = alignedDependables.asIdAndMargin(context)

          val tempExtExternalTopMargin = dependableBottomMargin.hookForTheSameSide(context, alignedIndependables)
          alignedIndependables.connectTo(tempExtExternalTopMargin, context)
        }

        // Only the dependables' bottoms are returned, so the next block attaches below them.
        return alignedDependables
      }
      // Every child is centered off the same top, and all their bottoms are returned.
      VerticalAlign.CENTER -> {
        val alignedBlocks = IdAndMarginCollection(BOTTOM)
        val externalTopMargin = previousIds.asIdAndMargin(context)
        elements.forEach { block ->
          alignedBlocks += block.connectVertically(context, externalTopMargin, VerticalAlign.CENTER)
        }
        return alignedBlocks
      }
      // The top ids are collected first, so the dependables' tops can form the edge that the
      // previous block links to before any child is connected.
      VerticalAlign.BOTTOM -> {
        val alignedDependables = IdAndMarginCollection(TOP)
        val alignedIndependables = IdAndMarginCollection(TOP)
        elements.forEach { block ->
          if (block.dependableVertically) {
            alignedDependables += block.topIds(context)
          } else {
            alignedIndependables += block.topIds(context)
          }
        }

        require(alignedDependables.isNotEmpty()) {
          "HorizontalBlock aligned BOTTOM need to have at least one dependable item."
        }

        val dependableBottomMargin = alignedDependables.asIdAndMargin(context)
        // The preceding ids are linked to the dependables' shared top edge.
        previousIds.connectTo(dependableBottomMargin, context)
        val extExternalBottomMargin = dependableBottomMargin.hookForTheSameSide(context, alignedIndependables)
        val externalBottomMargin = IdAndMarginCollection(previousIds.side)

        val alignedBlocks = IdAndMarginCollection(BOTTOM)
        elements.forEach { block ->
          alignedBlocks += if (block.dependableVertically) {
            block.connectVertically(context, externalBottomMargin, VerticalAlign.BOTTOM)
          } else {
            // Non-dependable children are centered against the hook derived from the dependables'
            // top edge.
            block.connectVertically(context, extExternalBottomMargin, VerticalAlign.CENTER)
          }
        }
        return alignedBlocks
      }
    }
  }

  override fun topIds(context: UpdateContext): IdAndMarginCollection {
    val collection = IdAndMarginCollection(TOP)
    elements.forEach { collection += it.topIds(context) }
    return collection
  }

  /**
   * first() throws NoSuchElementException when elements is empty.
   */
  override fun startIds(context: UpdateContext): IdsAndMargins =
    elements.first().startIds(context)

  override fun chainHorizontally(
    context: UpdateContext,
    chainInfo: ChainInfo,
    previousMargin: Int
  ): Int {
    require(dependableHorizontally) {
      "Cannot chain inside HorizontalBlock if there's a 'remaining' item."
    }
    // The fold passes each child's returned margin plus the next spacing. With previousMargin 4
    // and spacing [8, 0], the first child receives 12, and the second receives the first child's
    // result plus 0.
    return elements.asSequence()
        .zip(spacing.asSequence())
        .fold(previousMargin) { margin, (element, space) ->
          element.chainHorizontally(context, chainInfo, margin + space)
        }
  }

  override fun chainVertically(
    context: UpdateContext,
    chainInfo: ChainInfo,
    previousMargin: Int
  ): Int {
    val size = chainInfo.size
    // Only the first child joins the vertical chain, and its returned margin is the row's result.
    val maxMargin = elements.first().chainVertically(context, chainInfo, previousMargin)

    // size is read before the first child chains. The start hook uses the id at that position,
    // with previousMargin subtracted from its margin.
    val startChainingFrom = IdAndMargin(chainInfo.idAt(size), TOP, chainInfo.marginAt(size) - previousMargin)
    val finishChainingInto = IdAndMargin(chainInfo.lastId(), BOTTOM, maxMargin)

    var collection = IdAndMarginCollection(TOP)
    // The remaining children are not chained. They are centered between the start hook and the
    // bottom of the chain's last id.
    elements.asSequence().drop(1).forEach {
      collection += it.topIds(context)
    }
    val extExternalTopMargin = startChainingFrom.hookForTheSameSide(context, collection)

    collection = IdAndMarginCollection(BOTTOM)
    elements.asSequence().drop(1).forEach {
      collection += it.connectVertically(context, extExternalTopMargin, VerticalAlign.CENTER)
    }

    val extExternalBottomMargin = finishChainingInto.hookForTheSameSide(context, collection)
    // The bottoms of the remaining children connect to the hook at the chain's last id. That hook
    // may be a spacer view when a margin cannot simply be negated.
    collection.connectTo(extExternalBottomMargin, context)
    return maxMargin
  }
}
