package com.squareup.blueprint

import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintSet

/**
 * For connecting things, the important things we need to know are the ID and the margin needed to
 * connect it, like, this view needs a bias of 5 against this side.
 */
class IdAndMarginCollection(override val side: Int) : IdsAndMargins {
  /**
   * ids and margins are parallel lists: index i of each describes the same entry, so they must
   * only grow together through add.
   */
  private val ids = mutableListOf<Int>()
  private val margins = mutableListOf<Int>()
  /**
   * The count of distinct margins picks how asIdAndMargin flattens the entries.
   */
  private val distinctMargins = mutableSetOf<Int>()

  init {
    // An invalid side fails here at construction with IllegalArgumentException, before any ids are
    // held.
    require(side.isAValidSide()) { "Side: $side is not valid." }
  }

  val size: Int
    get() = ids.size

  constructor(side: Int, id: Int, margin: Int) : this(side) {
    add(id, margin)
  }

  fun add(id: Int, margin: Int) {
    ids += id
    margins += margin
    distinctMargins += margin
  }

  override fun withExtraMargin(delta: Int): IdAndMarginCollection =
      if (delta == 0) this else IdAndMarginCollection(side).apply {
        this@IdAndMarginCollection.forEach { id, margin -> add(id, margin + delta) }
      }

  override fun forEach(block: (Int, Int) -> Unit) {
    ids.asSequence().zip(margins.asSequence()).forEach { (id, margin) -> block(id, margin) }
  }

  override val isEmpty
    get() = size == 0

  operator fun plusAssign(idsAndMargins: IdsAndMargins) {
    // Margins are only meaningful against one side, so merging across sides is rejected.
    require(idsAndMargins.side == side) { "You cannot add ids from different sides." }
    idsAndMargins.forEach { id, margin ->
      add(id, margin)
    }
  }

  /**
   * Example: A and B at margin 8 and C at 16 give two shim views, one behind a barrier over A and
   * B and one behind C alone, then a barrier over both shims at margin 0.
   */
  override fun asIdAndMargin(context: UpdateContext): IdAndMargin = when (distinctMargins.size) {
    // There should alway be at least one margin.
    0 -> throw IllegalStateException("IdAndMargins with no data.")
    // If they all share the margin, we can just create a barrier for the ids.
    1 -> IdAndMargin(idOrBarrier(context, ids, side), side, margins[0])
    // Otherwise we have to build a series of constraints that will give us a single view that we
    // can bias against.
    else -> {
      // Construct a "shim" view that will redirect all the associated ids to a single, super-rect.
      val newIds = distinctMargins.map { margin ->
        context.generateViewId()
            .also(context::createView)
            .also {
              val idsForMargin = mutableListOf<Int>()

              ids.forEachIndexed { index, id ->
                if (margins[index] == margin) {
                  idsForMargin += id
                }
              }

              // A margin group holding one id is used directly, with no barrier.
              val oppositeView = idOrBarrier(context, idsForMargin, side)
              context.constraintSet.connectAndLog(
                  it, side.oppositeSide, oppositeView, side, margin
              )
            }
      }

      IdAndMargin(idOrBarrier(context, newIds, side), side, 0)
    }
  }

  private fun idOrBarrier(
    context: UpdateContext,
    ids: List<Int>,
    side: Int
  ): Int = if (ids.size == 1) {
    ids.first()
  } else {
    context.generateViewId()
        .also {
          // The barrier faces the same side as the ids, so it tracks the outermost of them; any
          // other side throws.
          val barrierSide = when (side) {
            ConstraintSet.TOP -> Barrier.TOP
            ConstraintSet.BOTTOM -> Barrier.BOTTOM
            ConstraintSet.START -> Barrier.START
            ConstraintSet.END -> Barrier.END
            else -> throw IllegalArgumentException("Side is not recognized: $side")
          }
          context.constraintSet.createBarrier(it, barrierSide, 0, *ids.toIntArray())
        }
  }

  override fun toString(): String =
      "IdAndMarginCollection(ids=$ids, margins=$margins)"
}
