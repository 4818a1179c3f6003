package com.squareup.mosaic.components

import android.content.Context
import android.widget.ScrollView
import com.squareup.mosaic.core.StandardUiModel
import com.squareup.mosaic.core.UiModel
import com.squareup.mosaic.core.UiModelContext
import com.squareup.mosaic.core.ViewRef

/**
 * A [StandardUiModel] which uses [NohoScrollView] under the hood.
 */
data class VerticalScrollUiModel<P>(
    override val params: P,
    var fillViewport: Boolean = false,
    internal var subModel: UiModel<Unit>? = null
) : StandardUiModel<ScrollView, P>(), UiModelContext<Unit> {

  /**
   * Child models need no layout params here, so the content block receives Unit.
   */
  override fun createParams() = Unit

  override fun createViewRef(context: Context): ViewRef<*, *> = VerticalScrollViewRef(context)

  override fun add(model: UiModel<Unit>) {
    // Each add replaces the previous content, so only the last model added is kept.
    subModel = model
  }
}

/**
 * Creates a [VerticalScrollUiModel] with the supplied [P] as params,
 * and the [block] used to add its content.
 */
fun < P> UiModelContext<P>.verticalScroll(
    block: VerticalScrollUiModel<P>.() -> Unit
) {
  add(
      VerticalScrollUiModel(createParams())
          .also(block)
  )
}
