/*
 * Configures a new NohoActionBar config builder with the block, then adds a model wrapping it with
 * new params.
 */
package com.squareup.mosaic.components

import com.squareup.mosaic.core.UiModelContext
import com.squareup.noho.NohoActionBar

@Suppress("BuilderSetStyle")
public inline fun <P : Any> UiModelContext<P>.nohoActionBar(
  block: NohoActionBar.Config.Builder.() -> Unit
) {
  add(NohoActionBarUiModel(
      createParams(),
      configBuilder = NohoActionBar.Config.Builder().apply(block)
  ))
}
