package com.squareup.blueprint

import androidx.annotation.IdRes

/**
 * Helper data class for a margin connected to a specified side of a view.
 */
data class IdAndMargin(
  @param:IdRes val id: Int,
  /** Constraint side; must pass [isAValidSide]. */
  override val side: Int,
  val margin: Int
) : IdsAndMargins {
  init {
    require(side.isAValidSide()) {
      "Side: $side is not valid."
    }
  }

  override fun withExtraMargin(delta: Int): IdAndMargin {
    return copy(margin = margin + delta)
  }

  override fun forEach(block: (id: Int, margin: Int) -> Unit) {
    block(id, margin)
  }

  /**
   * A single id always holds exactly one entry.
   */
  override val isEmpty: Boolean
    get() = false

  /**
   * Returns a hook on the same side that [dependentIds] can connect to.
   * If every dependent margin is at least [margin], the hook is [id] with the negated margin;
   * otherwise a dummy view sized by [margin] is created against [id] and used as the hook.
   */
  fun hookForTheSameSide(
    context: UpdateContext,
    dependentIds: IdsAndMargins
  ): IdAndMargin {
    require(side == dependentIds.side) {
      "Cannot `hookForTheSameSide` if dependents are not the same side."
    }

    // A zero margin needs neither subtraction nor a spacer view.
    if (margin == 0) return this

    var canSubtractMargin = true

    dependentIds.forEach { _, dependentMargin ->
      if (dependentMargin < margin) {
        canSubtractMargin = false
      }
    }

    if (canSubtractMargin) {
      // Every dependent margin is at least this one, so the hook carries it negated, e.g. margin
      // 16 gives -16.
      return copy(margin = -margin)
    }

    // A dependent margin is smaller, so a spacer view spans the margin: margin long on this side's
    // axis, 20 on the other, with its opposite edge flush with id.
    val extExternalMargin = context.generateViewId()
    context.createView(extExternalMargin)
    val constrainedWidth = if (side.isHorizontal()) margin else 20
    val realConstrainedHeight = if (side.isVertical()) margin else 20
    context.constraintSet.constrainWidth(extExternalMargin, constrainedWidth)
    context.constraintSet.constrainHeight(extExternalMargin, realConstrainedHeight)
    context.constraintSet.connectAndLog(extExternalMargin, side.oppositeSide, id, side, margin = 0)
    return IdAndMargin(
        id = extExternalMargin,
        side = side,
        margin = 0
    )
  }

  override fun asIdAndMargin(context: UpdateContext): IdAndMargin {
    return this
  }
}
