package com.squareup.mosaic.components

import com.squareup.mosaic.core.UiModelContext

/**
 * DSL method for adding an [IconButtonUiModel] to a container.
 */
public fun <P> UiModelContext<P>.iconButton(block: IconButtonUiModel<P>.() -> Unit) {
  // The block fully configures the model before it is added to the container.
  IconButtonUiModel<P>(createParams())
    .apply(block)
    .also { model -> add(model) }
}
