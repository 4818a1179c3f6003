package com.squareup.mosaic.components

import com.squareup.mosaic.core.UiModelContext

/**
 * DSL method for adding an [ImageUiModel] to a container.
 */
public inline fun <P> UiModelContext<P>.image(block: ImageUiModel<P>.() -> Unit) {
  // The block fully configures the model before add puts it in the container.
  ImageUiModel(createParams()).apply(block).also { model -> add(model) }
}
