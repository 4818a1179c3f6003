/*
 * A view block for a view that already has an id; buildView passes that id and the size to the
 * update context instead of creating a view.
 */
package com.squareup.blueprint

import androidx.annotation.IdRes

data class ExistingViewBlock<P>(
  override val params: P,
  @IdRes override var id: Int = -1
) : ViewBlock<ViewsUpdateContext, P>() {

  override var wrapHorizontally = true
  override var wrapVertically = true

  override fun buildView(
    updateContext: ViewsUpdateContext,
    width: Int,
    height: Int
  ) {
    updateContext.addView(id, width, height)
  }
}
