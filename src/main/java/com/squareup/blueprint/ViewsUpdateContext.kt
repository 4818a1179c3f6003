/*
 * Adds Android views to the ConstraintLayout and records their width and height in the shared
 * ConstraintSet. buildView creates, identifies and adds a view, while addView only records sizes
 * for an id that is already present.
 */
package com.squareup.blueprint

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class ViewsUpdateContext(constraintLayout: ConstraintLayout) : UpdateContext(constraintLayout) {
  fun buildView(
    viewFactory: (context: Context) -> View,
    width: Int,
    height: Int
  ): Int {

    val view = viewFactory(constraintLayout.context)
    // A view without an id gets a generated one so the ConstraintSet can address it.
    if (view.id == View.NO_ID) {
      view.id = generateViewId()
    }
    constraintLayout.addView(view)

    constraintSet.constrainWidth(view.id, width)
    constraintSet.constrainHeight(view.id, height)

    return view.id
  }

  fun addView(
    id: Int,
    width: Int,
    height: Int
  ) {
    constraintSet.constrainWidth(id, width)
    constraintSet.constrainHeight(id, height)
  }
}
