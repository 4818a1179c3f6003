/*
 * Lays out a root block inside its parent ConstraintLayout. It builds the views, then connects the
 * block horizontally and vertically to the parent edges. Finally it applies the collected
 * constraint set.
 */
package com.squareup.blueprint

import androidx.constraintlayout.widget.ConstraintSet

class Blueprint(private val updateContext: ViewsUpdateContext) {
  fun update(
    main: Block<ViewsUpdateContext, Unit>,
    extendHorizontally: Boolean = true,
    extendVertically: Boolean = true
  ) {
    // Views are built with zero width and height before any constraints are connected, because
    // connecting refers to their ids.
    main.buildViews(updateContext, 0, 0)

    val containerYIds = IdAndMargin(ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
    val containerBottomIds = IdAndMargin(ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
    val containerStartIds = IdAndMargin(ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
    val containerEndIds = IdAndMargin(ConstraintSet.PARENT_ID, ConstraintSet.END, 0)

    // When extending, the block is centred and its trailing ids are also tied to the parent end.
    // Otherwise it sits at the start and its end stays unconstrained.
    val xAlign = if (extendHorizontally) HorizontalAlign.CENTER else HorizontalAlign.START
    val horizontalChainIds = main.connectHorizontally(updateContext, containerStartIds, xAlign)
    if (extendHorizontally) horizontalChainIds.connectTo(containerEndIds, updateContext)
    val yAlign = if (extendVertically) VerticalAlign.CENTER else VerticalAlign.TOP
    val verticalChainIds = main.connectVertically(updateContext, containerYIds, yAlign)
    if (extendVertically) verticalChainIds.connectTo(containerBottomIds, updateContext)

    // Applied last so that both axes' connections are in the set first.
    updateContext.applyConstraintSet()
  }
}
