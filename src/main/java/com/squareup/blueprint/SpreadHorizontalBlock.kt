/*
 * Lays children side by side as a horizontal spread chain and aligns them vertically. buildViews
 * must run first: it resolves each child's spacing to a pixel offset, which connectHorizontally
 * later pairs with the children by index. Horizontally, all children feed one ChainInfo, and the
 * ConstraintSet turns it into a chain ending at the parent's end. Vertically, dependable children
 * anchor the row and the others are centered against them.
 */
package com.squareup.blueprint

import androidx.constraintlayout.widget.ConstraintSet as CS
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP

/**
 * Lays out its elements horizontally in a spread chain, each element offset by its spacing.
 */
data class SpreadHorizontalBlock<C : UpdateContext, P>(
  override val params: P,
  override val elements: MutableList<Block<C, LinearBlock.Params>> = mutableListOf()
) : LinearBlock<C, P>() {

  /**
   * One offset per element, in the same order as elements; it is set in buildViews, so reading it
   * before that throws.
   */
  private lateinit var spacing: List<Int>

  override fun buildViews(
    updateContext: C,
    width: Int,
    height: Int
  ) {
    val context = updateContext.constraintLayout.context
    spacing = elements.map { it.params.spacing.toOffset(context) }
    elements.forEach { element ->
      element.buildViews(updateContext, width, height)
    }
  }

  override fun connectHorizontally(
    context: UpdateContext,
    previousIds: IdsAndMargins,
    align: HorizontalAlign
  ): IdsAndMargins {
    val chainInfo = ChainInfo()
    val previousMargin = previousIds.asIdAndMargin(context)
    // Each child returns the margin that the next child starts from, and its own spacing is added
    // on top: a running margin of 8 with spacing 4 chains that child with 12.
    var margin: Int = previousMargin.margin
    elements.asSequence().zip(spacing.asSequence()).forEach { (element, currentSpacing) ->
      margin = element.chainHorizontally(context, chainInfo, margin + currentSpacing)
    }
    // ConstraintSet needs at least two ids for a chain, so a single child is connected directly to
    // the previous anchor with its margin.
    if (chainInfo.size > 1) {
      context.constraintSet
          .createHorizontalChainRtl(
              previousMargin.id, previousIds.side, CS.PARENT_ID, CS.END,
              chainInfo.ids(), FloatArray(chainInfo.size) { 1f },
              CS.CHAIN_SPREAD
          )

      // START margins are set after the chain is created, using each member's recorded margin.
      repeat(chainInfo.size) {
        context.constraintSet.setMargin(chainInfo.idAt(it), START, chainInfo.marginAt(it))
      }
    } else {
      context.constraintSet
          .connect(
              chainInfo.firstId(), START, previousMargin.id, previousIds.side, chainInfo.marginAt(0)
          )
    }
    // The block's END is the last chained id, carrying the margin left after the final child.
    return IdAndMarginCollection(END, chainInfo.lastId(), margin)
  }

  override fun connectVertically(
    context: UpdateContext,
    previousIds: IdsAndMargins,
    align: VerticalAlign
  ): IdsAndMargins {
    return when (align) {
      // With TOP, dependable children are pinned to the previous anchor. The others are centered
      // on it and then connected to a hook derived from the dependable children's bottom ids.
      VerticalAlign.TOP -> {
        val previousMargin = previousIds.asIdAndMargin(context)
        var dependableIds = IdAndMarginCollection(BOTTOM)
        var nonDependableIds = IdAndMarginCollection(BOTTOM)
        elements.forEach { element ->
          if (element.dependableVertically) {
            dependableIds += element.connectVertically(context, previousMargin, VerticalAlign.TOP)
          } else {
            nonDependableIds += element.connectVertically(
                context, previousMargin, VerticalAlign.CENTER
            )
          }
        }

        // We could put the non-anchor elements in a barrier and have the children return the top ids.
        require(dependableIds.isNotEmpty()) {
          "HorizontalBlock aligned TOP need to have at least one dependable item."
        }
        if (nonDependableIds.isNotEmpty()) {
          nonDependableIds.connectTo(
              dependableIds.asIdAndMargin(context).hookForTheSameSide(context, nonDependableIds),
              context
          )
        }
        dependableIds
      }

      // With CENTER, every child is centered on the same previous anchor, and all their bottom ids
      // are returned together.
      VerticalAlign.CENTER -> {
        var closingIds = IdAndMarginCollection(BOTTOM)
        val previousMargin = previousIds.asIdAndMargin(context)
        elements.forEach { element ->
          closingIds += element.connectVertically(context, previousMargin, VerticalAlign.CENTER)
        }
        closingIds
      }

      // With BOTTOM, top ids are gathered first, so previousIds can be tied to the dependable tops
      // before any child connects.
      VerticalAlign.BOTTOM -> {
        var dependableIds = IdAndMarginCollection(TOP)
        var nonDependableIds = IdAndMarginCollection(TOP)
        elements.forEach { element ->
          if (element.dependableVertically) {
            dependableIds += element.topIds(context)
          } else {
            nonDependableIds += element.topIds(context)
          }
        }
        // We could put the non-anchor elements in a barrier and have the children return the bottom ids.
        require(dependableIds.isNotEmpty()) {
          "HorizontalBlock aligned BOTTOM need to have at least one dependable item."
        }

        var closingIds = IdAndMarginCollection(BOTTOM)
        val closingMargin = dependableIds.asIdAndMargin(context)
        previousIds.connectTo(closingMargin, context)
        val sequenceIds = closingMargin.hookForTheSameSide(context, nonDependableIds)
        // This collection holds no ids, only previousIds.side, and it is what dependable children
        // receive with BOTTOM alignment.
        val fromBottom = IdAndMarginCollection(previousIds.side)
        elements.forEach { element ->
          closingIds += if (element.dependableVertically) {
            element.connectVertically(context, fromBottom, VerticalAlign.BOTTOM)
          } else {
            element.connectVertically(context, sequenceIds, VerticalAlign.CENTER)
          }
        }
        closingIds
      }
    }
  }

  /**
   * This block cannot participate in a horizontal chain.
   */
  override fun chainHorizontally(
    context: UpdateContext,
    chainInfo: ChainInfo,
    previousMargin: Int
  ): Int = throw UnsupportedOperationException(
      "Spread horizontally cannot participate into an horizontal chain"
  )

  override fun chainVertically(context: UpdateContext, chainInfo: ChainInfo, previousMargin: Int): Int =
      TODO("I owe you this one... probably need to copy from HorizontalBlock")

  /**
   * The top ids of all children are merged, since any of them may form the block's top edge.
   */
  override fun topIds(context: UpdateContext): IdAndMarginCollection {
    var closingIds = IdAndMarginCollection(TOP)
    elements.forEach { element ->
      closingIds += element.topIds(context)
    }
    return closingIds
  }

  /**
   * Start comes from the first child only; first() throws on an empty block.
   */
  override fun startIds(context: UpdateContext): IdsAndMargins {
    val firstElement = elements.first()
    return firstElement.startIds(context)
  }

  override val dependableHorizontally: Boolean
    get() = false

  /**
   * True when at least one child is dependable, and false for an empty block.
   */
  override val dependableVertically: Boolean
    get() = elements.any { it.dependableVertically }
}
