package com.squareup.blueprint

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Util class for use in [Block.buildViews].
 * It hands out view ids, remembers created helper views for later removal,
 * and holds a shared [constraintSet] instance.
 */
abstract class UpdateContext(val constraintLayout: ConstraintLayout) {
  private var fakeIds = false
  private var constraintSetFactory: () -> ConstraintSet = ::ConstraintSet
  private var nextId = 1
  private val helperViews = mutableListOf<Int>()
  var constraintSet: ConstraintSet = ConstraintSet()
    private set

  /**
   * Once called, fake ids stay on: generateViewId returns startId, startId + 1, and so on, and
   * never goes back to View.generateViewId.
   */
  fun useFakeIds(startId: Int) {
    nextId = startId
    fakeIds = true
  }

  fun useConstraintSetFactory(factory: () -> ConstraintSet) {
    constraintSetFactory = factory
    // Resetting right away makes constraintSet come from the new factory and drops registered
    // helper views.
    reset()
  }

  /**
   * Registers the [id] as a helper view for removal later.
   */
  fun createView(id: Int) {
    // Only the id is stored; the View itself is created in applyConstraintSet.
    helperViews += id
  }

  /**
   * Returns the next id from [View.generateViewId], or a fake id counting up from the id
   * given to [useFakeIds] if that was called.
   */
  fun generateViewId(): Int {
    return if (fakeIds) {
      nextId++
    } else {
      View.generateViewId()
    }
  }

  /**
   * Removes all currently registered helper views and gets a new [ConstraintSet].
   */
  open fun reset() {
    constraintSet = constraintSetFactory()
    helperViews
        .map { constraintLayout.findViewById<View>(it) }
        .forEach(constraintLayout::removeView)
    // Clearing keeps removed ids from being added again by the next applyConstraintSet.
    helperViews.clear()
  }

  /**
   * Adds a View instance for each helper view and calls `constraintSet.applyTo()`.
   */
  fun applyConstraintSet() {
    helperViews.forEach { id ->
      View(constraintLayout.context).apply {
        this.id = id
        setBackgroundColor(Color.YELLOW)
      }.let(constraintLayout::addView)
    }
    // Helper views are added first so their ids are children of the layout when the constraints
    // are applied.
    constraintSet.applyTo(constraintLayout)
  }

}

fun ConstraintSet.connectAndLog(
  fromId: Int,
  fromSide: Int,
  toId: Int,
  toSide: Int,
  margin: Int
) {
  connect(fromId, fromSide, toId, toSide, margin)
}

fun ConstraintSet.setMarginAndLog(
  id: Int,
  side: Int,
  margin: Int
) {
  setMargin(id, side, margin)
}
