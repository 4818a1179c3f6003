@file:JvmName("ViewRefKt")

package com.squareup.mosaic.core

import android.content.Context
import android.view.View

@Suppress("UNCHECKED_CAST")
public fun <M : UiModel<*>> ViewRef<M, *>.castAndBind(model: UiModel<*>) {
  // Erasure makes this cast unchecked; a wrong model type only fails later inside doBind.
  bind(model as M)
}

/**
 * Convenience method for the common situation where a view ref only needs to be created if the
 * UiModel changes.
 *
 * @param replaceAndroidViewsBlock called with the discarded old view in case there is one,
 * and the new one.
 */
@Suppress("UNCHECKED_CAST")
public inline fun <P, M : UiModel<P>, V : View> ViewRef<*, V>?.updateOrReplace(
  context: Context,
  newModel: M,
  replaceAndroidViewsBlock: View?.(newAndroidView: View) -> Unit
): ViewRef<M, *> = if (this != null && canAccept(newModel)) {
  // Reuse path: the same view stays in place, so replaceAndroidViewsBlock is not called.
  castAndBind(newModel)
  this as ViewRef<M, *>
} else {
  newModel.toView(context).also {
    // Receives the old view, or null if there was no ref, plus the new one.
    replaceAndroidViewsBlock(this?.androidView, it.androidView)
  }
}
