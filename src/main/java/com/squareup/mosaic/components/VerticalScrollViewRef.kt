/*
 * Keeps a NohoScrollView in step with a VerticalScrollUiModel and its single child. Each bind
 * applies fillViewport, then rebinds the current child ViewRef if it accepts the new sub model, or
 * else builds a new one and swaps its view in. The subView field carries the child between binds
 * and backs children.
 */
package com.squareup.mosaic.components

import android.content.Context
import com.squareup.mosaic.core.StandardViewRef
import com.squareup.mosaic.core.ViewRef
import com.squareup.mosaic.core.castAndBind
import com.squareup.mosaic.core.toView
import com.squareup.noho.NohoScrollView

/**
 * [ViewRef] for [VerticalScrollUiModel], backed by a [NohoScrollView].
 */
class VerticalScrollViewRef(context: Context) : StandardViewRef<VerticalScrollUiModel<*>, NohoScrollView>(
    context
) {

  private var subView: ViewRef<*, *>? = null

  override fun createView(
      context: Context,
      model: VerticalScrollUiModel<*>
  ): NohoScrollView = NohoScrollView(context, null)


  override fun doBind(
      oldModel: VerticalScrollUiModel<*>?,
      newModel: VerticalScrollUiModel<*>
  ) {
    super.doBind(oldModel, newModel)

    androidView.setFillViewport(newModel.fillViewport)

    var subView = subView

    val context = androidView.context
    // The sub model must have been set through add before binding, or this throws.
    val newSubModel = newModel.subModel!!

    if (subView != null && subView.canAccept(newSubModel)) {
      subView.castAndBind(newSubModel)
    } else {
      val newSubView = newSubModel.toView(context)
      val oldAndroidSubView = subView?.androidView
      val newAndroidSubView = newSubView.androidView

      // The old child is removed first because a ScrollView rejects a second direct child.
      oldAndroidSubView?.let { androidView.removeView(it) }
      androidView.addView(newAndroidSubView)

      subView = newSubView
    }

    // Saving the local back lets the next bind reuse this child.
    this.subView = subView
  }

  override val children: Sequence<ViewRef<*, *>>
    get() = subView
        ?.let { sequenceOf(it) }
        ?: emptySequence()
}
