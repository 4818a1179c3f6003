/*
 * Drives one layout pass of a Mosaic blueprint into a ConstraintLayout. update rebuilds all views
 * through the update context on every call. It rebuilds and applies constraints only when the new
 * root differs in layout from the last one, or when the context reports that the old ConstraintSet
 * cannot be reused.
 */
package com.squareup.blueprint.mosaic

import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.squareup.blueprint.Block
import com.squareup.blueprint.HorizontalAlign
import com.squareup.blueprint.IdAndMargin
import com.squareup.blueprint.VerticalAlign

class MosaicBlueprint(internal val updateContext: MosaicUpdateContext) {

  private var currentMain: Block<MosaicUpdateContext, Unit>? = null

  fun update(
    main: Block<MosaicUpdateContext, Unit>,
    extendHorizontally: Boolean = true,
    extendVertically: Boolean = true
  ) {
    // The comparison happens before currentMain is replaced; the first call has no previous root,
    // so constraints are always built then.
    val sameLayout = currentMain?.isSameLayoutAs(main) ?: false
    currentMain = main

    updateContext.reset()
    // Views are built on every update, and updateViewRefs runs after them.
    main.buildViews(updateContext, 0, 0)
    updateContext.updateViewRefs()

    if (!sameLayout || !updateContext.canReuseConstraintSet) {
      val parentTop = IdAndMargin(PARENT_ID, TOP, 0)
      val parentBottom = IdAndMargin(PARENT_ID, BOTTOM, 0)
      val parentStart = IdAndMargin(PARENT_ID, START, 0)
      val parentEnd = IdAndMargin(PARENT_ID, END, 0)

      // With extendHorizontally, the root is aligned CENTER from parent START and its returned
      // trailing ids are tied to parent END, so a view block spans the parent. Otherwise it is
      // aligned START with no end constraint.
      main.connectHorizontally(
          context = updateContext,
          previousIds = parentStart,
          align = if (extendHorizontally) HorizontalAlign.CENTER else HorizontalAlign.START
      ).apply {
        if (extendHorizontally) {
          connectTo(parentEnd, updateContext)
        }
      }

      // The vertical axis works the same way, from parent TOP and, when extending, to parent
      // BOTTOM.
      main.connectVertically(
          context = updateContext,
          previousIds = parentTop,
          align = if (extendVertically) VerticalAlign.CENTER else VerticalAlign.TOP
      ).apply {
        if (extendVertically) {
          connectTo(parentBottom, updateContext)
        }
      }

      updateContext.applyConstraintSet()
    }
  }
}
