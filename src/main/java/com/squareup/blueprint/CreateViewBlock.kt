/*
 * A view block whose view comes from a factory given a Context; create replaces the factory, and
 * buildView hands it to the update context and keeps the returned id.
 */
package com.squareup.blueprint

import android.content.Context
import android.view.View

data class CreateViewBlock<P>(
  override val params: P,
  override var wrapHorizontally: Boolean = true,
  override var wrapVertically: Boolean = true,
  internal var viewFactory: ((Context) -> View) = { throw UnsupportedOperationException() }
) : ViewBlock<ViewsUpdateContext, P>() {

  override var id = View.NO_ID

  fun create(block: (Context) -> View) {
    viewFactory = block
  }

  override fun buildView(
    updateContext: ViewsUpdateContext,
    width: Int,
    height: Int
  ) {
    id = updateContext.buildView(viewFactory, width, height)
  }
}
