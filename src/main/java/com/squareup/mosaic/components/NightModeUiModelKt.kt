package com.squareup.mosaic.components

import com.squareup.mosaic.core.UiModelContext

/**
 * Plug a child model to display in night mode.
 */
public inline fun <P : Any> UiModelContext<P>.nightMode(block: UiModelContext<P>.() -> Unit) {
  // Fails if the block adds no child or more than one.
  add(NightModeUiModel(createParams()).apply(block).apply { checkInitialized() })
}
